/*
 * Opens the file viewer with a path under AppConfig.downloadDir and checks the loaded file URL,
 * the title text and the title bar colour.
 */
package com.eldero.android.application.control.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldero.android.AppTestBase;
import com.eldero.android.R;
import com.eldero.android.platform.config.AppConfig;

import org.junit.Test;

public class MCSMeetingDataWebViewActivityTest extends AppTestBase {

	/** As MCSMeetingMaterial opens it (message 436): the file, its title, the title bar in the layout's colour (nothing stores one). */
	@Test
	public void showsTheGivenFile() throws Exception {
		// The file need not exist, because only the URL the WebView was asked to load is checked.
		String path = AppConfig.downloadDir + "/agenda.pdf";
		MCSMeetingDataWebViewActivity screen = start(new Intent(app, MCSMeetingDataWebViewActivity.class).putExtra("name", path).putExtra("filetitle", "主会场材料"));
		assertEquals("file:///" + path, shadowOf((WebView) screen.findViewById(R.id.content_webview)).getLastLoadedUrl());
		assertEquals("主会场材料", ((TextView) screen.findViewById(R.id.content_title)).getText().toString());
		assertEquals(Color.parseColor("#1E88E5"), ((ColorDrawable) screen.findViewById(R.id.content_top).getBackground()).getColor());
	}
}
