/*
 * Read-only holder for the full goods list: each entry has a string id, a type code, a title, a
 * cover, a price and a sales count.
 */
package com.velletia.bean.shopModel;

import java.util.List;

/** GET allCommoity */
public class AllGoodModel {

    private List<AllBean> all;

    public List<AllBean> getAll() {
        return all;
    }

    public static class AllBean {

        private String id;
        // "0" PPT, "1" audio, "2" goods
        private String type;
        private String title;
        private String cover;
        /**
         * Price and sales stay as text, so sorting or summing them needs parsing first.
         */
        private String price;
        private String sales;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getPrice() {
            return price;
        }

        public String getSales() {
            return sales;
        }
    }
}
