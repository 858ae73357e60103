/*
 * Maps a live room response whose body wraps one brief introduction: labels, the book, a
 * presentation text, a host and guests. Its nested BookBean, HostBean and GuestsBean match the
 * like-named types in BookModel, except that this BookBean lacks the extraction and VIP fields.
 * They are separate classes, so one cannot be passed where the other is expected.
 */
package com.velletia.bean;

import java.util.List;

/** GET live/{userId}/{bookId}: the book of a live room */
public class LiveMessage {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        /**
         * Everything sits one level below body under briefIntroduction, so a missing key leaves
         * this null and every part out of reach.
         */
        private BriefIntroductionBean briefIntroduction;

        public BriefIntroductionBean getBriefIntroduction() {
            return briefIntroduction;
        }

        public static class BriefIntroductionBean {

            /**
             * Null if the response has no labels key.
             */
            private List<String> labels;
            private BookBean book;
            private String presentation;
            private HostBean host;
            private List<GuestsBean> guests;

            public List<String> getLabels() {
                return labels;
            }

            public BookBean getBook() {
                return book;
            }

            public String getPresentation() {
                return presentation;
            }

            public HostBean getHost() {
                return host;
            }

            public List<GuestsBean> getGuests() {
                return guests;
            }

            public static class BookBean {

                private String name;
                private String cover;
                private String author;
                private String publication;
                private String publishingHouse;

                public String getName() {
                    return name;
                }

                public String getCover() {
                    return cover;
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
             * Same four fields as HostBean; it gives the guests list its own element type.
             */
            public static class GuestsBean extends HostBean {
            }
        }
    }
}
