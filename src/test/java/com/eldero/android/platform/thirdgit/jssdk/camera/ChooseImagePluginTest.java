/*
 * Runs the chooseImage plug-in through both sources its dialog offers, the album picker and the
 * camera, and checks the uploads and the answer. Album files are written to the cache directory
 * and registered as media so the picker grid lists them; clicking all nine and then Done returns
 * them to the plug-in. uploaded waits until the server holds the expected number of files with the
 * given bytes and the toast count reaches its running total. It then parses the array of paths out
 * of the callback script.
 */
package com.eldero.android.platform.thirdgit.jssdk.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;

import com.eldero.android.platform.thirdgit.jssdk.PluginTestBase;
import com.eldero.android.platform.widget.ChoosePhotoDialog;
import com.eldero.android.platform.widget.ImagePickerActivity;
import com.eldero.platform.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChooseImagePluginTest extends PluginTestBase {

	/** Waits for the server to hold the files and the app to toast its answers; returns the paths the page got. */
	private JSONArray uploaded(byte[] content, int count, int toasts) throws Exception {
		// Toast counts add up over the whole test: nine after the album and ten after the single
		// camera photo, hence the values 9 and then 10.
		waitFor(() -> server.files.values().stream().filter(file -> Arrays.equals(file, content)).count() == count && ShadowToast.shownToastCount() == toasts);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// The regex strips everything up to "OK", and the final parenthesis, leaving the JSON
		// array argument of the callback script.
		return new JSONArray(answer().replaceAll(".*\"OK\",|\\)$", ""));
	}

	/** Nine album images (.jpg, .JPG and .jpeg) and a camera photo go to the page's upload URL, their paths to the page. */
	@Test
	public void albumAndCameraUploaded() throws Exception {
		byte[] jpeg = "album jpeg".getBytes();
		String[] album = new String[9];
		for (int i = 0; i < 9; i++) {
			// i % 3 cycles the extensions, giving three files each of .jpg, .JPG and .jpeg; all
			// nine must upload.
			File image = new File(app.getCacheDir(), "album" + i + (i % 3 == 0 ? ".jpg" : i % 3 == 1 ? ".JPG" : ".jpeg"));
			Files.write(image.toPath(), jpeg);
			album[i] = image.getAbsolutePath();
		}
		registerMedia(album);
		exec("ChooseImage", "chooseImage", "[\"" + UPLOAD_URL + "\"]");
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo_album).performClick();
		Intent started = startedForResult();
		ImagePickerActivity picker = start(started);
		GridView grid = (GridView) picker.findViewById(R.id.image_picker_grid);
		for (int i = 0; i < 9; i++) {
			grid.performItemClick(null, i, i);
		}
		picker.findViewById(R.id.image_picker_done).performClick();
		result(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		JSONArray paths = uploaded(jpeg, 9, 9);
		assertEquals(9, paths.length());
		assertEquals("content://com.eldero.android" + album[8], paths.get(8));

		exec("ChooseImage", "chooseImage", "[\"" + UPLOAD_URL + "\"]");
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo_camera).performClick();
		started = startedForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
		byte[] photo = "camera jpeg".getBytes();
		// The photo is written to the dialog's photoFile before the result is delivered; the
		// camera result carries no data, so that file is where the photo is found.
		Files.write(ChoosePhotoDialog.photoFile.toPath(), photo);
		result(started, Activity.RESULT_OK, null);
		assertEquals("content://com.eldero.android" + ChoosePhotoDialog.photoFile.getAbsolutePath(), uploaded(photo, 1, 10).get(0));
	}
}
