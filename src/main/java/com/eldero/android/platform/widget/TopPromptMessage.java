/*
 * Inflates its prompt layout into itself and passes clicks on the close image to a listener as
 * that image's tag string.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.eldero.platform.R;

/**
 * 列表顶部的提示条：左边是提示文字，右边是关闭图片（tag为"hide"）
 */
public class TopPromptMessage extends LinearLayout {
	private OnRightImgClickListener rightImgClickListener;

	public TopPromptMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true puts the layout's views inside this LinearLayout, so the findViewById
		// below can find the close image.
		LayoutInflater.from(context).inflate(R.layout.widget_top_prompt, this, true);
		findViewById(R.id.top_prompt_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightImgClickListener != null) {
					// The tag is cast to String, so a tag of another type throws
					// ClassCastException; with no listener set, the click is ignored.
					rightImgClickListener.onRightImgClick((String) v.getTag());
				}
			}
		});
	}

	public void setRightImgClickListener(OnRightImgClickListener listener) {
		this.rightImgClickListener = listener;
	}

	/** 右侧图片点击监听，参数为图片的tag */
	public interface OnRightImgClickListener {
		void onRightImgClick(String tagString);
	}
}
