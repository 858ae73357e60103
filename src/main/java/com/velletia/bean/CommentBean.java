/*
 * Maps one page of comments: a count and the CommentData entries for that page.
 */
package com.velletia.bean;

import java.util.List;

/** GET books/{bookId}/comments: one page of a book's comments */
public class CommentBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        /**
         * Read as sent; it is not derived from data, so it need not equal data.size().
         */
        private int count;
        private List<CommentData> data;

        public int getCount() {
            return count;
        }

        public List<CommentData> getData() {
            return data;
        }
    }
}
