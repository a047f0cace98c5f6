/*
 * Binds file entries to rows with a picture on the left and title and date on the right, plus an
 * arrow shown only for entries of data type "0". Screen metrics and the config_info data-saving
 * flag are read once in the constructor, and rows are recycled through convertView.
 */
package com.eldero.android.application.control.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.application.model.bean.FileInfoEntity;
import com.eldero.android.platform.util.DateUtils;
import com.eldero.android.platform.util.ImageLoaderHelper;
import com.eldero.android.platform.util.ViewUtils;

import java.util.List;

import org.xutils.image.ImageOptions;

/*
 * 左边一个图片，右边是标题的adapter
 */
@SuppressLint("NewApi")
public class InfoListAdapter extends BaseAdapter {
	int screenWidth, screenHeight;
	double density;
	private List<FileInfoEntity> items;
	private Activity activity;
	/**
	 * xUtils image options: center-cropped images with a fallback drawable when loading fails.
	 */
	ImageOptions imageOptions;
	private SharedPreferences prefs;
	/**
	 * Read from config_info once at construction and false when the key is absent, so this adapter
	 * does not see later changes to the setting.
	 */
	private Boolean saveFlowOpen;

	public InfoListAdapter(List<FileInfoEntity> items, Activity activity) {
		super();
		this.activity = activity;
		this.items = items;
		initDisplayMetrics();
		imageOptions = new ImageOptions.Builder().setCrop(true).setFailureDrawableId(R.drawable.general_default_imagebg).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
		prefs = activity.getSharedPreferences("config_info", Context.MODE_PRIVATE);
		saveFlowOpen = prefs.getBoolean("issetting_saveflowopen", false);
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
		// Row ids are the parsed file id, so each fileId must be an int string or parseInt throws.
		return Integer.parseInt(items.get(position).getFileId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.activity_meeting_list_item_leftpic, null);
		}
		TextView itemTitle = ViewUtils.findViewCached(convertView, R.id.infolist_item_title);
		TextView itemDate = ViewUtils.findViewCached(convertView, R.id.infolist_item_date);
		ImageView itemImage = ViewUtils.findViewCached(convertView, R.id.infolist_item_image);
		ImageView r_arrow = ViewUtils.findViewCached(convertView, R.id.info_arrow);
		String imgUrl = items.get(position).getLogoPath();
		// Any data type other than "0", null included, hides the arrow; calling equals on the "0"
		// literal keeps a null type from throwing.
		if (!"0".equals(items.get(position).getDataType())) {
			r_arrow.setVisibility(View.GONE);
		} else {
			r_arrow.setVisibility(View.VISIBLE);
		}
		itemTitle.setText(items.get(position).getFileName());
		// A time that cannot be parsed clears the recycled view's previous date text.
		try {
			itemDate.setText(DateUtils.formatDate(DateUtils.parseTimestamp(items.get(position).getFileTime())));
		} catch (Exception e) {
			e.printStackTrace();
			itemDate.setText("");
		}
		// Loads asynchronously and applies the bitmap only when one is delivered.
		ImageLoaderHelper.display(imgUrl, itemImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				if (loadedImage != null) {
					((ImageView) view).setImageBitmap(loadedImage);
				}
			}
		});
		return convertView;
	}

	private void initDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The dp-to-pixel scale, for example 320 dpi gives 2.0; height and width are stored in
		// pixels.
		density = dm.densityDpi / 160.0;
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
	}
}
