/*
 * Routing screen driven by the showType extra: it either forwards the request to another list,
 * selection or material screen and finishes, or hosts one of two speaker fragments in the frame
 * layout, or downloads a file and opens it in an installed viewer. For a download, onCreate
 * resolves the target path inside the app download directory, checks for a viewer and starts a
 * background download. The main-thread handler built by createHandler then dismisses the wait
 * dialog, picks a view intent by file ending and finishes the activity. When no viewer is
 * installed, a prompt offers to open the viewer's download page instead.
 */
package com.eldero.android.application.control.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.eldero.android.R;
import com.eldero.android.config.AppConfig;
import com.eldero.android.application.MyApplication;
import com.eldero.android.application.control.fragment.MeetingSpeakerThreeFragment;
import com.eldero.android.application.control.fragment.MeetingSpeakerTwoFragment;
import com.eldero.android.application.model.util.AppInstallChecker;
import com.eldero.android.application.model.util.FileIntents;
import com.eldero.android.application.model.util.download.FileDownloader;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.Theme;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.widget.ToastHelper;

import java.io.File;
import java.io.IOException;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 进入Fragment切换界面
 * 
 * 
 */
@ContentView(R.layout.mcs_main_framelayout)
public class MCSActivityToFragment extends FragmentActivity {

