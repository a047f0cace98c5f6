/*
 * Runs a chat-style interaction screen: a paged list of comments, a header image, and a bottom
 * dialog for posting a comment, optionally addressed to a guest. The BaseActivity hooks initViews,
 * initEvents and initData read the ids and user details, size the header and wire the pull list,
 * then create the shared handler and request the guest list and the first comment page through
 * InteractionRequester. The handler dispatches on message codes: 111 is a comment page, 114 a
 * guest list, 1101 a reload from page 1. The isRefreshing and isLoadingMore flags, set by the
 * refresh and load-more listeners, decide whether a page rebuilds the adapter or is appended to
 * allComments. Posting needs loginType "0" or a non-empty userName; otherwise a social login
 * activity runs first and its result opens the dialog.
 */
package com.eldero.android.application.control.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.application.control.adapter.ChatListAdapter;
import com.eldero.android.application.control.adapter.HorizontalGuestAdapter;
import com.eldero.android.application.model.bean.GuestsEntity;
import com.eldero.android.application.model.bean.HudongEntity;
import com.eldero.android.application.model.bean.QueslistEntity;
import com.eldero.android.application.model.network.InteractionRequester;
import com.eldero.android.application.model.util.HorizontalListView;
import com.eldero.android.base.BaseActivity;
import com.eldero.android.platform.util.DoubleClickUtils;
import com.eldero.android.platform.util.ImageLoaderUtils;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.platform.widget.ToastHelper;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 聊天模式互动
 *
 */
