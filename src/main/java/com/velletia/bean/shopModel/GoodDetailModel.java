/*
 * Read-only holder for one goods detail page: whether the user bought it, a url, banner images and
 * an info block with name, price, sales, author and description. The nested field names keep the
 * reply's snake_case keys so they match by name.
 */
package com.velletia.bean.shopModel;

import java.util.List;

/** GET appCommodityBannerDetial/{id}/{userId}/{type} */
public class GoodDetailModel {

    // 0 not bought, 1 bought
    private int status;
    private String url;
    /**
     * Each banner entry carries only its cover image address.
     */
    private List<BannerBean> banner;
    private InfoBean info;

    /**
     * status is an int, so callers compare it with the number 1, not with a string.
     */
    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class BannerBean {

        private String commodity_cover;

        public String getCommodity_cover() {
            return commodity_cover;
        }
    }

    public static class InfoBean {

        private String commodity_name;
        private String commodity_price;
        private String commodity_sales;
        private String commodity_author;
        private String commodity_describe;

        public String getCommodity_name() {
            return commodity_name;
        }

        public String getCommodity_price() {
            return commodity_price;
        }

        public String getCommodity_sales() {
            return commodity_sales;
        }

        public String getCommodity_author() {
            return commodity_author;
        }

        public String getCommodity_describe() {
            return commodity_describe;
        }
    }
}
