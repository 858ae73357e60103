/*
 * Maps the collections response to a list of collected books, each with id, name, cover, author
 * and a free flag.
 */
package com.velletia.bean;

import java.util.List;

/** GET customers/v2/{userId}/collections?type=2: the user's collected books */
public class BookCollect {

    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {

        private int bookId;
        private String bookName;
        private String bookCover;
        private String author;
        /**
         * The getter is isFree(), but the value comes from a JSON key named isFree; a missing key
         * reads as false.
         */
        private boolean isFree;

        public int getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getBookCover() {
            return bookCover;
        }

        public String getAuthor() {
            return author;
        }

        public boolean isFree() {
            return isFree;
        }
    }
}
