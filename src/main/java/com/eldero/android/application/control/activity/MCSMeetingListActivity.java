/*
 * Fetches the user's meetings through ConferenceApi with credentials from the "userdata"
 * preferences and shows them in a pull-to-refresh list. ConferenceApi answers by posting to
 * meetingHandler: a meeting list fills the adapter's list, a meeting home reply opens
 * MCSTitleWebviewActivity, a home failure shows a toast, and any other message shows the no-data
 * layout. Row taps and the single-meeting shortcut both store confid, code and meetingTitle in
 * fields before requesting the meeting home, so those fields must still hold the chosen meeting
 * when the home reply arrives. onCreate builds the handler before refreshMeetings creates the
 * ConferenceApi that posts to it.
 */
package com.eldero.android.application.control.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.application.control.adapter.MeetingListAdapter;
import com.eldero.android.application.model.bean.DetailEntity;
import com.eldero.android.application.model.network.ConferenceApi;
import com.eldero.android.base.BaseActivity;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.platform.util.DoubleClickUtils;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.platform.widget.ToastHelper;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Lists the user's meetings. When exactly one meeting comes back and a tap on its row would open
 * it, that meeting's home page opens directly and this list is closed.
 */
@ContentView(R.layout.activity_meeting_list)
public class MCSMeetingListActivity extends BaseActivity implements
		TopPromptMessage.OnRightImgClickListener {

	/**
	 * Set in onCreate so other screens can reach the live instance, as initViews does with
	 * MCSUserLoginActivity.instance.
	 */
	public static MCSMeetingListActivity instance = null;

	@ViewInject(R.id.top_back_rl)
	private RelativeLayout backlayout;
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView backimage;
	@ViewInject(R.id.top_btn_rl)
	private RelativeLayout setbtnlayout;
	@ViewInject(R.id.top_setting_btn)
	private ImageView setbtnimage;
	@ViewInject(R.id.top_title_txt)
	private TextView titletxt;
	@ViewInject(R.id.list_nodata_layout)
	private LinearLayout noDataLayout;

	@ViewInject(R.id.meeting_listView)
	private SingleLayoutListView meetinglistview;
	@ViewInject(R.id.content_progressbarloading)
	private ProgressBar progressbar;
	@ViewInject(R.id.list_topmessage)
	private TopPromptMessage topPromptMessage;

	private SharedPreferences userpre;
	private Handler meetingHandler;
	private ConferenceApi meetingapi;
	private MeetingListAdapter meetingAdapter;

	/**
	 * Filled in initViews from "userdata"; an absent key leaves an empty string.
	 */
	private String name = "";
	private String loginid = "";
	private String password = "";

	private ArrayList<DetailEntity> meetinglist = new ArrayList<DetailEntity>();
	/**
	 * Holds the latest list reply; updateMeetingList copies it into meetinglist, the list the
	 * adapter was built with.
	 */
	private ArrayList<DetailEntity> tempList = new ArrayList<DetailEntity>();
	/**
	 * webviewurl through hassign hold the last meeting home reply, while confid, code and
	 * meetingTitle hold the meeting whose home was requested.
	 */
	private String webviewurl = "";
	private String cordovawebviewtitle = "";
	private String flag = "";
	private String logourl = "";
	private String issign = "";
	private String hassign = "";
	private String conftype = "";
	private String confid = "";
	private String code = "";
	private String meetingTitle = "";
	/**
	 * Assigned only by the single-meeting shortcut, where "0" makes openMeetingWebView finish this
	 * screen.
	 */
	private String isone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		initViews();
		setupViews();
		initHandler();
		refreshMeetings();
	}

	@Override
	public void initViews() {
		// Finishes the login screen if it is still alive, so it is no longer in the back stack.
		if(MCSUserLoginActivity.instance != null)
			MCSUserLoginActivity.instance.finish();
		userpre = getSharedPreferences("userdata", MODE_PRIVATE);
		this.name = userpre.getString("name", "");
		this.loginid = userpre.getString("loginid", "");
		this.password = userpre.getString("password", "");
	}

	public void setupViews() {
		titletxt.setText("会议中心");
		backlayout.setVisibility(View.GONE);
		setbtnlayout.setVisibility(View.VISIBLE);
		backimage.setVisibility(View.VISIBLE);
		setbtnimage.setVisibility(View.VISIBLE);

		progressbar.setVisibility(View.VISIBLE);
		topPromptMessage.setRightImgClickListener(this);
		// Only pull-to-refresh is enabled, and every request asks for page "1".
		meetinglistview.setCanLoadMore(false);
		meetinglistview.setAutoLoadMore(false);
		meetinglistview.setCanRefresh(true);
		meetinglistview.setMoveToFirstItemAfterRefresh(true);
		meetinglistview.setDoRefreshOnUIChanged(false);
		meetinglistview.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-to-refresh requests page "1" again. The result arrives on meetingHandler.
				meetingapi.getConferenceList(MCSMeetingListActivity.this.loginid, MCSMeetingListActivity.this.password, "1");
			}
		});

	}

	public void initHandler() {
		// Created on the UI thread in onCreate, so it handles messages there and its branches may
		// touch views directly.
		meetingHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == ConferenceApi.MSG_CONFERENCE_LIST) {
					tempList = (ArrayList<DetailEntity>) msg.obj;
					meetinglistview.onRefreshComplete();
					meetinglistview.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.INVISIBLE);
					// With exactly one meeting that has a confid and is not a "预告会议" (the checks of a
					// row tap), its home is fetched directly and the list view is never filled.
					// isone = "0" tells openMeetingWebView to finish this screen.
					if(tempList.size() == 2 && "1".equals(tempList.get(1).getRemark())
							&& !StringUtils.isEmpty(tempList.get(1).getTitle()) && !"预告会议".equals(tempList.get(1).getStatus())){
						// The element's title serves as confid, its category as code and its image
						// as the next screen's title, the same mapping a row tap uses.
						confid = tempList.get(1).getTitle();
						code = tempList.get(1).getCategory();
						meetingTitle = tempList.get(1).getImage();
						isone = "0";
						meetingapi.getConferenceHome(loginid, password, confid,
								code);
					}else
						updateMeetingList();
				} else if (msg.what == ConferenceApi.MSG_CONFERENCE_HOME) {
					Bundle data = (Bundle) msg.obj;
					// Missing keys default to empty strings, so these extras are never null.
					webviewurl = data.getString("webviewurl", "");
					flag = data.getString("flag", "");
					logourl = data.getString("logourl", "");
					issign = data.getString("issign", "");
					conftype = data.getString("conftype", "");
					hassign = data.getString("hassign", "");
					// meetingTitle comes from the earlier row tap or shortcut, not from this
					// reply.
					openMeetingWebView(webviewurl, meetingTitle, flag, logourl,
							issign, conftype);
				} else if (msg.what == ConferenceApi.MSG_HOME_FAILED) {
					Bundle data = (Bundle) msg.obj;
					String message = data.getString("message", "");
					ToastHelper.getInstance().showToast(message,
							MCSMeetingListActivity.this);
				} else {
					// Any other message code hides the list and spinner and shows the no-data
					// layout.
					progressbar.setVisibility(View.GONE);
					meetinglistview.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
					meetinglistview.onRefreshComplete();
				}
			}
		};

		// The adapter is given meetinglist itself; updateMeetingList refills that same list in
		// place and then notifies the adapter.
		meetingAdapter = new MeetingListAdapter(this, meetinglist);
		meetinglistview.setAdapter(meetingAdapter);
		meetinglistview.setOnItemClickListener(itemClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(!DoubleClickUtils.isFastDoubleClick()){
			// Position 0 is skipped and every other position maps to meetinglist index position -
			// 1; for example, a tap at position 3 reads meetinglist.get(2).
			if (position == 0)
				return;
			// Rows with an empty title have no confid to request, so tapping them does nothing.
			if (StringUtils
					.isEmpty(meetinglist.get(position - 1).getTitle())) {
				return;
			}
			// 会议是否开始的判断
			if ("预告会议".equals(meetinglist.get(position - 1).getStatus()))
				ToastHelper.getInstance()
						.showToast("会议暂未开始！", MCSMeetingListActivity.this);
			else {
				// Stored in fields because the home reply handled in meetingHandler reads them
				// later.
				confid = meetinglist.get(position - 1).getTitle();
				code = meetinglist.get(position - 1).getCategory();
				meetingTitle = meetinglist.get(position - 1).getImage();
				meetingapi.getConferenceHome(
						loginid,
						password,
						meetinglist.get(position - 1)
								.getTitle(), meetinglist.get(position - 1)
								.getCategory());
			}
			}
		}
	};

	protected void updateMeetingList() {
		meetinglist.clear();
		meetinglist.addAll(tempList);
		// An empty reply leaves the list empty and shows the no-data layout; one or more entries
		// hide it.
		if (meetinglist.size() > 0) {
			noDataLayout.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}
		meetingAdapter.notifyDataSetChanged();
	}

	public void refreshMeetings() {
		meetinglistview.goRefresh();
		// Built with meetingHandler, which initHandler must already have created, and reused by
		// every pull-to-refresh.
		meetingapi = new ConferenceApi(meetingHandler, this);
		meetingapi.getConferenceList(loginid, password, "1");
	}

	/**
	 * 打开会议信息
	 */
	public void openMeetingWebView(String url, String title, String flag,
			String logourl, String issign, String conftype) {
		Intent intent = new Intent();
		intent.setClass(MCSMeetingListActivity.this,
				MCSTitleWebviewActivity.class);
		intent.putExtra("webviewurl", url);
		intent.putExtra("cordovawebviewtitle", title);
		// isgoback is always "1", and issign travels under the key "issignin".
		intent.putExtra("isgoback", "1");
		intent.putExtra("flag", flag);
		intent.putExtra("logourl", logourl);
		intent.putExtra("issignin", issign);
		// hassign, confid, code, loginid, password and isone come from fields, not from
		// parameters.
		intent.putExtra("hassign", hassign);
		intent.putExtra("conftype", conftype);
		intent.putExtra("confid", confid);
		intent.putExtra("code", code);
		intent.putExtra("loginid", loginid);
		intent.putExtra("password", password);
		intent.putExtra("isone", isone);
		startActivity(intent);
		// This list is finished only after the single-meeting shortcut; after a row tap it stays
		// in the back stack.
		if("0".equals(isone)){
			finish();
		}
	}

	@Event(R.id.top_back_rl)
	private void backonClick(View v) {
		this.finish();
	}

	@Event(R.id.top_btn_rl)
	private void setonClick(View v) {
		// A tap that isFastDoubleClick reports as a fast repeat opens nothing.
		if (!DoubleClickUtils.isFastDoubleClick()) {
			Intent intent = new Intent();
			intent.setClass(MCSMeetingListActivity.this, MCSSettingActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onRightImgClick(String tagString) {
		// Only the "hide" tag hides the prompt; other tags are ignored.
		if ("hide".equals(tagString))
			topPromptMessage.setVisibility(View.GONE);
	}

}
