/*
 * Lets a web page pick or take photos through a native dialog, returns their paths to JavaScript
 * and posts each file to a server as a multipart upload. execute keeps the callback and the upload
 * URL, then opens ChoosePhotoDialog, which is given this plugin; album and camera results come
 * back in onActivityResult. That method calls saveFile, which hands each chosen file to
 * uploadImage. uploadImage builds the file array from the imageFile, audioFile and videoFile
 * fields and calls xRequestOnThread. The server reply becomes a Message on a Handler created in
 * uploadImage and is shown as a toast, while the path list goes to the page separately.
 */
package com.eldero.android.platform.thirdgit.jssdk.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.eldero.android.platform.util.DeviceInfoUtil;
import com.eldero.android.platform.widget.ChoosePhotoDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChooseImagePlugin extends CordovaPlugin {
	/**
	 * Kept from the latest execute call so onActivityResult can answer the page that opened the
	 * dialog.
	 */
	public CallbackContext callbackContext;
	/**
	 * Files from the current selection, cleared at the start of each saveFile call and then filled
	 * in order.
	 */
	private ArrayList<File> imgfiled = new ArrayList<File>();
	File imageFile = null;//要上传的图片文件
	/**
	 * Only imageFile is assigned in this class; the audio and video fields keep any value other
	 * code gives them, null by default.
	 */
	File audioFile = null;//要上传的语音文件
	File videoFile = null;     //要上传的视频文件
	private File[] filed;		//上传的文件数组
	private Handler handler;	//线程使用
	/**
	 * Upload endpoint taken from the first chooseImage argument and read later by
	 * xRequestOnThread, so it must be set before any upload starts.
	 */
	String interfaceurl;
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean flag = false;
		this.callbackContext = callbackContext;
		// Other actions return false, which Cordova reports to the page as an unknown action.
		if("chooseImage".endsWith(action)){
			interfaceurl = args.getString(0);
			chooseImage();
			flag = true;
		}
		return flag;
	}
	
	/**选择图片**/
	private void chooseImage(){
		final CordovaInterface cordova = this.cordova;
		// The dialog is given this plugin and the Cordova interface; results of its album and
		// capture requests arrive in onActivityResult under ChoosePhotoDialog's request codes.
		ChoosePhotoDialog mChoosePhotoDialog = new ChoosePhotoDialog(cordova.getActivity(), this, cordova);
		mChoosePhotoDialog.show();
	}
	
	/**
	 * Wraps each path in a File and uploads it at once, one request per path: for three paths,
	 * uploadImage runs three times, each time with imageFile set to the next file. A list longer
	 * than nine entries adds and uploads nothing, because the size check fails on every pass.
	 */
	private void saveFile(ArrayList<String> imageList){
		//将新添加的图片添加到集合中
		imgfiled.clear();
		for (int i = 0; i < imageList.size(); i++) {
			if(imageList.size() <= 9){
				imageFile = new File(imageList.get(i));
				imgfiled.add(imageFile);
				uploadImage();
			}
		}
	}

	/**
	 * Chooses the files to send by precedence: a video alone first, else image plus audio, else
	 * whichever of the two is set; if none is set, filed keeps its previous array. A new Handler
	 * replaces the old one on each call, so replies to earlier requests are shown through the
	 * newest one.
	 */
	private void uploadImage(){
		final CordovaInterface cordova = this.cordova;
		if(videoFile != null){
			filed = new File[1];
			filed[0] = videoFile;
        }else if(imageFile != null && audioFile != null){
                filed = new File[2];
                filed[0] = imageFile;
                filed[1] = audioFile;
        }else if(imageFile != null && audioFile == null){
                filed = new File[1];
                filed[0] = imageFile;
        }else if(imageFile == null && audioFile != null){
                filed = new File[1];
                filed[0] = audioFile;
        }

           handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					String result=(String) msg.obj;
					// Codes 456 and 111 carry the server's text in msg.obj; any other code, such
					// as 0 from a failed request or an unparsable reply, shows the fixed
					// network-error toast.
					if (msg.what == 456) {
						Toast.makeText(cordova.getActivity(), result, Toast.LENGTH_SHORT).show();
					}else if (msg.what == 111) {
						Toast.makeText(cordova.getActivity(), result, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(cordova.getActivity(), "网络连接异常!", Toast.LENGTH_SHORT).show();
					}
				}
			};			
			
		// The login id is passed empty, so xRequestOnThread puts the device UUID in its place.
		xRequestOnThread("", "内容", filed, "29", "1", "13000000000");

	}

	
	/**
	 * 接收回调，选择完图片返回数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		//选择图片完毕返回
		if(resultCode == Activity.RESULT_OK){
			// The album picker returns its paths in the select_result extra; each gets a fixed
			// content-URI prefix, so /sdcard/a.jpg is sent as that prefix followed by
			// /sdcard/a.jpg.
			if(requestCode == ChoosePhotoDialog.albumRequestCode){ 
				ArrayList<String> images = intent.getStringArrayListExtra("select_result");
				// Uploads start before the page gets the paths; their outcome is only shown as a
				// toast and never sent through callbackContext.
				saveFile(images);
				JSONArray imgArr = new JSONArray();
				Iterator<String> iterator = images.iterator();
				while (iterator.hasNext()) {
					String imgStr = iterator.next();
					String path = "content://com.eldero.android" + imgStr;
					imgArr.put(path);
				}
				callbackContext.success(imgArr);
				
			}else if(requestCode == ChoosePhotoDialog.captureRequestCode){
				// The camera file is read from a static field of the dialog; when it is null, the
				// page gets no reply.
				if(ChoosePhotoDialog.photoFile != null){
					JSONArray imgArr = new JSONArray();
					String path = "content://com.eldero.android" + ChoosePhotoDialog.photoFile.getAbsolutePath();
					imgArr.put(path);
					ArrayList<String> images = new ArrayList<String>();
					images.add(ChoosePhotoDialog.photoFile.getAbsolutePath());
					saveFile(images);
					callbackContext.success(imgArr);
				}
			}
			
		}
	}
	
	/**
	 * 上传文件
	 * 		loginid   为空时使用uuid
	 * 		content   内容
	 * 		files     需要上传的文件数组
	 * 		classId   分类编号
	 * 		isopen    是否公开
	 * 		contact   联系方式
	 */
	public void xRequestOnThread(final String loginid,final String content,final File[] files, final String classId,final String isopen,final String contact){
		RequestParams params = new RequestParams(interfaceurl);
		params.setMultipart(true);
		params.addBodyParameter("siteid", "86");
		params.addBodyParameter("clienttype", "3");
		final String uuid = DeviceInfoUtil.getUUID(cordova.getActivity());
		params.addBodyParameter("uuid",uuid);
		params.addBodyParameter("version", "3.0.7");
		// An empty or null login id falls back to the device UUID.
		if ("".equals(loginid) || loginid == null) {
			params.addBodyParameter("loginid",uuid);
		} else {
			params.addBodyParameter("loginid",loginid);
		}
		params.addBodyParameter("content",content);
		params.addBodyParameter("classid",classId);
		params.addBodyParameter("isopen",isopen);
		params.addBodyParameter("contact",contact);
		// The same millisecond value goes into both uniquecode and the MD5 token, so the two
		// always match.
		Date date = new Date();
		params.addBodyParameter("uniquecode",""+date.getTime());
		params.addBodyParameter("tokenuuid",MD5.md5(date.getTime()+"YOUR_TOKEN_SALT"+uuid));
		// With no files, the three file parts are still added, each with a null value.
		if (files==null) {
			params.addBodyParameter("picfile", null, null);
			params.addBodyParameter("audiofile", null, null);
			params.addBodyParameter("videofile", null, null);
		} else {
			for (int i = 0; files!=null&&i < files.length; i++) {
				try {
					// Each file goes to a part by extension: jpg, jpeg or png in any case to
					// picfile, amr, mp3, m4a or wav to audiofile, 3gp or mp4 to videofile; other
					// names are skipped. Only the image check lowercases the name, so photo.JPG is
					// sent but clip.MP4 is not.
					if (files[i].getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
						params.addBodyParameter("picfile", new File(files[i].getCanonicalPath()), null);
					} else if(files[i].getName().endsWith(".amr") || files[i].getName().endsWith(".mp3") || files[i].getName().endsWith(".m4a") || files[i].getName().endsWith(".wav")) {
						params.addBodyParameter("audiofile", new File(files[i].getCanonicalPath()), null);
					}else if(files[i].getName().endsWith(".3gp") || files[i].getName().endsWith(".mp4")) {
						params.addBodyParameter("videofile", new File(files[i].getCanonicalPath()), null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// An empty or null body sends no message, so no toast appears.
				if (!"".equals(result) && result != null) {
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						String ret = obj.getString("result");
						String autoaudit = "";
						if (!obj.isNull("autoaudit")) {
							autoaudit = obj.getString("autoaudit");//true成功
						}
						// A result of "false" reports errorMsg under code 111, or autoaudit when
						// errorMsg is absent. Any other result reports under 456, with autoaudit
						// "true" or "false" turned into a success or under-review text and other
						// values passed through.
						if("false".equals(ret)){
							String errorMsg = "";
							if (!obj.isNull("errorMsg")) {
								errorMsg = obj.getString("errorMsg");
							}else{
								errorMsg = autoaudit;
							}
							Message msg = new Message();
							msg.what = 111;
							msg.obj = errorMsg;
							handler.sendMessage(msg);
						} else {
							if ("true".equals(autoaudit)) {
								autoaudit = "上传成功";
							} else if ("false".equals(autoaudit)) {
								autoaudit = "正在审核中。。。";
							}
							Message msg = new Message();
							msg.what = 456;
							msg.obj = autoaudit;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
			}
			@Override
			public void onFinished() { }
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
			@Override
			public void onCancelled(CancelledException cex) { }
		});
	}

}
