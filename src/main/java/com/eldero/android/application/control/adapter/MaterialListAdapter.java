/*
 * Binds article entries to rows that are either a first-level heading or a titled item with a
 * number, chosen per entry. Each row is inflated fresh, so no state from an earlier row carries
 * over.
 */
package com.eldero.android.application.control.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.application.model.bean.ArticleEntity;

import java.util.ArrayList;

/**
 * 会议材料列表适配器
 */
public class MaterialListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<ArticleEntity> items;
	public MaterialListAdapter(ArrayList<ArticleEntity> items,Activity activity) {
		super();
		this.activity = activity;
		this.items = items;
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
		// Ids are positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is discarded and a new row is inflated on every call, so the visibility
		// changes below never need resetting.
		convertView = LayoutInflater.from(activity).inflate(R.layout.meetingmaterial_item, null);
		// The holder only groups the views looked up in this call; it is not stored on the row.
		ViewHolder holder = new ViewHolder();
		holder.bigTitleLayout = (RelativeLayout) convertView.findViewById(R.id.r_title);
		holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.r_title2);
		holder.bigTitle = (TextView) convertView.findViewById(R.id.bigtitle);
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.nameText = (TextView) convertView.findViewById(R.id.name);
		holder.noText = (TextView) convertView.findViewById(R.id.txt_no2);
		// The date field doubles as a row-type flag, and "0" marks a heading whose text comes from
		// getName.
		if("0".equals(items.get(position).getDate())){
			//说明要显示一级标题
			holder.bigTitleLayout.setVisibility(View.VISIBLE);
			holder.titleLayout.setVisibility(View.GONE);
			holder.bigTitle.setText(items.get(position).getName());
		}else{
			//使用titlelayout
			holder.bigTitleLayout.setVisibility(View.GONE);
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.title.setText(items.get(position).getName());
			// The entry's id is shown in the name field.
			holder.nameText.setText(items.get(position).getId());
			// With an empty id the number label is hidden with INVISIBLE, which keeps its space so
			// the title does not shift.
			if(TextUtils.isEmpty(items.get(position).getId())){
				holder.noText.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private RelativeLayout bigTitleLayout,titleLayout;
		private TextView bigTitle,title,nameText,noText;
	}

}
