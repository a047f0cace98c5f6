/*
 * Mutable holder of five String fields for one guest, with a toString that lists all of them.
 */
package com.eldero.android.application.model.bean;

/**
 * 嘉宾实体类
 */
public class GuestsEntity {

	private String confid;
	private String fileId;
	private String guestId;
	private String name;
	private String headImgPath;

	public void setConfid(String confid) {
		this.confid = confid;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getGuestId() {
		return guestId;
	}

	public void setGuestId(String guestId) {
		this.guestId = guestId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImgPath() {
		return headImgPath;
	}

	public void setHeadImgPath(String headImgPath) {
		this.headImgPath = headImgPath;
	}

	/**
	 * Concatenates every field, including the two that have only setters; a field never set prints
	 * as the text null.
	 */
	@Override
	public String toString() {
		return "GuestsEntity [confid=" + confid + ", fileId=" + fileId + ", guestId=" + guestId + ", name=" + name + ", headImgPath=" + headImgPath + "]";
	}
}
