/*
 * Maps a user profile response to four strings: nickname, sex, mobile and invitation code.
 */
package com.velletia.bean;

/** GET customers/{userId}: the profile of the user an invitation code names */
public class InvitationCode {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    /**
     * Every field is kept as the string sent; any key left out stays null.
     */
    public static class BodyBean {

        private String nickName;
        private String sex;
        private String mobile;
        private String invitationCode;

        public String getNickName() {
            return nickName;
        }

        public String getSex() {
            return sex;
        }

        public String getMobile() {
            return mobile;
        }

        public String getInvitationCode() {
            return invitationCode;
        }
    }
}
