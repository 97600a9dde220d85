/*
 * Exercises the class-space and personal-center tabs end to end under Robolectric against the stub
 * school server. Tests log in through the form, turn the main screen to a page by index, open
 * screens by tapping their entries, and then assert on the views, on files written to device
 * storage and on what the server holds. Some tests cross accounts: the teacher uploads a file,
 * logs out through the settings page, and the parent downloads the same bytes. Helpers read files
 * and fetch pages over HTTP, make gallery pictures, report image sizes and count scheduled alarms,
 * so a test can compare the state before and after a step.
 */
package com.ralsarex.mobile72.gsnew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.activity.AboutActivity;
import com.ralsarex.mobile72.gsnew.activity.ChangePasswordActivity;
import com.ralsarex.mobile72.gsnew.activity.FeedbackActivity;
import com.ralsarex.mobile72.gsnew.activity.LoginActivity;
import com.ralsarex.mobile72.gsnew.activity.MainActivity;
import com.ralsarex.mobile72.gsnew.activity.MyLocationActivity;
import com.ralsarex.mobile72.gsnew.activity.NetworkDiskListActivity;
import com.ralsarex.mobile72.gsnew.activity.OthersNetdiskListActivity;
import com.ralsarex.mobile72.gsnew.activity.SendPhotoActivity;
import com.ralsarex.mobile72.gsnew.activity.SpecialAppListActivity;
import com.ralsarex.mobile72.gsnew.topic.ArticleActivity;
import com.ralsarex.mobile72.gsnew.topic.ArticleListActivity;
import com.ralsarex.mobile72.gsnew.topic.TopicActivity;
import com.ralsarex.mobile72.gsnew.topic.TopicListActivity;
import com.ralsarex.mobile72.gsnew.widget.FileDialog;

import stubs.host.Host;
import stubs.server.SchoolServer;

/** Tabs 班级空间 and 我: network disk, shared files, news, location, featured apps, profile and settings. */
@RunWith(RobolectricTestRunner.class)
public class DiskAndSettingsTest {
	private final Host host = new Host();
	private SchoolServer server;

	@Before
	public void server() {
		// The server is started and reset before every test, so uploads, nicknames, passwords and
		// feedback from one test never reach the next.
		server = SchoolServer.start();
		server.reset();
	}

	@After
	public void close() {
		host.close();
	}

	/**
	 * The logout button sits on page 3. The helper picks 注销 in the dialog it opens, checks that
	 * the login form is back, and returns that form so the caller can log in again through it.
	 */
	private Activity logout(Activity main) {
		Ui.turnTo(host, main, 3);
		main.findViewById(R.id.setting_logout).performClick();
		// 注销 leads back to the login form, while the dialog's other choice, 退出程序, leaves no screen
		// at all, as the last test shows.
		Ui.click(ShadowDialog.getLatestDialog(), "注销");
		Activity form = host.settle(1000);
		assertEquals(LoginActivity.class, form.getClass());
		return form;
	}

	private static byte[] read(File file) throws Exception {
		return Files.readAllBytes(file.toPath());
	}

