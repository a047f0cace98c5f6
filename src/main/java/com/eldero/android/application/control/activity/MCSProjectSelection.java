/*
 * Shows a conference's folder structure as swipeable tabs. onCreate reads the credentials and
 * extras, then binds a FilePagerAdapter over an initially empty items list to the ViewPager and
 * TabPageIndicator. It then requests the file list. A FILE_LIST_WHAT reply is copied into that
 * same items list, and the adapter and indicator are refreshed. Any other message shows a failure
 * toast.
 */
package com.eldero.android.application.control.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.application.control.adapter.FilePagerAdapter;
import com.eldero.android.application.model.bean.FileInfoEntity;
import com.eldero.android.application.model.network.FileListRequester;
import com.eldero.android.platform.thirdgit.viewPagerIndicator.TabPageIndicator;
import com.eldero.android.platform.widget.ToastHelper;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.meetingprojectselection)
public class MCSProjectSelection extends FragmentActivity{

    @ViewInject(R.id.pager)
    private ViewPager viewPager;
    @ViewInject(R.id.indicator)
    private TabPageIndicator tabIndicator;

    private Handler handler;

    private FilePagerAdapter adapter;
    private FileListRequester dataLoader;

    /**
     * This is the list instance handed to FilePagerAdapter, and it is only ever changed in place.
     */
    private ArrayList<FileInfoEntity> items = new ArrayList<FileInfoEntity>();
    /**
     * Holds the list from the latest reply until updateTabs copies it into items.
     */
    private ArrayList<FileInfoEntity> loadedItems = new ArrayList<FileInfoEntity>();

    private String loginId = "";
    private String password = "";

    private String confId = "";
    private String code = "";
    private String fileId = "";
    private String fileName = "";

    @ViewInject(R.id.top_title_txt)
    private TextView titleText;

    @ViewInject(R.id.top_arrow_back_img)
    private ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("HC_Activity", ">>>>>FragmentActivity>>>>>" + getClass().getName());
        // Android requires requestWindowFeature before content is set, and inject sets it from
        // @ContentView, so this call must come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);
        readArguments();
        initViews();
        setupHandler();
    }

    public void readArguments() {
        SharedPreferences prefs = this.getSharedPreferences("userdata", MODE_PRIVATE);
        loginId = prefs.getString("loginid", "");
        password = prefs.getString("password", "");
        Intent intent = getIntent();
        confId = intent.getStringExtra("confid");
        code = intent.getStringExtra("code");
        fileId = intent.getStringExtra("fileid");
        // The title comes from the "fileName" extra. A missing extra becomes null and replaces the
        // "" default.
        fileName = intent.getStringExtra("fileName");
    }

    public void initViews() {
        titleText.setText(fileName);
        backImage.setVisibility(View.VISIBLE);
    }

    /**
     * xUtils binds this to clicks on top_back_rl during inject.
     */
    @Event(R.id.top_back_rl)
    private void onClick(View view) {
        finish();
    }

    public void setupHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == FileListRequester.FILE_LIST_WHAT) {
                    loadedItems = (ArrayList<FileInfoEntity>) msg.obj;
                    updateTabs();
                }else {
                    ToastHelper.getInstance().showToast("信息获取失败！", getApplicationContext());
                }
            }
        };

        // Built before any data arrives, so the pager has no pages until updateTabs runs.
        adapter = new FilePagerAdapter(getSupportFragmentManager(), items, loginId, password, confId, code);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(viewPager);

        // Created after the handler, since results are posted to it; loadData sends the request at
        // once.
        dataLoader = new FileListRequester(handler,this);
        loadData();

        // All three callbacks are empty, so page changes trigger no extra work here.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadData() {
        // Empty first argument; the reply comes back with what equal to FILE_LIST_WHAT.
        dataLoader.loadFileList("", loginId, password, confId, code, fileId);  // 结构目录列表数据
    }

    private void updateTabs() {
        // Clearing and refilling items, rather than assigning loadedItems to it, keeps the list
        // the adapter was built with current. The pager and the tab strip are then each told to
        // refresh.
        items.clear();
        items.addAll(loadedItems);
        adapter.notifyDataSetChanged();
        tabIndicator.notifyDataSetChanged();
    }
}