	/**
	 * Receives the download result; createHandler builds it before the download thread starts,
	 * because that thread reads it.
	 */
	private Handler messageHandler; // 主线程Handler
	private File downloadDir; // 下载保存目录
	/**
	 * Created only when a viewer is installed, which is also the only case that starts a download
	 * and so reaches the handler that dismisses it.
	 */
	private MaterialDialog loadingDialog; // loading弹出框
	private MaterialDialog promptDialog; // 是否下载弹出框
	/**
	 * Local path of the downloaded file, built in onCreate and read later by the handler to choose
	 * and open the file.
	 */
	String filePath = "";
	String outUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("HC_Activity", ">>>>>FragmentActivity>>>>>" + this.getClass().getName());
		x.view().inject(this);
		String showType = getIntent().getStringExtra("showType");
		String confid = getIntent().getStringExtra("confid");
		String code = getIntent().getStringExtra("code");
		String fileid = getIntent().getStringExtra("fileid");
		String conftype = getIntent().getStringExtra("conftype");
		String fileName = getIntent().getStringExtra("fileName");
		String fileFullName = getIntent().getStringExtra("fileFullName");
		outUrl = getIntent().getStringExtra("outurl");
		Bundle bundle = new Bundle();
		bundle.putString("showType", showType);
		bundle.putString("confid", confid);
		bundle.putString("code", code);
		bundle.putString("fileid", fileid);
		bundle.putString("conftype", conftype);
		bundle.putString("fileName", fileName);
		bundle.putString("outurl", outUrl);
		Fragment fragment; // fragment对象
		// An empty or unknown showType adds no fragment and does not finish, leaving the empty
		// frame layout on screen.
		if (StringUtils.isEmpty(showType)) {
		} else if ("0".equals(showType)) {
			Intent intent = new Intent();
			intent.setClass(MCSActivityToFragment.this, MCSFileInfoListActivity.class);
			intent.putExtra("confid", confid);
			intent.putExtra("code", code);
			intent.putExtra("fileid", fileid);
			intent.putExtra("fileName", fileName);// 文件名称
			startActivity(intent);
			// Forwarding branches finish this activity so Back returns to the caller rather than
			// to this routing screen.
			finish();
		} else if ("1".equals(showType)) {
			fragment = new MeetingSpeakerThreeFragment();
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.main_mcs, fragment).commit();
		} else if ("2".equals(showType)) {
			fragment = new MeetingSpeakerTwoFragment();
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.main_mcs, fragment).commit();
		} else if ("3".equals(showType)) {
			Intent intent = new Intent();
			intent.setClass(MCSActivityToFragment.this, MCSProjectSelection.class);
			intent.putExtra("confid", confid);
			intent.putExtra("code", code);
			intent.putExtra("fileid", fileid);
			intent.putExtra("fileName", fileName);// 文件名称
			startActivity(intent);
			finish();
		} else if ("4".equals(showType)) {
			Intent intent = new Intent();
			intent.setClass(MCSActivityToFragment.this, MCSMeetingMaterial.class);
			intent.putExtra("confid", confid);
			intent.putExtra("code", code);
			intent.putExtra("fileid", fileid);
			intent.putExtra("filename", fileName);
			intent.putExtra("conftype", conftype);
			startActivity(intent);
			finish();
		} else if ("filedown".equals(showType)) {
			// The full name is preferred over the display name when present. For example, name
			// "Report" with full name "Report.pdf" gives <downloadDir>/Report.pdf, whose ending
			// then selects the PDF viewer.
			filePath = fileName;
			if (!StringUtils.isEmpty(fileFullName)) {
				filePath = fileFullName;
			}
			filePath = com.eldero.android.platform.config.AppConfig.downloadDir + "/" + filePath;
			// The resolved path must stay inside the download directory; a name such as "../x.pdf"
			// canonicalizes outside it, so the screen shows a failure toast and closes.
			if (!isInsideDir(new File(com.eldero.android.platform.config.AppConfig.downloadDir + "/"), new File(filePath))) {
				ToastHelper.getInstance().showToast("信息获取失败！", getApplicationContext());
				finish();
				return;
			}
			createHandler();
			AppConfig.viewerInstalled = AppInstallChecker.isInstalled(MCSActivityToFragment.this, MyApplication.wpsPackages);
			if (AppConfig.viewerInstalled) {// true 已安装
				loadingDialog = new MaterialDialog.Builder(MCSActivityToFragment.this).theme(Theme.LIGHT).content(R.string.please_wait).progress(true, 0).progressIndeterminateStyle(false).show();

				downloadDir = new File(com.eldero.android.platform.config.AppConfig.downloadDir); // 储存路径
				// mkdirs can fail, so the existence check that follows decides whether the
				// download thread starts at all.
				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}
				// 确保文件目录存在
				if (downloadDir.exists()) {
					// The download runs off the main thread and reports back through
					// messageHandler, which keeps the dialog and intent work in handleMessage on
					// the main thread.
					new Thread() {
						@Override
						public void run() {
							FileDownloader.download(outUrl, filePath, messageHandler);
						}
					}.start();
				} else {
					Log.i("fpp123", "file is null");
				}
			} else {
				// The prompt is not cancelable, so the user must choose: confirm opens the viewer
				// download page through ACTION_VIEW and closes this screen, cancel just closes it.
				promptDialog = new MaterialDialog.Builder(MCSActivityToFragment.this).theme(Theme.LIGHT).cancelable(false).content("您的手机未安装相关软件，无法预览，是否下载？").positiveText(R.string.sure).negativeText(R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();

						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(AppConfig.downloadUrl));
						startActivity(intent);

						finish();
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						promptDialog.dismiss();
						finish();
					}
				}).show();
			}
		}
	}

	// 主线程handler初始化
	public void createHandler() {
		// Bound to the main thread's looper because createHandler is called from onCreate.
		messageHandler = new Handler() {
			public void handleMessage(Message msg) {
				// 433 表示下载完成
				if (msg.what == 433) {
					loadingDialog.dismiss();
					File file = new File(filePath);
					// Each ending group is tested separately, so a path matching several groups
					// would start several viewer intents; a failure to build or start one is only
					// logged.
					if (endsWithAny(filePath, getResources().getStringArray(R.array.fileEndingPdf))) {
						try {// pdf文件
							Intent pdfintent = FileIntents.getPdfFileIntent(file);
							startActivity(pdfintent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (endsWithAny(filePath, getResources().getStringArray(R.array.fileEndingWebText))) {
						try {// 网页文件
							Intent webintent = FileIntents.getHtmlFileIntent(file);
							startActivity(webintent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (endsWithAny(filePath, getResources().getStringArray(R.array.fileEndingWord))) {
						try {// word文件
							Intent wordintent = FileIntents.getWordFileIntent(file);
							startActivity(wordintent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (endsWithAny(filePath, getResources().getStringArray(R.array.fileEndingPPT))) {
						try {// ppt文件
							Intent pptintent = FileIntents.getPptFileIntent(file);
							startActivity(pptintent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (endsWithAny(filePath, getResources().getStringArray(R.array.fileEndingExcel))) {
						try {// excel文件
							Intent excelIntent = FileIntents.getExcelFileIntent(file);
							startActivity(excelIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (endsWithAny(filePath, getResources().getStringArray(R.array.fileEndingText))) {
						try {
							Intent txtIntent = FileIntents.getTextFileIntent(file);
							startActivity(txtIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// Any other message code is treated as a failed download.
					loadingDialog.dismiss();
					ToastHelper.getInstance().showToast("信息获取失败！", getApplicationContext());
				}
				// The activity closes after every result, success or failure, because the file is
				// shown by the launched viewer.
				finish();
			}
		};
	}

	/**
	 * Compares canonical paths, which resolve ".." segments and symbolic links; any I/O error
	 * while resolving counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			// The trailing separator stops a sibling such as <dir>other/file from passing the
			// prefix test for <dir>.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Plain case-sensitive suffix test that returns true on the first match; an empty ending array
	 * gives false.
	 */
	public boolean endsWithAny(String filePath, String[] fileEnding) {
		boolean found = false;
		for (String fileType : fileEnding) {
			if (filePath.endsWith(fileType)) {
				found = true;
				break;
			}
		}
		return found;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The prompt may still be showing when the activity is destroyed, so it is dismissed here.
		if (promptDialog != null && promptDialog.isShowing()) {
			promptDialog.dismiss();
		}
	}

}
