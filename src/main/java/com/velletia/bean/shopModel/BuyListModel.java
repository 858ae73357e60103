package com.velletia.bean.shopModel;

import java.util.List;

/** GET appPurchased/{userId}: goods the user has bought */
public class BuyListModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        // "0" PPT, "1" audio, "2" goods
        private String type;
        private String name;
        private String cover;
        // PPT address for type 0, book id for type 1
        private String url;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getUrl() {
            return url;
        }
    }
}
