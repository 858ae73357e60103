/*
 * Read-only holder for the saved profile returned after the POST: one body with nickname, sex,
 * avatar, VIP level, mobile and invitation code, each read through a getter.
 */
package com.velletia.bean;

/** POST customers/{userId}: the saved profile */
public class PersonalData {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        private String nickName;
        // "男" or "女"
        private String sex;
        private String avatar;
        /**
         * vipLv is the one numeric field; if the key is absent it keeps Java's default of 0.
         */
        private int vipLv;
        private String mobile;
        private String invitationCode;

        public String getNickName() {
            return nickName;
        }

        public String getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getVipLv() {
            return vipLv;
        }

        public String getMobile() {
            return mobile;
        }

        public String getInvitationCode() {
            return invitationCode;
        }
    }
}
