package com.eldero.android.platform.thirdgit.jssdk.video;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.eldero.android.platform.thirdgit.jssdk.PluginTestBase;
import com.eldero.platform.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VideoPluginTest extends PluginTestBase {

	private static final Uri ROW = Uri.parse("content://media/external/video/media/7");

	/** Records or picks a video through the dialog, as the camera or gallery answers with this Uri; returns the toast. */
	private String chooseVideo(int button, String action, Uri answer, int toasts) throws Exception {
		exec("Video", "chooseVideo", "[\"" + UPLOAD_URL + "\"]");
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		Intent started = startedForResult();
		assertEquals(action, started.getAction());
		result(started, Activity.RESULT_OK, new Intent().setData(answer));
		// The toast count runs for the whole test, one toast per choice, so each call passes the
		// running total.
		waitFor(() -> ShadowToast.shownToastCount() == toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	/** A recorded and a picked video (media row or file:// Uri) are uploaded as "videofile" and the server's answer toasted; a pick without a media row uploads nothing. */
	@Test
	public void recordedAndPickedUploaded() throws Exception {
		byte[] video = "ftyp3gp4 video".getBytes("UTF-8");
		File file = new File(app.getCacheDir(), "meeting.3gp");
		Files.write(file.toPath(), video);
		registerMedia(file.getAbsolutePath());
		assertEquals("上传成功", chooseVideo(R.id.choose_video_record, MediaStore.ACTION_VIDEO_CAPTURE, ROW, 1));
		assertEquals("上传成功", chooseVideo(R.id.choose_video_album, Intent.ACTION_PICK, ROW, 2));
		assertEquals("上传成功", chooseVideo(R.id.choose_video_album, Intent.ACTION_PICK, Uri.fromFile(file), 3));
		registerMedia();
		// With no media registered, the row gives no file; nothing is uploaded and the toast says
		// so.
		assertEquals("没有收到文件", chooseVideo(R.id.choose_video_album, Intent.ACTION_PICK, ROW, 4));
		// Exactly three copies arrive, each stored under a name ending in _meeting.3gp.
		assertEquals(3, server.files.entrySet().stream().filter(e -> e.getKey().endsWith("_meeting.3gp") && Arrays.equals(video, e.getValue())).count());
	}
}
