/*
 * Robolectric tests that drive the app's chat screens as a user would. Each test logs in through
 * LoginSteps, moves between activities by clicking real views, lets time pass with host.settle,
 * and checks what the screens show and what the SchoolServer stored (message JSON and uploaded
 * files). Other users' messages are pushed in with server.sendChatMessage, whose null result the
 * tests take as accepted and non-null as refused. The Microphone shadow replaces MediaRecorder so
 * voice clips have known bytes.
 */
package com.ralsarex.mobile72.gsnew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.activity.ChatContactActivity;
import com.ralsarex.mobile72.gsnew.activity.ChatsActivity;
import com.ralsarex.mobile72.gsnew.activity.FavoriteListActivity;
import com.ralsarex.mobile72.gsnew.activity.GroupMemberListActivity;
import com.ralsarex.mobile72.gsnew.activity.GroupSetActivity;
import com.ralsarex.mobile72.gsnew.activity.HelpActivity;
import com.ralsarex.mobile72.gsnew.activity.IndividualCenterActivity;
import com.ralsarex.mobile72.gsnew.activity.InviteMemberListActivity;
import com.ralsarex.mobile72.gsnew.activity.MainActivity;
import com.ralsarex.mobile72.gsnew.activity.NewChatActivity;
import com.ralsarex.mobile72.gsnew.activity.NewGroupInfo;
import com.ralsarex.mobile72.gsnew.activity.OthersNetdiskListActivity;
import com.ralsarex.mobile72.gsnew.fragment.main.ChatContactFragment;
import com.ralsarex.mobile72.gsnew.fragment.main.ChatContactGroupFragment;

import stubs.host.Host;
import stubs.server.SchoolServer;

