/*
 * Drives the contacts screen and the group search screen end to end under Robolectric against the
 * stub school server. Each test logs in through the form, starts the screen straight by intent,
 * works its views, and then checks the screen or toast that follows and what the server stored.
 * The server is started and reset before every test and the host is closed after it, so inboxes
 * and group states do not carry over between tests. Row buttons and the popup of quick actions are
 * reached through small lookup helpers at the end.
 */
package com.ralsarex.mobile72.gsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.activity.ContactsActivity;
import com.ralsarex.mobile72.gsnew.activity.NewSearchGroup;
import com.ralsarex.mobile72.gsnew.activity.WriteSmsActivity;

import stubs.host.Host;
import stubs.server.SchoolServer;

/** Older screens started by an intent: the contacts with their quick sending, and the group search. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndGroupSearchTest {
	/**
	 * JUnit builds a new instance for every test, so each test drives its own host, which close()
	 * shuts down afterwards.
	 */
	private final Host host = new Host();
	private SchoolServer server;

	@Before
	public void server() {
		// Reset runs before every test, so each one begins from the same server data however an
		// earlier test changed it.
		server = SchoolServer.start();
		server.reset();
	}

	@After
	public void close() {
		host.close();
	}

	/** Logs in through the form, then starts the activity as Android would. */
	private Activity start(String account, String password, Class<? extends Activity> cls) {
		// The login comes first because the screens are started directly by intent, and what they
		// list depends on the account: teachers and parents see different rows.
		LoginSteps.toMain(host, account, password);
		host.start(Ui.intent(cls));
		// The 1500 ms wait lets the screen load its list before rows are looked up; the test
		// treats the activity returned here as the one in front.
		return host.settle(1500);
	}

	@Test
	public void aTeacherSendsHomeworkToOneParentFromTheContacts() {
		Activity contacts = start("teacher1", "111111", ContactsActivity.class);
		// The row's send button opens a popup of quick actions rather than a new screen, so the
		// test waits briefly and then searches the last window.
		sendButton(contacts, "张伟").performClick();
		host.settle(300);
		Ui.click(popup(), "发作业");
		Activity write = host.settle(1000);
		assertEquals(WriteSmsActivity.class, write.getClass());
		// The writing screen comes addressed to the one contact whose row was used.
		assertEquals("张伟", ((TextView) write.findViewById(R.id.sms_receivers)).getText().toString());
		((EditText) write.findViewById(R.id.sms_content)).setText("明天带好美术用品。");
		Ui.click(Ui.root(write), "发送");
		// A successful send finishes the writing screen and brings the contacts screen back to the
		// front.
		assertEquals(contacts, host.settle(1500));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The server's inbox entry joins a number, the sender's account and the text with colons.
		assertTrue(server.getInbox("parent1").contains("6:teacher1:明天带好美术用品。"));
	}

	/** A parent's contacts are the teachers, marked so, whose one quick action is 校务服务. */
	@Test
	public void aParentWritesToATeacherFromTheContacts() {
		Activity contacts = start("parent1", "333333", ContactsActivity.class);
		// Teachers show in a parent's list with the 老师 suffix, so the row is found by that full
		// label, while the receiver field later shows the bare name.
		sendButton(contacts, "王老师--老师").performClick();
		host.settle(300);
		assertNull(Ui.find(popup(), "发作业"));
		Ui.click(popup(), "校务服务");
		Activity write = host.settle(1000);
		assertEquals("王老师", ((TextView) write.findViewById(R.id.sms_receivers)).getText().toString());
		((EditText) write.findViewById(R.id.sms_content)).setText("孩子明天请假一天。");
		Ui.click(Ui.root(write), "发送");
		assertEquals(contacts, host.settle(1500));
		assertTrue(server.getInbox("teacher1").contains("1:parent1:孩子明天请假一天。"));
	}

	@Test
	public void aTeacherSearchesGroupsAsksToJoinOneAndTakesAnInvitation() {
		Activity search = start("teacher1", "111111", NewSearchGroup.class);
		((EditText) search.findViewById(R.id.filter_search)).setText("兴趣小组");
		Ui.click(Ui.root(search), "搜索");
		host.settle(1000);
		// The search for 兴趣小组 returns both groups, and each row shows the buttons for its state:
		// the invited group offers 拒绝邀请 as its third button, and the other group offers 申请加入 as
		// its first.
		assertEquals("拒绝邀请", button(search, "篮球兴趣小组", R.id.threebt));
		assertEquals("申请加入", button(search, "摄影兴趣小组", R.id.onebt));

		Ui.row(search, "摄影兴趣小组").findViewById(R.id.onebt).performClick();
		host.settle(1500);
		assertEquals("申请发送成功", ShadowToast.getTextOfLatestToast());
		// After the request is sent, the row's first button reads 等待验证 in place, without a new
		// search.
		assertEquals("等待验证", button(search, "摄影兴趣小组", R.id.onebt));

		// The invited row's second button accepts the invitation, and the same row then reports
		// 已添加.
		Ui.row(search, "篮球兴趣小组").findViewById(R.id.twobt).performClick();
		host.settle(1500);
		assertEquals("审核发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已添加", button(search, "篮球兴趣小组", R.id.onebt));
	}

	@Test
	public void anEmptySearchKeyAsksForOneAndAKeyThatFindsNothingSaysSo() {
		Activity search = start("parent1", "333333", NewSearchGroup.class);
		((EditText) search.findViewById(R.id.filter_search)).setText("  ");
		Ui.click(Ui.root(search), "搜索");
		host.settle(300);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.filter_search)).setText("篮球");
		Ui.click(Ui.root(search), "搜索");
		host.settle(1000);
		assertNotNull(Ui.find(Ui.root(search), "篮球兴趣小组"));
		((EditText) search.findViewById(R.id.filter_search)).setText("足球");
		Ui.click(Ui.root(search), "搜索");
		host.settle(1000);
		assertEquals("搜索不到任何数据", ShadowToast.getTextOfLatestToast());
		assertNull(Ui.find(Ui.root(search), "篮球兴趣小组")); // the earlier key's group is gone
	}

	/** The send button of the contact's row. */
	private static View sendButton(Activity contacts, String name) {
		return Ui.row(contacts, name).findViewById(R.id.send_btn);
	}

	/** The text of the row's button, while it is shown. */
	private static String button(Activity activity, String rowText, int id) {
		// If the row has no view with this id, button is null and isShown throws, so a wrong id
		// fails loudly.
		View button = Ui.row(activity, rowText).findViewById(id);
		// Hidden buttons still hold text, so the text is read only after the button is proved
		// visible for the row's current state.
		assertTrue(button.isShown());
		return ((TextView) button).getText().toString();
	}

	/** The window shown last: the popup over the screen. */
	private static View popup() {
		java.util.List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
		// WindowManagerGlobal keeps the root views of added windows in a list, so the last element
		// is the popup that was just opened, as long as no other window opened after it.
		return windows.get(windows.size() - 1);
	}
}
