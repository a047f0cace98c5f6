/*
 * Checks how the PushToVC plug-in routes a pushed item to a screen according to its dataType. push
 * builds a JSON object with the keys the plug-in reads and sends its text as the only element of
 * the bridge's argument array. It then reads the next activity the meeting-home screen started.
 * Types 0 and 1 open the fragment host; 2, 3, 4, 6 and 7 open the detail screen; 5 opens the chat;
 * a payload missing a needed key opens nothing.
 */
package com.eldero.android.application.model.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldero.android.application.control.activity.MCSActivityToFragment;
import com.eldero.android.application.control.activity.MCSHudongActivity;
import com.eldero.android.application.control.activity.MCSHudongChatActivity;
import com.eldero.android.platform.thirdgit.jssdk.PluginTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class PushToVCPluginTest extends PluginTestBase {

	/** Pushes the ten keys the plug-in reads (less {@code without}) and returns the screen started. */
	private Intent push(String dataType, String showType, String without) throws Exception {
		// fileName and fileid end in the dataType, so a mix-up between types shows up as wrong
		// extras; for type 3, fileid is "103".
		JSONObject data = new JSONObject().put("dataType", dataType).put("confid", "1").put("parfilename", "会议资料").put("fileName", "文件" + dataType)
				.put("fileFullName", "agenda.pdf").put("showType", showType).put("filevideotype", "mp4").put("code", "c001").put("fileid", "10" + dataType)
				.put("outurl", "www.example.com/news");
		// Removing "" removes nothing from a JSONObject, so calls that pass "" send all ten keys.
		data.remove(without);
		// The object is sent as a string, so the plug-in receives JSON text inside the array
		// rather than a nested object.
		exec("PushToVC", "pushToVC", new JSONArray().put(data.toString()).toString());
		// Reading the next started intent consumes it, so each push sees only its own start, or
		// null when nothing started.
		return shadowOf(home).getNextStartedActivity();
	}

	/** Each data type and show type opens its screen with the extras that screen reads; a payload short of a key opens nothing. */
	@Test
	public void pushOpensScreenByType() throws Exception {
		for (String showType : new String[] { "0", "1", "2", "3", "4" }) {
			Intent folder = push("0", showType, "");
			assertEquals(MCSActivityToFragment.class.getName(), folder.getComponent().getClassName());
			assertEquals(showType, folder.getStringExtra("showType"));
			assertEquals("100", folder.getStringExtra("fileid"));
			assertEquals("c001", folder.getStringExtra("code"));
			// conftype "0" comes from the home screen's extras, since the payload has no conftype
			// key.
			assertEquals("0", folder.getStringExtra("conftype"));
		}
		Intent file = push("1", "", "");
		assertEquals(MCSActivityToFragment.class.getName(), file.getComponent().getClassName());
		// A file item goes to the fragment host in download mode: showType is "filedown" even
		// though the payload sent it empty.
		assertEquals("filedown", file.getStringExtra("showType"));
		assertEquals("agenda.pdf", file.getStringExtra("fileFullName"));
		// The download URL is built on the server's filesdown.do, with any leading query
		// parameters, then confid, code and fileid 101; the message argument prints the URL when
		// it does not match.
		assertTrue(file.getStringExtra("outurl"), file.getStringExtra("outurl").matches("http://mcs-server.example/mcs/interface/filesdown.do\\?.*&confid=1&code=c001&fileid=101"));
		Intent video = push("2", "", "");
		assertEquals(MCSHudongActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("文件2", video.getStringExtra("filename"));
		// A video's URL is built the same way on filesdetail.do, ending in fileid 102.
		assertTrue(video.getStringExtra("outurl").matches("http://mcs-server.example/mcs/interface/filesdetail.do\\?.*&confid=1&code=c001&fileid=102"));
		for (String dataType : new String[] { "3", "4", "6", "7" }) {
			Intent detail = push(dataType, "", "");
			assertEquals(MCSHudongActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(dataType, detail.getStringExtra("datatype"));
			assertEquals("文件" + dataType, detail.getStringExtra("filename"));
			assertEquals("10" + dataType, detail.getStringExtra("fileid"));
			// For these types the payload's outurl is passed on as given, with no scheme added.
			assertEquals("www.example.com/news", detail.getStringExtra("outurl"));
		}
		Intent chat = push("5", "", "");
		assertEquals(MCSHudongChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("105", chat.getStringExtra("fileid"));
		assertEquals("c001", chat.getStringExtra("code"));
		assertEquals("1", chat.getStringExtra("confid"));
		// parfilename is one of the keys the plug-in needs: without it nothing starts, so the read
		// returns null.
		assertNull(push("3", "", "parfilename"));
	}
}
