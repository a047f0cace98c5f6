/*
 * Shows the meeting-material list for one folder and reacts to taps on its entries. onCreate reads
 * stored credentials and the intent's extras, binds the views, then builds a Handler and passes it
 * to FileListRequester. The list request's reply arrives as a message, and the handler wraps it in
 * a MaterialListAdapter. Tapping an entry of type "1" downloads it on a background thread to a
 * path under the download directory, and the same handler is given to the downloader. Other types
 * open MCSHudongActivity. The click listener writes the fileName and fileTitle fields and the
 * handler later reads them, so a message acts on whatever the latest tap stored.
 */
package com.eldero.android.application.control.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.application.MyApplication;
import com.eldero.android.application.control.adapter.MaterialListAdapter;
import com.eldero.android.application.model.bean.ArticleEntity;
import com.eldero.android.application.model.network.FileListRequester;
import com.eldero.android.application.model.util.AppInstallChecker;
import com.eldero.android.application.model.util.FileIntents;
import com.eldero.android.application.model.util.download.FileDownloader;
import com.eldero.android.config.ApiConfig;
import com.eldero.android.platform.config.AppConfig;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.Theme;
import com.eldero.android.platform.util.DoubleClickUtils;
import com.eldero.android.platform.util.NetworkUtils;
import com.eldero.android.platform.widget.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.meetingmaterial)
public class MCSMeetingMaterial extends FragmentActivity {

    @ViewInject(R.id.list)
    private ListView listView;

    @ViewInject(R.id.top_back_rl)
    private RelativeLayout backLayout;
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView backImage;

    /**
     * Created in setupHandler on the main thread and handed to both FileListRequester and
     * FileDownloader, so their results arrive here as messages.
     */
    private Handler handler;
    private FileListRequester dataLoader;


    private MaterialListAdapter adapter;    // 用于展示资料信息

    /**
     * Starts empty and is replaced by the list carried in the list message. The click listener
     * indexes it by the tapped position, so it must stay the list the adapter was built from.
     */
    private ArrayList<ArticleEntity> items = new ArrayList<ArticleEntity>();

    private String fileName;    // 标题名称，下载时为本地文件路径
    /**
     * Read from the "userdata" preferences; it is sent with the list request and embedded in each
     * download URL.
     */
    private String password;

    private String loginId;
    private String confId;
    private String code;
    private String fileId;  // 文件目录id
    /**
     * Reassigned on every WPS tap from the platform AppConfig.downloadDir.
     */
    private File downloadDir;
    /**
     * Entries of type 2, 4 or 6 open only when this equals "0".
     */
    private String confType;

    /**
     * Summary of the last tapped entry, passed as "filetitle" when message 436 opens the web view.
     */
    private String fileTitle;

    /**
     * Indeterminate dialog that is shown when a download starts and closed by message 433 or by
     * onDestroy.
     */
    private MaterialDialog progressDialog;
    private MaterialDialog confirmDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("HC_Activity", ">>>>>FragmentActivity>>>>>" + getClass().getName());
        // Injection sets the content view and fills the @ViewInject fields, so it must run before
        // initViews. readArguments must come before initViews, which needs the title, and before
        // setupHandler, which needs the credentials.
        x.view().inject(this);
        readArguments();
        initViews();
        setupHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void readArguments() {
        // Clears every cookie held by the WebView CookieManager before any request is made.
        CookieManager.getInstance().removeAllCookie();
        // 读取用户信息
        SharedPreferences prefs = this.getSharedPreferences("userdata", MODE_PRIVATE);
        // A missing key yields "" rather than null.
        loginId = prefs.getString("loginid", "");
        password = prefs.getString("password", "");

        // 获取上级Activity传递的参数
        Intent intent = getIntent();
        // getStringExtra returns null for any extra the caller did not put.
        code = intent.getStringExtra("code");
        confId = intent.getStringExtra("confid");
        fileName = intent.getStringExtra("filename");   // 如果当前窗口为文件夹对应的资料列表窗口，获取当前文件夹名称
        fileId = intent.getStringExtra("fileid");   // 当前文件夹的id
        confType = intent.getStringExtra("conftype");
    }

