/*
 * Robolectric tests of the screen opened from a push. They cover speaker grids for show types 1
 * and 2, and "filedown" handling with and without an installed viewer, for a name that leaves the
 * folder, and for a failed download. push stores a logged-in user in "userdata" and builds the
 * activity with the extras a push carries. cell waits for the grid to fill, taps a cell and
 * returns a freshly rendered one.
 */
package com.eldero.android.application.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.eldero.android.AppTestBase;
import com.eldero.android.R;
import com.eldero.android.config.ApiConfig;
import com.eldero.android.config.AppConfig;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MCSActivityToFragmentTest extends AppTestBase {

	/** The extras of PushToVC's startFragmentActivity, zhangsan logged in: a folder by show type, or a file ("filedown", no ids, the download URL). */
	static MCSActivityToFragment push(String showType, String fileId, String name, String outUrl, String fullName) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("userdata", 0).edit().putString("loginid", "zhangsan").putString("password", "123456").putString("name", "张三").commit();
		// An empty fileId marks a file push: confid and code then go blank, and the file is named
		// by outurl and fileFullName.
		boolean file = fileId.isEmpty();
		return Robolectric.buildActivity(MCSActivityToFragment.class, new Intent(app, MCSActivityToFragment.class).putExtra("showType", showType)
				.putExtra("confid", file ? "" : "1").putExtra("code", file ? "" : "c001").putExtra("fileid", fileId).putExtra("conftype", "0")
				.putExtra("outurl", outUrl).putExtra("fileName", name).putExtra("fileFullName", fullName)).setup().get();
	}

	private View cell(MCSActivityToFragment screen, final int count, int position) throws Exception {
		final GridView grid = (GridView) screen.findViewById(R.id.gridview);
		// Waits for the server's answer to fill the adapter.
		waitFor(() -> grid.getAdapter().getCount() == count);
		// Always taps position 1 with id 0; the position argument only chooses which cell is
		// returned, so each test reads the detail intent for the second row.
		grid.performItemClick(null, 1, 0);
		// A null convertView makes the adapter render a new cell.
		return grid.getAdapter().getView(position, null, grid);
	}

	/** Show types 1 and 2: names, avatars or the default one, the record text; a tap opens that speaker's detail page. */
	@Test
	public void speakerGrids() throws Exception {
		MCSActivityToFragment three = push("1", "110", "主讲嘉宾", "", "");
		View cell = cell(three, 3, 2);
		assertEquals("主讲嘉宾", text(three.getWindow().getDecorView(), R.id.top_title_txt));
		assertEquals("刘总", text(cell, R.id.mcs_grid3_item_title));
		ImageView avatar = (ImageView) cell.findViewById(R.id.mcs_grid3_item_image);
		// A speaker with no avatar shows the default drawable.
		assertEquals(R.drawable.default_user_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		Intent detail = shadowOf(three).getNextStartedActivity();
		assertEquals(MCSHudongActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("112", detail.getStringExtra("fileid"));

		MCSActivityToFragment two = push("2", "120", "嘉宾发言", "", "");
		cell = cell(two, 2, 0);
		assertEquals("王教授", text(cell, R.id.mcs_grid2_item_guestname));
		assertEquals("数据要素让政务服务更高效。", text(cell, R.id.mcs_grid2_item_record));
		assertEquals("122", shadowOf(two).getNextStartedActivity().getStringExtra("fileid"));
	}

	/** "filedown": without the viewer its download is offered, with it the file is downloaded and opened; a name leaving the folder, a failed download refused. */
	@Test
	public void fileDownloadAndOpen() throws Exception {
		String url = ApiConfig.getInstance().fileDownUrl("1", "101", "", "", "c001");
		MCSActivityToFragment noViewer = push("filedown", "", "大会议程", url, "agenda.pdf");
		// With no viewer installed, the screen offers the download as soon as it starts.
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("您的手机未安装相关软件，无法预览，是否下载？", text(offer.getWindow().getDecorView(), R.id.md_content));
		offer.findViewById(R.id.md_positive).performClick();
		// Accepting opens AppConfig.downloadUrl and finishes the screen.
		assertEquals(Uri.parse(AppConfig.downloadUrl), shadowOf(noViewer).getNextStartedActivity().getData());
		assertTrue(noViewer.isFinishing());

		PackageInfo wps = new PackageInfo();
		wps.packageName = "cn.wps.moffice_eng";
		// Once a package with this name is installed, the screen counts the viewer as present.
		shadowOf(app.getPackageManager()).installPackage(wps);
		MCSActivityToFragment down = push("filedown", "", "大会议程", url, "agenda.pdf");
		Intent view = waitForStarted(down);
		// This is the platform config's downloadDir, not the AppConfig imported above.
		File file = new File(com.eldero.android.platform.config.AppConfig.downloadDir + "/agenda.pdf");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(Uri.fromFile(file), view.getData());
		assertTrue(file.length() > 0);

		// A full name containing ../ finishes the screen at once with the failure toast.
		assertTrue(push("filedown", "", "大会议程", url, "../../x.pdf").isFinishing());
		assertEquals("信息获取失败！", ShadowToast.getTextOfLatestToast());
		final MCSActivityToFragment failed = push("filedown", "", "峰会简介", ApiConfig.getInstance().fileDownUrl("1", "104", "", "", "c001"), "brief.pdf");
		// Waits for two toasts: the one from the ../ case and this download's failure.
		waitFor(() -> failed.isFinishing() && ShadowToast.shownToastCount() == 2);
		assertEquals(null, shadowOf(failed).getNextStartedActivity());
	}
}
