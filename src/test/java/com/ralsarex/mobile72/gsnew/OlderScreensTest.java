/*
 * Reaches each of the older screens directly with an intent after logging in, against a freshly
 * reset SchoolServer, and follows a user's path through it. The paths cover P2P dialing and family
 * numbers, the class discussion board with a comment and a picture post, study resources and app
 * downloads, videos, the shortcut, skin, APN and portal screens, and the chat pickers. open starts
 * an intent and returns what a 1000 settle gives back, shows is true when Ui.find returns non-null
 * under Ui.root, and fetch reads a URL's body after SchoolApp.resolveUrl. Downloads and uploaded
 * files are compared byte for byte with what the server holds.
 */
package com.ralsarex.mobile72.gsnew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralsarex.mobile72.gsnew.activity.AppListActivity;
import com.ralsarex.mobile72.gsnew.activity.BigImageActivity;
import com.ralsarex.mobile72.gsnew.activity.ChatFriendsActivity;
import com.ralsarex.mobile72.gsnew.activity.ChatGroupActivity;
import com.ralsarex.mobile72.gsnew.activity.DiscussAreaActivity;
import com.ralsarex.mobile72.gsnew.activity.DiscussCommentsActivity;
import com.ralsarex.mobile72.gsnew.activity.DiscussDetailActivity;
import com.ralsarex.mobile72.gsnew.activity.FamiliarityNumEditActivity;
import com.ralsarex.mobile72.gsnew.activity.FunctionListActivity;
import com.ralsarex.mobile72.gsnew.activity.P2pDialActivity;
import com.ralsarex.mobile72.gsnew.activity.ResourceInfoActivity;
import com.ralsarex.mobile72.gsnew.activity.ResourceListActivity;
import com.ralsarex.mobile72.gsnew.activity.ResourceMainActivity;
import com.ralsarex.mobile72.gsnew.activity.SetAPNActivity;
import com.ralsarex.mobile72.gsnew.activity.SkinManageActivity;
import com.ralsarex.mobile72.gsnew.activity.VideoPlayActivity;
import com.ralsarex.mobile72.gsnew.activity.VideosActivity;
import com.ralsarex.mobile72.gsnew.activity.WebToActivity;
import com.ralsarex.mobile72.gsnew.activity.WriteDiscussActivity;
import com.ralsarex.mobile72.gsnew.service.LoginSqService;
import com.ralsarex.mobile72.gsnew.skin.SkinManager;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;

import stubs.host.Host;
import stubs.server.SchoolServer;

