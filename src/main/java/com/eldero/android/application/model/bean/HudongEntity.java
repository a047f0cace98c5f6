/*
 * Pairs a list of QueslistEntity items with one image path; the list is stored by reference, so
 * later changes made to it show through the getter.
 */
package com.eldero.android.application.model.bean;

import java.util.ArrayList;

/**
 * 互动交流实体类（提问列表和顶部图片）
 */
public class HudongEntity {

	private ArrayList<QueslistEntity> queslist;
	private String topImgPath;

	public ArrayList<QueslistEntity> getQueslist() {
		return queslist;
	}

	public void setQueslist(ArrayList<QueslistEntity> queslist) {
		this.queslist = queslist;
	}

	public String getTopImgPath() {
		return topImgPath;
	}

	public void setTopImgPath(String topImgPath) {
		this.topImgPath = topImgPath;
	}

	@Override
	public String toString() {
		return "HudongEntity [queslist=" + queslist + ", topImgPath=" + topImgPath + "]";
	}
}
