/*
 * Lets the user walk the file system from a start directory and either open a file or hand its
 * path back to the caller. onCreate reads the extras once, then showDir fills mFiles and a
 * parallel list of row names whose indices match, so onListItemClick maps a list position straight
 * to a File. A tap on a directory calls showDir again, the back key climbs one level until it
 * reaches the start directory, and returnPath ends the activity with the chosen path and the state
 * of the share box.
 */
package com.ralsarex.mobile72.gsnew.widget;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 文件选择/浏览（Activity）。extras：
 * START_PATH 起始目录；OPEN 为 true 时点文件用系统程序打开，否则把所选文件作为结果返回；
 * CAN_SELECT_DIR 允许选择当前目录（给了 FORMAT_FILTER 时调用方要的是这些类型的文件，不返回目录）；
 * FORMAT_FILTER 只列出这些扩展名的文件；theme 主题。
 * 结果：RESULT_PATH 所选路径，IS_SHARE 是否勾选了“分享”。
 */
public class FileDialog extends ListActivity {

	public static final String START_PATH = "START_PATH";
	public static final String OPEN = "OPEN";
	public static final String CAN_SELECT_DIR = "CAN_SELECT_DIR";
	public static final String FORMAT_FILTER = "FORMAT_FILTER";
	public static final String RESULT_PATH = "RESULT_PATH";
	public static final String IS_SHARE = "IS_SHARE";

	private static final String PARENT = "..";

	private TextView mPathView;
	private CheckBox mShareBox;
	private File mCurrentDir;
	private boolean mOpenMode;
	private String[] mFormatFilter;
	private List<File> mFiles = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView, or the views are built
		// with the previous theme.
		int theme = getIntent().getIntExtra("theme", 0);
		if (theme != 0) {
			setTheme(theme);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_dialog_main);
		mOpenMode = getIntent().getBooleanExtra(OPEN, false);
		mFormatFilter = getIntent().getStringArrayExtra(FORMAT_FILTER);
		mPathView = (TextView) findViewById(R.id.file_dialog_path);
		mShareBox = (CheckBox) findViewById(R.id.file_dialog_share);
		mShareBox.setVisibility(mOpenMode ? View.GONE : View.VISIBLE);

		Button selectDir = (Button) findViewById(R.id.file_dialog_select_dir);
		// The button shows only when all three hold: paths are returned rather than opened, no
		// extension filter was given, and the caller passed CAN_SELECT_DIR as true.
		selectDir.setVisibility(!mOpenMode && mFormatFilter == null
				&& getIntent().getBooleanExtra(CAN_SELECT_DIR, false) ? View.VISIBLE : View.GONE);
		selectDir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnPath(mCurrentDir);
			}
		});
		findViewById(R.id.file_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		String start = getIntent().getStringExtra(START_PATH);
		File dir = start == null ? null : new File(start);
		// A missing start path, or one that is not a directory, falls back to the root "/".
		if (dir == null || !dir.isDirectory()) {
			dir = new File("/");
		}
		showDir(dir);
	}

	private void showDir(File dir) {
		mCurrentDir = dir;
		mPathView.setText(dir.getAbsolutePath());
		mFiles.clear();
		// listFiles returns null when the directory cannot be listed; the list then holds only the
		// ".." entry, if there is a parent.
		File[] children = dir.listFiles();
		if (children != null) {
			Arrays.sort(children, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					// 目录在前，同类按名称
					if (a.isDirectory() != b.isDirectory()) {
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			for (File f : children) {
				if (f.isDirectory() || accepts(f)) {
					mFiles.add(f);
				}
			}
		}
		List<String> names = new ArrayList<String>();
		if (dir.getParentFile() != null) {
			// The parent goes in at index 0 labelled "..", so the loop below starts naming at
			// index 1 and the names stay aligned with mFiles; at "/" there is no parent, and
			// naming starts at 0.
			mFiles.add(0, dir.getParentFile());
			names.add(PARENT);
		}
		for (int i = names.size(); i < mFiles.size(); i++) {
			File f = mFiles.get(i);
			names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
		}
		setListAdapter(new ArrayAdapter<String>(this, R.layout.file_dialog_row, R.id.file_dialog_row_text, names));
	}

	private boolean accepts(File f) {
		if (mFormatFilter == null) {
			return true;
		}
		String name = f.getName().toLowerCase(Locale.ENGLISH);
		for (String ext : mFormatFilter) {
			// Matching is by suffix and ignores case: with the filter {"JPG"}, "a.jpg" is listed
			// and a file named just "jpg" is not.
			if (name.endsWith("." + ext.toLowerCase(Locale.ENGLISH))) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File f = mFiles.get(position);
		if (f.isDirectory()) {
			// A directory that cannot be read is ignored, and the list stays on the current
			// directory.
			if (f.canRead()) {
				showDir(f);
			}
		} else if (mOpenMode) {
			FileUtil.openfile(this, f);
		} else {
			returnPath(f);
		}
	}

	private void returnPath(File f) {
		Intent data = new Intent();
		data.putExtra(RESULT_PATH, f.getAbsolutePath());
		data.putExtra(IS_SHARE, mShareBox.isChecked());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// 返回键先回上一级目录
		File parent = mCurrentDir.getParentFile();
		String start = getIntent().getStringExtra(START_PATH);
		// Back goes up one level unless the current directory is the root or its absolute path
		// equals START_PATH; otherwise the activity closes as usual, without a result.
		if (parent != null && (start == null || !mCurrentDir.getAbsolutePath().equals(start))) {
			showDir(parent);
		} else {
			super.onBackPressed();
		}
	}
}