	private static String get(String url) throws Exception {
		// The address goes through SchoolApp.resolveUrl first, the same way the app resolves it,
		// and the whole body is then read as UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL(SchoolApp.resolveUrl(url)).openConnection();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 at the end of the stream, so the loop stops on any count not above zero
		// and each pass writes only the n bytes just read.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void aTeacherUploadsASharedFileAndAParentDownloadsItFromTheTeachersCourseware() throws Exception {
		byte[] lesson = "第五课《小小的船》教案：朗读、识字、写字。".getBytes(StandardCharsets.UTF_8);
		// The file is written to external storage before login so that the upload picker can list
		// it; mkdirs creates the storage folder if it does not exist yet.
		File picked = new File(Environment.getExternalStorageDirectory(), "教案.doc");
		picked.getParentFile().mkdirs();
		Files.write(picked.toPath(), lesson);

		Activity main = LoginSteps.toMain(host, "teacher1", "111111");
		Ui.turnTo(host, main, 2);
		Activity disk = Ui.open(host, main.findViewById(R.id.view_dynamic_disk), 1000);
		assertEquals(NetworkDiskListActivity.class, disk.getClass());
		assertNotNull(Ui.find(Ui.root(disk), "个人备课笔记.txt"));
		// Only a shared file carries the 已分享 mark in its row, which is why it is looked up inside
		// the row and not anywhere on the screen.
		assertNotNull(Ui.find(Ui.row(disk, "期末复习提纲.txt"), "已分享"));

		// download one of my files: it is kept in the download folder
		Ui.tapRow(disk, "期末复习提纲.txt");
		host.settle(1500);
		assertEquals("下载完成", Ui.toast());
		File kept = new File(SchoolApp.getInstance().getWorkspaceDownload(), "期末复习提纲.txt");
		// The downloaded copy must match the server's stored file byte for byte, so the body is
		// saved unchanged in the download folder.
		assertArrayEquals(server.getFile("/classSpace/upload/netdisk/9001.txt"), read(kept));

		// upload 教案.doc, shared: the picker returns the file, not a folder
		Activity picker = Ui.open(host, Ui.find(Ui.root(disk), "上传"), 500);
		assertEquals(FileDialog.class, picker.getClass());
		// In upload mode the picker hides its select-folder button, so tapping a row picks that
		// file and not a folder.
		assertFalse(picker.findViewById(R.id.file_dialog_select_dir).isShown());
		((CheckBox) picker.findViewById(R.id.file_dialog_share)).setChecked(true);
		Ui.tapRow(picker, "教案.doc");
		// The picker closes at once and the disk comes back; the longer wait that follows covers
		// the upload until the new row shows.
		assertEquals(disk, host.settle(300));
		host.settle(2000);
		assertNotNull(Ui.find(Ui.row(disk, "教案.doc"), "已分享"));
		// Finishing the disk makes main the screen in front, which the next line hands to logout.
		disk.finish();

		// parent1 finds it under 老师的课件 and downloads the same bytes
		main = LoginSteps.toMain(host, logout(host.settle(300)), "parent1", "333333");
		Ui.turnTo(host, main, 2);
		Activity shared = Ui.open(host, main.findViewById(R.id.teacher_share), 1000);
		assertEquals(OthersNetdiskListActivity.class, shared.getClass());
		assertNotNull(Ui.find(Ui.root(shared), "老师的课件"));
		// Shared rows carry the uploader's nickname, 王芳 for teacher1.
		assertNotNull(Ui.find(Ui.row(shared, "教案.doc"), "王芳"));
		assertNotNull(Ui.find(Ui.root(shared), "期末复习提纲.txt"));
		assertNull(Ui.find(Ui.root(shared), "个人备课笔记.txt")); // not shared
		assertNull(Ui.find(Ui.root(shared), "二班课程表.txt")); // teacher2 has no class of parent1's child
		Ui.tapRow(shared, "教案.doc");
		host.settle(1500);
		// The parent's copy must equal the bytes the teacher wrote at the start, which proves the
		// file went up and came back unchanged.
		assertArrayEquals(lesson, read(new File(SchoolApp.getInstance().getWorkspaceDownload(), "教案.doc")));
		shared.finish();
		host.settle(300);

		Activity parents = Ui.open(host, main.findViewById(R.id.parent_share), 1000);
		assertNotNull(Ui.find(Ui.root(parents), "家长的分享"));
		assertNotNull(Ui.find(Ui.root(parents), "亲子阅读书单.txt"));
		// Parents' shares form a separate list, so the teacher's upload must not show in it.
		assertNull(Ui.find(Ui.root(parents), "教案.doc"));
	}

	@Test
	public void aParentSeesTheChildsPositionPageAndATeacherTheEmptyView() throws Exception {
		Activity main = LoginSteps.toMain(host, "parent1", "333333");
		Ui.turnTo(host, main, 2);
		Activity location = Ui.open(host, main.findViewById(R.id.view_dynamic_position), 1500);
		assertEquals(MyLocationActivity.class, location.getClass());
		WebView web = (WebView) location.findViewById(R.id.location_webView1);
		assertTrue(web.isShown());
		assertFalse(location.findViewById(R.id.location_empty).isShown());
		// Robolectric's WebView does not fetch pages, so the test fetches the last URL the view
		// was given and checks the body itself; passing page as the message prints it on failure.
		String page = get(shadowOf(web).getLastLoadedUrl());
		assertTrue(page, page.contains("张小明") && page.contains("阳光实验小学东门"));
	}

