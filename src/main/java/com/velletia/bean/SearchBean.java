/*
 * Read-only holder for a book search reply: a match flag and a list of results, each with id,
 * title, cover and author.
 */
package com.velletia.bean;

import java.util.List;

/** POST books/search */
public class SearchBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        /**
         * matched is its own field from the reply; nothing here ties it to whether data is empty,
         * so callers read both.
         */
        private boolean matched;
        private List<DataBean> data;

        public boolean isMatched() {
            return matched;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private int bookId;
            private String bookTitle;
            private String bookCover;
            private String author;

            public int getBookId() {
                return bookId;
            }

            public String getBookTitle() {
                return bookTitle;
            }

            public String getBookCover() {
                return bookCover;
            }

            public String getAuthor() {
                return author;
            }
        }
    }
}