/**
 * The older screens of this version: nothing in the current main screen opens them, so each is
 * started by an intent, as Android would start it, after logging in through the form. The screen is
 * tall, so that every row of the short seeded lists is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class OlderScreensTest {
	private final Host host = new Host();
	private SchoolServer server;

	@Before
	public void server() {
		server = SchoolServer.start();
		server.reset();
	}

	@After
	public void close() {
		host.close();
	}

	/**
	 * Every older screen is opened this way: host.start, then a settle of 1000 whose result is
	 * returned as the opened screen.
	 */
	private Activity open(Intent intent) {
		host.start(intent);
		return host.settle(1000);
	}

	private static boolean shows(Activity activity, String text) {
		return Ui.find(Ui.root(activity), text) != null;
	}

	/** The body served at url, whose server host the address setting may replace (SchoolApp.resolveUrl). */
	private static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(SchoolApp.resolveUrl(url)).openStream();
		try {
			// readAllBytes reads the whole body, and the finally block closes the stream even when
			// the read throws.
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	@Test
	public void p2pDialAndFamiliarityNumbers() {
		LoginSteps.toMain(host, "teacher1", "111111");
		// teacher1 must see both seeded classes in the dialing list.
		Activity p2p = open(Ui.intent(P2pDialActivity.class));
		assertTrue(shows(p2p, "一年级(1)班"));
		assertTrue(shows(p2p, "一年级(2)班"));
		// a class's parents are fetched when it is first opened
		Ui.tapRow(p2p, "一年级(1)班");
		host.settle(1500);
		assertTrue(shows(p2p, "张小明"));
		assertTrue(shows(p2p, "赵敏"));
		// Tapping a parent's row starts a call, and the toast is the only sign of it that is
		// checked.
		Ui.tapRow(p2p, "张小明");
		host.settle(1000);
		assertEquals("呼叫已发起，请注意接听来电", ShadowToast.getTextOfLatestToast());

		// radio_fnum switches the screen to the family numbers, and the 1500 settle covers their
		// load from the server.
		p2p.findViewById(R.id.radio_fnum).performClick();
		host.settle(1500);
		assertTrue(shows(p2p, "13700000012"));
		Ui.click(Ui.root(p2p), "添加亲情号");
		Activity edit = host.settle(500);
		assertEquals(FamiliarityNumEditActivity.class, edit.getClass());
		((EditText) edit.findViewById(R.id.et_name)).setText("哥哥");
		// With only the name filled in, 确定 is refused with 信息不完整 and the edit screen stays open.
		Ui.click(Ui.root(edit), "确定");
		assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_tel)).setText("13700000013");
		Ui.click(Ui.root(edit), "确定");
		// A complete submit closes the edit screen so that p2p is on top again; the second settle
		// lets the list reload with the new number.
		assertEquals(p2p, host.settle(1500));
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
		host.settle(1500);
		assertTrue(shows(p2p, "哥哥"));
		assertTrue(shows(p2p, "13700000013"));

		// two numbers deleted before the first answer arrives
		deleteNumber(p2p, "爱人");
		deleteNumber(p2p, "母亲");
		// A single settle covers both deletions: both relations must be gone, while the number
		// added above must remain.
		host.settle(1500);
		assertFalse(shows(p2p, "爱人"));
		assertFalse(shows(p2p, "母亲"));
		assertTrue(shows(p2p, "哥哥"));
	}

	/** Long-presses the number's row and picks 删除亲情号 from its menu, without waiting for the answer. */
	private static void deleteNumber(Activity p2p, String relation) {
		View row = Ui.row(p2p, relation);
		((AdapterView<?>) row.getParent()).showContextMenuForChild(row);
		// The menu is read from the latest dialog, so it must be the one that
		// showContextMenuForChild has just opened.
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Every item whose text matches is clicked; if nothing matches, nothing happens and the
		// later asserts fail.
		for (int i = 0; i < menu.getCount(); i++) {
			if ("删除亲情号".equals(menu.getItemAtPosition(i).toString())) {
				menu.performItemClick(null, i, i);
			}
		}
	}

	@Test
	public void discussionBoard() throws Exception {
		// a parent of 一年级(1)班
		LoginSteps.toMain(host, "parent1", "333333");
		// weibo_type 0 opens the board where parent1's class posts appear, and the post about 二班
		// must be absent.
		Activity area = open(Ui.intent(DiscussAreaActivity.class).putExtra("weibo_type", 0));
		assertTrue(shows(area, "请问下周的春游需要带午饭吗？"));
		assertTrue(shows(area, "再提醒一次："));
		assertNull(Ui.find(Ui.root(area), "二班明天上午体检，请穿方便脱的衣服。"));

		Ui.tapRow(area, "请问下周的春游需要带午饭吗？");
		Activity detail = host.settle(1000);
		assertEquals(DiscussDetailActivity.class, detail.getClass());
		// The detail screen's 评论(0) link opens the comments screen, and there an empty send is
		// refused at once, before any settle.
		Ui.click(Ui.root(detail), "评论(0)");
		Activity comments = host.settle(1000);
		assertEquals(DiscussCommentsActivity.class, comments.getClass());
		Ui.click(Ui.root(comments), "发送");
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) comments.findViewById(R.id.input_comment)).setText("不用带，学校统一安排。");
		Ui.click(Ui.root(comments), "发送");
		host.settle(1000);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(shows(comments, "不用带，学校统一安排。"));
		// Both screens are finished so that the area is on top again before 发表 is clicked.
		comments.finish();
		detail.finish();
		host.settle(300);

		// a new post with a picture picked from the gallery
		Ui.click(Ui.root(area), "发表");
		Activity write = host.settle(500);
		assertEquals(WriteDiscussActivity.class, write.getClass());
		write.findViewById(R.id.discuss_image).performClick();
		// The pick intent is taken from Robolectric's record of started activities; no gallery
		// actually runs.
		Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/42");
		// The gallery URI is backed by the server's stored picture bytes, so the post has real
		// image data to send.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture,
				new ByteArrayInputStream(server.getFile("/classSpace/upload/discuss/7001.png")));
		// Feeding the result back with the picked URI does what the gallery would do after a pick.
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		View publish = write.findViewById(R.id.title_btn_right_text);
		publish.performClick();
		// The text is checked before sending, so a post with only a picture is refused with
		// 内容不能为空.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.discuss_content)).setText("新学期的课程表已发。");
		publish.performClick();
		// A successful post closes the write screen and returns to the area.
		assertEquals(area, host.settle(1500));
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

		// The area is reopened so that the new post is loaded from the server, and its row must
		// show an image.
		area.finish();
		area = open(Ui.intent(DiscussAreaActivity.class).putExtra("weibo_type", 0));
		assertEquals(View.VISIBLE, Ui.row(area, "新学期的课程表已发。").findViewById(R.id.content_image).getVisibility());
		// the picture opens large, from the address the stand-in gave the upload
		Ui.tapRow(area, "新学期的课程表已发。");
		// The settle returns the new post's detail screen, and its content_image opens
		// BigImageActivity.
		host.settle(800).findViewById(R.id.content_image).performClick();
		Activity big = host.settle(500);
		assertEquals(BigImageActivity.class, big.getClass());
		// The path of the big image's URI must name a file that the server holds.
		assertNotNull(server.getFile(big.getIntent().getData().getPath()));
	}

	@Test
	public void studyResources() throws Exception {
		LoginSteps.toMain(host, "teacher1", "111111");
		// Android starts the community login service; it logs in and keeps the community token
		host.service(new Intent(RuntimeEnvironment.getApplication(), LoginSqService.class))
				.startCommand(0, 1);
		host.settle(1500);
		// A non-null community token is the only sign checked that the service has logged in.
		assertNotNull(SchoolApp.getInstance().getSQAccessToken());

		// The 数学 row on the resource main screen opens ResourceListActivity titled 数学, showing
		// only math resources.
		Activity main = open(Ui.intent(ResourceMainActivity.class).putExtra("from_section", 0));
		Ui.tapRow(main, "数学");
		Activity list = host.settle(2000);
		assertEquals(ResourceListActivity.class, list.getClass());
		assertEquals("数学", Ui.text(list, R.id.title_name));
		assertTrue(shows(list, "口算练习一"));
		assertTrue(shows(list, "口算练习二"));
		assertNull(Ui.find(Ui.root(list), "看图写话范例"));
		// pulled down on the first tab, then the second before the reply: the first tab's refresh ends
		((PullToRefreshBase<?>) Ui.row(list, "口算练习一").getParent().getParent()).setRefreshing();
		// After setRefreshing on the PullToRefreshBase found two parents above a row, tab 2 is
		// opened before the reply and tab 1 after it; no 正在刷新… label may remain.
		list.findViewById(R.id.res_list_tab2).performClick();
		host.settle(1500);
		list.findViewById(R.id.res_list_tab1).performClick();
		host.settle(500);
		assertNull(Ui.find(Ui.root(list), "正在刷新…"));

		Ui.tapRow(list, "口算练习二");
		Activity info = host.settle(1500);
		assertEquals(ResourceInfoActivity.class, info.getClass());
		assertEquals("数学", ((TextView) info.findViewById(R.id.res_subject)).getText().toString());
		assertEquals("一年级", ((TextView) info.findViewById(R.id.res_grade)).getText().toString());
		Ui.click(Ui.root(info), "下载");
		host.settle(1500);
		// The download is named after the resource title with .txt and must match the server's
		// stored file byte for byte.
		File file = new File(SchoolApp.getInstance().getWorkspaceDownload(), "口算练习二.txt");
		assertArrayEquals(server.getFile("/classSpace/upload/resource/9002.txt"), Files.readAllBytes(file.toPath()));
		// After the download, the info screen offers 查看.
		assertTrue(shows(info, "查看"));

		Activity apps = open(Ui.intent(AppListActivity.class));
		assertTrue(shows(apps, "同步课堂"));
		// btn_down on the app's row downloads it into the same workspace download folder.
		Ui.row(apps, "同步课堂").findViewById(R.id.btn_down).performClick();
		host.settle(1500);
		File apk = new File(SchoolApp.getInstance().getWorkspaceDownload(), "同步课堂.apk");
		// The expected bytes are fetched through resolveUrl, so they come from wherever the
		// address setting points.
		assertArrayEquals(fetch("http://203.0.113.10:8085/apps/tongbuketang.apk"), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void videos() throws Exception {
		LoginSteps.toMain(host, "teacher1", "111111");
		Activity videos = open(Ui.intent(VideosActivity.class));
		assertTrue(shows(videos, "认识钟表"));
		Ui.tapRow(videos, "拼音歌");
		Activity play = host.settle(1000);
		assertEquals(VideoPlayActivity.class, play.getClass());
		// Robolectric's shadow VideoView records the URI it was given, so the playback address is
		// checked without playing the video.
		String uri = shadowOf((VideoView) play.findViewById(R.id.videoview)).getVideoURIString();
		assertEquals("http://" + System.getProperty("school.server.host") + ":4885/xyt/mp4/01101.mp4", uri);
		// ISO-8859-1 maps each byte to one char, so the marker text is found whatever binary data
		// surrounds it.
		assertTrue(new String(fetch(uri), "ISO-8859-1").contains("video 01101"));
	}

	@Test
	public void smallScreens() throws Exception {
		LoginSteps.toMain(host, "teacher1", "111111");
		// the shortcuts chosen are kept in the account's preferences
		Activity functions = open(Ui.intent(FunctionListActivity.class));
		assertTrue(shows(functions, "办公发件箱"));
		// Ticking 资讯 and leaving through 返回 must keep the choice; the screen is reopened to read
		// it back, and 定位 stays unticked.
		Ui.row(functions, "资讯").findViewById(R.id.is_function_selected).performClick();
		Ui.click(Ui.root(functions), "返回");
		host.settle(300);
		functions = open(Ui.intent(FunctionListActivity.class));
		assertTrue(((CheckBox) Ui.row(functions, "资讯").findViewById(R.id.is_function_selected)).isChecked());
		assertFalse(((CheckBox) Ui.row(functions, "定位").findViewById(R.id.is_function_selected)).isChecked());
		functions.finish();

		Activity skins = open(Ui.intent(SkinManageActivity.class));
		// Picking 绿色 switches the theme at once, since the toast and theme number 2 are checked
		// without a settle.
		Ui.tapRow(skins, "绿色");
		assertEquals("皮肤已更换", ShadowToast.getTextOfLatestToast());
		assertEquals(2, SkinManager.getCurrentTheme());
		skins.finish();

		// no APN of the school's own yet: the manual button adds one in the system's APN settings
		Activity apn = open(Ui.intent(SetAPNActivity.class));
		assertEquals("未使用专用接入点", ((TextView) apn.findViewById(R.id.apn_state_tv)).getText().toString());
		assertEquals("手动添加接入点", ((TextView) apn.findViewById(R.id.apn_manual_tv)).getText().toString());
		// The manual button's intent is only recorded by Robolectric, and its action must be the
		// system's APN settings.
		apn.findViewById(R.id.set_apn_manual).performClick();
		assertEquals(Settings.ACTION_APN_SETTINGS, shadowOf(apn).getNextStartedActivity().getAction());
		apn.finish();

		// the two portal pages, through the address setting
		Activity web = open(Ui.intent(WebToActivity.class));
		WebView page = (WebView) web.findViewById(R.id.webView1);
		// The first URL the WebView loaded is the detail page, and fetching it must give the
		// portal's text.
		String detail = shadowOf(page).getLastLoadedUrl();
		assertTrue(new String(fetch(detail), "UTF-8").contains("寒假安全提醒"));
		Ui.click(Ui.root(web), "资讯");
		View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup's content view is walked down through first children until an AdapterView is
		// reached, so the list must lie on that first-child chain.
		while (!(list instanceof AdapterView)) {
			list = ((ViewGroup) list).getChildAt(0);
		}
		((AdapterView<?>) list).performItemClick(null, 0, 0);
		// The first 资讯 entry must load the list page for catid 5, after it passes through
		// resolveUrl.
		assertEquals(SchoolApp.resolveUrl("http://portal.example/app/xxtnewwsite/list.php?catid=5"),
				shadowOf(page).getLastLoadedUrl());
		assertTrue(new String(fetch(shadowOf(page).getLastLoadedUrl()), "UTF-8").contains("校园资讯"));
		web.finish();

		// a parent's shortcuts have no office boxes; the teacher's have them again afterwards
		SchoolApp.getInstance().logout(host.current());
		LoginSteps.toMain(host, host.settle(500), "parent1", "333333");
		functions = open(Ui.intent(FunctionListActivity.class));
		// A parent's function list must not include 办公发件箱.
		assertFalse(shows(functions, "办公发件箱"));
		functions.finish();
		SchoolApp.getInstance().logout(host.current());
		LoginSteps.toMain(host, host.settle(500), "teacher1", "111111");
		// Logging the teacher back in must bring 办公发件箱 back, so the list follows the account now
		// logged in and not the one before it.
		assertTrue(shows(open(Ui.intent(FunctionListActivity.class)), "办公发件箱"));
	}

	@Test
	public void chatPickers() {
		LoginSteps.toMain(host, "teacher1", "111111");
		Activity friends = open(Ui.intent(ChatFriendsActivity.class));
		// Tapping 班级 expands the classes so that 一年级(2)班 is listed.
		Ui.tapRow(friends, "班级");
		host.settle(300);
		assertTrue(shows(friends, "一年级(2)班"));
		Ui.tapRow(friends, "李老师");
		// Picking a contact finishes the picker with RESULT_OK for its caller.
		assertTrue(friends.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(friends).getResultCode());

		Activity groups = open(Ui.intent(ChatGroupActivity.class));
		// the members of the user's groups, as the main screen's contact list stored them
		assertTrue(shows(groups, "李老师"));
		assertTrue(shows(groups, "张伟"));
	}
}
