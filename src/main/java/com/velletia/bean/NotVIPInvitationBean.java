/*
 * Maps the invited list for a non-VIP user: an error code and entries that pair a book title with
 * a nickname.
 */
package com.velletia.bean;

import java.util.List;

/** GET expansions/invited/{userId}: reading invitations a non-VIP user has taken */
public class NotVIPInvitationBean {

    /**
     * Exposed so callers can check it before reading body; a missing key reads as 0.
     */
    private int errorCode;
    private List<BodyBean> body;

    public int getErrorCode() {
        return errorCode;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {

        private String bookTitle;
        private String nickName;

        public String getBookTitle() {
            return bookTitle;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
