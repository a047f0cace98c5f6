/*
 * Mutable holder for one list-item record of twenty-one String fields, set and read through plain
 * accessors with no validation or defaults, so unset fields read as null. Equality is object
 * identity because equals and hashCode are not overridden.
 */
package com.eldero.android.application.model.bean;

/**
 * 会议列表实体类
 */
public class DetailEntity {

	private String id;
	private String title;
	private String category;
	private String image;
	private String flag;
	private String description;
	private String summary;
	private String url;
	private String author;
	/**
	 * Stored exactly as given; no date parsing or format check happens here.
	 */
	private String date;
	private String source;
	private String tag;
	/**
	 * The counters views, comments, likes and shares are Strings, so callers that sort or add them
	 * must parse them first: as text "9" sorts after "10", and "10" + "5" concatenates to "105".
	 */
	private String views;
	private String comments;
	private String likes;
	private String shares;
	/**
	 * Status and the fields after it are free text; this class enforces no set of allowed values.
	 */
	private String status;
	private String level;
	private String region;
	private String unit;
	private String remark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public void setShares(String shares) {
		this.shares = shares;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
