/*
 * Drives the home-school messaging screens end to end under Robolectric against a freshly reset
 * stub server. The tests cover writing and sending to picked parents, replying from the boxes,
 * paging the boxes by month and searching them, favouriting, templates, the unread badge and the
 * empty-content check. Screens are reached by tapping visible text: the helpers climb from the
 * view that shows the text to the nearest view with a click listener, then wait. Each step asserts
 * on the screen in front, the latest toast or dialog, and the server's inboxes and template lists.
 */
package com.ralsarex.mobile72.gsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralsarex.mobile72.gsnew.activity.MainActivity;
import com.ralsarex.mobile72.gsnew.activity.SmsBoxActivity;
import com.ralsarex.mobile72.gsnew.activity.TempActivity;
import com.ralsarex.mobile72.gsnew.activity.WriteSmsActivity;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;

import stubs.host.Host;
import stubs.server.SchoolServer;

/** Home-school messages: sending homework and notices, replies, the boxes, favourites, templates, badges. */
@RunWith(RobolectricTestRunner.class)
public class HomeSchoolMessagesTest {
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

	/** Taps the button that shows this text (the text or the view around it that takes the tap). */
	private static void tap(View root, String text) {
		// Ui.find gives the view that draws the text, often a TextView inside a clickable row.
		View view = Ui.find(root, text);
		assertNotNull("no view shows " + text, view);
		// The climb stops at the first view with a click listener, or at the root, whose parent is
		// not a View; the root is clicked even if it has no listener.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Taps the button with this text and waits for the screen it opens. */
	private Activity open(Activity from, String button) {
		tap(Ui.root(from), button);
		return host.settle(1000);
	}

	/** Taps the list row that shows the text: as its list's item, else the row itself. */
	private void tapRow(Activity activity, String text) {
		// Either way, the 300 ms wait afterwards lets the click take effect before the caller
		// reads the screen.
		if (!Ui.tapRow(activity, text)) {
			Ui.row(activity, text).performClick();
		}
		host.settle(300);
	}

	/** The private template page while it is edited: the one whose rows offer 移除. */
	private static View editedPage(Activity temp) {
		// The pager holds one child per template tab. Only the page in edit mode shows 移除 on its
		// rows, so the first child containing it is returned, or null when no page is being
		// edited.
		ViewGroup pager = (ViewGroup) temp.findViewById(R.id.temp_vPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Ui.find(pager.getChildAt(i), "移除") != null) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	private Activity send(Activity write) {
		tap(Ui.root(write), "发送");
		return host.settle(1500);
	}

	@Test
	public void aTeacherSendsHomeworkToTwoPickedParentsWithATemplate() {
		Activity write = open(LoginSteps.toMain(host, "teacher1", "111111"), "发作业");
		assertEquals(WriteSmsActivity.class, write.getClass());
		// 全选 toggles: the first tap picks both parents, and the second clears the receivers to an
		// empty string.
		Ui.click(Ui.root(write), "全选");
		assertEquals("张伟，赵敏", Ui.text(write, R.id.sms_receivers));
		Ui.click(Ui.root(write), "全选");
		assertEquals("", Ui.text(write, R.id.sms_receivers));
		tapRow(write, "张伟");
		tapRow(write, "赵敏");
		// Picked names are joined with a full-width comma, and choose_number reads picked over
		// total.
		assertEquals("张伟，赵敏", Ui.text(write, R.id.sms_receivers));
		assertEquals("2/2", Ui.text(write, R.id.choose_number));

		Activity temp = open(write, "模板");
		assertEquals(TempActivity.class, temp.getClass());
		tapRow(temp, "请家长督促孩子按时完成作业。");
		// Picking a template closes the template screen and puts its text in the content field.
		assertEquals(write, host.settle(300));
		assertEquals("请家长督促孩子按时完成作业。", Ui.text(write, R.id.sms_content));

		// A send begun from main returns to main.
		assertEquals(MainActivity.class, send(write).getClass());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.getInbox("parent1").contains("6:teacher1:请家长督促孩子按时完成作业。"));
		assertTrue(server.getInbox("parent2").contains("6:teacher1:请家长督促孩子按时完成作业。"));
	}

	@Test
	public void aTeacherReadsTheParentsRepliesFavouritesOneAndAnswersOne() {
		Activity box = open(LoginSteps.toMain(host, "teacher1", "111111"), "家长回复");
		assertEquals(SmsBoxActivity.class, box.getClass());
		assertNotNull(Ui.find(Ui.root(box), "来自:赵敏"));
		tapRow(box, "王老师您好，孩子今天的作业已经完成了。");
		Ui.click(ShadowDialog.getLatestDialog(), "收藏");
		host.settle(1000);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// 收藏 both stores the favourite and closes the message's dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		tapRow(box, "王老师您好，孩子今天的作业已经完成了。");
		Ui.click(ShadowDialog.getLatestDialog(), "回复");
		Activity write = host.settle(1000);
		// 回复 opens the writing screen with that title, addressed only to the message's sender.
		assertEquals("回复", Ui.text(write, R.id.title_name));
		assertEquals("张伟", Ui.text(write, R.id.sms_receivers));
		((EditText) write.findViewById(R.id.sms_content)).setText("好的，辛苦您了。");
		// A reply returns to the box it came from, not to main.
		assertEquals(box, send(write));
		assertTrue(server.getInbox("parent1").contains("2:teacher1:好的，辛苦您了。"));
	}

	@Test
	public void aParentReadsHomeworkAndNoticesAndRepliesToTheTeacher() {
		Activity main = LoginSteps.toMain(host, "parent1", "333333");
		Activity notices = open(main, "通知");
		assertNotNull(Ui.find(Ui.root(notices), "下周一举行升旗仪式，请穿校服。"));
		notices.findViewById(R.id.sms_month_last).performClick();
		host.settle(1000);
		assertNotNull(Ui.find(Ui.root(notices), "本周五下午三点召开家长会。"));
		// sms_month_last moves to the previous month, so that month's notice shows and the current
		// month's is gone.
		assertNull(Ui.find(Ui.root(notices), "下周一举行升旗仪式，请穿校服。"));
		notices.finish();
		host.settle(300);

		Activity homework = open(main, "作业");
		tapRow(homework, "语文：背诵第五课；数学：练习册第12页。");
		Ui.click(ShadowDialog.getLatestDialog(), "回复");
		Activity write = host.settle(1000);
		// For a parent the reply screen is titled 联系老师 and addressed to the teacher.
		assertEquals("联系老师", Ui.text(write, R.id.title_name));
		assertEquals("王老师", Ui.text(write, R.id.sms_receivers));
		((EditText) write.findViewById(R.id.sms_content)).setText("作业已完成，谢谢老师。");
		send(write);
		assertTrue(server.getInbox("teacher1").contains("2:parent1:作业已完成，谢谢老师。"));
	}

	@Test
	public void aTeacherLooksThroughTheSentHomeworkMonthByMonthAndSearchesIt() {
		Activity main = LoginSteps.toMain(host, "teacher1", "111111");
		((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		// The pager is set directly to page 3 and allowed to settle before the sent-homework entry
		// on that page is clicked.
		host.settle(300);
		main.findViewById(R.id.homework_sendbox).performClick();
		Activity box = host.settle(1000);
		assertNotNull(Ui.find(Ui.root(box), "发往:张伟，赵敏"));
		assertNotNull(Ui.find(Ui.root(box), "语文：抄写生字两遍；数学：口算练习一页。"));
		box.findViewById(R.id.sms_month_last).performClick();
		host.settle(1000);
		assertNotNull(Ui.find(Ui.root(box), "完成寒假作业第3页。"));
		assertNull(Ui.find(Ui.root(box), "语文：抄写生字两遍；数学：口算练习一页。"));
		// sms_month_next returns to the current month before the search, so the search runs from
		// the usual starting month.
		box.findViewById(R.id.sms_month_next).performClick();
		host.settle(1000);

		((EditText) box.findViewById(R.id.sms_search_key)).setText("口算");
		box.findViewById(R.id.sms_search).performClick();
		host.settle(1000);
		// Search results fill a separate list, and a key that matches nothing shows the search's
		// own empty view.
		View results = box.findViewById(R.id.sms_search_list);
		assertNotNull(Ui.find(results, "语文：抄写生字两遍；数学：口算练习一页。"));
		((EditText) box.findViewById(R.id.sms_search_key)).setText("体检");
		box.findViewById(R.id.sms_search).performClick();
		host.settle(1000);
		assertTrue(box.findViewById(R.id.sms_search_empty).isShown());
	}

	@Test
	public void aTeacherTakesAPublicTemplateIntoHerOwnAndDeletesOne() {
		Activity temp = open(open(LoginSteps.toMain(host, "teacher1", "111111"), "发作业"), "模板");
		assertNotNull(Ui.find(Ui.root(temp), "明天请带齐学习用品。"));
		temp.findViewById(R.id.temp_list_tab2).performClick();
		host.settle(1000);
		View row = Ui.find(Ui.root(temp), "本周五下午开家长会，请准时参加。");
		((View) row.getParent()).findViewById(R.id.temp_item_button).performClick();
		host.settle(1000);
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		// Taking the public template adds its id to the server's private list, which then holds
		// t1, t2 and t3.
		assertEquals(Arrays.asList("t1", "t2", "t3"), server.getPrivateTemplates("teacher1"));

		temp.findViewById(R.id.temp_list_tab1).performClick();
		host.settle(1000);
		// pulled down on 我的模板, then 公有模板 before the reply: the reply fills 我的模板 alone
		ViewGroup pager = (ViewGroup) temp.findViewById(R.id.temp_vPager);
		// The page that does not yet show the taken template is the private one; only that page is
		// set refreshing before the switch to the public tab.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Ui.find(pager.getChildAt(i), "天气转冷，请给孩子添加衣物。") == null) {
				((PullToRefreshBase<?>) pager.getChildAt(i)).setRefreshing();
			}
		}
		temp.findViewById(R.id.temp_list_tab2).performClick();
		host.settle(1000);
		// Ui.find searches every pager child, so this finds the taken template once the refresh
		// reply has loaded it.
		assertNotNull(Ui.find(Ui.root(temp), "天气转冷，请给孩子添加衣物。"));
		temp.findViewById(R.id.temp_list_tab1).performClick();
		host.settle(1000);
		// 编辑 puts the private page in edit mode, where each row's button removes that template.
		tap(Ui.root(temp), "编辑");
		host.settle(300);
		row = Ui.find(editedPage(temp), "请家长督促孩子按时完成作业。");
		((View) row.getParent()).findViewById(R.id.temp_item_button).performClick();
		host.settle(1000);
		assertEquals("移除成功！", ShadowToast.getTextOfLatestToast());
		assertNull(Ui.find(editedPage(temp), "请家长督促孩子按时完成作业。"));
		// Removing t1 takes it off the page and off the server's private list.
		assertEquals(Arrays.asList("t2", "t3"), server.getPrivateTemplates("teacher1"));
	}

	@Test
	public void theBadgeFallsOnceTheRepliesHaveBeenListed() {
		Activity main = LoginSteps.toMain(host, "teacher1", "111111");
		// Ui.badge reads the unread count shown on tab 0, and the teacher starts with two unread
		// replies.
		assertEquals("2", Ui.badge(main, 0));
		Activity box = open(main, "家长回复");
		assertNotNull(Ui.find(Ui.root(box), "收到通知，周五会准时参加家长会。"));
		box.finish();
		host.settle(500);
		// five minutes on, the alarm has the app poll the unread counts again
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		// The shadow manager fires the next scheduled alarm at once, so the poll runs without any
		// real wait.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		host.settle(1000);
		// Listing the replies marked them read, so the polled count leaves no badge.
		assertNull(Ui.badge(main, 0));
	}

	@Test
	public void anEmptyMessageIsStoppedByTheCodesOwnCheck() {
		// The inbox size is taken before sending so the test can show that the refused send stored
		// nothing.
		int stored = server.getInbox("parent1").size();
		Activity write = open(LoginSteps.toMain(host, "teacher1", "111111"), "发通知");
		tapRow(write, "张伟");
		// With no content the writing screen stays in front.
		assertEquals(write, send(write));
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(stored, server.getInbox("parent1").size());
	}
}
