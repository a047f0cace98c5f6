/*
 * Mutable holder of six String fields for one question entry, with matching getters and setters
 * and no validation; fields that are never set read as null.
 */
package com.eldero.android.application.model.bean;

/**
 * 提问实体类
 */
public class QueslistEntity {

	private String quesId;
	private String ques;
	private String askerName;
	private String guestName;
	private String headUrl;
	/**
	 * Time is raw text with no parsing, so ordering entries by it is text ordering unless the
	 * caller parses it first.
	 */
	private String time;

	public String getQuesId() {
		return quesId;
	}

	public void setQuesId(String quesId) {
		this.quesId = quesId;
	}

	public String getQues() {
		return ques;
	}

	public void setQues(String ques) {
		this.ques = ques;
	}

	public String getAskerName() {
		return askerName;
	}

	public void setAskerName(String askerName) {
		this.askerName = askerName;
	}

	public String getGuestName() {
		return guestName;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
