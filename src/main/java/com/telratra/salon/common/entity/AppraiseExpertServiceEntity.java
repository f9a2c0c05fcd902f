/*
 * Holds one rating of an expert service: the advice id, the rating user's id, name and icon, the
 * creation time, the text and a star count. It is a plain holder with no Parcelable support and no
 * validation.
 */
package com.telratra.salon.common.entity;

public class AppraiseExpertServiceEntity {
	private int AdviceId;
	private int UserId;
	private String UserName;
	private String IconUrl;
	private String CreatedTime;
	private String Content;
	/**
	 * An int star count. setStar stores any value without checking its range.
	 */
	private int Star;

	public int getAdviceId() {
		return AdviceId;
	}

	public void setAdviceId(int adviceId) {
		AdviceId = adviceId;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getIconUrl() {
		return IconUrl;
	}

	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}

	public String getCreatedTime() {
		return CreatedTime;
	}

	public void setCreatedTime(String createdTime) {
		CreatedTime = createdTime;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public int getStar() {
		return Star;
	}

	public void setStar(int star) {
		Star = star;
	}
}