	@Test
	public void aTeacherHasNoChildToLocate() {
		Activity main = LoginSteps.toMain(host, "teacher1", "111111");
		Ui.turnTo(host, main, 2);
		Activity location = Ui.open(host, main.findViewById(R.id.view_dynamic_position), 1000);
		// A teacher has no child to locate, so the empty view shows in place of the web view.
		assertTrue(location.findViewById(R.id.location_empty).isShown());
		assertFalse(location.findViewById(R.id.location_webView1).isShown());
	}

	@Test
	public void aTeacherAddsAFeaturedAppToTheGridOpensItAndRemovesIt() {
		Activity main = LoginSteps.toMain(host, "teacher1", "111111");
		Ui.turnTo(host, main, 2);
		Ui.tapRow(main, "添加更多");
		Activity apps = host.settle(1000);
		assertEquals(SpecialAppListActivity.class, apps.getClass());
		assertNotNull(Ui.find(Ui.root(apps), "英语听读"));
		Ui.row(apps, "口算练习").findViewById(R.id.sub_addsubs).performClick();
		host.settle(200);
		// Adding swaps the row's add button for the added marker at once, without reloading the
		// list.
		assertTrue(Ui.row(apps, "口算练习").findViewById(R.id.sub_added).isShown());
		Ui.click(Ui.root(apps), "返回");
		assertEquals(MainActivity.class, host.settle(500).getClass());

		// the grid shows it with its icon; its cell opens the app's page (the app is not installed)
		assertEquals("48x48", shown((ImageView) Ui.row(main, "口算练习").findViewById(R.id.grid_item_image)));
		Ui.tapRow(main, "口算练习");
		// Robolectric records started intents instead of launching them, so the intent is peeked:
		// with the app not installed, the cell opens the app's web address for viewing.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://portal.example/app/kousuan", started.getDataString());
		host.settle(300);

		Ui.tapRow(main, "添加更多");
		apps = host.settle(1000);
		// Tapping the added marker removes the app; after 返回 the grid drops its cell but keeps the
		// 添加更多 cell.
		Ui.row(apps, "口算练习").findViewById(R.id.sub_added).performClick();
		Ui.click(Ui.root(apps), "返回");
		host.settle(500);
		assertNull(Ui.find(Ui.root(main), "口算练习"));
		assertNotNull(Ui.find(Ui.root(main), "添加更多"));
	}

	@Test
	public void aParentSubscribesToATopicAndReadsAnArticle() throws Exception {
		Activity main = LoginSteps.toMain(host, "parent1", "333333");
		Ui.turnTo(host, main, 2);
		Activity topics = Ui.open(host, main.findViewById(R.id.view_dynamic_news), 500);
		assertEquals(TopicActivity.class, topics.getClass());
		Activity list = Ui.open(host, topics.findViewById(R.id.topic_add), 1000);
		assertEquals(TopicListActivity.class, list.getClass());
		assertNotNull(Ui.find(Ui.root(list), "校园风采"));
		Ui.row(list, "教育资讯").findViewById(R.id.sub_addsubs).performClick();
		Ui.click(Ui.root(list), "返回");
		assertEquals(topics, host.settle(300));
		// The second wait lets the topics page refresh; afterwards it lists only the subscribed
		// 教育资讯, not 校园风采, which was only offered in the list.
		host.settle(300);
		assertNull(Ui.find(Ui.root(topics), "校园风采"));

		Ui.tapRow(topics, "教育资讯");
		Activity articles = host.settle(1000);
		assertEquals(ArticleListActivity.class, articles.getClass());
		assertNotNull(Ui.find(Ui.root(articles), "冬季儿童保健要点"));
		Ui.tapRow(articles, "如何培养孩子的阅读习惯");
		Activity article = host.settle(1000);
		assertEquals(ArticleActivity.class, article.getClass());
		assertNotNull(Ui.find(Ui.root(article), "每天陪孩子读书二十分钟， 坚持下去。"));
	}