@ContentView(R.layout.activity_mcscomment)
public class MCSHudongChatActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so the chosen guest index (−1 for none) is shared by all instances;
	 * showCommentDialog does not reset it, so it survives reopening the dialog.
	 */
	public static int selectedGuest = -1;      // 选中的嘉宾

	/**
	 * 列表界面
	 */
	@ViewInject(R.id.comment_list)
	private SingleLayoutListView commentList;

	/**
	 * 嘉宾头像
	 */
	@ViewInject(R.id.top_image)
	private ImageView topImage;

	/**
	 * 评论编辑栏
	 */
	@ViewInject(R.id.comment_write_linear)
	private LinearLayout writeLayout;

	/**
	 * 左上角返回
	 */
	@ViewInject(R.id.top_back_rl)
	private RelativeLayout backLayout;

	/**
	 * 聊天界面适配器
	 */
	private ChatListAdapter commentAdapter;

	/**
	 * 嘉宾界面适配器
	 */
	private HorizontalGuestAdapter guestAdapter;

	/**
	 * 发言页面
	 */
	private AlertDialog commentDialog;

	/**
	 * 访问网络
	 */
	private InteractionRequester commentLoader;

	/**
	 * 互动code
	 */
	private String code = "";

	/**
	 * 互动confid
	 */
	private String confId = "";

	/**
	 * 互动fileId
	 */
	private String fileId = "";

	/**
	 * 互动userLoginId
	 */
	private String userLoginId = "";

	/**
	 * 互动targetUserId
	 */
	private String targetUserId = "";

	/**
	 * 互动userName
	 */
	private String userName = "";

	/**
	 * 互动头像
	 */
	private String userIcon = "";

	/**
	 * 互动登录类型
	 */
	private String loginType = "";

	/**
	 * 本次加载的评论列表
	 */
	private ArrayList<QueslistEntity> comments = new ArrayList<>();

	/**
	 * 所有的评论列表
	 */
	private ArrayList<QueslistEntity> allComments = new ArrayList<>();

	/**
	 * 嘉宾列表
	 */
	private ArrayList<GuestsEntity> guests = new ArrayList<>();

	/**
	 * 实体
	 */
	private HudongEntity hudongEntity = new HudongEntity();

	/**
	 * 是否为下拉刷新
	 */
	private boolean isRefreshing = true;

	/**
	 * 是否为上拉加载
	 */
	private boolean isLoadingMore = false;

	/**
	 * 是否包含emoij表情
	 */
	private boolean hasEmoji = false;

	/**
	 * 页数
	 */
	private int pageNo = 1;

	/**
	 * 每页条数
	 */
	private int pageSize = 10;

	/**
	 * 评论输入栏最大字数
	 */
	private final int MAXLENGTH = 140;

	/**
	 * 输入的文字内容
	 */
	private String previousText;

	/**
	 * 宽
	 */
	int screenWidth;

	/**
	 * 高
	 */
	int imageHeight;

	/**
	 * 弹框选择嘉宾列表item大小
	 */
	int guestItemWidth = 0;

	/**
	 * item宽度
	 */
	int itemWidth = 0;

	/**
	 * density
	 */
	double density;

	/**
	 * getStringExtra returns null for a missing extra, so these can replace the "" defaults with
	 * null; stored user values default to "".
	 */
	@Override
	public void initViews() {
		super.initViews();
		Intent intent = getIntent();
		fileId = intent.getStringExtra("fileid");
		code = intent.getStringExtra("code");
		confId = intent.getStringExtra("confid");

		SharedPreferences userInfo = this.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		userLoginId = userInfo.getString("loginid", "");
		userName = userInfo.getString("name", "");
		userIcon = userInfo.getString("iconPath", "");
		loginType = userInfo.getString("logintype", "");
	}

	/**
	 * computeItemSizes must run first because the header layout params use screenWidth and
	 * imageHeight, e.g. 1080 px wide gives 1080 × 3 / 8 = 405 px high.
	 */
	@Override
	public void initEvents() {
		super.initEvents();
		//获取屏幕的宽高和density以及guestItemWidth
		computeItemSizes();
		//设置顶部图片大小
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(screenWidth, imageHeight);
		topImage.setLayoutParams(topParams);
		//设置下拉刷新
		commentList.setCanRefresh(true);
		//设置上拉加载
		commentList.setCanLoadMore(true);
		//设置上拉自动加载
		commentList.setAutoLoadMore(true);
		//设置刷新
		commentList.setCanRefresh(true);
		//设置不滚动到第一条
		commentList.setMoveToFirstItemAfterRefresh(false);
		//设置禁用logo刷新
		commentList.setDoRefreshOnUIChanged(false);
		//绑定刷新事件
		commentList.setOnRefreshListener(refreshListener);
		//绑定上拉加载事件
		commentList.setOnLoadListener(loadMoreListener);
		//点击发言框
		writeLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	/**
	 * handler is the field inherited from BaseActivity; the same instance goes to
	 * InteractionRequester, ChatListAdapter and HorizontalGuestAdapter, so every reply and code
	 * lands in this switch.
	 */
	@Override
	public void initData() {
		super.initData();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Both completion calls run for every message, so the pull-down header and the
				// load-more footer stop whichever one started the request.
				commentList.onRefreshComplete();
				commentList.onLoadMoreComplete();
				if (msg.what == 111) {
					// 请求聊天列表
					hudongEntity = (HudongEntity) msg.obj;
					Log.d("HC", ">>>>>hudongEntity.getQueslist()>>>>" + hudongEntity.getQueslist().size());
					// isRefreshing starts true, so the first page takes this path; refresh paths
					// clear allComments before requesting, so the page is appended to an empty
					// list and a new adapter is bound.
					if (isRefreshing) {
						allComments.addAll(hudongEntity.getQueslist());
						commentAdapter = new ChatListAdapter(handler, BaseActivity.currentActivity, allComments);
						commentList.setAdapter(commentAdapter);
					} else if (isLoadingMore) {
						// An empty page turns load-more off until the next refresh, e.g. if page 3
						// comes back empty, pageNo stays 3 and no further pages are requested
						// automatically.
						if (hudongEntity.getQueslist().size() == 0) {
							commentList.setCanLoadMore(false);
							commentList.setAutoLoadMore(false);
						} else {
							// comments keeps only the latest page, while allComments keeps every
							// page shown.
							comments = hudongEntity.getQueslist();
							allComments.addAll(comments);
							commentAdapter.notifyDataSetChanged();
						}
					}
					ImageLoaderUtils.display(hudongEntity.getTopImgPath(), topImage);
				} else if (msg.what == 114) {
					// 请求嘉宾列表
					guests = (ArrayList<GuestsEntity>) msg.obj;
				} else if (msg.what == 1101) {
					// Same reset as the pull-down listener, but it does not turn load-more back
					// on.
					isRefreshing = true;
					isLoadingMore = false;
					pageNo = 1;
					allComments.clear();
					commentLoader.loadInteractionList(confId, code, fileId, pageNo, pageSize);
				}
			}
		};
		// The refresh and load-more listeners and code 1101 all reuse this requester.
		commentLoader = new InteractionRequester(this, handler);
		// Both requests are issued together; their replies reach the handler in whatever order
		// they complete.
		commentLoader.loadGuestList(confId, code, fileId);
		commentLoader.loadInteractionList(confId, code, fileId, pageNo, pageSize);
	}

	/**
	 * 显示评论对话框
	 */
	private void showCommentDialog() {
		// A new dialog is built on each call. show() runs before setContentView because
		// AlertDialog installs its own layout when shown, which would replace a custom view set
		// earlier.
		commentDialog = new AlertDialog.Builder(this).create();
		commentDialog.setCanceledOnTouchOutside(true);
		Window window = commentDialog.getWindow();
		commentDialog.show();
		window.setContentView(R.layout.comment_dialog);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.GeneralDialogAnimation);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside the AlertDialog receive the
		// keyboard; with STATE_VISIBLE and ADJUST_RESIZE the bottom dialog opens with the keyboard
		// and sits above it.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// Stretches the dialog to the full display width instead of the default dialog width.
		wlp.width = display.getWidth();
		window.setAttributes(wlp);
		final TextView cancel = (TextView) window.findViewById(R.id.cancle);
		TextView submit = (TextView) window.findViewById(R.id.submit);
		final TextView commentTitle = (TextView) window.findViewById(R.id.comment_title);
		LinearLayout guestLayout = (LinearLayout) window.findViewById(R.id.guest_linearlayout);
		HorizontalListView horizontalListView = (HorizontalListView) window.findViewById(R.id.horizontalListView);
		final EditText commentEdit = (EditText) window.findViewById(R.id.comment_edit);
		final TextView changeTextNum = (TextView) window.findViewById(R.id.change_text_num);
		commentTitle.setText("发言");
		// With no guests, no adapter is set and the guest row keeps its layout visibility.
		if (guests.size() > 0) {
			guestLayout.setVisibility(View.VISIBLE);
			guestAdapter = new HorizontalGuestAdapter(handler, this, guests);
			horizontalListView.setAdapter(guestAdapter);
		}
		// Picking a guest retitles the dialog to "向<name>提问" and sets targetUserId; the adapter
		// refreshes only when the index actually changes.
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				commentTitle.setText("向" + guests.get(position).getName() + "提问");
				targetUserId = guests.get(position).getGuestId();
				if (selectedGuest != position) {
					selectedGuest = position;
					guestAdapter.notifyDataSetChanged();
				}
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fast repeat taps are ignored; the text is trimmed, so whitespace-only input
				// shows the empty-content toast. targetUserId stays "" unless a guest was picked
				// in this or an earlier dialog.
				if (!DoubleClickUtils.isFastDoubleClick()) {
					String comment = commentEdit.getText().toString().trim();
					if (!"".equals(comment)) {
						commentLoader = new InteractionRequester(MCSHudongChatActivity.this, handler);
						if ("0".equals(loginType)) {
							commentLoader.sendInteraction(confId, code, fileId, userLoginId, targetUserId, userName, userIcon, comment);
						} else {
							commentLoader.sendInteraction(confId, code, fileId, userLoginId, targetUserId, userName, userIcon, comment);
						}
						commentDialog.dismiss();
					} else {
						ToastHelper.getInstance().showToast("输入的内容不能为空", BaseActivity.currentActivity);
					}
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commentDialog.dismiss();
			}
		});
		// Filters out emoji. onTextChanged flags an insertion (before == 0) when the text from the
		// insertion point to the end contains emoji. beforeTextChanged saves the text only while
		// no emoji is flagged. afterTextChanged then restores the saved text. The nested setText
		// replaces existing text (before > 0), which clears the flag, so the nested pass only
		// updates the counter.
		commentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (before == 0) {
					CharSequence chars = s.subSequence(start, s.length());
					if (StringUtils.containsEmoji(chars.toString())) {
						hasEmoji = true;
					} else {
						hasEmoji = false;
					}
				} else {
					hasEmoji = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!hasEmoji) {    //添加一个标记，解决在未检测出emoji表情时光标跳动问题
					previousText = s.toString();    //记录以前的输入
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (hasEmoji) {
					//提示并更新EditText的文本输入
					commentEdit.setText(previousText);
					commentEdit.setSelection(previousText.length());    //设置光标位置, 这里为文本长度
					//输入面板的刷新, 使输入法处理这部分变化
					commentEdit.invalidate();
					ToastHelper.getInstance().showToast("不支持表情输入", BaseActivity.currentActivity);
				} else {
					int inputLength = s.length();
					// The counter changes only up to the limit, e.g. 100 characters shows
					// "还可以输入40字".
					if (inputLength <= MAXLENGTH) {
						changeTextNum.setText("还可以输入" + (MAXLENGTH - inputLength) + "字");
						changeTextNum.setTextColor(Color.BLACK);
					}
				}
			}
		});
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_back_rl:
				finish();
				break;
			case R.id.comment_write_linear:
				// Guests with loginType "0" post directly; other users need a stored name,
				// otherwise the social login activity starts with request code 1 and
				// onActivityResult opens the dialog.
				if ("0".equals(loginType)) {
					showCommentDialog();
				} else {
					if ("".equals(userName)) {
						Intent intent = new Intent(this, MCSUserSocialLogin.class);
						intent.putExtra("tragetName", "MCSHudongChatActivity");
						startActivityForResult(intent, 1);
					} else {
						showCommentDialog();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 回调内容
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login (request 1, RESULT_OK) replaces the user's name, id and icon
		// with the social account values and opens the dialog; other results do nothing.
		if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
			userName = data.getStringExtra("socialname");
			userLoginId = data.getStringExtra("socialloginid");
			userIcon = data.getStringExtra("socialiconpath");
			showCommentDialog();
		}
	}

	/**
	 * 下拉刷新
	 */
	public SingleLayoutListView.OnRefreshListener refreshListener = new SingleLayoutListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Resets to page 1 and clears allComments before the request, so the reply rebuilds
			// the list; load-more is turned back on after an empty page disabled it.
			isRefreshing = true;
			isLoadingMore = false;
			pageNo = 1;
			allComments.clear();
			commentLoader.loadInteractionList(confId, code, fileId, pageNo, pageSize);
			commentList.setCanLoadMore(true);
			commentList.setAutoLoadMore(true);
		}
	};

	/**
	 * 上拉加载
	 */
	public SingleLayoutListView.OnLoadMoreListener loadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// pageNo is increased before the request, so after the first page the next call asks
			// for page 2 with 10 items.
			isLoadingMore = true;
			isRefreshing = false;
			pageNo++;
			commentLoader.loadInteractionList(confId, code, fileId, pageNo, pageSize);
		}
	};

	/**
	 * 计算列表item宽度
	 */
	private void computeItemSizes() {
		// Example: 1080 px at densityDpi 480 gives density 3.0, imageHeight 405 and guestItemWidth
		// (1080 − 60) / 4 − 30 = 225, which itemWidth copies.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		//赋值宽度
		screenWidth = dm.widthPixels;
		// 图片宽高比例 8:3
		imageHeight = screenWidth * 3 / 8;
		// 获取屏幕密度
		density = dm.densityDpi / 160d;
		// 计算 gridview item部件 宽度
		guestItemWidth = (int) ((screenWidth - 20 * density) / 4 - 10 * density);
		itemWidth = guestItemWidth;
	}
}
