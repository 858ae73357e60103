/*
 * Maps the book detail response: the book itself, whether the user bought it, labels, a
 * presentation text, a running time, recommended books, a host and guests. Every value is read
 * through getters, and the nested types mirror the nested JSON objects. RecommendationsBean
 * entries feed RecommendationsAdapter, which passes each id on as the "id" extra when a
 * recommendation is tapped.
 */
package com.velletia.bean;

import java.util.List;

/** GET books/{id}/{userId}: book detail */
public class BookModel {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        private BookBean book;
        /**
         * A missing bought key decodes as false.
         */
        private boolean bought;
        private List<String> labels;
        private String presentation;
        // seconds
        private int duration;
        /**
         * Null when absent; RecommendationsAdapter then reports zero rows.
         */
        private List<RecommendationsBean> recommendations;
        private HostBean host;
        private List<GuestsBean> guests;

        public BookBean getBook() {
            return book;
        }

        public boolean isBought() {
            return bought;
        }

        public List<String> getLabels() {
            return labels;
        }

        public String getPresentation() {
            return presentation;
        }

        /**
         * Whole seconds only: 125 means 2 minutes 5 seconds, and any display format is left to the
         * caller.
         */
        public int getDuration() {
            return duration;
        }

        public List<RecommendationsBean> getRecommendations() {
            return recommendations;
        }

        public HostBean getHost() {
            return host;
        }

        public List<GuestsBean> getGuests() {
            return guests;
        }

        public static class BookBean {

            private String cover;
            private String name;
            private String author;
            private String publication;
            private String publishingHouse;
            private String extraction;
            /**
             * A missing key decodes as false.
             */
            private boolean onlyForVIP;

            public String getCover() {
                return cover;
            }

            public String getName() {
                return name;
            }

            public String getAuthor() {
                return author;
            }

            public String getPublication() {
                return publication;
            }

            public String getPublishingHouse() {
                return publishingHouse;
            }

            public String getExtraction() {
                return extraction;
            }

            public boolean isOnlyForVIP() {
                return onlyForVIP;
            }
        }

        public static class RecommendationsBean {

            /**
             * The id RecommendationsAdapter puts into the detail intent under "id".
             */
            private int id;
            private String name;
            private String cover;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCover() {
                return cover;
            }
        }

        public static class HostBean {

            private String avatar;
            private String name;
            private String title;
            private String brief;

            public String getAvatar() {
                return avatar;
            }

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public String getBrief() {
                return brief;
            }
        }

        /**
         * Guests have the host's four fields; the subclass only gives the guests list its own
         * element type.
         */
        public static class GuestsBean extends HostBean {
        }
    }
}
