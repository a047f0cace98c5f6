/*
 * Turns a flat list of meeting entries into a sectioned list in which each entry takes one of four
 * row shapes: a blank first row, a category heading, a large pinned banner, or a normal row with
 * logo, address and start or end time. Every call inflates a new row, so nothing is recycled
 * between positions. initSizes derives the image sizes from the screen width once, at
 * construction.
 */
package com.eldero.android.application.control.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.application.model.bean.DetailEntity;
import com.eldero.android.platform.util.DateUtils;
import com.eldero.android.platform.util.ImageLoaderUtils;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MeetingListAdapter extends BaseAdapter {

	private Activity activity;
	private List<DetailEntity> items = new ArrayList<DetailEntity>();
	/**
	 * Pixel sizes from initSizes: full screen width, a 16:9 banner height and a one-third logo
	 * height.
	 */
	int itemHeight,itemWidth,logoHeight;

	public MeetingListAdapter(Activity activity,List<DetailEntity> items) {
		super();
		this.activity = activity;
		this.items = items;
		initSizes();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from getTitle (the confid); group header rows have none.
		return StringUtils.isEmpty(items.get(position).getTitle()) ? -1 : Integer.parseInt(items.get(position).getTitle());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailEntity entity = items.get(position);
		String classifyName = entity.getId();// 分类标题
		String remark = entity.getRemark();
		String confName = entity.getImage();//会议名称
		String address = entity.getAuthor();//会议地址
		// An empty address is replaced so that the row reads 地址:暂无.
		if(StringUtils.isEmpty(address)){
			address = "暂无";
		}
		String activeTime = entity.getRegion();//为1是开始 为0是结束
		String logoUrl = entity.getLevel();//图片路径
		String isTop = entity.getUnit();//根据置顶不置顶来确定大图或列表
		// Position 0 always gets the heading layout with its title, divider and content all
		// hidden, leaving a blank spacer row whatever the entry holds.
		if (position == 0) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.activity_meeting_list_item2, null);
			TextView itemClassify = ViewUtils.findViewCached(convertView, R.id.meetingclassify);
			TextView divider = ViewUtils.findViewCached(convertView, R.id.line1);
			RelativeLayout content = ViewUtils.findViewCached(convertView, R.id.meeting_item_content);
			itemClassify.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			itemClassify.setText(classifyName);
			content.setVisibility(View.GONE);
		} else {
			// From position 1 on, remark "0" marks a category heading that shows the classify name
			// above a divider.
			if ("0".equals(remark)) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.activity_meeting_list_item2, null);
				TextView itemClassify = ViewUtils.findViewCached(convertView, R.id.meetingclassify);
				RelativeLayout content = ViewUtils.findViewCached(convertView, R.id.meeting_item_content);
				TextView divider = ViewUtils.findViewCached(convertView, R.id.line1);
				itemClassify.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				itemClassify.setText(classifyName);
				content.setVisibility(View.GONE);
			} else {
				// unit "1" marks a pinned meeting drawn as a full-width 16:9 banner; for example
				// 1080 px wide gives 1080 * 9 / 16 = 607 px high.
				if ("1".equals(isTop)) {
					convertView = LayoutInflater.from(activity).inflate(R.layout.activity_meeting_list_item1, null);
					TextView itemState = ViewUtils.findViewCached(convertView, R.id.meeting_item_state);
					RelativeLayout itemLayout = ViewUtils.findViewCached(convertView, R.id.meeting_top_item_r1);
					ImageView itemImg = ViewUtils.findViewCached(convertView, R.id.meeting_top_item_img);
					TextView itemTitle = ViewUtils.findViewCached(convertView, R.id.meeting_item_title);
					// The same params object sizes both the container and the image.
					RelativeLayout.LayoutParams meetingImgParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
					itemLayout.setLayoutParams(meetingImgParams);
					itemImg.setLayoutParams(meetingImgParams);
					itemTitle.setText(confName);
					if(StringUtils.isEmpty(logoUrl)){
						itemImg.setImageResource(R.drawable.meetinglist1);
					}else{
						ImageLoaderUtils.displaySized(logoUrl, itemImg, 1280.0F, 720.0F);
					}
				} else {
					convertView = LayoutInflater.from(activity).inflate(R.layout.activity_meeting_list_item2, null);
					TextView itemClassify = ViewUtils.findViewCached(convertView, R.id.meetingclassify);
					TextView itemTitle = ViewUtils.findViewCached(convertView, R.id.meetingConfName);
					TextView itemAdress = ViewUtils.findViewCached(convertView, R.id.meetingaddress);
					TextView tvstart = ViewUtils.findViewCached(convertView, R.id.tvstart);
					TextView tvend = ViewUtils.findViewCached(convertView, R.id.tvend);
					TextView divider = ViewUtils.findViewCached(convertView, R.id.line1);
					ImageView logoimage = ViewUtils.findViewCached(convertView, R.id.logoimage);
					RelativeLayout content = ViewUtils.findViewCached(convertView, R.id.meeting_item_content);
					//初始化图片高
					RelativeLayout.LayoutParams meetingImgParams = new RelativeLayout.LayoutParams(itemWidth, logoHeight);
					logoimage.setLayoutParams(meetingImgParams);
					itemClassify.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
					itemTitle.setText(confName);
					itemAdress.setText("地址:"+address);
					String starttime = "";
					String endtime = "";
					// Start and end times are numeric strings; a null value or one that does not
					// parse throws into the catch, which leaves the time views as they were set so
					// far.
					try {
						starttime = entity.getDescription().toString();
						endtime = entity.getSummary().toString();
						// An empty start hides its label and leaves an empty string for the branch
						// below.
						if (!StringUtils.isEmpty(starttime)) {
							starttime = DateUtils.formatChineseDate(Long.parseLong(starttime));
						} else {
							starttime = "";
							tvstart.setVisibility(View.GONE);
						}
						if (!StringUtils.isEmpty(endtime)) {
							endtime = DateUtils.formatChineseDate(Long.parseLong(endtime));
						} else {
							// An empty end time hides the end label.
							tvend.setVisibility(View.GONE);
							tvend.setText("结束时间:永久有效");
							endtime = "";
						}
						// region "1" shows only the start time, "0" only the end time, and any
						// other value hides both, so region "1" with start s shows 开始时间 followed
						// by the formatted s.
						if ("1".equals(activeTime)) {
							tvstart.setText("开始时间" + starttime);
							tvend.setVisibility(View.GONE);
							tvend.setText(endtime);
						} else if ("0".equals(activeTime)) {
							tvstart.setVisibility(View.GONE);
							tvstart.setText(starttime);
							tvend.setText("结束时间:" + endtime);
						} else {
							tvstart.setVisibility(View.GONE);
							tvend.setVisibility(View.GONE);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					// With no logo path the bundled list image is used; otherwise the logo is
					// loaded through ImageLoaderUtils at the size given.
					if(StringUtils.isEmpty(logoUrl)){
						logoimage.setImageResource(R.drawable.meetinglist2);
					}else{
						ImageLoaderUtils.displaySized(logoUrl, logoimage, 900.0F, 300.0F);
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * 初始化一些大小
	 */
	private void initSizes() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		itemWidth = dm.widthPixels;
		// Integer arithmetic truncates: a 1080 px screen gives itemHeight 607 and logoHeight 360.
		itemHeight = itemWidth * 9 / 16;
		logoHeight = itemWidth * 1 / 3;
	}
}
