/*
 * Plain data holder for one person's account record. Each field has a matching getter and setter,
 * with no checks or conversion, so values come back exactly as they were stored. Times such as
 * vipstarttime, vipendtime and createdtime stay Strings and are not parsed here.
 */
package com.velletia.bean;

public class MobilePersonBean {

		/**
		 * Every field stays null until its setter is called.
		 */
		private String id;
		/**
		 * Typed as Object, as are lastlandingtime, wxunionid, openid, qrcode and avatar, so they
		 * accept any value and callers must check the runtime type before casting.
		 */
		private Object thirdid;
		private Object third;
		/**
		 * viplv and userstatus are Strings, so any check against them compares text rather than
		 * numbers.
		 */
		private String viplv;
		private String mobile;
		private String nickname;
		private String sex;
		private String vipstarttime;
		private String vipendtime;
		private String userstatus;
		private Object lastlandingtime;
		private String createdtime;
		private Object wxunionid;
		private Object openid;
		private Object qrcode;
		private Object avatar;
		/**
		 * Held as given; each setToken call simply replaces the previous value.
		 */
		private String token;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public Object getThirdid() {
			return thirdid;
		}

		public void setThirdid(Object thirdid) {
			this.thirdid = thirdid;
		}

		public Object getThird() {
			return third;
		}

		public void setThird(Object third) {
			this.third = third;
		}

		public String getViplv() {
			return viplv;
		}

		public void setViplv(String viplv) {
			this.viplv = viplv;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getVipstarttime() {
			return vipstarttime;
		}

		public void setVipstarttime(String vipstarttime) {
			this.vipstarttime = vipstarttime;
		}

		public String getVipendtime() {
			return vipendtime;
		}

		public void setVipendtime(String vipendtime) {
			this.vipendtime = vipendtime;
		}

		public String getUserstatus() {
			return userstatus;
		}

		public void setUserstatus(String userstatus) {
			this.userstatus = userstatus;
		}

		public Object getLastlandingtime() {
			return lastlandingtime;
		}

		public void setLastlandingtime(Object lastlandingtime) {
			this.lastlandingtime = lastlandingtime;
		}

		public String getCreatedtime() {
			return createdtime;
		}

		public void setCreatedtime(String createdtime) {
			this.createdtime = createdtime;
		}

		public Object getWxunionid() {
			return wxunionid;
		}

		public void setWxunionid(Object wxunionid) {
			this.wxunionid = wxunionid;
		}

		public Object getOpenid() {
			return openid;
		}

		public void setOpenid(Object openid) {
			this.openid = openid;
		}

		public Object getQrcode() {
			return qrcode;
		}

		public void setQrcode(Object qrcode) {
			this.qrcode = qrcode;
		}

		public Object getAvatar() {
			return avatar;
		}

		public void setAvatar(Object avatar) {
			this.avatar = avatar;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
}
