package com.ralsarex.mobile72.gsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.ListView;

import com.ralsarex.mobile72.gsnew.activity.LoginActivity;
import com.ralsarex.mobile72.gsnew.activity.MainActivity;

import stubs.host.Host;
import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final Host host = new Host();
	private SchoolServer server;

	@Before
	public void server() {
		server = SchoolServer.start();
		server.reset();
	}

	@After
	public void stopChat() {
		LoginSteps.stopChat(host);
	}

	@Test
	public void aTeacherAndAParentLogInAndAreRememberedInTheAccountList() {
		Activity main = LoginSteps.login(host, LoginSteps.toLogin(host), "teacher1", "111111");
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(server.isOnline("teacher1"));

		SchoolApp.getInstance().logout(main); // what the settings tab's logout does
		Activity login = host.settle(500);
		main = LoginSteps.login(host, login, "parent1", "333333");
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(server.isOnline("parent1"));

		SchoolApp.getInstance().logout(main);
		login = host.settle(500);
		login.findViewById(R.id.show_history_accounts).performClick();
		host.settle(200);
		ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		assertNotNull(Ui.find(list, "teacher1"));
		assertNotNull(Ui.find(list, "parent1"));
	}

	@Test
	public void aWrongPasswordShowsTheServersReasonAndEmptyFieldsAreStoppedAtOnce() {
		Activity login = LoginSteps.toLogin(host);
		assertEquals(LoginActivity.class, LoginSteps.login(host, login, "teacher1", "999999").getClass());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		assertEquals(LoginActivity.class, LoginSteps.login(host, login, "teacher1", "").getClass());
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
	}
}
