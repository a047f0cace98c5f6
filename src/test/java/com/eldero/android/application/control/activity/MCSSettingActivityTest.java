/*
 * Robolectric tests of the settings screen, started from userdata preferences as a login would
 * leave them. Dialog buttons are pressed through md_positive and md_negative, and the third-party
 * test pushes the third-party login key. The avatar test picks an image from the album and then
 * from the camera, and uploadedAndShown checks the server's stored bytes against the file, the
 * stored iconPath and the shown drawable.
 */
package com.eldero.android.application.control.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.AppTestBase;
import com.eldero.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class MCSSettingActivityTest extends AppTestBase {

	/**
	 * Set by startLoggedIn or the third-party test, and read by uploadedAndShown, so it must be
	 * assigned before that helper runs.
	 */
	private SharedPreferences user;

	/** The user as MCSUserLoginActivity stores a log-in of zhangsan. */
	private MCSSettingActivity startLoggedIn() throws Exception {
		user = app.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		// Committed before the screen starts, so its create step shows this user.
		user.edit().putString("logintype", "0").putString("name", "张三").putString("loginid", "zhangsan").putString("password", "123456")
				.putString("passwordclear", "123456").putString("iconPath", "http://mcs-server.example/mcs/resources/img/a.png").commit();
		return start(new Intent(app, MCSSettingActivity.class));
	}

	private static String started(Activity a) {
		// Consumes the next started intent. If nothing was started, this throws.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** The stored user is shown; the links open password and about; log out asks, and confirmed clears the user and opens log in. */
	@Test
	public void showsUserLinksAndLogsOut() throws Exception {
		MCSSettingActivity setting = startLoggedIn();
		assertEquals("张三", ((TextView) setting.findViewById(R.id.myname_txt)).getText().toString());
		click(setting.findViewById(R.id.setting_updatepassword));
		assertEquals(MCSUpdatePassActivity.class.getName(), started(setting));
		click(setting.findViewById(R.id.setting_aboutus));
		assertEquals(MCSAboutUs.class.getName(), started(setting));
		click(setting.findViewById(R.id.setting_loginout));
		// Declining keeps the user, as the next line checks.
		ShadowDialog.getLatestDialog().findViewById(R.id.md_negative).performClick();
		assertEquals("zhangsan", user.getString("loginid", ""));
		click(setting.findViewById(R.id.setting_loginout));
		ShadowDialog.getLatestDialog().findViewById(R.id.md_positive).performClick();
		// Each key falls back to "x", so the sum is empty only if all four are stored as empty
		// strings. A removed key would add an "x".
		assertEquals("", user.getString("loginid", "x") + user.getString("password", "x") + user.getString("name", "x") + user.getString("iconPath", "x"));
		assertEquals(MCSUserLoginActivity.class.getName(), started(setting));
		assertTrue(setting.isFinishing());
	}

	/** A third-party user with an avatar logs out: the default head shows again and a tap on it opens the third-party log-in. */
	@Test
	public void socialUserLogsOutToDefaultHead() throws Exception {
		user = app.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		user.edit().putString("logintype", "1").putString("name", "QQ用户").putString("loginid", "qq-1001").putString("iconPath", "http://q.example/1.png").commit();
		MCSSettingActivity setting = start(new Intent(app, MCSSettingActivity.class));
		click(setting.findViewById(R.id.setting_loginout));
		ShadowDialog.getLatestDialog().findViewById(R.id.md_positive).performClick();
		// After logout the default head is visible again and tappable.
		assertEquals(View.VISIBLE, setting.findViewById(R.id.img_headimg).getVisibility());
		click(setting.findViewById(R.id.img_headimg));
		assertEquals(MCSUserSocialLogin.class.getName(), started(setting));
	}

	/** An avatar from the album, then one from the camera, is uploaded to updatepass.do as picfile, stored and shown. */
	@Test
	public void avatarFromAlbumAndCameraIsUploadedAndShown() throws Exception {
		MCSSettingActivity setting = startLoggedIn();
		File picked = image(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "album.jpg"));
		registerMedia(picked.getPath());
		click(setting.findViewById(R.id.user_avatar_default));
		ShadowDialog.getLatestDialog().findViewById(R.id.bottom_choose_album).performClick();
		IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		uploadedAndShown(setting, picked);

		click(setting.findViewById(R.id.user_avatar_default));
		ShadowDialog.getLatestDialog().findViewById(R.id.bottom_choose_camera).performClick();
		IntentForResult photo = shadowOf(setting).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
		// Written before the result is delivered, because the camera result carries no data and
		// the screen reads pic.jpg from external storage.
		File pic = image(new File(Environment.getExternalStorageDirectory(), "pic.jpg"));
		shadowOf(setting).receiveResult(photo.intent, Activity.RESULT_OK, null);
		uploadedAndShown(setting, pic);
	}

	private static File image(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// An 8×8 JPEG at quality 90 is enough for real image bytes to upload and compare.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** Waits for the server's iconpath of this file in the user, checks the stored bytes and that the avatar view shows that address. */
	private void uploadedAndShown(MCSSettingActivity setting, File f) throws Exception {
		// The server's iconpath ends with "_" and the file name, for example "_album.jpg", and it
		// appears only after the upload answer is stored.
		waitFor(() -> user.getString("iconPath", "").endsWith("_" + f.getName()));
		String icon = user.getString("iconPath", "");
		// server.files is keyed by the URL path, so this compares the uploaded bytes with the
		// source file.
		assertArrayEquals(Files.readAllBytes(f.toPath()), server.files.get(Uri.parse(icon).getPath()));
		ImageView avatar = (ImageView) setting.findViewById(R.id.user_avatar_default);
		waitFor(() -> {
			try { // xUtils keeps the loaded address in its drawable's cache key
				// getMethod finds only public methods, and setAccessible lets the call go through
				// even if the drawable's class itself is not public.
				Method key = avatar.getDrawable().getClass().getMethod("getMemCacheKey");
				key.setAccessible(true);
				return String.valueOf(key.invoke(avatar.getDrawable())).startsWith(icon);
			} catch (NoSuchMethodException e) {
				// A drawable without the method, such as the default image, keeps waitFor polling.
				return false;
			}
		});
	}
}
