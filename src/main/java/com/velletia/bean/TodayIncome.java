/*
 * Holds one income response: an integer errorCode and a list of BodyBean entries. Each entry is a
 * record with a created time, an amount, a picture reference, a nickname and degreesOfSeparation.
 */
package com.velletia.bean;

import java.util.List;

/**
 * Description： 今日収入bean
 */
public class TodayIncome {

	private int errorCode;
	private List<BodyBean> body;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Returns the stored list itself rather than a copy, and null if setBody was never called.
	 */
	public List<BodyBean> getBody() {
		return body;
	}

	public void setBody(List<BodyBean> body) {
		this.body = body;
	}

	public static class BodyBean {

		private String createdTime;
		/**
		 * An int, so amounts are whole numbers with no fractional part.
		 */
		private int money;
		private String ossHeadPic;
		private String nickName;
		/**
		 * Kept as a String, so it is not treated as a number here.
		 */
		private String degreesOfSeparation;

		public String getCreatedTime() {
			return createdTime;
		}

		public void setCreatedTime(String createdTime) {
			this.createdTime = createdTime;
		}

		public int getMoney() {
			return money;
		}

		public void setMoney(int money) {
			this.money = money;
		}

		public String getOssHeadPic() {
			return ossHeadPic;
		}

		public void setOssHeadPic(String ossHeadPic) {
			this.ossHeadPic = ossHeadPic;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getDegreesOfSeparation() {
			return degreesOfSeparation;
		}

		public void setDegreesOfSeparation(String degreesOfSeparation) {
			this.degreesOfSeparation = degreesOfSeparation;
		}
	}
}
