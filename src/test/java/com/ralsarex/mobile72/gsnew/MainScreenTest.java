/*
 * Logs in through LoginSteps against a freshly reset SchoolServer and checks what the main screen
 * shows to a teacher and to a parent. It covers the titles and contents of the four tabs, the
 * contact search, the layouts and settings for each role, and the unread counts the server seeds.
 * Two tests go beyond the screen. One has the server push a chat message and follows the notice
 * row to NoticeListActivity. The other reads the contacts the chat service stored, then logs the
 * same account in over a second WebSocket and expects the login form and a dialog.
 */
package com.ralsarex.mobile72.gsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.activity.LoginActivity;
import com.ralsarex.mobile72.gsnew.activity.NoticeListActivity;
import com.ralsarex.mobile72.gsnew.im.provider.Ws;

import stubs.host.Host;
import stubs.server.SchoolServer;

/** The main screen after logging in: its four tabs, the thread list, the badges, the chat service. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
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

	@Test
	public void aTeacherSeesTheFourTabsFilledFromTheServer() {
		Activity main = LoginSteps.toMain(host, "teacher1", "111111");
		assertEquals("消息", Ui.text(main, R.id.title_name));
		// Both teacher-only entries must be found, and parent_layout must stay hidden for a
		// teacher.
		assertTrue(Ui.find(Ui.root(main), "发作业") != null && Ui.find(Ui.root(main), "家长回复") != null);
		assertFalse(main.findViewById(R.id.parent_layout).isShown());

		Ui.turnTo(host, main, 1);
		assertEquals("联系人", Ui.text(main, R.id.title_name));
		assertTrue(main.findViewById(R.id.title_btn_right).isShown());
		assertNotNull(Ui.find(Ui.root(main), "张伟"));
		assertNotNull(Ui.find(Ui.root(main), "赵敏"));
		assertNotNull(Ui.find(Ui.root(main), "李老师"));
		// Opening search and typing 张 must keep 张伟 and drop 赵敏; the settle gives the filter time
		// to apply before the checks.
		main.findViewById(R.id.title_btn_right).performClick();
		((EditText) main.findViewById(R.id.search_editor)).setText("张");
		host.settle(300);
		assertNotNull(Ui.find(Ui.root(main), "张伟"));
		assertNull(Ui.find(Ui.root(main), "赵敏"));

		((View) Ui.find(Ui.root(main), "班级空间").getParent().getParent()).performClick(); // its tab
		host.settle(300);
		assertEquals("班级空间", Ui.text(main, R.id.title_name));
		assertFalse(main.findViewById(R.id.title_btn_right).isShown());
		// two class dynamics on the server, none seen yet
		assertEquals("2", Ui.text(main, R.id.view_dynamic_classnew));
		assertTrue(main.findViewById(R.id.view_dynamic_classnew).isShown());

		// The fourth tab is reached through the menu key rather than a tab click, so the main
		// activity's key handling is covered as well.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		host.settle(300);
		assertEquals("我", Ui.text(main, R.id.title_name));
		assertEquals("王芳", Ui.text(main, R.id.setting_account_name));
		// homework_sendbox is shown for a teacher, while the parent test expects it hidden.
		assertTrue(main.findViewById(R.id.homework_sendbox).isShown());
	}

	@Test
	public void aParentSeesTheParentsButtonsAndSettings() {
		Activity main = LoginSteps.toMain(host, "parent1", "333333");
		assertTrue(main.findViewById(R.id.parent_layout).isShown());
		assertFalse(main.findViewById(R.id.teacher_layout).isShown());
		assertNotNull(Ui.find(Ui.root(main), "作业"));
		assertEquals("2", Ui.badge(main, 0)); // parent1's two unread messages from the teacher
		// Index 3 is the settings tab, which shows the parent's account name.
		Ui.turnTo(host, main, 3);
		assertEquals("小明爸爸", Ui.text(main, R.id.setting_account_name));
		assertFalse(main.findViewById(R.id.homework_sendbox).isShown());
	}

	@Test
	public void theTabsShowTheUnreadCountsTheServerHolds() {
		Activity main = LoginSteps.toMain(host, "teacher1", "111111");
		// teacher1 has two unread parent replies and one unread office message (one more reply is read)
		assertEquals("2", Ui.badge(main, 0));
		assertEquals("1", Ui.badge(main, 1));
		assertNull(Ui.badge(main, 2));
	}

	@Test
	public void aChatMessageOpensAThreadBesideTheNoticeRow() {
		Activity main = LoginSteps.toMain(host, "teacher1", "111111");
		// A null result from sendChatMessage is what this test takes as a sent message; the 1000
		// settle lets the thread row appear.
		assertNull(server.sendChatMessage("parent1", 1001, 0, "txt", "王老师，明天孩子请假一天"));
		host.settle(1000);
		// The row is reached two parents above the message text, and its name and unread count are
		// then read from that row's own views.
		View row = (View) Ui.find(Ui.root(main), "王老师，明天孩子请假一天").getParent().getParent();
		assertEquals("张伟", ((TextView) row.findViewById(R.id.buddy_name)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.unread_count)).getText().toString());

		((View) Ui.find(Ui.root(main), "通告").getParent().getParent()).performClick();
		// The notice row opens NoticeListActivity, which must list both seeded notices.
		Activity notices = host.settle(500);
		assertEquals(NoticeListActivity.class, notices.getClass());
		assertNotNull(Ui.find(Ui.root(notices), "寒假放假通知"));
		assertNotNull(Ui.find(Ui.root(notices), "系统升级公告"));
	}

	@Test
	public void theChatServiceLogsInAndIsSentAwayWhenTheUserLogsInElsewhere() throws Exception {
		LoginSteps.toMain(host, "teacher1", "111111");
		// Both checks come before the contact query, so the stored contacts are read only after
		// the chat service is ready and the server sees teacher1 online.
		assertTrue(SchoolApp.getInstance().chatServiceReady());
		assertTrue(server.isOnline("teacher1"));
		List<String> friends = new ArrayList<String>();
		// Queries the chat contact table for teacher1's rows with contact_type 1, collects their
		// name column, and closes the cursor before checking.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Ws.ContactTable.CONTENT_URI,
				new String[] { "name" }, "account_name=? and contact_type=1", new String[] { "teacher1" }, null);
		while (c.moveToNext()) {
			friends.add(c.getString(0));
		}
		c.close();
		assertTrue(friends.contains("张伟") && friends.contains("李老师"));

		// the same account logs in on another phone
		WebSocketClient other = new WebSocketClient(new URI("ws://" + System.getProperty("school.server.host") + ":9041/im")) {
			// The second client sends its login action with a token as soon as it opens; its other
			// callbacks do nothing.
			public void onOpen(ServerHandshake h) {
				send("{\"action\":\"login\",\"token\":\"im-token-1001\",\"from\":\"android\"}");
			}
			public void onMessage(String m) {
			}
			public void onClose(int code, String reason, boolean remote) {
			}
			public void onError(Exception e) {
			}
		};
		// connectBlocking returns once the connection is open; the 1500 settle then gives the app
		// time to react to the second login.
		other.connectBlocking();
		Activity top = host.settle(1500);
		// The client is closed before the asserts, so it does not stay open when one of them
		// fails.
		other.close();
		assertEquals(LoginActivity.class, top.getClass());
		assertNotNull(Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下线通知"));
	}
}
