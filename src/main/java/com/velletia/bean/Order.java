/*
 * Read-only holder for the parsed order list: each order carries a status code string and its own
 * list of bought items, each item with a name, a time and a price. Fields match JSON keys by name
 * and are exposed through getters only.
 */
package com.velletia.bean;

import java.util.List;

/** GET customers/{userId}/orders */
public class Order {

    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {

        // "1" unpaid, "2" done, "3" payment failed
        private String orderStatus;
        private List<ItemsBean> items;

        public String getOrderStatus() {
            return orderStatus;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            private String bookName;
            private String createTime;
            /**
             * Price stays as the text the server sent; nothing here parses it.
             */
            private String price;

            public String getBookName() {
                return bookName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
