/*
 * Shows a grid of every image path in the device's media store, newest first, where a tap toggles
 * the image in a selection capped at MAX_COUNT. images is filled once in onCreate before the
 * adapter is attached. The tap handler edits selected and redraws the grid, and the adapter reads
 * both lists to set each cell's check box. "完成" returns the selected paths under "select_result"
 * with RESULT_OK; back finishes without setting a result.
 */
package com.eldero.android.platform.widget;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.util.ImageLoaderUtils;
import com.eldero.platform.R;

import java.util.ArrayList;

/**
 * 图片选择界面：列出手机中的图片，最多勾选9张，路径列表以"select_result"返回
 */
public class ImagePickerActivity extends Activity {
	private static final int MAX_COUNT = 9; // 最多可选张数
	private ArrayList<String> images = new ArrayList<String>(); // 手机中的图片路径
	/**
	 * Kept in tap order; contains and remove match paths by equals.
	 */
	private ArrayList<String> selected = new ArrayList<String>(); // 已勾选的图片路径
	private TextView doneTxt;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_picker);
		// Loaded before the adapter is attached, so the first layout already sees every image.
		loadImages();
		doneTxt = (TextView) findViewById(R.id.image_picker_done);
		GridView gridView = (GridView) findViewById(R.id.image_picker_grid);
		adapter = new PickerAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				// A tap on a checked image always unchecks it, even at the cap. At the cap, a tap
				// on an unchecked image only shows a toast: with 9 selected, tapping a tenth
				// leaves 9.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= MAX_COUNT) {
					Toast.makeText(ImagePickerActivity.this, "最多只能选择" + MAX_COUNT + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
				}
				// Updated after every tap, including refused ones; before the first tap the label
				// is whatever the layout gives it.
				doneTxt.setText("完成(" + selected.size() + "/" + MAX_COUNT + ")");
				// Redraws the cells so their check boxes match selected.
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.image_picker_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		doneTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putStringArrayListExtra("select_result", selected);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/** 从媒体库读取图片，新的在前 */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is the DATA file path, the only column projected.
				images.add(cursor.getString(0));
			}
			cursor.close();
		}
	}

	class PickerAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when there is no recycled cell to reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(ImagePickerActivity.this).inflate(R.layout.image_picker_item, parent, false);
			}
			String path = images.get(position);
			// A recycled cell gets both its image and its check state reset here, so nothing from
			// an earlier position stays on it.
			ImageLoaderUtils.display(path, (ImageView) convertView.findViewById(R.id.image_picker_img));
			((CheckBox) convertView.findViewById(R.id.image_picker_check)).setChecked(selected.contains(path));
			return convertView;
		}
	}
}
