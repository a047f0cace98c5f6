/*
 * Lists the files of one meeting folder, fetched from the server with the stored login and the
 * confid, code and fileid passed in by the caller. onCreate reads preferences and extras,
 * configures the pull-to-refresh list, creates the result handler and adapter, then triggers the
 * first load; each refresh reloads through the same requester. The handler copies results into the
 * adapter's list. A tap routes by the item's data type and show type to a nested copy of this
 * screen, the routing screen, the web screen or a file download.
 */
package com.eldero.android.application.control.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.config.ApiConfig;
import com.eldero.android.application.control.adapter.InfoListAdapter;
import com.eldero.android.application.model.bean.FileInfoEntity;
import com.eldero.android.application.model.network.FileListRequester;
import com.eldero.android.base.BaseActivity;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.widget.TopPromptMessage;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 文件展示列表界面
 * 
 * 
 */
@SuppressLint("NewApi")
@ContentView(R.layout.activity_meeting_list)
public class MCSFileInfoListActivity extends BaseActivity implements TopPromptMessage.OnRightImgClickListener {

	@ViewInject(R.id.top_back_rl)
	private RelativeLayout topBackLayout;
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView topBackImg;
	@ViewInject(R.id.top_title_txt)
	private TextView titleText;
	@ViewInject(R.id.list_nodata_layout)
	private LinearLayout noDataLayout;
	@ViewInject(R.id.meeting_listView)
	private SingleLayoutListView listView;
	@ViewInject(R.id.content_progressbarloading)
	private ProgressBar progressBar;
	@ViewInject(R.id.list_topmessage)
	private TopPromptMessage topMessage;

	/**
	 * Login credentials from the "userdata" preferences, sent with every list request and built
	 * into download links; missing keys give empty strings.
	 */
	private SharedPreferences userData;
	private String username = "";
	private String loginid = "";
	private String password = "";
	/**
	 * Request results are copied into listData rather than replacing it, because the adapter keeps
	 * the listData reference given at construction.
	 */
	private List<FileInfoEntity> entityList = new ArrayList<FileInfoEntity>(); // 请求返回的数据
	private List<FileInfoEntity> listData = new ArrayList<FileInfoEntity>(); // 适配器展示的数据

	private Handler listHandler;
	private FileListRequester loader;
	private InfoListAdapter listAdapter; // 列表适配器

