/*
 * Binds a list of question entries to rows showing the asker's avatar, the asker name with an
 * optional guest name, a relative time and the question text. Rows are recycled through
 * convertView, and child views are looked up through ViewUtils.findViewCached.
 */
package com.eldero.android.application.control.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.application.model.bean.QueslistEntity;
import com.eldero.android.platform.util.DateUtils;
import com.eldero.android.platform.util.ImageLoaderUtils;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class ChatListAdapter extends BaseAdapter {
	private List<QueslistEntity> items = new ArrayList<QueslistEntity>();
	private Handler handler;
	private Context context;

	public ChatListAdapter(Handler handler, Context context, ArrayList<QueslistEntity> datalist) {
		super();
		this.handler = handler;
		this.context = context;
		this.items = datalist;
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
		// Uses the question id as the row id, so every quesId must parse as an int or a
		// NumberFormatException is thrown.
		return Integer.parseInt(items.get(position).getQuesId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QueslistEntity entity = items.get(position);
		String headurl = entity.getHeadUrl();
		final String askername = entity.getAskerName();
		String guestName = entity.getGuestName();
		String date = entity.getTime();
		String quest = entity.getQues();
		// A row is inflated only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hudongchatlist_item, null);
		}
		final ImageView askerimage = ViewUtils.findViewCached(convertView, R.id.askerimage);

		// An empty URL, or one that does not contain "http", gets the default avatar; only URLs
		// containing "http" are loaded asynchronously.
		if (StringUtils.isEmpty(headurl)) {
			askerimage.setImageResource(R.drawable.seeting_user);
		} else {
			if (headurl.contains("http")) {
				ImageLoaderUtils.displayWithCallback(headurl, askerimage, new Callback.CommonCallback<Drawable>() {

					@Override
					public void onSuccess(Drawable result) {
						Log.i("sa", "onSuccess=====");
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// If the download fails, the default avatar replaces whatever the recycled
						// row showed.
						askerimage.setImageResource(R.drawable.seeting_user);
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				});
			} else {
				askerimage.setImageResource(R.drawable.seeting_user);
			}
		}
		TextView askername_text = ViewUtils.findViewCached(convertView, R.id.askername);
		TextView date_text = ViewUtils.findViewCached(convertView, R.id.time);
		TextView questionText = ViewUtils.findViewCached(convertView, R.id.ques);
		// A null or empty guest name shows the asker alone; otherwise both are joined with @, so
		// asker A and guest B appear as A@B.
		if (guestName == null || guestName.equals("")) {
			askername_text.setText(askername);
		} else {
			askername_text.setText(askername + "@" + guestName);
		}
		// The time is stored as a numeric string; a null or non-numeric value makes Long.parseLong
		// throw out of getView.
		date_text.setText(DateUtils.formatRelativeTime(Long.parseLong(date)));
		questionText.setText(quest);
		return convertView;
	}

}
