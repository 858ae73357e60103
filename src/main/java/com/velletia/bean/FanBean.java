/*
 * Maps one page of the all-fans and all-VIPs responses: a count and the entries, each with
 * nickname, avatar and creation time. DataBean is also the base of Fans.BodyBean, so a field added
 * here also appears on newly gained fans.
 */
package com.velletia.bean;

import java.util.List;

/** GET expansions/allFans/{userId} and expansions/allVIPs/{userId}: one page of all fans */
public class FanBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        /**
         * Read as sent, not computed from data.
         */
        private int count;
        private List<DataBean> data;

        public int getCount() {
            return count;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private String nickName;
            private String avatar;
            private String createdTime;

            public String getNickName() {
                return nickName;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getCreatedTime() {
                return createdTime;
            }
        }
    }
}
