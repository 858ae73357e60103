/*
 * Maps the home page response into four lists: banners, free books, VIP books and advertising
 * campaigns. A banner's type picks whether hostId or redirectUrl applies. Book entries carry id,
 * name and cover, and campaigns carry a title, an image and a target URL. VipBooksBean adds
 * nothing to FreeBooksBean; it gives the VIP list its own element type, and VipEnjoyableAdapter
 * takes a list of it.
 */
package com.velletia.bean;

import java.util.List;

/** GET indexes/v2: home page */
public class IndexBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        /**
         * Any list left out of the response stays null.
         */
        private List<BannersBean> banners;
        private List<FreeBooksBean> freeBooks;
        private List<VipBooksBean> vipBooks;
        private List<AdvertisingCampaignsBean> advertisingCampaigns;

        public List<BannersBean> getBanners() {
            return banners;
        }

        public List<FreeBooksBean> getFreeBooks() {
            return freeBooks;
        }

        public List<VipBooksBean> getVipBooks() {
            return vipBooks;
        }

        public List<AdvertisingCampaignsBean> getAdvertisingCampaigns() {
            return advertisingCampaigns;
        }

        public static class BannersBean {

            private String imageUrl;
            // 1 = book (hostId), 2 = web page (redirectUrl)
            private int type;
            private int hostId;
            private String redirectUrl;

            public String getImageUrl() {
                return imageUrl;
            }

            public int getType() {
                return type;
            }

            public int getHostId() {
                return hostId;
            }

            public String getRedirectUrl() {
                return redirectUrl;
            }
        }

        public static class FreeBooksBean {

            private int id;
            private String name;
            private String cover;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCover() {
                return cover;
            }
        }

        public static class VipBooksBean extends FreeBooksBean {
        }

        public static class AdvertisingCampaignsBean {

            private String title;
            private String imageUrl;
            private String redirectUrl;

            public String getTitle() {
                return title;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getRedirectUrl() {
                return redirectUrl;
            }
        }
    }
}
