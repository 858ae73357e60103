/*
 * Read-only holder for the seven-day income reply: two top-level integers, sum and total, and a
 * list of daily entries, each with its own sum and creation time.
 */
package com.velletia.bean;

import java.util.List;

/** GET customers/{userId}/incomeBackWeek: income of the last seven days */
public class WeekDetailBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        /**
         * Both figures come straight from the reply; neither is summed from data here.
         */
        private int sum;
        private int total;
        private List<DataBean> data;

        public int getSum() {
            return sum;
        }

        public int getTotal() {
            return total;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private int sum;
            private String createdTime;

            public int getSum() {
                return sum;
            }

            public String getCreatedTime() {
                return createdTime;
            }
        }
    }
}
