/*
 * Drives the app's screens under Robolectric against the SchoolServer stub. Each test logs in
 * through LoginSteps, opens one screen with an explicit intent via start, then clicks and types
 * through Ui and checks views, toasts, dialogs and the server's inboxes. Requests that no screen
 * makes here go through call. It registers a temporary listener on the TaskManager singleton,
 * fires the request and settles the Host until a result with the matching code arrives. The server
 * is reset before each test and the Host is closed after it, so every test begins from the
 * server's reset data.
 */
package com.ralsarex.mobile72.gsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;
import com.ralsarex.mobile72.gsnew.activity.AppDetailActivity;
import com.ralsarex.mobile72.gsnew.activity.BigImageActivity;
import com.ralsarex.mobile72.gsnew.activity.ChangeAccountActivity;
import com.ralsarex.mobile72.gsnew.activity.HomeWorkActivity;
import com.ralsarex.mobile72.gsnew.activity.IntroductionListActivity;
import com.ralsarex.mobile72.gsnew.activity.LocationActivity;
import com.ralsarex.mobile72.gsnew.activity.LoginActivity;
import com.ralsarex.mobile72.gsnew.activity.MainActivity;
import com.ralsarex.mobile72.gsnew.activity.McWebViewActivity;
import com.ralsarex.mobile72.gsnew.activity.MsgStatusActivity;
import com.ralsarex.mobile72.gsnew.activity.MySendBoxActivity;
import com.ralsarex.mobile72.gsnew.activity.RecommendActivity;
import com.ralsarex.mobile72.gsnew.activity.RecordFromParentActivity;
import com.ralsarex.mobile72.gsnew.activity.RecordFromTeacherActivity;
import com.ralsarex.mobile72.gsnew.activity.SeeStudentRecordActivity;
import com.ralsarex.mobile72.gsnew.activity.SelectContactActivity;
import com.ralsarex.mobile72.gsnew.activity.SelectModeActivity;
import com.ralsarex.mobile72.gsnew.activity.SelectSmsContactActivity;
import com.ralsarex.mobile72.gsnew.activity.SendHomeWorkActivity;
import com.ralsarex.mobile72.gsnew.activity.SendRemindActivity;
import com.ralsarex.mobile72.gsnew.activity.SendSmsActivity;
import com.ralsarex.mobile72.gsnew.activity.SplashActivity;
import com.ralsarex.mobile72.gsnew.activity.WriteRecommendSmsActivity;
import com.ralsarex.mobile72.gsnew.data.AppBean;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.Course;
import com.ralsarex.mobile72.gsnew.data.EduProResult;
import com.ralsarex.mobile72.gsnew.data.GetMyAppResult;
import com.ralsarex.mobile72.gsnew.data.HotApp;
import com.ralsarex.mobile72.gsnew.data.HotAppResult;
import com.ralsarex.mobile72.gsnew.data.AdvertisementResult;
import com.ralsarex.mobile72.gsnew.data.ListCommentResult_sq;
import com.ralsarex.mobile72.gsnew.data.ListSchoolNewResult;
import com.ralsarex.mobile72.gsnew.data.RemoteErrorData;
import com.ralsarex.mobile72.gsnew.data.SchoolNews;
import com.ralsarex.mobile72.gsnew.data.SchoolTableResult;
import com.ralsarex.mobile72.gsnew.data.shequ.ShuoShuo;
import com.ralsarex.mobile72.gsnew.task.TaskManager;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import stubs.host.Host;
import stubs.server.SchoolServer;