	@Test
	public void aTeacherChangesTheNicknameAndAnEmptyOneIsStopped() {
		Activity main = LoginSteps.toMain(host, "teacher1", "111111");
		Ui.turnTo(host, main, 3);
		main.findViewById(R.id.modify_nickname_btn).performClick();
		EditText edit = (EditText) main.findViewById(R.id.new_nickname);
		// A nickname of spaces alone is refused with a toast, and the server keeps 王芳.
		edit.setText("  ");
		main.findViewById(R.id.modify_nickname_ok).performClick();
		assertEquals("昵称不能为空", Ui.toast());
		assertEquals("王芳", server.getNickname("teacher1"));

		edit.setText("王芳老师");
		main.findViewById(R.id.modify_nickname_ok).performClick();
		host.settle(1000);
		// On success the header of the settings page and the server both hold the new name.
		assertEquals("王芳老师", ((TextView) main.findViewById(R.id.setting_account_name)).getText().toString());
		assertEquals("王芳老师", server.getNickname("teacher1"));
	}

	/** A JPEG picture of the given size, as the gallery or the crop hands it back. */
	private static Uri picture(String name, int size) throws Exception {
		// A blank square of size by size pixels is saved as JPEG in the cache directory with
		// java.awt and ImageIO, which run on the JVM here; its size is the only thing that tells
		// two pictures apart.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size, size,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		javax.imageio.ImageIO.write(image, "jpg", file);
		return Uri.fromFile(file);
	}

