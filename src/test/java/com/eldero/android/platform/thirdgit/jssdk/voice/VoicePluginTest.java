/*
 * Tests the Voice plugin. startVoice shows a dialog whose one button starts and then stops a
 * MediaRecorder, and the recording's file path is answered to startVoice's callback. playVoice
 * gives a URL to the MediaPlayer held by the Player singleton, and an empty URL answers null at
 * once.
 */
package com.eldero.android.platform.thirdgit.jssdk.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.eldero.android.platform.thirdgit.audioRecoder.Player;
import com.eldero.android.platform.thirdgit.jssdk.PluginTestBase;
import com.eldero.platform.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class VoicePluginTest extends PluginTestBase {

	/** The dialog's button starts and stops recording; the recording call gets the file's path, though another call came between. */
	@Test
	public void startVoiceAnswersRecordedPath() throws Exception {
		exec("Voice", "startVoice", "[]");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.audio_recorder_btn).performClick();
		// Takes the dialog's private recorder to learn the output path it was given.
		MediaRecorder recorder = ReflectionHelpers.getField(dialog, "recorder");
		String path = shadowOf(recorder).getOutputPath();
		assertTrue(path.startsWith(app.getCacheDir().getPath()) && path.endsWith(".amr"));
		// A second call with its own callback id "play" arrives while recording; the later answer
		// must still go to startVoice's callback "cb".
		page.getBridge().exec("Voice", "playVoice", "play", "[\"\"]");
		// Clears the empty-URL playVoice answer so that it can't be taken for the recording's
		// answer.
		page.lastScript = null;
		// The second click stops recording and closes the dialog before the path is answered.
		dialog.findViewById(R.id.audio_recorder_btn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("cordova.callbackFromNative(\"cb\",true,\"OK\"," + org.json.JSONObject.quote(path) + ")", answer());
	}

	/** A URL is played; an empty one answers at once. */
	@Test
	public void playVoicePlaysUrl() throws Exception {
		String url = "http://mcs-server.example/mcs/resources/voice/1.amr";
		// Registers the URL with ShadowMediaPlayer, with a 3000 ms duration and no preparation
		// delay, so the player can prepare and start playing it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(3000, 0));
		exec("Voice", "playVoice", "[\"" + url + "\"]");
		// Reads the private player of the Player singleton to see what it is playing.
		MediaPlayer player = ReflectionHelpers.getField(Player.getInstance(), "mediaPlayer");
		assertTrue(player.isPlaying());
		assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
		assertEquals("cordova.callbackFromNative(\"cb\",true,\"OK\",null)", exec("Voice", "playVoice", "[\"\"]"));
	}
}
