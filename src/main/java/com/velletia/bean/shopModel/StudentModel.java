/*
 * Read-only holder for the listening record: hours and leftover minutes studied, a book count, a
 * rank and a label, all taken from the reply.
 */
package com.velletia.bean.shopModel;

/** GET trail/{userId}/{bookId}: listening record shown on the show-off card */
public class StudentModel {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        // hours studied
        private int hs;
        // minutes beyond hs
        private int ms;
        /**
         * The book count and the rank come as ints; the label is free text from the server.
         */
        private int books;
        private int rank;
        private String label;

        public int getHs() {
            return hs;
        }

        public int getMs() {
            return ms;
        }

        public int getBooks() {
            return books;
        }

        public int getRank() {
            return rank;
        }

        public String getLabel() {
            return label;
        }
    }
}
