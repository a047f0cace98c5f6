/*
 * Binds guests to items of a horizontal strip, each with a head image, a name and a selection
 * marker. The marker follows the static selectedGuest index of MCSHudongChatActivity, so changing
 * that index and refreshing the adapter moves it. Item sizes are computed from the screen once, at
 * construction.
 */
package com.eldero.android.application.control.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.application.control.activity.MCSHudongChatActivity;
import com.eldero.android.application.model.bean.GuestsEntity;
import com.eldero.android.platform.util.ImageLoaderHelper;
import com.eldero.android.platform.util.ViewUtils;

import java.util.ArrayList;

public class HorizontalGuestAdapter extends BaseAdapter {
	/**
	 * Filled by initSizes; itemHeight equals itemWidth, giving square items.
	 */
	int itemWidth,itemHeight, screenWidth;
	double density;
	private ArrayList<GuestsEntity> items = new ArrayList<GuestsEntity>();
	private Handler handler;
	private Activity activity;
	private int selectedPosition = -1;// 选中的位置

	public HorizontalGuestAdapter(Handler handler, Activity activity,ArrayList<GuestsEntity> items) {
		super();
		this.handler = handler;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuestsEntity entity = items.get(position);
		String guestname = entity.getName();
		String guestimage = entity.getHeadImgPath();
		String guestid = entity.getGuestId();
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.horizontallistview_layout, null);
		}
		ImageView headImg = ViewUtils.findViewCached(convertView, R.id.jiabin_image);
		ImageView selectedImage = ViewUtils.findViewCached(convertView, R.id.selected_image);
		TextView name = ViewUtils.findViewCached(convertView, R.id.jiabin_name);
		name.setText(guestname);
		// Compares the row position with the activity's shared index, so -1 or any out-of-range
		// value shows the marker on no row.
		if(MCSHudongChatActivity.selectedGuest == position){
			selectedImage.setVisibility(View.VISIBLE);
		}else{
			selectedImage.setVisibility(View.GONE);
		}
		// The head image loads asynchronously; the listener sets the bitmap only when one arrived
		// and otherwise leaves the view as it was.
		ImageLoaderHelper.display(guestimage, headImg, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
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

	private void initSizes() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// densityDpi divided by 160 gives the dp-to-pixel scale; for example 480 dpi gives 3.0.
		density = dm.densityDpi / 160.0;
		screenWidth = dm.widthPixels;
		// Four items share the width minus 20 dp, each less 10 dp: at 1080 px and density 3.0 the
		// strip is 1020 px and an item is 255 - 30 = 225 px.
		double stripWidth = (screenWidth-(20*density));
		itemWidth = (int) (stripWidth / 4-(10*density));
		itemHeight = itemWidth;
	}
}
