/*
 * Drives the real app under Robolectric through the class-space tab against a local school server
 * that is reset before each test. Every test logs in through the login form, switches to the 班级空间
 * tab and opens one area: the dynamics list, the albums or the mood logs. It then acts as a user
 * would, by clicking, typing, feeding picked pictures and recorded audio, and pulling lists. Each
 * action is followed by host.settle so that tasks, network calls and activity changes finish
 * before the asserts. Some tests then log out and in as a second account to check what the other
 * user sees.
 */
package com.ralsarex.mobile72.gsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.activity.AlbumActivity;
import com.ralsarex.mobile72.gsnew.activity.DynamicCommentListActivity;
import com.ralsarex.mobile72.gsnew.activity.DynamicListActivity;
import com.ralsarex.mobile72.gsnew.activity.ImagePagerActivity;
import com.ralsarex.mobile72.gsnew.activity.IndividualCenterActivity;
import com.ralsarex.mobile72.gsnew.activity.LogListActivity;
import com.ralsarex.mobile72.gsnew.activity.SendDynamicActivity;
import com.ralsarex.mobile72.gsnew.activity.SendPhotoActivity;
import com.ralsarex.mobile72.gsnew.activity.ViewAlbumActivity;
import com.ralsarex.mobile72.gsnew.activity.WriteLogActivity;
import com.ralsarex.mobile72.gsnew.data.Dynamic;
import com.ralsarex.mobile72.gsnew.data.Log;
import com.ralsarex.mobile72.gsnew.task.TaskManager;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;

import stubs.host.Host;
import stubs.server.SchoolServer;

/** The class space tab: dynamics (likes, voice, pictures, comments, posting), albums and the mood log. */
@RunWith(RobolectricTestRunner.class)
public class ClassSpaceTest {
	/**
	 * Text of a seeded teacher dynamic; tests find its row by this text.
	 */
	private static final String TEACHER_DYNAMIC = "今天带孩子们去公园春游，大家玩得很开心！";

	/**
	 * One host per test instance, closed after each test.
	 */
	private final Host host = new Host();

	@Before
	public void server() {
		// Resets the server so that each test starts from the same seeded accounts, dynamics,
		// albums and logs.
		SchoolServer.start().reset();
	}

	@After
	public void close() {
		host.close();
	}

	/** Logs in through the form and turns to the 班级空间 tab. */
	private Activity classSpace(String account, String password) {
		// Starts from the login screen that LoginSteps reaches.
		return classSpace(LoginSteps.toLogin(host), account, password);
	}

	/** Logs out (as the settings tab does) and in as another user, at the 班级空间 tab. */
	private Activity switchUser(String account, String password) {
		// Logs out of the activity on top; after the wait, settle hands back the screen that is
		// then showing, which is used as the login screen.
		SchoolApp.getInstance().logout(host.current());
		return classSpace(host.settle(500), account, password);
	}

	private Activity classSpace(Activity login, String account, String password) {
		// The tab label's view is not the click target; the clickable tab container is two levels
		// up from it, so the click goes to the grandparent.
		Activity main = LoginSteps.toMain(host, login, account, password);
		((View) Ui.find(Ui.root(main), "班级空间").getParent().getParent()).performClick();
		host.settle(300);
		return main;
	}

