/*
 * Mutable holder for one record of thirteen String fields, filled through setters and read through
 * getters with no validation, conversion or defaults, so any field never set reads as null. It has
 * no behavior of its own, and equals and hashCode are not overridden, so two instances holding the
 * same values still compare unequal.
 */
package com.eldero.android.application.model.bean;

/**
 * 会议资料实体类
 */
public class ArticleEntity {

	private String id;
	private String title;
	private String name;
	private String dataType;
	private String fileId;
	private String logoPath;
	private String orderId;
	private String link;
	/**
	 * Kept as the raw text it was set with; nothing here parses the date or checks its format.
	 */
	private String date;
	private String source;
	private String summary;
	private String content;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
