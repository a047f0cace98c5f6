/*
 * Lists the files of one meeting entry in a grid backed by GuestGridAdapter and opens the tapped
 * file in MCSHudongActivity. Login id and password come from the "userdata" preferences, and the
 * other request parameters come from the fragment arguments. initViews then shows a progress
 * dialog, and initList builds the handler, requester and adapter before it asks for the list. The
 * handler closes the dialog when the list arrives and replaces the items field, which is where
 * taps read their entry from.
 */
package com.eldero.android.application.control.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.application.control.activity.MCSHudongActivity;
import com.eldero.android.application.control.adapter.GuestGridAdapter;
import com.eldero.android.application.model.bean.FileInfoEntity;
import com.eldero.android.application.model.network.FileListRequester;
import com.eldero.android.base.BaseFragment;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.Theme;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 会议发言列表
 * 
 */
@ContentView(R.layout.meeting_speaker_gridfragment_three)
public class MeetingSpeakerThreeFragment extends BaseFragment {
	
	@ViewInject(R.id.top_arrow_back_img)
	public ImageView backArrow;
	@ViewInject(R.id.top_title_txt)
	public TextView titleText;
	@ViewInject(R.id.gridview)
	public GridView gridView;
	
	/**
	 * Already shown when built in initViews, shown again after the request, and closed by the list
	 * message or when the view is destroyed.
	 */
	private MaterialDialog progressDialog;
	private Handler handler;
	private FileListRequester loader;
	private GuestGridAdapter adapter;	
	
	private String showType,loginId,password,confId,code,fileId,fileName;
	/**
	 * Starts empty so the adapter can be built before any data arrives.
	 */
	private List<FileInfoEntity> items  = new ArrayList<FileInfoEntity>();
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initArguments();
		initViews();
		initList();
	}
	
	private void initArguments(){
		SharedPreferences sharedPre = getActivity().getSharedPreferences("userdata", Context.MODE_PRIVATE);
        loginId = sharedPre.getString("loginid", "");
        password = sharedPre.getString("password", "");
		Bundle bundle = getArguments();
		// Without a bundle these fields stay null; with a bundle, each missing key becomes "".
		if(bundle!=null){
			showType = bundle.getString("showType", "");
			confId= bundle.getString("confid", "");
			code= bundle.getString("code", "");
			fileId= bundle.getString("fileid", "");
			fileName=bundle.getString("fileName", "");
		}
	}
	
	private void initViews(){
		progressDialog = new MaterialDialog.Builder(getActivity())
		.theme(Theme.LIGHT)
		.content("正在刷新，请稍等！")
		.progress(true,0)
		.progressIndeterminateStyle(false)
		.show();
		titleText.setText(fileName);
		backArrow.setVisibility(View.VISIBLE);
	}
	
	@SuppressLint("HandlerLeak")
	private void initList(){
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only list results are handled; any other message is ignored and the dialog stays
				// open.
				if (msg.what == loader.FILE_LIST_WHAT) {
					progressDialog.dismiss();
					// The field is replaced even when the list is empty.
					items = (ArrayList<FileInfoEntity>) msg.obj;
					// Only a non-empty list reaches the adapter, so an empty result leaves the
					// grid as it was.
					if (items.size() > 0) {
						adapter.setItems(items);
					}
				}
			}
		};

		// The handler is built first, because the requester needs it to send the result back.
		loader = new FileListRequester(handler,getActivity());
    	adapter = new GuestGridAdapter(items,getActivity());
		gridView.setAdapter(adapter);
		loader.loadFileList(showType,loginId,password,confId,code,fileId);
		progressDialog.show();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MCSHudongActivity.class);
				// Each tap reads the entry at the tapped position from the items field.
				String outurl = items.get(position).getOutUrl();
				// confid and code come from this fragment's arguments; the file id, name, data
				// type and outer link come from the tapped entry.
				intent.putExtra("confid", confId);
				intent.putExtra("code", code);
		        intent.putExtra("fileid", items.get(position).getFileId());
		        intent.putExtra("filename", items.get(position).getFileName());
		        intent.putExtra("datatype", items.get(position).getDataType());
		        intent.putExtra("outurl", outurl);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		// Closes the dialog here so it does not stay on screen after the view is gone.
		progressDialog.dismiss();
		super.onDestroyView();
	}
	
	/**
	 * xUtils binds the back arrow's click to this method, which finishes the host activity.
	 */
	@Event(value = R.id.top_arrow_back_img)
	private void backClick(View v) {
		getActivity().finish();
	}
}
