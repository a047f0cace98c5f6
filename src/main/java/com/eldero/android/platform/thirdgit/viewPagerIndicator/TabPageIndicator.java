/*
 * Shows one centered text tab per adapter page inside a horizontal scroller and keeps the
 * highlighted tab in step with the pager. setViewPager makes this view the pager's page-change
 * listener and builds the tabs. notifyDataSetChanged rebuilds them from the adapter. Tab clicks
 * and onPageSelected both go through selectTab, which recolors every tab and scrolls the chosen
 * one to the middle. The other page events are only forwarded to the listener given through
 * setOnPageChangeListener, because the pager holds this view as its listener.
 */
package com.eldero.android.platform.thirdgit.viewPagerIndicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签条：标题取自适配器的getPageTitle，点击标签切换页面，选中的标签高亮
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private static final int COLOR_SELECTED = Color.parseColor("#1E88E5"); // 选中标签颜色
	private static final int COLOR_NORMAL = Color.parseColor("#666666");

	private LinearLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Receives every page event after this view has handled it; it may stay null.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		// This replaces any listener already on the pager, so outside code must pass its own to
		// setOnPageChangeListener instead.
		viewPager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/** 按适配器重建标签 */
	public void notifyDataSetChanged() {
		// viewPager is read without a check, so setViewPager must come first; old tabs are removed
		// so that repeated calls don't stack them.
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// A pager without an adapter gets no tabs.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(30, 20, 30, 20);
			tab.setTextSize(15);
			// A final copy of i for the click listener to capture.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
					// Highlights at once instead of waiting for the pager's callback.
					selectTab(index);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// With no tabs this passes 0; selectTab then recolors nothing, and its bounds check skips
		// the scroll.
		selectTab(count == 0 ? 0 : viewPager.getCurrentItem());
	}

	private void selectTab(int index) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
		}
		if (index < tabLayout.getChildCount()) {
			final View tab = tabLayout.getChildAt(index);
			// Posted so that the tab has been laid out; a tab added just now still has zero left
			// and width.
			post(new Runnable() {
				@Override
				public void run() {
					// Centers the tab. For example, with left 400, width 100 and scroller width
					// 600, it scrolls to 400 - (600 - 100) / 2 = 150; HorizontalScrollView clamps
					// a negative target to 0.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}
}
