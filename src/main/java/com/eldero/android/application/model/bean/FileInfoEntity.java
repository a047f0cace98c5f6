/*
 * Mutable holder for one file record of seventeen String fields, populated through setters and
 * read through getters with no validation, conversion or default values, so any field not set
 * stays null. Equality is object identity because equals and hashCode are not overridden.
 */
package com.eldero.android.application.model.bean;

/**
 * 栏目文件实体类
 */
public class FileInfoEntity {

	private String fileId;
	private String fileName;
	private String fileFullName;
	private String dataType;
	private String purview;
	/**
	 * Size is text, not a number: compared as strings, "900" comes after "1200", so parse it
	 * before comparing or summing.
	 */
	private String fileSize;
	/**
	 * Kept exactly as set; no date parsing or time-zone handling happens here.
	 */
	private String fileTime;
	private String parid;
	private String orderId;
	private String logoPath;
	private String showType;
	private String source;
	private String author;
	/**
	 * Stored as given; nothing here checks that it is a well-formed URL.
	 */
	private String outUrl;
	private String fileVideoType;
	private String abs;
	private String surveyId;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileFullName() {
		return fileFullName;
	}

	public void setFileFullName(String fileFullName) {
		this.fileFullName = fileFullName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setPurview(String purview) {
		this.purview = purview;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileTime() {
		return fileTime;
	}

	public void setFileTime(String fileTime) {
		this.fileTime = fileTime;
	}

	public void setParid(String parid) {
		this.parid = parid;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getOutUrl() {
		return outUrl;
	}

	public void setOutUrl(String outUrl) {
		this.outUrl = outUrl;
	}

	public void setFileVideoType(String fileVideoType) {
		this.fileVideoType = fileVideoType;
	}

	public String getAbs() {
		return abs;
	}

	public void setAbs(String abs) {
		this.abs = abs;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}
}