/**
 * The other version's screens, each started by an intent as Android would after logging in, and
 * the TaskManager calls that no screen makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class OtherVersionTest {
	/**
	 * JUnit 4 creates a new instance for each test method, so every test gets its own Host, which
	 * close releases afterwards.
	 */
	private final Host host = new Host();

	@Before
	public void server() {
		// Runs before any login, so counts the tests assert, such as 0人在用 and 1人在用, come from the
		// reset data. Later asserts call SchoolServer.start() again only to reach the same server
		// and read its inboxes.
		SchoolServer.start().reset();
	}

	@After
	public void close() {
		// @After runs even when a test fails, so the Host is closed whatever the outcome.
		host.close();
	}

	/**
	 * Extras come as alternating key and value strings, so start(X, "classId", "101") puts
	 * classId=101 on the intent. An odd count makes extras[i + 1] throw
	 * ArrayIndexOutOfBoundsException. The intent names the class directly, which is why each test
	 * logs in through LoginSteps first.
	 */
	private Activity start(Class<? extends Activity> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		host.start(intent);
		// Returns the Activity the Host has in front after 1500 ms of settling, and that is the
		// screen the caller goes on to inspect.
		return host.settle(1500);
	}

	private static String webUrl(Activity web) {
		// Reads the last URL loaded into the screen's WebView (id webview) through its Robolectric
		// shadow.
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** What the listeners get for one TaskManager call: the first result of that code. */
	private BaseData call(final int what, Runnable request) {
		// A one-element array lets the anonymous listener hand its result back, because it can
		// only capture effectively final locals.
		final BaseData[] got = new BaseData[1];
		TaskManager.DataUpdateListener listener = new TaskManager.DataUpdateListener() {
			@Override
			public void onUpdate(int code, BaseData data, boolean successed) {
				// Keeps only the first result for this code; later updates with the same code, and
				// updates with other codes, are ignored.
				if (code == what && got[0] == null) {
					got[0] = data;
				}
			}
		};
		// Registered before the request runs, so a result delivered while run() is still executing
		// is not missed.
		TaskManager.getInstance().registerDataListener(listener);
		request.run();
		// Polls in 100 ms settles, at most 50 times (about 5 s of settling), and stops as soon as
		// a result has been stored.
		for (int i = 0; i < 50 && got[0] == null; i++) {
			host.settle(100);
		}
		// Removed before the assertions, so a timeout or error result below still leaves the
		// singleton without this listener.
		TaskManager.getInstance().unregisterDataListener(listener);
		// A timeout fails with the code in the message. A RemoteErrorData result fails with its
		// own string as the message.
		assertNotNull("no result " + what, got[0]);
		assertTrue(String.valueOf(got[0]), !(got[0] instanceof RemoteErrorData));
		return got[0];
	}

	/**
	 * studentId 3001 selects parent1's child; 07:52 and 16:40 are today's sign-in rows. Going back
	 * a month on the calendar must not clear them, which the last assert checks.
	 */
	@Test
	public void aParentSeesTheChildsSignInsOfToday() {
		LoginSteps.toMain(host, "parent1", "333333");
		Activity record = start(RecordFromParentActivity.class, "studentId", "3001");
		assertEquals("我的考勤", Ui.text(record, R.id.title_name));
		assertNotNull(Ui.find(Ui.root(record), "07:52"));
		assertNotNull(Ui.find(Ui.root(record), "16:40"));
		record.findViewById(R.id.popupwindow_calendar_last_month).performClick();
		host.settle(1500);
		assertNotNull(Ui.find(Ui.root(record), "07:52")); // today's sign-ins stay under the calendar
	}

	/**
	 * The reset data gives the class one student with sign-ins and one without. The row label
	 * carries the name and a count, 张小明 (2), and clicking it opens that student's own record.
	 */
	@Test
	public void aTeacherSeesTheClassOnTheDayThenOneStudent() {
		LoginSteps.toMain(host, "teacher1", "111111");
		Activity record = start(RecordFromTeacherActivity.class);
		assertEquals("已刷卡考勤记录 (1人)", Ui.text(record, R.id.record_teacher_recordednum_tv));
		assertEquals("无刷卡考勤记录 (1人)", Ui.text(record, R.id.record_teacher_norecordednum_tv));
		assertEquals("刘小红", Ui.text(record, R.id.record_teacher_norecord_tv));

		Ui.clickRow(Ui.root(record), "张小明 (2)");
		Activity student = host.settle(1500);
		assertEquals(SeeStudentRecordActivity.class, student.getClass());
		assertEquals("张小明", Ui.text(student, R.id.see_student_name_tv));
		assertNotNull(Ui.find(Ui.root(student), "07:52"));
		assertNotNull(Ui.find(Ui.root(student), "16:40"));
	}

	/**
	 * Adding app 31 is confirmed by a toast. Opening it then loads its index page with a token
	 * query. The host must equal the school.server.host system property, and the port must be
	 * 8085.
	 */
	@Test
	public void aParentAddsAnAppOpensItAndTheAppCentreListsFollow() {
		LoginSteps.toMain(host, "parent1", "333333");
		Activity detail = start(AppDetailActivity.class, "appId", "31");
		assertEquals("口算练习", Ui.text(detail, R.id.app_name));
		assertEquals("0人在用", Ui.text(detail, R.id.app_num));
		Ui.click(Ui.root(detail), "添加");
		host.settle(1000);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		Ui.click(Ui.root(detail), "打开");
		Activity web = host.settle(500);
		assertEquals(McWebViewActivity.class, web.getClass());
		assertEquals("口算练习", Ui.text(web, R.id.title_name));
		assertTrue(webUrl(web), webUrl(web).startsWith("http://" + System.getProperty("school.server.host")
				+ ":8085/classSpace/upload/apps/31/index.html?token="));

		// an edu product app opens through the address that eduProduct gives
		web.finish();
		// Settling lets the detail screen come back before it too is finished, so the next start
		// opens on its own.
		host.settle(300);
		detail.finish();
		Activity lessons = start(AppDetailActivity.class, "appId", "32");
		// App 32 already shows one user before any add in this test, so that count comes from the
		// reset data.
		assertEquals("1人在用", Ui.text(lessons, R.id.app_num));
		Ui.click(Ui.root(lessons), "打开");
		Activity page = host.settle(1000);
		assertEquals(McWebViewActivity.class, page.getClass());
		assertTrue(webUrl(page), webUrl(page).contains("/classSpace/upload/apps/32/index.html?token="));

		// the app centre's own lists (its fragments have no host here) read what the add stored
		List<AppBean> mine = ((GetMyAppResult) call(456, new Runnable() {
			public void run() {
				TaskManager.getInstance().getMyAppTask();
			}
		})).getAppList();
		// Two entries, with the app just added last; its AppBean is kept for the delete below.
		assertEquals(2, mine.size());
		final AppBean added = mine.get(1);
		assertEquals("口算练习", added.getAppName());
		List<HotApp> hot = ((HotAppResult) call(459, new Runnable() {
			public void run() {
				TaskManager.getInstance().getHotAppTask();
			}
		})).getAppList();
		// After the add, the first hot app's addFlag reads "1".
		assertEquals("1", hot.get(0).getAddFlag());
		// The delete's result is only checked for not being an error; the next read of the list
		// proves it took effect by dropping back to one entry.
		call(458, new Runnable() {
			public void run() {
				TaskManager.getInstance().delMyAppTask(added.getId());
			}
		});
		assertEquals(1, ((GetMyAppResult) call(456, new Runnable() {
			public void run() {
				TaskManager.getInstance().getMyAppTask();
			}
		})).getAppList().size());
		AdvertisementResult ads = (AdvertisementResult) call(438, new Runnable() {
			public void run() {
				TaskManager.getInstance().getAdvertisementTask("1");
			}
		});
		// The first advertisement's params feed getEduProTask with an empty second argument. The
		// returned URL must end its token query with the access token from the same result.
		final String params = ads.getAdList().get(0).getParams();
		EduProResult product = (EduProResult) call(454, new Runnable() {
			public void run() {
				TaskManager.getInstance().getEduProTask(params, "");
			}
		});
		assertTrue(product.getUrl().contains("/apps/32/index.html?token=" + product.getAccesstoken()));
	}

	/**
	 * Sending with no phone number, and confirming with no contact chosen, are each refused by a
	 * toast before anything is sent.
	 */
	@Test
	public void aTeacherInvitesClassContactsBySms() {
		LoginSteps.toMain(host, "teacher1", "111111");
		Activity recommend = start(RecommendActivity.class, "classId", "101");
		assertEquals("推荐给朋友", Ui.text(recommend, R.id.title_name));
		// A non-null drawable shows the QR code image was set.
		assertNotNull(((android.widget.ImageView) recommend.findViewById(R.id.qrcode_imageView1)).getDrawable());

		recommend.findViewById(R.id.recommend_other_ll).performClick();
		Activity other = host.settle(500);
		other.findViewById(R.id.send_sms_btn).performClick();
		assertEquals("亲，请输入手机号码", ShadowToast.getTextOfLatestToast());
		other.finish();
		host.settle(300);

		// classId 101 from the intent decides which contacts the picker lists.
		recommend.findViewById(R.id.recommend_class_ll).performClick();
		Activity select = host.settle(1500);
		assertEquals(SelectSmsContactActivity.class, select.getClass());
		assertNotNull(Ui.find(Ui.root(select), "王老师"));
		assertNotNull(Ui.find(Ui.root(select), "赵敏"));
		Ui.click(Ui.root(select), "确定");
		assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
		Ui.clickRow(Ui.root(select), "张伟");
		Ui.click(Ui.root(select), "确定");
		Activity write = host.settle(500);
		assertEquals(WriteRecommendSmsActivity.class, write.getClass());
		// The chosen contact is shown as name(phone).
		assertEquals("张伟(13900000001)", Ui.text(write, R.id.sms_names_tv));

		write.findViewById(R.id.send_sms_btn).performClick();
		assertEquals("亲，请输入短信内容", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.write_sms_editText1)).setText("快来用家校通吧");
		// a phone has its SMS service, which Robolectric does not register: SmsManager.divideMessage
		// asks it for the subscription and the IMS format
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISmsImplBase() {
			// Returning 1 gives SmsManager a subscription to use.
			public int getPreferredSmsSubscription() {
				return 1;
			}

			public boolean isImsSmsSupportedForSubscriber(int subId) {
				return false;
			}
		});
		// With text present, sending first asks for confirmation and names the count of messages,
		// one per chosen contact.
		write.findViewById(R.id.send_sms_btn).performClick();
		assertNotNull(Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				"发送短信将按发送的人数收取相应的短信费用，您确定要发送1条短信吗？"));
		Ui.click(ShadowDialog.getLatestDialog(), "发送");
		assertEquals("发送完成", ShadowToast.getTextOfLatestToast());
		// The shadow records the last sendTextMessage, so these asserts see the single number
		// chosen and the text typed.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13900000001", sms.getDestinationAddress());
		assertEquals("快来用家校通吧", sms.getText());
	}

	@Test
	public void theFeatureIntroductionsOpenTheirPages() {
		LoginSteps.toMain(host, "parent1", "333333");
		Activity list = start(IntroductionListActivity.class);
		assertNotNull(Ui.find(Ui.root(list), "1.如何发作业"));
		// Clicking the second row opens McWebViewActivity with the row's title minus its number
		// prefix, and with its help page URL.
		Ui.clickRow(Ui.root(list), "2.如何查看考勤");
		Activity web = host.settle(500);
		assertEquals(McWebViewActivity.class, web.getClass());
		assertEquals("如何查看考勤", Ui.text(web, R.id.title_name));
		assertEquals("http://" + System.getProperty("school.server.host") + ":8085/classSpace/upload/help/attendance.html",
				webUrl(web));
	}

	@Test
	public void aUserSwitchesToAnotherStoredAccount() {
		Activity main = LoginSteps.toMain(host, "teacher1", "111111");
		// log out through the settings tab, then log in as another user
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		host.settle(300);
		main.findViewById(R.id.setting_logout).performClick();
		Ui.click(ShadowDialog.getLatestDialog(), "注销");
		Activity login = host.settle(1000);
		assertEquals(LoginActivity.class, login.getClass());
		// Logging in as parent1 after teacher1 leaves both accounts stored for the switch screen.
		assertEquals(MainActivity.class, LoginSteps.login(host, login, "parent1", "333333").getClass());

		Activity change = start(ChangeAccountActivity.class);
		assertNotNull(Ui.find(Ui.root(change), "parent1"));
		Ui.clickRow(Ui.root(change), "teacher1");
		// Choosing a stored row restarts through SplashActivity, which shows the toast and the
		// update offer.
		assertEquals(SplashActivity.class, host.settle(1500).getClass());
		assertEquals("账号切换成功", ShadowToast.getTextOfLatestToast());
		Ui.click(ShadowDialog.getLatestDialog(), "取消"); // the offered update
		Activity top = host.settle(2000);
		assertEquals(MainActivity.class, top.getClass());
		// Checks that the account manager holds teacher1, not just that the screen changed.
		assertEquals("teacher1", SchoolApp.getInstance().getAccountManager().getAccount().getAccountName());
	}

	@Test
	public void theLocationPageOpensWithItsOwnTitleBar() {
		LoginSteps.toMain(host, "parent1", "333333");
		Activity location = start(LocationActivity.class);
		assertTrue(location.findViewById(R.id.location_webView1).isShown()); // the child's position page
		String page = shadowOf((WebView) location.findViewById(R.id.location_webView1)).getLastLoadedUrl();
		// The position page uses port 8081, not the 8085 of the app pages, and ends with the
		// child's studentid 3001.
		assertTrue(page, page.startsWith("http://" + System.getProperty("school.server.host") + ":8081/")
				&& page.endsWith("phoneLcPage?studentid=3001")); // from this machine
		// The title bar's left button leads back to MainActivity.
		location.findViewById(R.id.title_btn_left_button).performClick();
		assertEquals(MainActivity.class, host.settle(500).getClass());
	}

	@Test
	public void theCallsWithNoScreenAreServedAndParsed() {
		LoginSteps.toMain(host, "teacher1", "111111");
		final TaskManager tm = TaskManager.getInstance();
		// Each call passes the code that TaskManager reports for that request and checks the
		// parsed bean against the reset data.
		List<SchoolNews> news = ((ListSchoolNewResult) call(48, new Runnable() {
			public void run() {
				tm.getSchoolNewsList(1001, 101);
			}
		})).getSchoolNews();
		assertEquals(2, news.size());
		assertEquals("一年级(1)班举行朗读比赛", news.get(0).getTitle());
		SchoolNews detail = (SchoolNews) call(50, new Runnable() {
			public void run() {
				tm.getSchoolNewsDetail(1001, 702);
			}
		});
		assertEquals("张小明获得一等奖。", detail.getContent());
		assertEquals("王老师", detail.getAuthor());

		List<Course> monday = ((SchoolTableResult) call(53, new Runnable() {
			public void run() {
				tm.getSchoolTimeTable(101, "2015-01-12");
			}
		})).getCourses();
		assertEquals(4, monday.size());
		// Index 1 holds section 2, so the courses come in section order.
		assertEquals(2, monday.get(1).getSection());
		assertEquals("数学", monday.get(1).getName());

		// Posting first means the list read next has the new post at index 0, with teacher1's
		// display name as the sender.
		call(67, new Runnable() {
			public void run() {
				tm.writeShuoShuo("明天带孩子们去植物园。");
			}
		});
		List<ShuoShuo> posts = ((ShuoShuo.ListShuoShuoResult) call(61, new Runnable() {
			public void run() {
				tm.getShuoShuoList(1001);
			}
		})).getShuoShuos();
		assertEquals("明天带孩子们去植物园。", posts.get(0).message);
		assertEquals("王老师", posts.get(0).sender);
		// Commenting on post 801 leaves it with two comments, the new one last.
		call(66, new Runnable() {
			public void run() {
				tm.addShuoShuoComment(1001, 801, "谢谢王老师");
			}
		});
		ListCommentResult_sq comments = (ListCommentResult_sq) call(64, new Runnable() {
			public void run() {
				tm.getShuoShuoComments(801);
			}
		});
		assertEquals(2, comments.getComments().size());
		assertEquals("谢谢王老师", comments.getComments().get(1).text);
		assertEquals("王老师", comments.getComments().get(1).user.name);

		// getcontactinfo's result reaches no listener (its onSucceed is empty): only a failure would
		final boolean[] failed = new boolean[1];
		// A one-element array so the listener can set it; |= keeps it true once any update with
		// code 73 arrives.
		TaskManager.DataUpdateListener listener = new TaskManager.DataUpdateListener() {
			public void onUpdate(int what, BaseData data, boolean successed) {
				failed[0] |= what == 73;
			}
		};
		tm.registerDataListener(listener);
		tm.getXXTContact("2001", "张伟", "3", 0, 0);
		// A fixed settle instead of call's polling, because no success update arrives to end the
		// wait.
		host.settle(1000);
		tm.unregisterDataListener(listener);
		assertTrue(!failed[0]);
	}

	/** The row of a list that holds a view with this id. */
	private static View rowWith(android.widget.AdapterView<?> list, int id) {
		// Only the list's current children are searched, so a row scrolled out of view is not
		// found. The first row holding the id wins; if none does, an AssertionError names the id.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(id) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row holds view " + id);
	}

	@Test
	public void aParentReadsHomeworkAndNoticesByMonthOpensAPictureAndPlaysAVoiceClip() {
		// Every data source reports a 1000 ms duration, so Robolectric's MediaPlayer can prepare
		// and play the clip.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		LoginSteps.toMain(host, "parent1", "333333");
		Activity inbox = start(HomeWorkActivity.class, "classId", "101", "studentId", "3001");
		assertEquals("作业和通知", Ui.text(inbox, R.id.title_name));
		assertNotNull(Ui.find(Ui.root(inbox), "明天上美术课，请带好彩笔。"));
		assertNotNull(Ui.find(Ui.root(inbox), "语文：背诵第五课；数学：练习册第12页。")); // sent to the home-school inbox
		ListView list = ((PullToRefreshListView) inbox.findViewById(R.id.base_pull_list)).getRefreshableView();

		// The first row with a voice_ll view is the voice message; its length reads 3 and its
		// sender 王老师.
		View voice = rowWith(list, R.id.voice_ll);
		assertEquals("王老师", ((TextView) voice.findViewById(R.id.item_receivebox_text_receiver_tv)).getText().toString());
		assertEquals("3", ((TextView) voice.findViewById(R.id.item_receivebox_voice_length_tv)).getText().toString());
		voice.findViewById(R.id.voice_ll).performClick();
		host.settle(1500);
		// The click fetches the clip into the voice workspace as 606.spx, and its size must be the
		// 38 bytes the server sends.
		assertEquals(38, new File(SchoolApp.getInstance().getWorkspaceVoice(), "606.spx").length());
		// While playing, the icon shows one of the three animation frames. Which one depends on
		// timing, so any of them passes.
		int frame = shadowOf(((ImageView) voice.findViewById(R.id.item_receivebox_voice_iv)).getDrawable())
				.getCreatedFromResId();
		assertTrue(frame == R.drawable.chat_in_voice_playing_f1 || frame == R.drawable.chat_in_voice_playing_f2
				|| frame == R.drawable.chat_in_voice_playing_f3);

		rowWith(list, R.id.item_receivebox_pic_iv).findViewById(R.id.item_receivebox_pic_iv).performClick();
		Activity picture = host.settle(1000);
		assertEquals(BigImageActivity.class, picture.getClass());
		picture.finish();
		host.settle(300);

		// 上个月 reloads the previous month, and the right title button then reads 下个月.
		Ui.click(Ui.root(inbox), "上个月");
		host.settle(1500);
		assertNotNull(Ui.find(Ui.root(inbox), "完成寒假作业第3页。"));
		assertEquals("下个月", Ui.text(inbox, R.id.title_btn_right_tv));
	}

	/**
	 * Sending checks for receivers before content, so each toast shows which rule failed first.
	 */
	@Test
	public void aTeacherSendsHomeworkToAllHerClassesWithATemplate() {
		LoginSteps.toMain(host, "teacher1", "111111");
		Activity send = start(SendHomeWorkActivity.class);
		assertEquals("发作业", Ui.text(send, R.id.title_name));
		Ui.click(Ui.root(send), "发送");
		assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());

		send.findViewById(R.id.send_receivers).performClick();
		Activity picker = host.settle(1500);
		assertEquals(SelectContactActivity.class, picker.getClass());
		// all_checked_cb selects both classes, and the receiver field lists them joined by commas.
		picker.findViewById(R.id.all_checked_cb).performClick();
		Ui.click(Ui.root(picker), "确定");
		host.settle(500);
		assertEquals("一年级(1)班,一年级(2)班", Ui.text(send, R.id.send_receivers));
		Ui.click(Ui.root(send), "发送");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		send.findViewById(R.id.send_template).performClick();
		Activity templates = host.settle(1500);
		assertEquals(SelectModeActivity.class, templates.getClass());
		Ui.clickRow(Ui.root(templates), "明天请带齐学习用品。");
		Ui.click(Ui.root(templates), "确定");
		host.settle(500);
		assertEquals("明天请带齐学习用品。", Ui.text(send, R.id.send_content));
		Ui.click(Ui.root(send), "发送");
		host.settle(1500);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// the two classes' parents, in the home-school inbox
		assertTrue(SchoolServer.start().getInbox("parent1").contains("6:teacher1:明天请带齐学习用品。"));
		// Inbox entries are compared as whole strings, so type, sender and text must all match.
		assertTrue(SchoolServer.start().getInbox("parent2").contains("6:teacher1:明天请带齐学习用品。"));
	}

	/**
	 * After choosing all, opening class 1 and unticking 张伟 clears the all box. The field then
	 * lists 赵敏 once per class, and 张伟 not at all.
	 */
	@Test
	public void aTeacherLeavesOneParentOutAfterChoosingAll() {
		LoginSteps.toMain(host, "teacher1", "111111");
		Activity send = start(SendHomeWorkActivity.class);
		send.findViewById(R.id.send_receivers).performClick();
		Activity picker = host.settle(1500);
		picker.findViewById(R.id.all_checked_cb).performClick();
		Ui.clickRow(Ui.root(picker), "一年级(1)班");
		host.settle(300);
		Ui.clickRow(Ui.root(picker), "张伟");
		assertFalse(((CheckBox) picker.findViewById(R.id.all_checked_cb)).isChecked());
		Ui.click(Ui.root(picker), "确定");
		host.settle(500);
		assertEquals("赵敏,赵敏", Ui.text(send, R.id.send_receivers)); // her children in both classes, not 张伟
	}

	@Test
	public void aTeacherSendsAnOfficeSmsToAnotherTeacher() {
		LoginSteps.toMain(host, "teacher1", "111111");
		Activity send = start(SendSmsActivity.class);
		assertEquals("发办公短信", Ui.text(send, R.id.title_name));
		send.findViewById(R.id.send_receivers).performClick();
		Activity picker = host.settle(1500);
		// Clicking the group row expands it so the teacher rows can be clicked.
		Ui.clickRow(Ui.root(picker), "阳光实验小学教师");
		host.settle(300);
		Ui.clickRow(Ui.root(picker), "李老师");
		Ui.click(Ui.root(picker), "确定");
		host.settle(500);
		assertEquals("李老师", Ui.text(send, R.id.send_receivers));
		((EditText) send.findViewById(R.id.send_content)).setText("下午三点开教研会。");
		Ui.click(Ui.root(send), "发送");
		host.settle(1500);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(SchoolServer.start().getInbox("teacher2").contains("1:teacher1:下午三点开教研会。"));
	}

	@Test
	public void aTeacherSeesWhoGotTheHomeworkAndResendsToWhoDidNot() {
		LoginSteps.toMain(host, "teacher1", "111111");
		// The name extra 作业 gives the title 已发作业.
		Activity box = start(MySendBoxActivity.class, "name", "作业");
		assertEquals("已发作业", Ui.text(box, R.id.title_name));
		box.findViewById(R.id.search_icon).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		ListView list = ((PullToRefreshListView) box.findViewById(R.id.base_pull_list)).getRefreshableView();
		View row = Ui.find(Ui.root(box), "明天上美术课，请带好彩笔。");
		// Climbs from the matched text view to the row that is a direct child of the list.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		assertEquals("张伟，赵敏", ((TextView) row.findViewById(R.id.item_sendbox_text_receiver_tv)).getText().toString());
		row.findViewById(R.id.to_detail).performClick();
		Activity status = host.settle(1500);
		assertEquals(MsgStatusActivity.class, status.getClass());
		assertEquals("作业发送状态", Ui.text(status, R.id.title_name));
		assertEquals("已接收(1)", Ui.text(status, R.id.reiver_text));
		assertEquals("未接收(1)", Ui.text(status, R.id.unreiver_text));
		assertNotNull(Ui.find(status.findViewById(R.id.failedlist), "赵敏"));

		// repush_all resends to those who did not receive, shows a toast and returns to
		// MySendBoxActivity. parent2 then holds the message twice.
		status.findViewById(R.id.repush_all).performClick();
		Activity again = host.settle(1500);
		assertEquals("重新发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MySendBoxActivity.class, again.getClass());
		View resent = (View) Ui.find(Ui.root(again), "赵敏").getParent();
		// Climbs until the view holds the content field, so the text is read from the row that
		// lists 赵敏.
		while (resent.findViewById(R.id.item_sendbox_text_content_tv) == null) {
			resent = (View) resent.getParent();
		}
		assertEquals("明天上美术课，请带好彩笔。",
				((TextView) resent.findViewById(R.id.item_sendbox_text_content_tv)).getText().toString());
		assertEquals(2, Collections.frequency(SchoolServer.start().getInbox("parent2"), "6:teacher1:明天上美术课，请带好彩笔。"));
	}

	@Test
	public void aTeacherRemindsTheParentsWithHerLatestNotice() {
		LoginSteps.toMain(host, "teacher1", "111111");
		// The notice type fills the input with teacher1's latest notice and lists the parents.
		Activity remind = start(SendRemindActivity.class, "type", "notice");
		assertEquals("下周一举行升旗仪式，请穿校服。", Ui.text(remind, R.id.input));
		assertNotNull(Ui.find(Ui.root(remind), "张伟"));
		((CheckBox) remind.findViewById(R.id.all_checked_par)).setChecked(true);
		host.settle(300);
		assertEquals("发送提醒(2)", Ui.text(remind, R.id.remind_send_layout));
		remind.findViewById(R.id.remind_send_layout).performClick();
		host.settle(1500);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, Collections.frequency(SchoolServer.start().getInbox("parent2"), "3:teacher1:下周一举行升旗仪式，请穿校服。"));
	}
}
