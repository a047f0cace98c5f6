/*
 * ListView with a pull-down refresh header and a load-more footer. onTouchEvent measures how far
 * the list is dragged down from its top row, widens the header through its top padding and moves
 * between states. Releasing past the header height enters REFRESHING and calls OnRefreshListener.
 * onScroll calls OnLoadMoreListener once the last row comes into view. The caller ends each cycle
 * with onRefreshComplete or onLoadMoreComplete, and both features stay off until their setters
 * enable them.
 */
package com.eldero.android.platform.thirdgit.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldero.platform.R;

/**
 * 下拉刷新、上拉加载更多的ListView。第0行是刷新头，数据从第1行开始
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * State flow: DONE leads to PULL_TO_REFRESH, which swaps with RELEASE_TO_REFRESH while
	 * dragging. On release, RELEASE_TO_REFRESH becomes REFRESHING and PULL_TO_REFRESH goes back to
	 * DONE. onRefreshComplete returns the state to DONE.
	 */
	private static final int DONE = 0; // 刷新头收起
	private static final int PULL_TO_REFRESH = 1; // 下拉中
	private static final int RELEASE_TO_REFRESH = 2; // 松开即刷新
	private static final int REFRESHING = 3; // 正在刷新
	/**
	 * Example with a 120-pixel header: a 100-pixel drag pulls 50, giving padding -70 and state
	 * PULL_TO_REFRESH. A 300-pixel drag pulls 150, which is at least 120, so the state becomes
	 * RELEASE_TO_REFRESH.
	 */
	private static final int RATIO = 2; // 手指移动距离与刷新头拉开距离之比

	private View headView;
	private TextView headTipTxt;
	private ProgressBar headProgress;
	private int headHeight;
	private View footContent;
	private TextView footTipTxt;
	private ProgressBar footProgress;

	private int state = DONE;
	private float startY;
	/**
	 * True once startY holds a baseline taken while the first row was visible.
	 */
	private boolean recording = false;
	private boolean loadingMore = false;

	private boolean canRefresh = false;
	private boolean canLoadMore = false;
	private boolean autoLoadMore = false;
	private boolean moveToFirstItemAfterRefresh = false;
	private boolean doRefreshOnUIChanged = false;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public SingleLayoutListView(Context context) {
		super(context);
		init(context);
	}

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.pull_refresh_header, this, false);
		headTipTxt = (TextView) headView.findViewById(R.id.pull_head_tip);
		headProgress = (ProgressBar) headView.findViewById(R.id.pull_head_progress);
		// Both specs are 0, meaning unspecified size, which gives the header's natural height
		// before any layout has run.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		// A negative top padding equal to the full header height hides the header above the list.
		setHeadPadding(-headHeight);
		addHeaderView(headView, null, false);

		View footView = inflater.inflate(R.layout.pull_refresh_footer, this, false);
		footContent = footView.findViewById(R.id.pull_foot_content);
		footTipTxt = (TextView) footView.findViewById(R.id.pull_foot_tip);
		footProgress = (ProgressBar) footView.findViewById(R.id.pull_foot_progress);
		// Only the footer's content is hidden; the footer row itself stays in the list and is
		// counted in getFooterViewsCount.
		footContent.setVisibility(View.GONE);
		addFooterView(footView, null, false);
		setOnScrollListener(this);
	}

	private void setHeadPadding(int top) {
		headView.setPadding(0, top, 0, 0);
	}

	/** 按状态更新刷新头 */
	private void changeHeadState(int newState) {
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			headTipTxt.setText("下拉刷新");
			headProgress.setVisibility(View.GONE);
			break;
		case RELEASE_TO_REFRESH:
			headTipTxt.setText("松开刷新");
			headProgress.setVisibility(View.GONE);
			break;
		case REFRESHING:
			headTipTxt.setText("正在刷新...");
			headProgress.setVisibility(View.VISIBLE);
			setHeadPadding(0);
			break;
		default:
			headProgress.setVisibility(View.GONE);
			setHeadPadding(-headHeight);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, pull tracking is skipped, but events still reach the list for normal
		// scrolling.
		if (canRefresh && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0) {
					recording = true;
					startY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Tracking starts mid-gesture when the list reaches its top, so the pull is
				// measured from that point rather than from the original touch.
				if (!recording && getFirstVisiblePosition() == 0) {
					recording = true;
					startY = ev.getY();
				}
				if (recording) {
					int pull = (int) ((ev.getY() - startY) / RATIO);
					if (pull > 0) {
						setHeadPadding(pull - headHeight);
						changeHeadState(pull >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					} else if (state != DONE) {
						changeHeadState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				recording = false;
				// Only a release past the threshold refreshes; a shorter pull just collapses the
				// header.
				if (state == RELEASE_TO_REFRESH) {
					changeHeadState(REFRESHING);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else if (state == PULL_TO_REFRESH) {
					changeHeadState(DONE);
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滚动到底部时自动加载更多
		if (canLoadMore && autoLoadMore && !loadingMore && state != REFRESHING && loadMoreListener != null
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// totalItemCount includes the header and footer, so one of each plus 20 data rows
			// gives 22. Loading starts when the first visible position plus the visible count
			// reaches 22, and an empty list, with a total of 2, never triggers it.
			loadingMore = true;
			footTipTxt.setText("正在加载...");
			footProgress.setVisibility(View.VISIBLE);
			loadMoreListener.onLoadMore();
		}
	}

	/** 显示正在刷新的刷新头，不回调刷新监听 */
	public void goRefresh() {
		// Leaves the state at REFRESHING, which disables pulling until onRefreshComplete is
		// called.
		changeHeadState(REFRESHING);
	}

	/**
	 * Must be called after each refresh; until then the header stays open and pulls are ignored.
	 */
	public void onRefreshComplete() {
		changeHeadState(DONE);
		if (moveToFirstItemAfterRefresh) {
			// Position 0 is the header row, so this scrolls to the very top.
			setSelection(0);
		}
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
		footTipTxt.setText("加载更多");
		footProgress.setVisibility(View.GONE);
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		// Also shows or hides the footer's content, so the footer row collapses when load-more is
		// off.
		footContent.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItemAfterRefresh) {
		this.moveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
	}

	public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged) {
		this.doRefreshOnUIChanged = doRefreshOnUIChanged;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/** 下拉刷新监听 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多监听 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
