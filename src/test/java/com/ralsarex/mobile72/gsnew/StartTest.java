/*
 * Tests a first launch from the splash screen: the version check offers an update, cancelling it
 * leads to the guide, and the guide's last page leads to the login form. A second test sets the
 * server host to an address with no server, so the version check fails. It then checks that the
 * guide still appears and no dialog was shown.
 */
package com.ralsarex.mobile72.gsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;

import com.ralsarex.mobile72.gsnew.activity.GuideActivity;
import com.ralsarex.mobile72.gsnew.activity.LoginActivity;
import com.ralsarex.mobile72.gsnew.activity.SplashActivity;

import stubs.host.Host;
import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Host host = new Host();

	@Before
	public void server() {
		SchoolServer.start().reset();
	}

	@After
	public void close() {
		host.close();
	}

	@Test
	public void firstRunOffersTheNewerVersionThenTheGuideLeadsToTheLoginForm() {
		assertTrue(host.launch() instanceof SplashActivity);
		host.settle(1500);
		// The update offer is the latest dialog once the version check has answered.
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		Ui.click(update, "取消");

		Activity guide = host.settle(1500);
		assertEquals(GuideActivity.class, guide.getClass());
		// By the time the guide shows, the notices are loaded; the second one's title comes from
		// the reset data.
		assertEquals("家长会通知", SchoolApp.getInstance().getDataSource().getNotices().get(1).getNoticeTitle());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		// The start button is pressed on the last page, whose index is the adapter's count minus
		// one.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		guide.findViewById(R.id.guide_start).performClick();

		Activity login = host.settle(500);
		assertEquals(LoginActivity.class, login.getClass());
		assertTrue(login.findViewById(R.id.input_username).isShown());
		assertTrue(login.findViewById(R.id.input_password).isShown());
		assertTrue(login.findViewById(R.id.login).isShown());
	}

	@Test
	public void aFailedVersionCheckStillMovesOn() {
		String savedHost = System.getProperty("school.server.host");
		// Read by the app for its server address. The finally block puts the saved value back, so
		// later tests reach the server again.
		System.setProperty("school.server.host", "127.0.0.2"); // nothing answers there
		try {
			host.launch();
			assertEquals(GuideActivity.class, host.settle(2500).getClass());
			// No update dialog appears when the check fails.
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			System.setProperty("school.server.host", savedHost);
		}
	}
}
