/*
 * Exercises the other version's group, photo, favourite and personal disk screens, each started by
 * an intent after LoginSteps.toMain against a freshly reset SchoolServer. The helpers share one
 * host. start launches a screen and settles 1500, and ok taps the title bar's right text button
 * and settles. groupIdShown opens the group list from main, reads the id of the row with the given
 * text, and closes the list again. Gallery answers media queries with the paths in its static
 * sPaths list, which photo fills with freshly drawn JPEG files before the provider is registered.
 */
package com.ralsarex.mobile72.gsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.activity.CreateGroupActivity;
import com.ralsarex.mobile72.gsnew.activity.DynamicFavoriteListActivity;
import com.ralsarex.mobile72.gsnew.activity.GroupInfoActivity;
import com.ralsarex.mobile72.gsnew.activity.InviteMemberListActivity;
import com.ralsarex.mobile72.gsnew.activity.MainActivity;
import com.ralsarex.mobile72.gsnew.activity.MultiSelectPhotoActivity;
import com.ralsarex.mobile72.gsnew.activity.MyDynamicListActivity;
import com.ralsarex.mobile72.gsnew.activity.SelfNetworkDiskListActivity;
import com.ralsarex.mobile72.gsnew.activity.WritePhotoActivity;
import com.ralsarex.mobile72.gsnew.widget.FileDialog;
import com.ralsarex.mobile72.gsnew.task.TaskManager;

import stubs.host.Host;
import stubs.server.SchoolServer;

