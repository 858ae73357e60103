/*
 * Maps the live room list to entries, each with a book id, a background value and a live state
 * code.
 */
package com.velletia.bean;

import java.util.List;

/** GET live: the live rooms */
public class LiveList {

    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {

        private int bookId;
        private String bg;
        // 0 none, 1 coming, 2 live, 3 over, 4 replay
        private int alive;

        public int getBookId() {
            return bookId;
        }

        public String getBg() {
            return bg;
        }

        /**
         * A missing alive key decodes as 0.
         */
        public int getAlive() {
            return alive;
        }
    }
}