	/** 我 → the picture → 从相册选择 → the gallery (and for the avatar the crop) returns it → 上传. */
	private void uploadPicture(Activity main, int view, int size, boolean avatar) throws Exception {
		main.findViewById(view).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Position 1 of the chooser's list is 从相册选择, which opens the send screen.
		chooser.getListView().performItemClick(null, 1, 1);
		chooser.dismiss();
		SendPhotoActivity send = (SendPhotoActivity) host.settle(300);
		Uri picked = picture("picked.jpg", size);
		// No gallery runs, so results are handed in by hand: request code 2 for the gallery pick
		// and, for the avatar only, 4 for the crop, both with the same picture.
		send.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(picked));
		if (avatar) {
			send.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(picked));
		}
		send.findViewById(R.id.upload_button).performClick();
		// Uploading finishes the send screen, and main must be in front again within 2000 ms.
		assertEquals(MainActivity.class, host.settle(2000).getClass());
	}

	private static String shown(ImageView view) {
		Drawable d = view.getDrawable();
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		// A null drawable fails the instanceof test, so the result is the text null rather than an
		// exception.
		return b == null ? String.valueOf(d) : b.getWidth() + "x" + b.getHeight();
	}

	@Test
	public void aNewAvatarAndBackgroundShowAtOnceEachTime() throws Exception {
		Activity main = LoginSteps.toMain(host, "teacher1", "111111");
		Ui.turnTo(host, main, 3);
		ImageView avatar = (ImageView) main.findViewById(R.id.setting_avatar);
		ImageView bg = (ImageView) main.findViewById(R.id.personal_center_bg);
		// two pictures told apart by their size; the second is kept at the same address as the first
		int[] sizes = { 60, 90 };
		// With 60 and then 90, a view that still shows 60x60 after the second round means the old
		// picture at the reused address was shown.
		for (int size : sizes) {
			uploadPicture(main, R.id.setting_avatar, size, true);
			assertEquals(size + "x" + size, shown(avatar));
			uploadPicture(main, R.id.personal_center_bg, size, false);
			assertEquals(size + "x" + size, shown(bg));
		}
	}

	@Test
	public void aTeacherChangesThePasswordAndLogsInWithTheNewOne() {
		Activity main = LoginSteps.toMain(host, "teacher1", "111111");
		Ui.turnTo(host, main, 3);
		Activity change = Ui.open(host, main.findViewById(R.id.setting_change_password), 500);
		assertEquals(ChangePasswordActivity.class, change.getClass());
		((EditText) change.findViewById(R.id.input_old_pwd)).setText("000000");
		((EditText) change.findViewById(R.id.input_first_pwd)).setText("121212");
		((EditText) change.findViewById(R.id.input_second_pwd)).setText("121212");
		// A wrong old password keeps the screen open and leaves the server's password alone; after
		// this only the old field is corrected, while both new fields keep 121212.
		Ui.click(Ui.root(change), "确定");
		host.settle(1000);
		assertEquals("原密码错误", Ui.toast());
		assertEquals("111111", server.getPassword("teacher1"));

		((EditText) change.findViewById(R.id.input_old_pwd)).setText("111111");
		Ui.click(Ui.root(change), "确定");
		// A successful change closes the screen back to main.
		assertEquals(MainActivity.class, host.settle(1000).getClass());
		assertEquals("修改密码成功", Ui.toast());
		assertEquals("121212", server.getPassword("teacher1"));

		// Logging out and logging in with 121212 checks that the new password is the one the
		// server now accepts.
		LoginSteps.toMain(host, logout(main), "teacher1", "121212");
	}

	@Test
	public void aboutShowsTheVersionOffersTheUpdateAndSendsFeedback() {
		Activity main = LoginSteps.toMain(host, "teacher1", "111111");
		Ui.turnTo(host, main, 3);
		Activity about = Ui.open(host, main.findViewById(R.id.setting_about), 500);
		assertEquals(AboutActivity.class, about.getClass());
		assertNotNull(Ui.find(Ui.root(about), "V 1.0"));
		Ui.tapRow(about, "检查更新");
		host.settle(1000);
		// The update offer is a dialog, so its text is looked up in the dialog window's decor view
		// and not in the activity.
		assertNotNull(Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "版本更新"));

		Ui.tapRow(about, "意见反馈");
		Activity feedback = host.settle(500);
		assertEquals(FeedbackActivity.class, feedback.getClass());
		Ui.click(Ui.root(feedback), "提交");
		// Empty feedback is refused with a toast, and the screen stays open for the next attempt.
		assertEquals("内容不能为空", Ui.toast());
		((EditText) feedback.findViewById(R.id.feedback_edittext)).setText("希望增加作业提醒功能");
		Ui.click(Ui.root(feedback), "提交");
		Ui.click(Ui.root(feedback), "提交"); // a second tap before the answer sends nothing more
		assertEquals(AboutActivity.class, host.settle(1000).getClass());
		// frequency counts the server's entries equal to account, colon, space and text, so if the
		// double tap had sent twice the count would be 2.
		assertEquals(1, Collections.frequency(server.getFeedback(), "teacher1: 希望增加作业提醒功能"));
	}

	/**
	 * Counts the alarms the shadow AlarmManager holds scheduled.
	 */
	private static int alarms() {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		return shadowOf(am).getScheduledAlarms().size();
	}

	@Test
	public void clearingTheCacheThenLoggingOutOrExitingLeavesNoPolling() {
		Activity main = LoginSteps.toMain(host, "parent1", "333333");
		Ui.turnTo(host, main, 3);
		main.findViewById(R.id.setting_clear_cache).performClick();
		host.settle(500);
		assertEquals("缓存已清除", Ui.toast());

		// Clearing the cache leaves the polling alarm in place, and logout cancels it.
		assertEquals(1, alarms());
		Activity form = logout(main);
		assertEquals(0, alarms());

		main = LoginSteps.toMain(host, form, "parent1", "333333");
		// Logging in again leaves exactly one alarm, not a new one next to an old one.
		assertEquals(1, alarms());
		Ui.turnTo(host, main, 3);
		main.findViewById(R.id.setting_logout).performClick();
		Ui.click(ShadowDialog.getLatestDialog(), "退出程序");
		// 退出程序 leaves no activity, so settle returns null, and the alarm is gone as it is after
		// logout.
		assertNull(host.settle(500));
		assertEquals(0, alarms());
	}
}
