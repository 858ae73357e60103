/*
 * Read-only holder for the cart reply: an item count plus the cart lines, each with its cart item
 * id, name, cover, price text and quantity.
 */
package com.velletia.bean;

import java.util.List;

/** GET customers/{userId}/carts */
public class ShopCartBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        /**
         * count is taken as sent and is not computed from cartItems, so the two may differ.
         */
        private int count;
        private List<CartItemsBean> cartItems;

        public int getCount() {
            return count;
        }

        public List<CartItemsBean> getCartItems() {
            return cartItems;
        }

        public static class CartItemsBean {

            // cart item id
            private int id;
            private String name;
            private String cover;
            /**
             * Price is text while quantity is an int, so a line total must parse the price first.
             */
            private String price;
            private int quantity;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCover() {
                return cover;
            }

            public String getPrice() {
                return price;
            }

            public int getQuantity() {
                return quantity;
            }
        }
    }
}
