/*
 * Fills a grid whose cells show an entry's file name, its abstract text from getAbs and a circular
 * image from the logo path. Cells are recycled through convertView, and setItems replaces the list
 * and redraws.
 */
package com.eldero.android.application.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.application.model.bean.FileInfoEntity;
import com.eldero.android.platform.util.ImageLoaderUtils;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器
 */
public class GuestRecordGridAdapter extends BaseAdapter {

	private List<FileInfoEntity> items = new ArrayList<FileInfoEntity>();
	private Context context;

	public GuestRecordGridAdapter(List<FileInfoEntity> items, Context context) {
		super();
		this.items = items;
		this.context = context;
	}

	public void setItems(List<FileInfoEntity> items) {
		this.items = items;
		// The list is kept by reference, so later changes to it need another notifyDataSetChanged
		// before they show.
		notifyDataSetChanged();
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
		// Ids are positions, not entry ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileInfoEntity entity = items.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_meeting_grid_item_guest2, null);
		}
		ImageView imageView = ViewUtils.findViewCached(convertView, R.id.mcs_grid2_item_image);
		TextView guestname = ViewUtils.findViewCached(convertView, R.id.mcs_grid2_item_guestname);
		TextView guestcontent = ViewUtils.findViewCached(convertView, R.id.mcs_grid2_item_record);
		guestname.setText(entity.getFileName());
		guestcontent.setText(entity.getAbs());
		String imgUrl = entity.getLogoPath();
		// Both branches set the image, so a recycled cell never keeps the previous entry's
		// picture; an empty path gets the default avatar.
		if (!StringUtils.isEmpty(imgUrl)) {
			ImageLoaderUtils.displayCircle(imgUrl, imageView);
		}else{
			imageView.setImageResource(R.drawable.default_user_avatar);
		}
		return convertView;
	}
}
