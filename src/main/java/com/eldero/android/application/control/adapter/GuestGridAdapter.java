/*
 * Fills a grid with one cell per entry, showing the entry's file name and a circular image from
 * its logo path. setItems swaps in a new list and refreshes the grid; cells are recycled through
 * convertView.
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
public class GuestGridAdapter extends BaseAdapter {

	private List<FileInfoEntity> items = new ArrayList<FileInfoEntity>();
	private Context context;

	public GuestGridAdapter(List<FileInfoEntity> items, Context context) {
		super();
		this.items = items;
		this.context = context;
	}

	public void setItems(List<FileInfoEntity> items) {
		this.items = items;
		// Replaces the list reference rather than copying it, then asks the grid to redraw all
		// cells.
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
		// Positions double as ids, so ids change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileInfoEntity entity = items.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_meeting_grid_item_guest, null);
		}
		ImageView imageView = ViewUtils.findViewCached(convertView, R.id.mcs_grid3_item_image);
		TextView textView = ViewUtils.findViewCached(convertView, R.id.mcs_grid3_item_title);
		textView.setText(entity.getFileName());
		String imgUrl = entity.getLogoPath();
		// The default avatar is set explicitly when there is no logo path, so a recycled cell does
		// not keep the previous entry's image.
		if (!StringUtils.isEmpty(imgUrl)) {
			ImageLoaderUtils.displayCircle(imgUrl, imageView);
		}else{
			imageView.setImageResource(R.drawable.default_user_avatar);
		}
		return convertView;
	}
}