	private String confid = "";
	private String code = "";
	private String fileid = "";
	/**
	 * Read from a static field of MCSTitleWebviewActivity rather than from the intent, and
	 * forwarded to the routing screen.
	 */
	public String conftype;
	private String fileName = "";// 文件名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initListView creates listHandler before loadData hands it to the
		// requester, and loadData creates the loader that the refresh listener reuses.
		initViews();
		initView();
		initListView();
		loadData();
	}

	@Override
	public void initViews() {
		userData = getSharedPreferences("userdata", Context.MODE_PRIVATE);
		username = userData.getString("name", "");
		loginid = userData.getString("loginid", "");
		password = userData.getString("password", "");

		Intent intent = getIntent();
		confid = intent.getStringExtra("confid");
		code = intent.getStringExtra("code");
		fileid = intent.getStringExtra("fileid");
		fileName = intent.getStringExtra("fileName");// 传递标题

		conftype = MCSTitleWebviewActivity.conftype;// 会议类型
	}

	private void initView() {
		topBackLayout.setVisibility(View.VISIBLE);
		topBackImg.setVisibility(View.VISIBLE);
		titleText.setText(fileName);
		topMessage.setRightImgClickListener(this);

		listView.setCanLoadMore(false);// 不加载更多
		listView.setAutoLoadMore(false);// 不自动加载更多
		listView.setCanRefresh(true); // 可以更新
		listView.setMoveToFirstItemAfterRefresh(true); // 刷新后移到第一个
		listView.setDoRefreshOnUIChanged(false);
		listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() { // 在刷新中要做的工作
					@Override
					public void onRefresh() {
						// Reuses the loader created in loadData, with the same folder parameters
						// as the first load.
						loader.loadFileList("", loginid, password, confid, code, fileid);
					}
				});
	}

	@SuppressLint("HandlerLeak")
	public void initListView() {
		listHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// On success msg.obj is taken to be the file list; any other code hides the
				// spinner, shows the empty view and ends the refresh animation.
				if (msg.what == FileListRequester.FILE_LIST_WHAT) {
					entityList = (ArrayList<FileInfoEntity>) msg.obj;
					// 设置文件列表的刷新键
					listView.onRefreshComplete();
					listView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					refreshList();
					} else {
					progressBar.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
					listView.onRefreshComplete();
				}
			};
		};
		// 设置listview的adapter
		listAdapter = new InfoListAdapter(listData, this);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	protected void refreshList() {
		// Clearing and refilling in place keeps the adapter's list object; an empty result shows
		// the no-data view.
		listData.clear();
		listData.addAll(entityList);
		if (listData.size() > 0) {
			noDataLayout.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}
		listAdapter.notifyDataSetChanged();
	}

	public void loadData() {
		// Puts the list into its refreshing state before the request is sent.
		listView.goRefresh();
		loader = new FileListRequester(listHandler, this);
		loader.loadFileList("", loginid, password, confid, code, fileid);
	}

	@Event(value = R.id.top_back_rl)
	private void backonClick(View V) {
		finish();// 返回
	}

	/**
	 * 列表项点击
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 根据数据类型进行区分
			String datatype = listData.get(position - 1).getDataType();
			// List positions are offset by one from listData, so position 1 is the first data
			// item.
			String showType = listData.get(position - 1).getShowType();
			// Items with no data type do nothing when tapped.
			if (!StringUtils.isEmpty(datatype)) {
				String fileid = listData.get(position - 1).getFileId();
				String filename = listData.get(position - 1).getFileName();
				// Data type "0" is a folder-like entry: show type "0" opens a nested copy of this
				// screen for that fileid, and "1" to "4" go to the routing screen, which hosts a
				// fragment or forwards further.
				if ("0".equals(datatype)) {
					if ("0".equals(showType)) {
						Intent intent = new Intent();
						intent.setClass(MCSFileInfoListActivity.this, MCSFileInfoListActivity.class);
						intent.putExtra("confid", confid);
						intent.putExtra("code", code);
						intent.putExtra("fileid", fileid);
						intent.putExtra("fileName", filename);// 文件名称
						startActivity(intent);
					} else if ("1".equals(showType)) {
						openFileActivity(showType, confid, code, fileid, "", filename,listData.get(position - 1).getFileFullName());
					} else if ("2".equals(showType)) {
						openFileActivity(showType, confid, code, fileid, "", filename,listData.get(position - 1).getFileFullName());
					} else if ("3".equals(showType)) {
						openFileActivity(showType, confid, code, fileid, "", filename,listData.get(position - 1).getFileFullName());
					} else if ("4".equals(showType)) {
						openFileActivity(showType, confid, code, fileid, "", filename,listData.get(position - 1).getFileFullName());
					}
				} else if ("3".equals(datatype)) {
					// Data type "3" opens the item's own outer URL in the web screen.
					Intent intent = new Intent();
					intent.putExtra("confid", confid);
					intent.putExtra("code", code);
					intent.putExtra("fileid", fileid);
					intent.putExtra("filename", filename);
					intent.putExtra("datatype", datatype);
					intent.putExtra("outurl", listData.get(position - 1).getOutUrl());
					intent.setClass(MCSFileInfoListActivity.this, MCSHudongActivity.class);
					startActivity(intent);
				} else if ("2".equals(datatype)) {// 视频
					// Video items use a detail URL built from the meeting and file ids, with empty
					// credential arguments.
					String detailUrl = ApiConfig.getInstance().fileDetailUrl("", "", confid, code, fileid);
					Intent videoIntent = new Intent();
					videoIntent.putExtra("filename", filename);
					videoIntent.putExtra("datatype", datatype);
					videoIntent.putExtra("outurl", detailUrl);
					videoIntent.setClass(MCSFileInfoListActivity.this, MCSHudongActivity.class);
					startActivity(videoIntent);
				} else {
					// Every other data type is downloaded: the routing screen receives showType
					// "filedown", the full file name for the local path, and a download link built
					// with the stored credentials.
					Intent intent = new Intent();
					intent.setClass(MCSFileInfoListActivity.this, MCSActivityToFragment.class);
					intent.putExtra("showType", "filedown");
					intent.putExtra("confid", confid);
					intent.putExtra("code", code);
					intent.putExtra("parid", fileid);
					intent.putExtra("fileName", filename);// 文件名称
					intent.putExtra("fileFullName", listData.get(position - 1).getFileFullName());// 文件全名
					intent.putExtra("outurl",
							ApiConfig.getInstance().fileDownUrl(confid, fileid, loginid, password, code));// 文件下载链接
					startActivity(intent);
				}
			}
		}
	};

	@Override
	public void onRightImgClick(String rightClickType) {
		// Only the "hide" action is handled; it hides the top prompt bar.
		if ("hide".equals(rightClickType)) {
			topMessage.setVisibility(View.GONE);
		}
	}

	/**
	 * 打开点击后的activity
	 * 
	 * @param showType
	 */
	private void openFileActivity(String showType, String confid, String code, String fileid, String outurl, String fileName,String fileFullName) {
		// Callers always pass an empty outurl, so the routing screen receives an empty string for
		// it.
		Intent intent = new Intent();
		intent.setClass(this, MCSActivityToFragment.class);
		intent.putExtra("showType", showType);
		intent.putExtra("confid", confid);
		intent.putExtra("code", code);
		intent.putExtra("fileid", fileid);
		intent.putExtra("conftype", conftype);
		intent.putExtra("outurl", outurl);
		intent.putExtra("fileName", fileName);// 文件名称
		intent.putExtra("fileFullName", fileFullName);
		startActivity(intent);
	}

}