    public void initViews() {
        // fileName still holds the folder title at this point. It is overwritten with a download
        // path only after a WPS tap, which leaves the shown title unchanged.
        titleText.setText(fileName);
        backImage.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCSMeetingMaterial.this.finish();
            }
        });

        // 设置资料列表项点击事件
        listView.setOnItemClickListener(itemClickListener);

    }

    /**
     * The handler is built before the list request starts, because FileListRequester is
     * constructed with it.
     */
    public void setupHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 将资料列表数据展示于ListView
                if (msg.what == FileListRequester.RESOURCE_LIST_WHAT) {
                    // The adapter is rebuilt around each received list, and items is pointed at
                    // that same list so clicks index what is displayed.
                    items = (ArrayList<ArticleEntity>) msg.obj;
                    adapter = new MaterialListAdapter(items,MCSMeetingMaterial.this);
                    listView.setAdapter(adapter);
                }else if(msg.what==436) {
                    Intent intent = new Intent();
                    intent.putExtra("name", fileName);
                    intent.putExtra("filetitle", fileTitle);
                    intent.setClass(MCSMeetingMaterial.this, MCSMeetingDataWebViewActivity.class);
                    startActivity(intent);
                }else if(msg.what==431) {
                    Toast.makeText(MCSMeetingMaterial.this, "网络连接错误！", Toast.LENGTH_SHORT).show();
                }else if(msg.what==430) {
                    Toast.makeText(MCSMeetingMaterial.this, "未找到存储卡，无法完成下载", Toast.LENGTH_SHORT).show();
                }else if(msg.what==433) {
                    // This branch runs when the download is done. fileName is the path of the file
                    // that finished, so if two downloads overlap, each opens its own file.
                    fileName = (String) msg.obj;
                    File f=new File(fileName);
                    progressDialog.dismiss();
                    // The five suffix checks are separate ifs, not else-ifs. A path matching more
                    // than one list starts more than one activity, and a path matching none only
                    // closes the dialog. Suffix matching uses endsWith, so it is case-sensitive.
                    if (hasSuffixIn(fileName, getResources().getStringArray(R.array.fileEndingPdf))) {//pdf文件
                        Intent intent;
                        try {
                            intent = FileIntents.getPdfFileIntent(f);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (hasSuffixIn(fileName, getResources().getStringArray(R.array.fileEndingWord))) {//word文件
                        Intent intent;
                        try {
                            intent = FileIntents.getWordFileIntent(f);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (hasSuffixIn(fileName, getResources().getStringArray(R.array.fileEndingPPT))) {//ppt文件
                        Intent intent;
                        try {
                            intent = FileIntents.getPptFileIntent(f);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (hasSuffixIn(fileName, getResources().getStringArray(R.array.fileEndingExcel))) {//excel文件
                        Intent intent;
                        try {
                            intent = FileIntents.getExcelFileIntent(f);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (hasSuffixIn(fileName, getResources().getStringArray(R.array.fileEndingText))) {//文本文件
                        Intent intent;
                        try {
                            intent = FileIntents.getTextFileIntent(f);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }else {
                    // Any other what value shows a generic failure toast.
                    ToastHelper.getInstance().showToast("信息获取失败！", getApplicationContext());
                }
            }
        };
        dataLoader = new FileListRequester(handler,this);
        // The first argument is an empty string; the reply returns with what equal to
        // RESOURCE_LIST_WHAT.
        dataLoader.loadResourceList("", loginId, password, confId, code, fileId);  // 获取列表数据
    }

    /** 资料列表项点击响应事件 */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps inside the double-click window are dropped, so a quick second tap cannot start
            // a second download.
            if(!DoubleClickUtils.isFastDoubleClick()) {
                // Entries whose date is "0" ignore taps entirely.
                if(!"0".equals(items.get(position).getDate())) {
                    String type = items.get(position).getDataType();
                    // fileTitle is set before branching, so it reflects this tap whichever branch
                    // runs.
                    fileTitle = items.get(position).getSummary();
                    if("1".equals(type)) {  // 文件类型为WPS文件
                        // Two AppConfig classes are in use. This fully qualified one holds
                        // viewerInstalled and downloadUrl, while the imported one supplies
                        // downloadDir. The install check's result is stored in that shared static
                        // field.
                        com.eldero.android.config.AppConfig.viewerInstalled =
                                AppInstallChecker.isInstalled(MCSMeetingMaterial.this, MyApplication.wpsPackages);
                        if (com.eldero.android.config.AppConfig.viewerInstalled) {
                            downloadDir = new File(AppConfig.downloadDir);         // 固定文件下载及缓存位置
                            if(!downloadDir.exists()) {
                                downloadDir.mkdirs();
                            }
                            if(!downloadDir.exists()){
                                //判断联网
                                if(!NetworkUtils.isNetworkAvailable(MCSMeetingMaterial.this)){
                                    Message msg=new Message();
                                    msg.what=431;
                                    handler.sendMessage(msg);
                                }else if(!isSdCardMounted()){
                                    Message msg=new Message();
                                    msg.what=430;
                                    handler.sendMessage(msg);
                                }
                            }
                            // Both values are final so the anonymous download thread can capture
                            // them.
                            final String url = ApiConfig.getInstance().fileDownUrl(confId, items.get(position).getFileId(), loginId, password, code) ;
                            // The entry's getType() is used as the file name. When that name would
                            // resolve outside the download directory, resolveDownloadPath returns
                            // null, and the tap ends with a toast and no dialog.
                            final String targetPath = resolveDownloadPath(items.get(position).getType());
                            if (targetPath == null) {
                                ToastHelper.getInstance().showToast("信息获取失败！", getApplicationContext());
                                return;
                            }
                            // From here the field holds the local path instead of the folder
                            // title; the visible title is not touched.
                            fileName = targetPath;
                            Log.i("fpp","下载wps资料filename-------->" + fileName);
                            // progress(true, 0) makes the dialog indeterminate; it stays up until
                            // message 433 arrives.
                            progressDialog = new MaterialDialog.Builder(MCSMeetingMaterial.this).theme(Theme.LIGHT)
                                    .content(R.string.please_wait).progress(true, 0).progressIndeterminateStyle(false).show();
                            // The download runs off the main thread, and FileDownloader is given
                            // the handler so its outcome can return to the main thread.
                            new Thread() {
                                @Override
                                public void run() {
                                    FileDownloader.download(url, targetPath, handler);
                                }
                            }.start();

                        } else {
                            // Shown when no viewer from MyApplication.wpsPackages is installed. It
                            // cannot be cancelled, so the user must press a button; the positive
                            // one opens downloadUrl with ACTION_VIEW.
                            confirmDialog = new MaterialDialog.Builder(MCSMeetingMaterial.this).theme(Theme.LIGHT)
                                    .cancelable(false).content("您的手机未安装相关软件，无法预览，是否下载？")
                                    .positiveText(R.string.sure).negativeText(R.string.cancel)
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(com.eldero.android.config.AppConfig.downloadUrl));
                                            startActivity(intent);
                                        }
                                        @Override
                                        public void onNegative(MaterialDialog dialog) {
                                            super.onNegative(dialog);
                                            confirmDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }else if("2".equals(type)||"4".equals(type)||"6".equals(type)) {  // 类型为2、4、6时仅在会议类型为0时跳转
                        // For any other confType, including null, taps on these types do nothing.
                        if("0".equals(confType)) {
                            Intent intent = new Intent();
                            intent.putExtra("filename", items.get(position).getName());
                            intent.putExtra("datatype", items.get(position).getDataType());
                            intent.putExtra("outurl", items.get(position).getContent());
                            intent.setClass(MCSMeetingMaterial.this,MCSHudongActivity.class);
                            startActivity(intent);
                        }
                    } else {  // 其他文件类型
                        // Any type other than "1", "2", "4" or "6", including null, opens
                        // MCSHudongActivity with the entry's name, data type and content as
                        // "outurl".
                        Intent intent = new Intent();
                        intent.putExtra("filename", items.get(position).getName());
                        intent.putExtra("datatype", items.get(position).getDataType());
                        intent.putExtra("outurl", items.get(position).getContent());
                        intent.setClass(MCSMeetingMaterial.this,MCSHudongActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The confirm dialog and a download's progress dialog are dismissed here.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        // progressDialog stays null until a WPS download has started, hence the null check.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * 判断SD卡是否挂载
     */
    public static boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Joins the download directory and name, then returns that path only if its canonical form
     * lies inside the directory's canonical path; otherwise it returns null. For example, "a.doc"
     * resolves to downloadDir/a.doc and is returned, while "../a.doc" resolves to the parent
     * folder and yields null.
     */
    private static String resolveDownloadPath(String name) {
        String path = AppConfig.downloadDir + "/" + name;
        try {
            String base = new File(AppConfig.downloadDir + "/").getCanonicalPath();
            // Requiring the trailing separator stops a sibling folder that only starts with the
            // base name from passing; with base "/sd/dl", the path "/sd/dl2/a.doc" is rejected.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (new File(path).getCanonicalPath().startsWith(prefix)) {
                return path;
            }
        } catch (IOException e) {
            // An I/O error while resolving either path also leads to null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true at the first suffix that fileName ends with, and false for an empty array.
     * fileName must be non-null.
     */
    private boolean hasSuffixIn(String fileName, final String[] suffixs) {
        // 判断文件是否是以规定的后缀结尾的
        boolean result = false;
        for (String suffix : suffixs) {
            if (fileName.endsWith(suffix)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
