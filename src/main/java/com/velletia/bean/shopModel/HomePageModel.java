/*
 * Read-only holder for the shop home page: three lists, for banners, hot goods and recent goods.
 * Banner entries carry an id, a type code and a banner cover; hot and recent entries share one
 * field set through inheritance, and each getter returns its list as parsed.
 */
package com.velletia.bean.shopModel;

import java.util.List;

/** GET home: the shop's home page */
public class HomePageModel {

    private List<BannerBean> banner;
    private List<HotBean> hot;
    private List<RecentBean> recent;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<HotBean> getHot() {
        return hot;
    }

    public List<RecentBean> getRecent() {
        return recent;
    }

    public static class BannerBean {

        private String commodity_id;
        /**
         * The type code stays as text, like the ids and prices in this class.
         */
        private String commodity_type;
        private String commodity_banner_cover;

        public String getCommodity_id() {
            return commodity_id;
        }

        public String getCommodity_type() {
            return commodity_type;
        }

        public String getCommodity_banner_cover() {
            return commodity_banner_cover;
        }
    }

    public static class HotBean {

        private String commodity_id;
        private String commodity_type;
        private String commodity_name;
        private String commodity_price;
        private String commodity_cover;

        public String getCommodity_id() {
            return commodity_id;
        }

        public String getCommodity_type() {
            return commodity_type;
        }

        public String getCommodity_name() {
            return commodity_name;
        }

        public String getCommodity_price() {
            return commodity_price;
        }

        public String getCommodity_cover() {
            return commodity_cover;
        }
    }

    /**
     * Adds nothing to HotBean, so a recent entry has exactly the fields and getters of a hot
     * entry.
     */
    public static class RecentBean extends HotBean {
    }
}