/**
 * The other version's groups and photos, its personal disk and child location: each screen started
 * by an intent as Android would after logging in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class OtherVersionGroupsAndPhotosTest {
	private final Host host = new Host();

	@Before
	public void server() {
		SchoolServer.start().reset();
	}

	@After
	public void close() {
		host.close();
	}

	private Activity start(Intent intent) {
		host.start(intent);
		return host.settle(1500);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * ok is used on the create, write and disk screens, and its settle lets the server's reply
	 * arrive.
	 */
	private void ok(Activity activity) {
		activity.findViewById(R.id.title_btn_right_text).performClick();
		host.settle(1500);
	}

	/** The id of the group that the row of 群聊 shows. */
	private long groupIdShown(Activity main, String rowText) {
		// The activity that Ui.groups returns is finished below, so main is on top again when this
		// returns.
		Activity groups = Ui.groups(host, main);
		View row = Ui.row(groups, rowText);
		AbsListView list = (AbsListView) row.getParent();
		// The id comes from the list's adapter at the row's position, not from the row's text.
		long id = list.getItemIdAtPosition(list.getPositionForView(row));
		groups.finish();
		host.settle(300);
		return id;
	}

	@Test
	public void aTeacherCreatesAGroupInvitesAParentAndDissolvesIt() {
		Activity main = LoginSteps.toMain(host, "teacher1", "111111");
		Activity create = start(Ui.intent(CreateGroupActivity.class));
		((EditText) create.findViewById(R.id.create_group_name_et)).setText("春游小组");
		((EditText) create.findViewById(R.id.create_group_desc_et)).setText("商量春游的事");
		ok(create);
		assertEquals("创建成功", Ui.toast());
		assertTrue(create.isFinishing());
		// Row texts include the member count, so the new group is looked up as 春游小组（1人）, with only
		// its creator.
		long id = groupIdShown(main, "春游小组（1人）");

		// The group id is the one just read; the name and the two further numbers are passed as
		// they stand.
		GroupInfoActivity.launchActivity(host.current(), id, "春游小组", 0, 1000);
		Activity info = host.settle(1500);
		assertNotNull(Ui.find(Ui.root(info), "春游小组"));
		assertNotNull(Ui.find(Ui.root(info), "1人"));
		assertNotNull(Ui.find(Ui.root(info), "王老师"));
		info.findViewById(R.id.add_member_iv).performClick();
		Activity invite = host.settle(1500);
		assertEquals(InviteMemberListActivity.class, invite.getClass());
		// The invitation is sent from the 张伟 row itself, and afterwards that row shows 已添加.
		Ui.click(Ui.row(invite, "张伟"), "邀请加入");
		host.settle(1500);
		assertEquals("邀请成功", Ui.toast());
		assertNotNull(Ui.find(Ui.row(invite, "张伟"), "已添加"));
		invite.finish();
		// Finishing the invite list returns to info, which must then show two members including
		// 张伟.
		assertEquals(info, host.settle(1500));
		assertNotNull(Ui.find(Ui.root(info), "2人"));
		assertNotNull(Ui.find(Ui.root(info), "张伟"));

		Ui.click(Ui.root(info), "解散群组");
		// The dissolve only proceeds through the 解散 button of the confirmation dialog.
		Ui.click(ShadowDialog.getLatestDialog(), "解散");
		main = host.settle(1500);
		assertEquals("解散成功", Ui.toast());
		assertEquals(MainActivity.class, main.getClass());
		// Dissolving destroys the info screen and returns to main, and the group list no longer
		// has the two-member row.
		assertTrue(info.isDestroyed());
		assertNull(Ui.find(Ui.root(Ui.groups(host, main)), "春游小组（2人）"));
	}

	@Test
	public void aParentQuitsAGroupFromItsInfo() {
		LoginSteps.toMain(host, "parent1", "333333");
		// 6001 is passed as the group id as it stands, and the screen must show 2人 for it before
		// the parent quits.
		GroupInfoActivity.launchActivity(host.current(), 6001, "读书会", 2, 3000);
		Activity info = host.settle(1500);
		assertNotNull(Ui.find(Ui.root(info), "2人"));
		Ui.click(Ui.root(info), "退出群组");
		Ui.click(ShadowDialog.getLatestDialog(), "退出");
		host.settle(1500);
		assertEquals("退出成功", Ui.toast());
		assertTrue(info.isDestroyed());
		assertNull(Ui.find(Ui.root(Ui.groups(host, host.current())), "读书会（2人）"));
	}

	@Test
	public void anEmptyGroupNameIsStoppedByTheCreateForm() {
		LoginSteps.toMain(host, "parent1", "333333");
		Activity create = start(Ui.intent(CreateGroupActivity.class));
		ok(create);
		assertEquals("请输入群组名称", Ui.toast());
		// The form stays on top after the refused submit.
		assertEquals(create, host.current());
	}

	/** The phone's gallery (the media store), holding the given pictures. */
	public static class Gallery extends ContentProvider {
		/**
		 * The list is static so that the provider instance Robolectric creates sees the paths the
		 * test added; the test clears it before filling it.
		 */
		static final ArrayList<String> sPaths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its arguments, returns one row in the DATA column for each
			// stored path, in the order the paths were added.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : sPaths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Draws a solid 400 by 400 bitmap in the given colour, saves it as a quality-90 JPEG in the
	 * cache dir, and returns its absolute path for sPaths.
	 */
	private static String photo(String name, int color) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getAbsolutePath();
	}

	private static void tapTile(GridView grid, int position) {
		// Only laid-out tiles are children, so the child index is the position minus the first
		// visible position; with the first visible at 0, position 2 is child 2.
		View tile = grid.getChildAt(position - grid.getFirstVisiblePosition());
		grid.performItemClick(tile, position, grid.getItemIdAtPosition(position));
	}

	@Test
	public void aTeacherPostsTwoPhotosAndLikesInTheOwnDynamics() throws IOException {
		Gallery.sPaths.clear();
		Gallery.sPaths.add(photo("leaf.jpg", 0xffcc6600));
		Gallery.sPaths.add(photo("sky.jpg", 0xff3366cc));
		// Registered under the media authority before login, so the provider is in place before
		// any screen queries it.
		Robolectric.setupContentProvider(Gallery.class, "media");
		LoginSteps.toMain(host, "teacher1", "111111");

		// extra_max_select_num 9 is the limit shown as the 9 in 完成(2/9).
		Activity pick = start(Ui.intent(MultiSelectPhotoActivity.class).putExtra("extra_max_select_num", 9)
				.putExtra("extra_from", "dynamic"));
		pick.findViewById(R.id.ok_btn).performClick();
		// With nothing picked, ok_btn is refused with 请选择图片.
		assertEquals("请选择图片", Ui.toast());
		GridView grid = (GridView) pick.findViewById(R.id.multiselect_photogrid);
		// Positions 1 and 2 are tapped, and each selects a tile, so the button reads 完成(2/9).
		tapTile(grid, 1);
		tapTile(grid, 2);
		assertEquals("完成(2/9)", text(Ui.root(pick), R.id.ok_btn));
		pick.findViewById(R.id.ok_btn).performClick();
		Activity write = host.settle(1000);
		assertEquals(WritePhotoActivity.class, write.getClass());
		ok(write);
		// An empty description is refused before anything is sent.
		assertEquals("亲，请输入此刻的想法...", Ui.toast());
		((EditText) write.findViewById(R.id.write_desc_et)).setText("秋天的树叶和天空");
		ok(write);
		host.settle(1500);
		assertEquals("发动态成功", Ui.toast());

		Activity other = start(Ui.intent(MyDynamicListActivity.class).putExtra("classId", 102L));
		assertTrue(other.findViewById(android.R.id.empty).isShown()); // mine went to class 101
		other.finish();
		host.settle(300);
		// Without a classId the list shows the teacher's own posts, where the new post must carry
		// two images.
		Activity mine = start(Ui.intent(MyDynamicListActivity.class));
		View posted = Ui.row(mine, "秋天的树叶和天空");
		assertEquals(2, ((GridView) posted.findViewById(R.id.dynamic_imagview_gridView1)).getAdapter().getCount());
		View spring = Ui.row(mine, "今天带孩子们去公园春游，大家玩得很开心！");
		assertEquals("点赞(0)", text(spring, R.id.dynamic_item_priasenum_tv));
		// Tapping the like must raise the count from 0 to 1, and the row is found again after the
		// settle to read the count from the list as it now stands.
		spring.findViewById(R.id.dynamic__item_priase_cb).performClick();
		host.settle(1000);
		assertEquals("点赞(1)", text(Ui.row(mine, "今天带孩子们去公园春游，大家玩得很开心！"), R.id.dynamic_item_priasenum_tv));
	}

	@Test
	public void aTeacherKeepsADynamicLikesAndRemovesFavourites() {
		LoginSteps.toMain(host, "teacher1", "111111");
		TaskManager.getInstance().addDynamicFavTask("1", "101"); // as the other version's class feed keeps one
		// The settle lets the favourite task finish before the favourites list is opened.
		host.settle(1000);

		Activity favs = start(Ui.intent(DynamicFavoriteListActivity.class));
		assertNotNull(Ui.find(Ui.root(favs), "今天带孩子们去公园春游，大家玩得很开心！"));
		View thanks = Ui.row(favs, "谢谢王老师的耐心教导！");
		assertEquals("点赞(1)", text(thanks, R.id.dynamic_fav_item_priasenum_tv));
		// Tapping the like on an already liked post takes it back, so 点赞(1) becomes 点赞(0).
		thanks.findViewById(R.id.dynamic_fav_item_priase_cb).performClick();
		host.settle(1500);
		assertEquals("点赞(0)", text(Ui.row(favs, "谢谢王老师的耐心教导！"), R.id.dynamic_fav_item_priasenum_tv));

		// The delete icon removes the favourite; reopening the list must show only the other post.
		Ui.row(favs, "今天带孩子们去公园春游，大家玩得很开心！").findViewById(R.id.dynamic_fav_item_del_iv).performClick();
		host.settle(1500);
		assertEquals("取消收藏成功", Ui.toast());
		favs.finish();
		host.settle(300);
		favs = start(Ui.intent(DynamicFavoriteListActivity.class));
		assertNull(Ui.find(Ui.root(favs), "今天带孩子们去公园春游，大家玩得很开心！"));
		assertNotNull(Ui.find(Ui.root(favs), "谢谢王老师的耐心教导！"));
	}

	@Test
	public void aTeacherListsThePersonalDiskAndUploadsAFile() throws IOException {
		// The file to upload is written to external storage before login, where the file picker is
		// expected to list it.
		File picked = new File(Environment.getExternalStorageDirectory(), "课堂练习.txt");
		picked.getParentFile().mkdirs();
		Files.write(picked.toPath(), "一、看拼音写词语。".getBytes(StandardCharsets.UTF_8));
		LoginSteps.toMain(host, "teacher1", "111111");
		Activity disk = start(Ui.intent(SelfNetworkDiskListActivity.class));
		assertNotNull(Ui.find(Ui.root(disk), "个人备课笔记.txt"));

		ok(disk);
		Activity picker = host.current();
		assertEquals(FileDialog.class, picker.getClass());
		((CheckBox) picker.findViewById(R.id.file_dialog_share)).setChecked(true);
		// share is ticked before choosing, so the uploaded file's row in the disk list must show
		// 已分享.
		Ui.clickRow(Ui.root(picker), "课堂练习.txt");
		assertEquals(disk, host.settle(2500));
		assertNotNull(Ui.find(Ui.row(disk, "课堂练习.txt"), "已分享"));

		// An empty file is created next to it to hit the size check.
		File empty = new File(Environment.getExternalStorageDirectory(), "空白.txt");
		empty.createNewFile();
		ok(disk);
		Ui.clickRow(Ui.root(host.current()), "空白.txt");
		assertEquals(disk, host.settle(1000));
		// A zero-byte file is refused with this toast, and the disk list stays on top.
		assertEquals("文件大小为 0k ,请重新选择文件上传", Ui.toast());
	}
}
