/*
 * Maps the shelf list response to a list of books, each with id, name, cover URL and author.
 */
package com.velletia.bean;

import java.util.List;

/** GET books/v3: books of the complete shelf */
public class BookCaseBean {

    /**
     * Stays null if the response has no body key, so check it before iterating.
     */
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {

        private int id;
        private String name;
        private String cover;
        private String author;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getAuthor() {
            return author;
        }
    }
}
