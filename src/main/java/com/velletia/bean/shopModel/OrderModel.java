/*
 * Read-only holder for the user's shop orders: each entry names the goods and gives its cover,
 * type code, price, quantity, paid status and creation time, all as strings.
 */
package com.velletia.bean.shopModel;

import java.util.List;

/** GET myOrder/{userId}: the user's shop orders */
public class OrderModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String commodity_name;
        private String commodity_cover;
        private String commodity_type;
        /**
         * Price and quantity are both text, so a total needs both parsed first.
         */
        private String price;
        private String quantity;
        // "0" unpaid, "1" paid
        private String status;
        /**
         * The creation time is kept as the server formats it; no date parsing happens here.
         */
        private String created_time;

        public String getCommodity_name() {
            return commodity_name;
        }

        public String getCommodity_cover() {
            return commodity_cover;
        }

        public String getCommodity_type() {
            return commodity_type;
        }

        public String getPrice() {
            return price;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getStatus() {
            return status;
        }

        public String getCreated_time() {
            return created_time;
        }
    }
}