/** Chat: one to one and in groups, pictures and voice, favourites, forwarding, groups, profiles, help. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatTest.Microphone.class)
public class ChatTest {
	/**
	 * JUnit makes a new test instance for each test method, so every test gets its own Host, which
	 * close() releases afterwards.
	 */
	private final Host host = new Host();
	private SchoolServer server;

	/** Robolectric's recorder writes no file; this microphone leaves a clip where the app records. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * Static so the voice test can compare the uploaded file with exactly these bytes.
		 */
		static final byte[] CLIP = "#!AMR\n two seconds of voice".getBytes();

		@Implementation
		protected void stop() {
			super.stop();
			try {
				// getOutputPath is the file the app gave the recorder; writing CLIP there leaves
				// the bytes the app will then upload.
				OutputStream out = new FileOutputStream(getOutputPath());
				out.write(CLIP);
				out.close();
			} catch (IOException e) {
				// stop() declares no IOException, so a failed write is rethrown unchecked and
				// fails the running test.
				throw new IllegalStateException(e);
			}
		}
	}

	@Before
	public void server() {
		server = SchoolServer.start();
		server.reset();
		// as in a new app process: no text waits to be forwarded (the fragments keep it in a static field)
		ChatContactFragment.newInstance(null);
		ChatContactGroupFragment.newInstance(null);
	}

	@After
	public void close() {
		host.close();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The 联系人 tab of the main screen. */
	private Activity contacts(Activity main) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		// Page index 1 of the main pager is the contacts page; the wait gives it time before
		// callers search its rows.
		host.settle(500);
		return main;
	}

	/**
	 * Simulates a long press without touch events: the row's parent must be the AdapterView, the
	 * position comes from getPositionForView, and the list's long-click listener is called
	 * directly with the adapter's id for that position.
	 */
	private static void longPressRow(View root, String text) {
		View row = Ui.row(root, text);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
	}

	/** Taps an item of the list dialog on top (the chat's long-press menu, the picture source ...). */
	private void pick(String item) {
		// Assumes the newest dialog is an AlertDialog with a list; labels are matched against each
		// adapter item's toString().
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i).toString())) {
				// Child i matches adapter position i only while the list's first row is position
				// 0; the position is also passed as the id.
				list.performItemClick(list.getChildAt(i), i, i);
				host.settle(300);
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	/** 联系人 → the contact's row → the chat with them. */
	private Activity chatWith(Activity main, String name) {
		// Opens the contacts page, finds the contact's row by name and taps its chat area rather
		// than the whole row.
		View row = Ui.row(contacts(main), name);
		row.findViewById(R.id.contact_chat_layout).performClick();
		Activity chat = host.settle(500);
		assertEquals(NewChatActivity.class, chat.getClass());
		return chat;
	}

	/**
	 * Fills the input and taps send; the wait lets the send finish before callers check the screen
	 * or the server.
	 */
	private void type(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_input)).setText(text);
		chat.findViewById(R.id.chat_send).performClick();
		host.settle(500);
	}

	/**
	 * Returns the first stored message whose JSON text contains both the content type and the
	 * sender's name, by plain substring matching, or null when none does.
	 */
	private String sent(String contentType, String from) {
		for (String m : server.getChatMessages()) {
			if (m.contains("\"contentType\":\"" + contentType + "\"") && m.contains("\"name\":\"" + from + "\"")) {
				return m;
			}
		}
		return null;
	}

	/** The message the stand-in stored with this text. */
	private String frame(String text) {
		// Unlike sent(), a missing message throws, so callers can chain contains on the result.
		for (String m : server.getChatMessages()) {
			if (m.contains("\"content\":\"" + text + "\"")) {
				return m;
			}
		}
		throw new AssertionError("no message " + text);
	}

	private static String content(String frame) {
		// The leading .* is greedy, so with several content keys the last wins. Example:
		// {"name":"a","content":"hi","contentType":"txt"} gives hi. A frame with no content key is
		// returned unchanged.
		return frame.replaceAll(".*\"content\":\"([^\"]*)\".*", "$1");
	}

	/**
	 * Copies the stream into a byte array in 4096-byte chunks until read reports no more, then
	 * closes it; a null stream, as from a missing resource, throws NullPointerException.
	 */
	private static byte[] read(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Each kind of content is found on the server by content type and sender, so the order of the
	 * three sends does not matter to the checks.
	 */
	@Test
	public void aTeacherSendsTextPictureAndVoiceAndReadsTheReply() throws Exception {
		Activity chat = chatWith(LoginSteps.toMain(host, "teacher1", "111111"), "张伟");
		type(chat, "你好");
		assertNotNull(Ui.find(Ui.root(chat), "你好"));
		// a face from the face panel
		chat.findViewById(R.id.chat_face_btn).performClick();
		host.settle(300);
		ViewPager facePages = (ViewPager) chat.findViewById(R.id.face_pager);
		// The face pager's first child is taken as the first page's grid, and its first cell is
		// tapped before send.
		AdapterView<?> faces = (AdapterView<?>) facePages.getChildAt(0);
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		chat.findViewById(R.id.chat_send).performClick();
		host.settle(500);
		assertTrue(frame("(#大笑)").contains("\"name\":\"王老师\""));

		// a picture from the gallery
		byte[] photo = read(getClass().getResourceAsStream("/chat_photo.jpg"));
		// The photo is copied from test resources into the cache dir so the album result below can
		// point at a real file by URI.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat_photo.jpg");
		OutputStream out = new FileOutputStream(file);
		out.write(photo);
		out.close();
		chat.findViewById(R.id.chat_pic_btn).performClick();
		pick("从相册选择");
		// The album choice starts an activity for result; the test answers that same intent with
		// RESULT_OK and the file's URI, and the long wait leaves time for the upload.
		Intent picked = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		host.settle(1500);

		// a voice clip held for two seconds
		chat.findViewById(R.id.chat_voice_switch).performClick();
		View hold = chat.findViewById(R.id.chat_voice_hold);
		// Down and up on the hold button 2100 ms apart; the app records between them and the
		// Microphone shadow writes CLIP when recording stops.
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		host.settle(2100);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		host.settle(1500);

		// parent1 gets all three, the files as they were sent
		assertEquals("你好", content(sent("txt", "王老师")));
		String picture = content(sent("picture", "王老师"));
		// The picture content is a full URL; stripping the scheme and host leaves the server path,
		// whose stored bytes must equal the photo.
		assertArrayEquals(photo, server.getFile(picture.replaceAll("^http://[^/]+", "")));
		String voice = content(sent("audio", "王老师"));
		// Voice content is the duration, a comma, then the URL: a two-second hold gives a value
		// starting with 2 and a comma, so substring(2) drops those two characters before the host
		// is stripped. The chat bubble shows the same duration.
		assertTrue(voice, voice.startsWith("2,"));
		assertArrayEquals(Microphone.CLIP, server.getFile(voice.substring(2).replaceAll("^http://[^/]+", "")));
		assertNotNull(Ui.find(Ui.root(chat), "2''"));

		// parent1 answers: it shows in the chat and, back on the main screen, as a thread row
		assertNull(server.sendChatMessage("parent1", 1001, 0, "txt", "收到，谢谢王老师"));
		// The reply was pushed with a user id and group 0, the form these tests use for a direct
		// message; group messages pass 0 and a group id instead.
		host.settle(700);
		assertNotNull(Ui.find(Ui.root(chat), "收到，谢谢王老师"));
		chat.finish();
		// Finishing the chat leaves the main activity on top, which settle returns; page 0 of its
		// pager lists the threads.
		Activity main = host.settle(300);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
		host.settle(300);
		View thread = Ui.row(main, "收到，谢谢王老师");
		assertEquals("张伟", text(thread.findViewById(R.id.buddy_name)));
	}

	@Test
	public void aMessageThatCannotBeSentShowsFailedAndIsSentAgain() {
		Activity chat = chatWith(LoginSteps.toMain(host, "teacher1", "111111"), "张伟");
		server.reset(); // the chat server drops every connection
		host.settle(500);
		type(chat, "在吗");
		// The error label is looked up from the row holding the text, not from the whole screen.
		View failed = Ui.row(chat, "在吗").findViewById(R.id.chat_message_error);
		assertTrue(failed.isShown());
		assertEquals("发送失败，点击重发", text(failed));
		assertNull(sent("txt", "王老师"));

		host.settle(1500); // the service has logged in again
		failed.performClick();
		host.settle(800);
		assertEquals("在吗", content(sent("txt", "王老师")));
		// The row is looked up again because the list may have rebuilt its views after the resend.
		assertFalse(Ui.row(chat, "在吗").findViewById(R.id.chat_message_error).isShown());
	}

	@Test
	public void aTeacherKeepsAMessageFindsItByAWordAndDeletesIt() {
		Activity chat = chatWith(LoginSteps.toMain(host, "teacher1", "111111"), "张伟");
		assertNull(server.sendChatMessage("parent1", 1001, 0, "txt", "周五的家长会我会准时到"));
		host.settle(700);
		// The message came from the other side, so it is long-pressed in the chat and kept through
		// the menu.
		longPressRow(Ui.root(chat), "周五的家长会我会准时到");
		pick("收藏");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		chat.findViewById(R.id.title_btn_right_text).performClick();
		Activity favorites = host.settle(700);
		assertEquals(FavoriteListActivity.class, favorites.getClass());
		assertNotNull(Ui.find(Ui.root(favorites), "周五的家长会我会准时到"));
		assertNotNull(Ui.find(Ui.root(favorites), "孩子这周的作文进步很大")); // kept before

		favorites.findViewById(R.id.favorite_search).performClick();
		((EditText) favorites.findViewById(R.id.favorite_search_key)).setText("家长会");
		favorites.findViewById(R.id.favorite_search_icon).performClick();
		host.settle(800);
		assertNotNull(Ui.find(Ui.root(favorites), "周五的家长会我会准时到"));
		assertNull(Ui.find(Ui.root(favorites), "孩子这周的作文进步很大"));

		longPressRow(Ui.root(favorites), "周五的家长会我会准时到");
		// The long press on a favourite asks for confirmation; confirming deletes it and shows a
		// toast.
		Ui.click(ShadowDialog.getLatestDialog(), "确定");
		host.settle(700);
		assertNull(Ui.find(Ui.root(favorites), "周五的家长会我会准时到"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTeacherForwardsATextToATeacherAndToAClassGroup() {
		Activity main = LoginSteps.toMain(host, "teacher1", "111111");
		Activity chat = chatWith(main, "张伟");
		assertNull(server.sendChatMessage("parent1", 1001, 0, "txt", "明天孩子请假一天"));
		host.settle(700);

		// First forward: to one teacher, confirmed in the dialog; the test then finishes the
		// forward screen itself.
		longPressRow(Ui.root(chat), "明天孩子请假一天");
		pick("转发");
		Activity forward = host.settle(700);
		assertEquals(ChatContactActivity.class, forward.getClass());
		Ui.row(forward, "李老师").findViewById(R.id.contact_chat_layout).performClick();
		Ui.click(ShadowDialog.getLatestDialog(), "确定");
		host.settle(800);
		forward.finish();
		host.settle(300);

		longPressRow(Ui.root(chat), "明天孩子请假一天");
		pick("转发");
		forward = host.settle(700);
		// Second forward: the group button leads to a group list where a class group is chosen.
		forward.findViewById(R.id.massChat).performClick();
		Activity groups = host.settle(700);
		Ui.tapRow(groups, "一年级(1)班（3人）");
		Ui.click(ShadowDialog.getLatestDialog(), "确定");
		host.settle(800);

		List<String> copies = new ArrayList<String>();
		for (String m : server.getChatMessages()) {
			if (m.contains("\"name\":\"王老师\"") && m.contains("明天孩子请假一天")) {
				copies.add(m);
			}
		}
		// Exactly two copies from the sender carry the text; the group check on the second assumes
		// getChatMessages lists messages in the order they were stored.
		assertEquals(2, copies.size());
		assertTrue(copies.get(1).contains("\"groupId\":5101"));

		// the copies show in the targets' chats
		groups.finish();
		forward.finish();
		chat.finish();
		host.settle(300);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
		host.settle(300);
		List<String> threads = new ArrayList<String>();
		View toTeacher2 = null;
		// The thread list is the parent of a row holding the text; each child with a buddy name
		// and the text counts as one thread.
		AdapterView<?> list = (AdapterView<?>) Ui.row(main, "明天孩子请假一天").getParent();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView buddy = (TextView) list.getChildAt(i).findViewById(R.id.buddy_name);
			if (buddy != null && Ui.find(list.getChildAt(i), "明天孩子请假一天") != null) {
				threads.add(text(buddy));
				// Remembers the row for the teacher forwarded to; otherwise the earlier value is
				// kept.
				toTeacher2 = "李老师".equals(text(buddy)) ? list.getChildAt(i) : toTeacher2;
			}
		}
		assertTrue(threads.toString(), threads.contains("李老师") && threads.contains("一年级(1)班（3人）"));
		toTeacher2.performClick();
		Activity copy = host.settle(500);
		assertEquals(NewChatActivity.class, copy.getClass());
		assertNotNull(Ui.find(Ui.root(copy), "明天孩子请假一天"));
		// forwarding has ended: a contact opens the chat again
		copy.finish();
		host.settle(300);
		// chatWith asserts that the chat screen opens, so this fails if contacts were still being
		// picked as forward targets.
		chatWith(main, "赵敏");
	}

	@Test
	public void aTeacherChatsInAClassGroupAndInAGroupMadeInTheApp() {
		Activity main = LoginSteps.toMain(host, "teacher1", "111111");
		Ui.tapRow(Ui.groups(host, main), "一年级(1)班（3人）");
		Activity chat = host.settle(500);
		assertEquals("一年级(1)班（3人）", text(chat.findViewById(R.id.title_name)));
		type(chat, "明天升旗仪式，请穿校服");
		// Text sent in the class group must be stored with that group's id.
		assertTrue(frame("明天升旗仪式，请穿校服").contains("\"groupId\":5101"));
		assertNull(server.sendChatMessage("parent2", 0, 5101, "txt", "好的，收到"));
		host.settle(700);
		assertNotNull(Ui.find(Ui.root(chat), "好的，收到"));
		assertNotNull(Ui.find(Ui.root(chat), "赵敏"));
		chat.finish();
		host.settle(300);

		Ui.tapRow(Ui.groups(host, main), "读书会（2人）");
		chat = host.settle(500);
		type(chat, "这周读《草房子》");
		// A group made in the app is stored with its own group id.
		assertTrue(frame("这周读《草房子》").contains("\"groupId\":6001"));
		assertNull(server.sendChatMessage("parent1", 0, 6001, "txt", "我家已经读完了"));
		host.settle(700);
		assertNotNull(Ui.find(Ui.root(chat), "我家已经读完了"));
	}

	@Test
	public void aTeacherMakesAGroupInvitesAParentAndDissolvesIt() {
		Activity main = LoginSteps.toMain(host, "teacher1", "111111");
		Activity groups = Ui.groups(host, main);
		groups.findViewById(R.id.title_btn_right_text).performClick();
		Activity create = host.settle(300);
		assertEquals(NewGroupInfo.class, create.getClass());
		((EditText) create.findViewById(R.id.group_name_input)).setText("兴趣小组");
		((EditText) create.findViewById(R.id.group_desc_input)).setText("课外活动");
		create.findViewById(R.id.title_btn_right_text).performClick();
		host.settle(700);
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		assertEquals(groups, host.current());
		host.settle(700); // the list comes again as the screen shows again

		// The new group holds only its creator, so its label shows a count of 1.
		Ui.tapRow(groups, "兴趣小组（1人）");
		Activity chat = host.settle(500);
		chat.findViewById(R.id.title_btn_right_text).performClick();
		Activity set = host.settle(500);
		assertEquals(GroupSetActivity.class, set.getClass());
		set.findViewById(R.id.grace_newmember).performClick();
		Activity invite = host.settle(700);
		assertEquals(InviteMemberListActivity.class, invite.getClass());
		Ui.click(Ui.row(invite, "赵敏"), "邀请加入");
		host.settle(700);
		assertNotNull(Ui.find(Ui.row(invite, "赵敏"), "已添加"));
		invite.finish();
		host.settle(300);

		set.findViewById(R.id.group_member).performClick();
		Activity members = host.settle(700);
		assertEquals(GroupMemberListActivity.class, members.getClass());
		// The creator's row is marked as creator and the invited parent's row offers removal.
		assertNotNull(Ui.find(Ui.row(members, "王老师"), "创建人"));
		assertNotNull(Ui.find(Ui.row(members, "赵敏"), "移除"));
		members.finish();
		host.settle(300);

		// parent2 is in the group now and chats in it
		long groupId = chat.getIntent().getLongExtra("buddy_id", 0);
		// The group id comes from the chat's buddy_id extra, so the message goes to the group just
		// joined.
		assertNull(server.sendChatMessage("parent2", 0, groupId, "txt", "谢谢邀请"));
		host.settle(800);
		assertNotNull(Ui.find(Ui.root(chat), "谢谢邀请"));

		set.findViewById(R.id.group_out).performClick();
		Ui.click(ShadowDialog.getLatestDialog(), "解散");
		Activity top = host.settle(700);
		assertEquals("解散成功", ShadowToast.getTextOfLatestToast());
		// Dissolving finishes both the settings and the chat screens and returns to the main
		// activity.
		assertTrue(set.isDestroyed() && chat.isDestroyed());
		assertEquals(MainActivity.class, top.getClass());
		// Searched with the count of 2 the group had after the invite.
		assertNull(Ui.find(Ui.root(Ui.groups(host, main)), "兴趣小组（2人）"));
		// A non-null result means the server now refuses messages to the dissolved group.
		assertNotNull(server.sendChatMessage("parent2", 0, groupId, "txt", "还在吗"));
	}

	@Test
	public void anEmptyGroupNameIsStoppedByTheForm() {
		Ui.groups(host, LoginSteps.toMain(host, "teacher1", "111111")).findViewById(R.id.title_btn_right_text).performClick();
		Activity create = host.settle(300);
		create.findViewById(R.id.title_btn_right_text).performClick();
		host.settle(300);
		assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());
		assertEquals(NewGroupInfo.class, host.current().getClass());
	}

	@Test
	public void theOwnerAgreesToAJoinRequest() {
		Ui.tapRow(Ui.groups(host, LoginSteps.toMain(host, "teacher1", "111111")), "读书会（2人）");
		host.settle(500).findViewById(R.id.title_btn_right_text).performClick();
		host.settle(500).findViewById(R.id.group_member).performClick();
		Activity members = host.settle(700);
		// The pending member's row offers both refuse and agree.
		View waiting = Ui.row(members, "李老师");
		assertNotNull(Ui.find(waiting, "拒绝"));
		Ui.click(waiting, "同意");
		host.settle(700);
		assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
		// Once agreed, the row offers removal like any member, and that member's group messages
		// are accepted.
		assertNotNull(Ui.find(Ui.row(members, "李老师"), "移除"));
		assertNull(server.sendChatMessage("teacher2", 0, 6001, "txt", "大家好"));
	}

	@Test
	public void aParentQuitsAGroupAndItsChatCloses() {
		Activity main = LoginSteps.toMain(host, "parent1", "333333");
		Ui.tapRow(Ui.groups(host, main), "读书会（2人）");
		Activity chat = host.settle(500);
		chat.findViewById(R.id.title_btn_right_text).performClick();
		Activity set = host.settle(500);
		set.findViewById(R.id.group_quit).performClick();
		Activity top = host.settle(700);
		assertEquals("退群发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(set.isDestroyed() && chat.isDestroyed());
		assertEquals(MainActivity.class, top.getClass());
		assertNull(Ui.find(Ui.root(Ui.groups(host, main)), "读书会（2人）"));
		// After quitting, the server refuses the parent's messages to the group.
		assertNotNull(server.sendChatMessage("parent1", 0, 6001, "txt", "还在吗"));
	}

	@Test
	public void aParentOpensATeachersProfile() {
		Activity main = contacts(LoginSteps.toMain(host, "parent1", "333333"));
		Ui.row(main, "王老师").findViewById(R.id.avatar_image).performClick();
		Activity profile = host.settle(1500);
		assertEquals(IndividualCenterActivity.class, profile.getClass());
		assertEquals("王老师", text(profile.findViewById(R.id.individual_username)));
		assertEquals("教语文，欢迎家长随时交流", text(profile.findViewById(R.id.individual_remark_value)));
		// Of the three photo slots only two show, and the empty-album note is hidden.
		assertTrue(profile.findViewById(R.id.dynamic_image1).isShown());
		assertTrue(profile.findViewById(R.id.dynamic_image2).isShown());
		assertFalse(profile.findViewById(R.id.dynamic_image3).isShown());
		assertFalse(profile.findViewById(R.id.individual_empty_album).isShown());
		assertEquals("期末复习提纲.txt", text(profile.findViewById(R.id.individual_disk_value))); // the one he shares

		profile.findViewById(R.id.call).performClick();
		// The call button starts an activity whose data is a tel: URI with the teacher's number.
		assertEquals(Uri.parse("tel:13800000001"), shadowOf(profile).getNextStartedActivity().getData());
		profile.findViewById(R.id.netdisk_frame).performClick();
		// The network disk entry is checked only by the class name of the started activity; that
		// activity is not settled or shown.
		assertEquals(OthersNetdiskListActivity.class.getName(),
				shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		profile.findViewById(R.id.chat).performClick();
		assertEquals(NewChatActivity.class, host.settle(500).getClass());
	}

	@Test
	public void aProfileWithoutPhotosSaysSo() {
		Activity main = contacts(LoginSteps.toMain(host, "teacher1", "111111"));
		Ui.row(main, "张伟").findViewById(R.id.avatar_image).performClick();
		Activity profile = host.settle(1500);
		assertTrue(profile.findViewById(R.id.individual_empty_album).isShown());
		assertFalse(profile.findViewById(R.id.dynamic_image1).isShown());
	}

	@Test
	public void helpPagesCloseAndAMessageNotificationOpensTheThreads() {
		Activity main = LoginSteps.toMain(host, "teacher1", "111111");
		Ui.row(main, "帮助中心").performClick();
		Activity help = host.settle(500);
		assertEquals(HelpActivity.class, help.getClass());
		assertEquals(5, ((ViewPager) help.findViewById(R.id.helpviewpage)).getAdapter().getCount());
		help.findViewById(R.id.HelpBtn).performClick();
		assertEquals(MainActivity.class, host.settle(300).getClass());

		assertNull(server.sendChatMessage("parent2", 1001, 0, "txt", "老师，孩子今天发烧了"));
		host.settle(700);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// One incoming message gives exactly one notification, with the message as its text.
		assertEquals(1, shown.size());
		assertEquals("老师，孩子今天发烧了", shadowOf(shown.get(0)).getContentText().toString());
		// The notification is opened by starting the intent its PendingIntent saved, through the
		// host, which must lead to the thread list with the sender's row.
		Activity chats = host.start(shadowOf(shown.get(0).contentIntent).getSavedIntent());
		host.settle(800);
		assertEquals(ChatsActivity.class, chats.getClass());
		assertEquals("赵敏", text(Ui.row(chats, "老师，孩子今天发烧了").findViewById(R.id.buddy_name)));
	}
}
