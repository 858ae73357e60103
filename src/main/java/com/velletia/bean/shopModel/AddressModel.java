/*
 * Read-only holder for the user's saved addresses: a list of entries with id, recipient name,
 * mobile, city and detailed address.
 */
package com.velletia.bean.shopModel;

import java.util.List;

/** GET listAddress/{userId} */
public class AddressModel {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * The address id is numeric, unlike the string ids in the shop goods models.
         */
        private int id;
        private String name;
        private String mobile;
        private String city;
        private String detailedaddress;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCity() {
            return city;
        }

        public String getDetailedaddress() {
            return detailedaddress;
        }
    }
}