	/**
	 * Trims, so layout padding spaces in labels such as 赞(1) do not affect comparisons.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString().trim();
	}

	private static void type(Activity activity, int id, String text) {
		EditText edit = (EditText) activity.findViewById(id);
		// The shadow's current focus is set as well, so the activity reports this field as focused
		// when the text arrives.
		edit.requestFocus();
		shadowOf(activity).setCurrentFocus(edit);
		edit.setText(text);
	}

	/** A finger drags the list up past its last row and lets go. */
	private void pullUp(PullToRefreshBase<ListView> list) {
		ListView rows = list.getRefreshableView();
		// Scrolls to the last row first, since pull-up only starts when the list is at its end.
		rows.setSelection(rows.getCount() - 1);
		host.settle(300);
		// Trace: DOWN at half the height h/2, then MOVE at h/2-30, MOVE at h/2-330 and UP at
		// h/2-630. The first step of 30 starts the gesture, and the later 300-pixel steps pass the
		// pull threshold.
		float y = list.getHeight() / 2;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
			y -= action == MotionEvent.ACTION_DOWN ? 30 : 300;
		}
	}

	/** The gallery app: the user picks a picture of it. */
	private Activity pickPhoto(Activity sendPhoto, String name, int color) throws IOException {
		File picked = new File(SchoolApp.getInstance().getCacheDir(), name);
		writePhoto(picked, color);
		// Hands the activity the result it would get back from a gallery pick: RESULT_OK with the
		// file's Uri as data.
		shadowOf(sendPhoto).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		return host.settle(200);
	}

	private static void writePhoto(File file, int color) throws IOException {
		// A 64×48 bitmap filled with one colour, written as a JPEG at quality 90, so each picked
		// picture differs only by its colour.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** The first dynamic of the list. */
	private static Dynamic top(Activity list) {
		ListView rows = ((PullToRefreshBase<ListView>) list.findViewById(R.id.base_pull_list)).getRefreshableView();
		// Position getHeaderViewsCount() skips any header rows, so this is the first real dynamic.
		return (Dynamic) rows.getItemAtPosition(rows.getHeaderViewsCount());
	}

	@Test
	public void aParentLikesAndUnlikesPlaysTheVoiceAndOpensAPictureAndTheSender() {
		// Gives every media source a 1000 ms duration and no preparation delay, so the shadow
		// media player can prepare and play the voice clip.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		Activity list = Ui.open(host, classSpace("parent1", "333333").findViewById(R.id.view_dynamic_class), 1000);
		assertEquals(DynamicListActivity.class, list.getClass());
		assertNotNull(Ui.find(Ui.root(list), "谢谢王老师的耐心教导！"));
		// The other seeded dynamic already has one like from another account, so its count starts
		// at 1.
		assertEquals("赞(1)", text(Ui.row(list, "谢谢王老师的耐心教导！"), R.id.like_btn)); // teacher1 liked it

		assertEquals("赞", text(Ui.row(list, TEACHER_DYNAMIC), R.id.like_btn));
		// A second click on the same button takes the like back, and the label returns to plain 赞.
		Ui.row(list, TEACHER_DYNAMIC).findViewById(R.id.like_btn).performClick();
		host.settle(1000);
		assertEquals("赞(1)", text(Ui.row(list, TEACHER_DYNAMIC), R.id.like_btn));
		Ui.row(list, TEACHER_DYNAMIC).findViewById(R.id.like_btn).performClick();
		host.settle(1000);
		assertEquals("赞", text(Ui.row(list, TEACHER_DYNAMIC), R.id.like_btn));

		View row = Ui.row(list, TEACHER_DYNAMIC);
		// This dynamic has two pictures: the second slot is shown and the third is hidden.
		assertTrue(row.findViewById(R.id.image_attachment2).isShown());
		assertFalse(row.findViewById(R.id.image_attachment3).isShown());
		assertEquals("1", text(row, R.id.audio_length));
		row.findViewById(R.id.play_audio_btn).performClick();
		host.settle(1000);
		// Playing first downloads the clip into the voice workspace as 1.amr; its 56-byte length
		// shows the whole file arrived.
		File clip = new File(SchoolApp.getInstance().getWorkspaceVoice(), "1.amr");
		assertEquals(56, clip.length()); // fetched from the stand-in to be played

		Ui.row(list, TEACHER_DYNAMIC).findViewById(R.id.image_attachment2).performClick();
		Activity pager = host.settle(500);
		assertEquals(ImagePagerActivity.class, pager.getClass());
		// Closes the pager so that the list is back on top before the avatar click.
		pager.finish();
		host.settle(300);
		Ui.row(list, TEACHER_DYNAMIC).findViewById(R.id.user_avatar).performClick();
		Activity profile = host.settle(1000);
		assertEquals(IndividualCenterActivity.class, profile.getClass());
		assertNotNull(Ui.find(Ui.root(profile), "王老师"));
	}

	@Test
	public void aParentCommentsOnADynamicAndItsReplyCountGrows() {
		Activity main = classSpace("parent1", "333333");
		Activity list = Ui.open(host, main.findViewById(R.id.view_dynamic_class), 1000);
		// The seeded dynamic starts with one reply.
		assertEquals("回复(1)", text(Ui.row(list, TEACHER_DYNAMIC), R.id.reply_btn));
		Ui.row(list, TEACHER_DYNAMIC).findViewById(R.id.reply_btn).performClick();
		Activity comments = host.settle(1000);
		assertEquals(DynamicCommentListActivity.class, comments.getClass());
		assertNotNull(Ui.find(Ui.root(comments), "老师辛苦了！"));

		// A comment of spaces only counts as empty and is rejected with a toast, without any wait.
		type(comments, R.id.input_message, "  ");
		comments.findViewById(R.id.send_btn).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());

		type(comments, R.id.input_message, "谢谢老师");
		comments.findViewById(R.id.send_btn).performClick();
		host.settle(1000);
		assertNotNull(Ui.find(Ui.root(comments), "谢谢老师"));
		assertNotNull(Ui.find(Ui.root(comments), "老师辛苦了！"));

		comments.finish();
		host.settle(300);
		((PullToRefreshBase<ListView>) list.findViewById(R.id.base_pull_list)).setRefreshing(); // pulled down
		host.settle(1000);
		assertEquals("回复(2)", text(Ui.row(list, TEACHER_DYNAMIC), R.id.reply_btn));
	}

	@Test
	public void aParentPostsTwoPicturesAndAVoiceClipThatTheTeacherSees() throws IOException {
		Activity main = classSpace("parent1", "333333");
		Activity list = Ui.open(host, main.findViewById(R.id.view_dynamic_class), 1000);
		list.findViewById(R.id.title_btn_right_text).performClick(); // 发动态
		Activity send = host.settle(500);
		assertEquals(SendDynamicActivity.class, send.getClass());
		type(send, R.id.dynamic_content, "孩子们画的春天");

		// Each picture goes through SendPhotoActivity: pick, upload, and back to the send screen,
		// which then shows one more attachment slot.
		send.findViewById(R.id.dynamic_pick_photo).performClick();
		Activity photo = host.settle(300);
		assertEquals(SendPhotoActivity.class, photo.getClass());
		pickPhoto(photo, "green.jpg", Color.GREEN);
		photo.findViewById(R.id.upload_button).performClick();
		host.settle(700);
		assertTrue(send.findViewById(R.id.image_attachment_1).isShown());

		send.findViewById(R.id.dynamic_pick_photo).performClick();
		photo = host.settle(300);
		pickPhoto(photo, "blue.jpg", Color.BLUE);
		photo.findViewById(R.id.upload_button).performClick();
		host.settle(700);
		assertTrue(send.findViewById(R.id.image_attachment_2).isShown());
		assertFalse(send.findViewById(R.id.image_attachment_3).isShown());

		// Starts recording; the finish button appears while recording.
		send.findViewById(R.id.speak_button).performClick();
		host.settle(200);
		assertTrue(send.findViewById(R.id.speak_finish).isShown());
		// the microphone: what the recorder writes
		byte[] clip = new byte[56];
		Arrays.fill(clip, (byte) 0x7c); // an AMR clip of silence
		System.arraycopy("#!AMR\n".getBytes("US-ASCII"), 0, clip, 0, 6);
		// Writes the bytes where the recorder output is read from, dynamic_voice.amr in the voice
		// workspace, so the app later uploads exactly these bytes.
		FileOutputStream mic = new FileOutputStream(new File(SchoolApp.getInstance().getWorkspaceVoice(), "dynamic_voice.amr"));
		mic.write(clip);
		mic.close();
		// Lets recording time pass before finishing, so the clip has a length to show.
		host.settle(900);
		send.findViewById(R.id.speak_finish).performClick();
		host.settle(700);
		assertTrue(send.findViewById(R.id.delete_audio_btn).isShown());

		send.findViewById(R.id.title_btn_right_text).performClick(); // 发表
		list = host.settle(1000);
		// Posting closes the send screen, and the list is on top again.
		assertTrue(send.isFinishing() || send.isDestroyed());
		assertEquals(DynamicListActivity.class, list.getClass()); // the poster sees the post on top
		assertEquals("孩子们画的春天", top(list).getDynamicContent());

		Activity teacher = switchUser("teacher1", "111111");
		// The unread counter on the teacher's tab counts the new post plus the two seeded
		// dynamics.
		assertEquals("3", Ui.text(teacher, R.id.view_dynamic_classnew)); // the new post and the two seeded ones
		list = Ui.open(host, teacher.findViewById(R.id.view_dynamic_class), 1000);
		assertEquals("孩子们画的春天", top(list).getDynamicContent());
		View row = Ui.row(list, "孩子们画的春天");
		assertEquals("小明爸爸", text(row, R.id.user_name));
		assertTrue(row.findViewById(R.id.image_attachment1).isShown());
		assertTrue(row.findViewById(R.id.image_attachment2).isShown());
		assertFalse(row.findViewById(R.id.image_attachment3).isShown());
		assertTrue(row.findViewById(R.id.play_audio_btn).isShown());
		assertEquals("1", text(row, R.id.audio_length));
		Dynamic posted = top(list);
		// The picture URLs are one comma-separated string; two entries mean both uploads were
		// attached.
		String[] pictures = posted.getImageAttachmentUrl().split(",");
		assertEquals(2, pictures.length);
		assertNotNull(SchoolServer.start().getFile(Uri.parse(pictures[1]).getPath()));
		// The server's copy of the audio must equal the bytes written for the microphone, byte for
		// byte.
		assertTrue(Arrays.equals(clip, SchoolServer.start().getFile(Uri.parse(posted.getAudioAttachmentUrl()).getPath())));
	}

	@Test
	public void aTeacherCreatesAnAlbumAndUploadsAPhotoThatAParentOpensAndComments() throws IOException {
		Activity albums = Ui.open(host, classSpace("teacher1", "111111").findViewById(R.id.view_dynamic_album), 1000);
		assertEquals(AlbumActivity.class, albums.getClass());
		assertNotNull(Ui.find(Ui.root(albums), "运动会"));
		assertNotNull(Ui.find(Ui.root(albums), "手工课"));

		// Creating an album goes through a dialog with a name field and a 确定 button.
		Ui.click(Ui.root(albums), "新建相册");
		host.settle(200);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_album_name)).setText("春游");
		Ui.click(ShadowDialog.getLatestDialog(), "确定");
		host.settle(800);
		assertNotNull(Ui.find(Ui.root(albums), "春游"));

		// into 运动会, then upload into 春游 through 换相册
		Ui.tapRow(albums, "运动会");
		Activity album = host.settle(700);
		assertEquals(ViewAlbumActivity.class, album.getClass());
		Ui.click(Ui.root(album), "上传");
		host.settle(200);
		// Item 1 of the upload choice dialog is 从相册选择, which opens the photo screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
		Activity photo = host.settle(300);
		assertEquals(SendPhotoActivity.class, photo.getClass());
		pickPhoto(photo, "red.jpg", Color.RED);
		// Opens the album list as a picker; tapping 春游 returns it as the target album.
		photo.findViewById(R.id.change_photo_album).performClick();
		Activity select = host.settle(1000);
		assertEquals(AlbumActivity.class, select.getClass());
		Ui.tapRow(select, "春游");
		host.settle(300);
		assertEquals("春游", text(Ui.root(photo), R.id.photo_album_name));
		photo.findViewById(R.id.upload_button).performClick();
		host.settle(700);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		albums = Ui.open(host, switchUser("parent1", "333333").findViewById(R.id.view_dynamic_album), 1000);
		// The parent belongs to a different class from 手工课's class 102, so that album is not
		// listed.
		assertNull(Ui.find(Ui.root(albums), "手工课")); // class 102's album
		Ui.tapRow(albums, "春游");
		album = host.settle(700);
		GridView grid = ((PullToRefreshBase<GridView>) album.findViewById(R.id.base_pull_grid)).getRefreshableView();
		// The new album holds just the one uploaded photo.
		assertEquals(1, grid.getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity pager = host.settle(500);
		assertEquals(ImagePagerActivity.class, pager.getClass());
		((SlidingDrawer) pager.findViewById(R.id.drawer)).open();
		host.settle(600);
		// With the drawer open, the empty view shows that the photo has no comments yet.
		assertTrue(pager.findViewById(android.R.id.empty).isShown());
		type(pager, R.id.input_comment, "春游的照片真好看");
		pager.findViewById(R.id.send_btn).performClick();
		host.settle(1000);
		View comment = Ui.find(Ui.root(pager), "春游的照片真好看");
		assertNotNull(comment);
		// The sender's name is looked for beside the new comment, in the same parent view.
		assertNotNull(Ui.find((View) comment.getParent(), "张伟"));
	}

	@Test
	public void aParentWritesAMoodLogThatShowsInTheList() {
		Activity logs = Ui.open(host, classSpace("parent1", "333333").findViewById(R.id.view_dynamic_feeling), 1000);
		assertEquals(LogListActivity.class, logs.getClass());
		assertNotNull(Ui.find(Ui.root(logs), "今天参加了家长会，了解了孩子在学校的情况。"));

		Ui.click(Ui.root(logs), "写心情");
		Activity write = host.settle(300);
		assertEquals(WriteLogActivity.class, write.getClass());
		type(write, R.id.log_title, "好消息");
		write.findViewById(R.id.title_btn_right_text).performClick();
		// A title without content is refused with a toast, before any network call.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(write, R.id.log_content_edit, "孩子今天第一次自己整理书包。");
		// After the 14-character content is typed the counter reads 486.
		assertEquals("486", text(Ui.root(write), R.id.textView_limit_number));
		write.findViewById(R.id.title_btn_right_text).performClick();
		// Saving closes the writer, and the log list is the activity on top again.
		assertEquals(logs, host.settle(1500));
		assertNotNull(Ui.find(Ui.root(logs), "孩子今天第一次自己整理书包。"));
	}

	@Test
	public void aParentPullsUpForHerOlderMoodLogs() {
		Activity space = classSpace("parent1", "333333");
		TaskManager tasks = SchoolApp.getInstance().getTaskManager();
		String userId = String.valueOf(SchoolApp.getInstance().getAccountManager().getAccount().getUserId());
		for (int i = 1; i <= 25; i++) {
			// Sends 25 logs directly through the task manager instead of the UI, so there are
			// enough to fill more than one page.
			tasks.sendLog(userId, "心情" + i, "第" + i + "篇", 0);
		}
		host.settle(2000);
		Activity logs = Ui.open(host, space.findViewById(R.id.view_dynamic_feeling), 1000);
		PullToRefreshBase<ListView> list = (PullToRefreshBase<ListView>) logs.findViewById(R.id.base_pull_list);
		ListView rows = list.getRefreshableView();
		// The first page holds 25 rows, so only the 25 new logs appear and the seeded ones are
		// still unloaded.
		assertEquals(25, rows.getCount() - rows.getHeaderViewsCount());
		pullUp(list);
		host.settle(1000);
		// Pulling up loads the next page, which adds the 2 seeded logs.
		assertEquals(27, rows.getCount() - rows.getHeaderViewsCount());
		// Position 27 is the seeded log that is now loaded at the end of the list.
		assertEquals("周末陪孩子去图书馆看书，孩子很开心。", ((Log) rows.getItemAtPosition(27)).getSummary());
	}
}
