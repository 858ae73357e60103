/*
 * Read-only holder for the share-books reply: a numeric result code plus a list of books, each
 * with its id, its name and the nicknames of the friends who accepted.
 */
package com.velletia.bean;

import java.util.List;

/** GET expansions/getShareBooks/{userId}: per book, the friends who took an invitation (3 at most) */
public class ReadingInvitationBean {

    private int errorCode;
    private List<BodyBean> body;

    public int getErrorCode() {
        return errorCode;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {

        private int bookId;
        private String bookName;
        /**
         * The limit of three is not checked here; the list holds whatever the reply holds.
         */
        private List<ItemsBean> items;

        public int getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            private String nickName;

            public String getNickName() {
                return nickName;
            }
        }
    }
}
