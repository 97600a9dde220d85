/*
 * Runs one chat, identified by buddy_id and chat_type, for the signed-in account. The list is
 * rebuilt from the Ws message table whenever a ContentObserver reports a change, so rows written
 * by this screen or by the chat service show up the same way. Every IChatService call goes through
 * SchoolApp.callWhenServiceConnected and so waits for the bind. Message bodies depend on the type:
 * text as typed, a voice as "seconds,path or URL", and a picture as a file URI or a server URL.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.data.adapter.FaceListAdapter;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContact;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.gsnew.im.bean.SendAction;
import com.ralsarex.mobile72.gsnew.im.provider.Ws;
import com.ralsarex.mobile72.gsnew.task.clazzwork.FavoriteAddTask;
import com.ralsarex.mobile72.gsnew.task.network.RequestUtils;
import com.ralsarex.mobile72.gsnew.tools.speex.recorder.SpeexPlayer;
import com.ralsarex.mobile72.gsnew.utils.FaceUtils;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.VoiceRecorder;
import com.ralsarex.mobile72.gsnew.utils.PagerFaceUtils;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.utils.Utilities;
import com.ralsarex.mobile72.gsnew.widget.FacePanelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天界面（单聊 chat_type 0，群聊 chat_type 1）。消息存在 Ws 消息表里，表变化时重新读取；
 * 文字经 IChatService.send 发送并立即记一条外发消息，图片、语音交给 sendPicFile/sendVoiceFile
 * （它们自己记消息并上传）。打开期间告诉聊天服务当前会话，不为它弹通知，并清零未读数。
 */
public class NewChatActivity extends SchoolActivity {

	private static final String EXTRA_BUDDY_ID = "buddy_id";
	private static final String EXTRA_NAME = "name";
	private static final String EXTRA_ROLE = "role";
	private static final String EXTRA_MEMBER_COUNT = "member_count";

	/**
	 * Avatars are AVATAR_URL + senderId + ".jpg", passed through resolveUrl when displayed.
	 */
	private static final String AVATAR_URL = "http://203.0.113.10:8085/classSpace/upload/header/big/";

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;

	/**
	 * Values stored in the TYPE column; any other type is shown as text.
	 */
	private static final int TYPE_TEXT = 1;
	private static final int TYPE_VOICE = 2;
	private static final int TYPE_PICTURE = 3;

	private SchoolApp mSchoolApp;
	private long mBuddyId;
	private int mChatType;
	private int mRole;
	private String mName;

	private ListView mListView;
	private EditText mInput;
	private Button mVoiceHold;
	private MessageAdapter mAdapter;
	private List<ChatMessage> mMessages = new ArrayList<ChatMessage>();

	/**
	 * Output file handed to the camera; kept in a field because the result arrives later in
	 * onActivityResult.
	 */
	private File mCameraFile;
	/**
	 * Non-null only while a recording runs; stopRecord releases it and sets it back to null.
	 */
	private MediaRecorder mRecorder;
	private File mVoiceFile;
	private long mRecordStart;
	/**
	 * Current voice player; ended and replaced when another voice is tapped, and ended in
	 * onDestroy.
	 */
	private SpeexPlayer mPlayer;

	/**
	 * Created during construction on the main thread, so the Handler delivers onChange there;
	 * every change reloads the whole list from the table.
	 */
	private ContentObserver mMessageObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			loadMessages();
		}
	};

	/**
	 * 单聊
	 */
	public static Intent getIntent(Context context, long buddyId) {
		// Single chat: role 0 and memberCount -1.
		return getIntent(context, buddyId, null, 0, -1);
	}

	/**
	 * role 为群里的角色（1000 群主、2000 管理员、3000 成员）时是群聊；0 为和 buddyId 这个人单聊。
	 */
	public static Intent getIntent(Context context, long buddyId, String name, int role) {
		return getIntent(context, buddyId, name, role, -1);
	}

	/**
	 * memberCount -1 means unknown; for a group, the title then uses the stored member count.
	 */
	public static Intent getIntent(Context context, long buddyId, String name, int role, int memberCount) {
		Intent intent = new Intent(context, NewChatActivity.class);
		intent.putExtra(EXTRA_BUDDY_ID, buddyId);
		intent.putExtra(EXTRA_NAME, name);
		intent.putExtra(EXTRA_ROLE, role);
		intent.putExtra(EXTRA_MEMBER_COUNT, memberCount);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_new);
		mSchoolApp = SchoolApp.getInstance();
		mBuddyId = getIntent().getLongExtra(EXTRA_BUDDY_ID, -1);
		mRole = getIntent().getIntExtra(EXTRA_ROLE, 0);
		// Any nonzero role makes this a group chat (chat_type 1); role 0 is a single chat.
		mChatType = mRole != 0 ? 1 : 0;
		mName = getIntent().getStringExtra(EXTRA_NAME);
		int memberCount = getIntent().getIntExtra(EXTRA_MEMBER_COUNT, -1);

		if (mChatType == 0) {
			// A stored contact's name overrides the name extra; without either, a placeholder
			// string is shown.
			ClazzWorkContact contact = getDataSource().getContactById(getAccountName(), mBuddyId);
			if (contact != null) {
				mName = contact.getname();
			}
			if (mName == null) {
				mName = getString(R.string.chat_unknown_user);
			}
			setTitle(mName);
			setRightButton(R.string.favorite_my, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(FavoriteListActivity.getIntent(NewChatActivity.this, String.valueOf(getMyId())));
				}
			});
		} else {
			ClazzWorkContactGroup group = getDataSource().getContactGroupById(getAccountName(), mBuddyId);
			if (group != null) {
				mName = group.group_name;
				// Example: with no count passed and group_members_count 5, memberCount becomes 6
				// and the title reads name + "（6人）"; a passed count is used as given.
				if (memberCount < 0) {
					memberCount = group.group_members_count + 1;
				}
			}
			if (mName == null) {
				mName = "";
			}
			// If the group is not stored and no count was passed, memberCount is still -1 and the
			// title is the name alone.
			setTitle(memberCount >= 0 ? mName + "（" + memberCount + "人）" : mName);
			// 退群、解散成功时（GroupSetActivity 调 pullact）这个群的聊天也关闭
			mSchoolApp.pushact(this);
			setRightButton(R.string.chat_group_setting, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(GroupSetActivity.getIntent(NewChatActivity.this, mBuddyId, mName, mRole));
				}
			});
		}

		mListView = (ListView) findViewById(R.id.chat_list);
		mInput = (EditText) findViewById(R.id.chat_input);
		mVoiceHold = (Button) findViewById(R.id.chat_voice_hold);
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index mMessages directly; the list has no header rows.
				showMessageMenu(mMessages.get(position));
				return true;
			}
		});

		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		findViewById(R.id.chat_face_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(mInput.getWindowToken());
				PagerFaceUtils.toggleFacePanel(NewChatActivity.this);
			}
		});
		findViewById(R.id.chat_pic_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePicture();
			}
		});
		findViewById(R.id.chat_voice_switch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between the hold-to-talk button and the text input; switching to voice
				// also hides the keyboard.
				boolean voice = mVoiceHold.getVisibility() != View.VISIBLE;
				mVoiceHold.setVisibility(voice ? View.VISIBLE : View.GONE);
				mInput.setVisibility(voice ? View.GONE : View.VISIBLE);
				if (voice) {
					hideKeyboard(mInput.getWindowToken());
				}
			}
		});
		mVoiceHold.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down starts recording, up sends it, and cancel discards it.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startRecord();
					mVoiceHold.setText(R.string.chat_voice_release);
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mVoiceHold.setText(R.string.chat_voice_hold);
					stopRecord(event.getAction() == MotionEvent.ACTION_UP);
					return true;
				default:
					return false;
				}
			}
		});
		PagerFaceUtils.install(this, new FacePanelView.OnFaceClickListener() {
			@Override
			public void onFaceClick(FaceListAdapter.Face face) {
				// Inserts the face code at the cursor (0 when there is none, since
				// getSelectionStart can be -1), rewrites the whole text through
				// FaceUtils.replaceFace, then puts the cursor after the code. Example: cursor 3
				// and a 4-character code give selection 7, capped at the text length.
				int start = Math.max(mInput.getSelectionStart(), 0);
				mInput.getText().insert(start, face.text);
				mInput.setText(FaceUtils.replaceFace(NewChatActivity.this, mInput.getText().toString()));
				mInput.setSelection(Math.min(start + face.text.length(), mInput.length()));
			}
		});

		// Registered before the first load so no change is missed; true also reports changes to
		// single-row URIs, such as those used by delete and resend.
		getContentResolver().registerContentObserver(Ws.MessageTable.CONTENT_URI, true, mMessageObserver);
		loadMessages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the chat comes to the front, its unread count is cleared and the service is
		// told this buddy is open; onPause resets that to -1, -1.
		clearUnread();
		setActiveBuddy(mBuddyId, mChatType);
	}

	@Override
	protected void onPause() {
		super.onPause();
		setActiveBuddy(-1, -1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(mMessageObserver);
		// A recording still running is stopped without sending, which deletes its file.
		if (mRecorder != null) {
			stopRecord(false);
		}
		if (mPlayer != null) {
			mPlayer.endPlay();
		}
	}

	/**
	 * 聊天里自己的身份是聊天服务器上的 id（im_id）。
	 */
	private long getMyId() {
		// Written as SENDER_ID of outgoing rows and passed as the owner id for favorites.
		return getAccount().getimId();
	}

	/**
	 * Queued until the service is bound, so calls from onResume and onPause reach the service in
	 * the order they were made.
	 */
	private void setActiveBuddy(final long buddyId, final int chatType) {
		mSchoolApp.callWhenServiceConnected(new Runnable() {
			@Override
			public void run() {
				try {
					mSchoolApp.getChatService().setActiveBuddyId(buddyId, chatType);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void clearUnread() {
		ContentValues cv = new ContentValues();
		cv.put("unread_count", 0);
		// Clears unread only on thread rows of message types 1 to 3 for this account, buddy and
		// chat type; other thread rows keep their count.
		getContentResolver().update(Ws.ThreadTable.CONTENT_URI, cv,
				"account_name=? and buddy_id=? and chat_type=? and msg_type in ('1','2','3')",
				new String[] { getAccountName(), String.valueOf(mBuddyId), String.valueOf(mChatType) });
	}

	private void loadMessages() {
		mMessages.clear();
		// Ordered by sent time, then row id, so messages with the same time keep insertion order.
		Cursor c = getContentResolver().query(Ws.MessageTable.CONTENT_URI, null,
				"account_name=? AND buddy_id=? AND chat_type=?",
				new String[] { getAccountName(), String.valueOf(mBuddyId), String.valueOf(mChatType) },
				Ws.MessageTable.SENT_TIME + " ASC, " + Ws.MessageTable._ID + " ASC");
		if (c != null) {
			while (c.moveToNext()) {
				ChatMessage m = new ChatMessage();
				m.id = c.getLong(c.getColumnIndex(Ws.MessageTable._ID));
				m.senderId = c.getLong(c.getColumnIndex(Ws.MessageTable.SENDER_ID));
				m.senderName = c.getString(c.getColumnIndex(Ws.MessageTable.SENDER_NAME));
				m.body = c.getString(c.getColumnIndex(Ws.MessageTable.BODY));
				m.type = c.getInt(c.getColumnIndex(Ws.MessageTable.TYPE));
				m.inbound = c.getInt(c.getColumnIndex(Ws.MessageTable.IS_INBOUND)) == 1;
				int statusIndex = c.getColumnIndex(Ws.MessageTable.OUTBOUND_STATUS);
				// A null outbound status reads as 0, not failed.
				m.status = c.isNull(statusIndex) ? 0 : c.getInt(statusIndex);
				m.sentTime = c.getLong(c.getColumnIndex(Ws.MessageTable.SENT_TIME));
				mMessages.add(m);
			}
			c.close();
		}
		mAdapter.notifyDataSetChanged();
		// Scrolls to the newest message after each reload.
		mListView.setSelection(mMessages.size() - 1);
	}

	private void sendText() {
		final String text = mInput.getText().toString();
		// Blank input is ignored; otherwise the text is sent as typed, untrimmed.
		if (TextUtils.isEmpty(text.trim())) {
			return;
		}
		mSchoolApp.callWhenServiceConnected(new Runnable() {
			@Override
			public void run() {
				try {
					mSchoolApp.getChatService().send(mChatType == 0 ? SendAction.sendText(mBuddyId, text)
							: SendAction.sendTextToGroup(mBuddyId, text));
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		// Recorded right away, without waiting for the queued send.
		saveTextMessage(text);
		mInput.setText("");
	}

	/**
	 * 外发文字不等服务器确认，立即记下；聊天服务未就绪时记为失败（-1），可长按重发。
	 */
	private void saveTextMessage(String text) {
		ContentValues cv = new ContentValues();
		cv.put(Ws.MessageTable.BUDDY_ID, mBuddyId);
		cv.put(Ws.MessageTable.SENDER_ID, getMyId());
		cv.put(Ws.MessageTable.BODY, text);
		cv.put(Ws.MessageTable.IS_INBOUND, 0);
		cv.put(Ws.MessageTable.TYPE, TYPE_TEXT);
		cv.put(Ws.MessageTable.SENT_TIME, System.currentTimeMillis());
		cv.put(Ws.MessageTable.ACCOUNT_NAME, getAccountName());
		cv.put(Ws.MessageTable.CHAT_TYPE, mChatType);
		// Failed (-1) when the service is not connected or not ready at this moment, else 0.
		cv.put(Ws.MessageTable.OUTBOUND_STATUS, !mSchoolApp.chatServiceReady() ? -1 : 0);
		cv.put(Ws.MessageTable.SENDER_NAME, getAccountName());
		getContentResolver().insert(Ws.MessageTable.CONTENT_URI, cv);
	}

	/**
	 * Text is sent again and its row's status recomputed in place; pictures and voices go back to
	 * the service with the row id.
	 */
	private void resend(final ChatMessage m) {
		if (m.type == TYPE_TEXT) {
			mSchoolApp.callWhenServiceConnected(new Runnable() {
				@Override
				public void run() {
					try {
						mSchoolApp.getChatService().send(mChatType == 0 ? SendAction.sendText(mBuddyId, m.body)
								: SendAction.sendTextToGroup(mBuddyId, m.body));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
			ContentValues cv = new ContentValues();
			cv.put(Ws.MessageTable.OUTBOUND_STATUS, !mSchoolApp.chatServiceReady() ? -1 : 0);
			getContentResolver().update(ContentUris.withAppendedId(Ws.MessageTable.CONTENT_URI, m.id), cv, null,
					null);
		} else if (m.type == TYPE_PICTURE) {
			// Picture bodies of outgoing messages are file URIs; getPath gives the local path.
			sendPicture(Uri.parse(m.body).getPath(), m.id);
		} else if (m.type == TYPE_VOICE) {
			// Example: body "5,<path>" resends <path> as a 5-second voice; a body without a comma
			// is skipped.
			String[] parts = m.body.split(",", 2);
			if (parts.length == 2) {
				sendVoice(parts[1], Integer.parseInt(parts[0]), m.id);
			}
		}
	}

	private void choosePicture() {
		new android.app.AlertDialog.Builder(this).setTitle(R.string.chat_pic_title)
				.setItems(new String[] { getString(R.string.chat_take_photo), getString(R.string.chat_pick_photo) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									// Camera output goes into the download workspace under a
									// timestamped name.
									mCameraFile = new File(mSchoolApp.getWorkspaceDownload(), "chat_"
											+ System.currentTimeMillis() + ".jpg");
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
									startActivityForResult(intent, REQUEST_CAMERA);
								} else {
									Intent intent = new Intent(Intent.ACTION_PICK,
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									startActivityForResult(intent, REQUEST_GALLERY);
								}
							}
						}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks do nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The camera result carries no data, so the file written to mCameraFile is checked
		// instead.
		if (requestCode == REQUEST_CAMERA && mCameraFile != null && mCameraFile.exists()) {
			sendPicture(mCameraFile.getAbsolutePath(), 0);
		} else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
			String path = getImagePath(data.getData());
			if (path != null) {
				sendPicture(path, 0);
			}
		}
	}

	/**
	 * file: URIs give their path directly; other URIs are looked up in the MediaStore DATA column,
	 * and null comes back when the lookup finds no row.
	 */
	private String getImagePath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor c = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				path = c.getString(0);
			}
			c.close();
		}
		return path;
	}

	/**
	 * rowId 不为 0 时是重发已有的那条消息。
	 */
	private void sendPicture(final String path, final long rowId) {
		mSchoolApp.callWhenServiceConnected(new Runnable() {
			@Override
			public void run() {
				try {
					mSchoolApp.getChatService().sendPicFile(mBuddyId, path, mChatType, rowId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void sendVoice(final String path, final int seconds, final long rowId) {
		mSchoolApp.callWhenServiceConnected(new Runnable() {
			@Override
			public void run() {
				try {
					mSchoolApp.getChatService().sendVoiceFile(mBuddyId, path, mChatType, seconds, rowId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void startRecord() {
		// Each recording gets a new timestamped file in the voice workspace.
		mVoiceFile = new File(mSchoolApp.getWorkspaceVoice(), "voice_" + System.currentTimeMillis() + ".amr");
		mRecorder = VoiceRecorder.startAmr(mVoiceFile);
		// If VoiceRecorder could not start, mRecorder stays null and stopRecord returns at once.
		if (mRecorder != null) {
			mRecordStart = System.currentTimeMillis();
		}
	}

	/**
	 * 松开发送；不足 1 秒或取消时丢弃录音。
	 */
	private void stopRecord(boolean send) {
		if (mRecorder == null) {
			return;
		}
		// Whole seconds, truncated: 1.9 s gives 1, while 0.8 s gives 0 and is rejected as too
		// short.
		int seconds = (int) ((System.currentTimeMillis() - mRecordStart) / 1000);
		try {
			// MediaRecorder.stop throws RuntimeException when nothing usable was recorded; that
			// recording is discarded.
			mRecorder.stop();
		} catch (RuntimeException e) {
			send = false;
		}
		// Released in every case, so the recorder is freed before the next recording.
		mRecorder.release();
		mRecorder = null;
		if (send && seconds < 1) {
			UIUtilities.showToast(this, R.string.chat_voice_too_short);
			send = false;
		}
		if (send) {
			sendVoice(mVoiceFile.getAbsolutePath(), seconds, 0);
		} else {
			// The file of an unsent recording is deleted.
			mVoiceFile.delete();
		}
	}

	/**
	 * 语音消息正文是 "秒数,路径或地址"；收到的语音由聊天服务下载到语音目录，文件名取地址最后一段。
	 */
	private void playVoice(ChatMessage m) {
		String[] parts = m.body.split(",", 2);
		// Without a comma, the whole body is taken as the source.
		String source = parts.length == 2 ? parts[1] : parts[0];
		String path = source;
		if (m.inbound) {
			String url = Uri.decode(source);
			// Example: an inbound body whose URL ends in /a.spx maps to <voice dir>/a.spx;
			// Uri.decode runs first so escaped characters match the saved name.
			path = mSchoolApp.getWorkspaceVoice().getAbsolutePath() + url.substring(url.lastIndexOf("/"));
		}
		// If the file is not there yet, the user is told and nothing plays.
		if (!new File(path).exists()) {
			UIUtilities.showToast(this, R.string.chat_voice_not_ready);
			return;
		}
		if (mPlayer != null) {
			// Only one voice plays at a time.
			mPlayer.endPlay();
		}
		mPlayer = new SpeexPlayer(path);
		mPlayer.startPlay();
	}

	private void showMessageMenu(final ChatMessage m) {
		// Text messages get copy, forward and favorite; failed outbound messages get resend; every
		// message gets delete.
		final List<String> items = new ArrayList<String>();
		if (m.type == TYPE_TEXT) {
			items.add(getString(R.string.chat_copy));
			items.add(getString(R.string.chat_forward));
			items.add(getString(R.string.chat_favorite));
		}
		if (!m.inbound && m.status == -1) {
			items.add(getString(R.string.chat_resend));
		}
		items.add(getString(R.string.chat_delete));
		new android.app.AlertDialog.Builder(this).setItems(items.toArray(new String[items.size()]),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String item = items.get(which);
						// The choice is matched by label, not index, because the item list varies
						// per message; anything else is delete.
						if (item.equals(getString(R.string.chat_copy))) {
							((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(m.body);
						} else if (item.equals(getString(R.string.chat_forward))) {
							startActivity(ChatContactActivity.getIntent(NewChatActivity.this, m.body));
						} else if (item.equals(getString(R.string.chat_favorite))) {
							addFavorite(m);
						} else if (item.equals(getString(R.string.chat_resend))) {
							resend(m);
						} else {
							// The observer sees the deletion and reloads the list.
							getContentResolver().delete(
									ContentUris.withAppendedId(Ws.MessageTable.CONTENT_URI, m.id), null, null);
						}
					}
				}).show();
	}

	private void addFavorite(ChatMessage m) {
		// Favorites the text with the sender's id and this user's IM id.
		new FavoriteAddTask(RequestUtils.createFavoriteAddParams(m.body, String.valueOf(m.senderId), "上海",
				String.valueOf(getMyId()))) {
			@Override
			protected void onFailed(Exception e) {
				UIUtilities.showToast(NewChatActivity.this, R.string.chat_favorite_failed);
			}

			@Override
			protected void onSucceed(Result result) {
				UIUtilities.showToast(NewChatActivity.this, R.string.chat_favorite_succeed);
			}
		}.execute();
	}

	/**
	 * Snapshot of one message row, as loaded by loadMessages.
	 */
	private static class ChatMessage {
		long id;
		long senderId;
		String senderName;
		String body;
		int type;
		boolean inbound;
		/**
		 * -1 marks a failed send; a null column reads as 0.
		 */
		int status;
		long sentTime;
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Table row ids serve as item ids.
			return mMessages.get(position).id;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep the inbound and outbound layouts apart when rows are recycled,
			// so a reused convertView always has the right layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return mMessages.get(position).inbound ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ChatMessage m = mMessages.get(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						m.inbound ? R.layout.chat_message_in : R.layout.chat_message_out, parent, false);
			}
			TextView time = (TextView) convertView.findViewById(R.id.chat_time);
			ImageView avatar = (ImageView) convertView.findViewById(R.id.chat_avatar);
			TextView text = (TextView) convertView.findViewById(R.id.chat_text);
			ImageView picture = (ImageView) convertView.findViewById(R.id.chat_picture);
			TextView voice = (TextView) convertView.findViewById(R.id.chat_voice);

			time.setText(Utilities.getRelativeDate(NewChatActivity.this, new Date(m.sentTime)));
			// Avatars are fetched by sender id for both sides.
			ImageUtils.displayAvatar(SchoolApp.resolveUrl(AVATAR_URL + m.senderId + ".jpg"), avatar);

			// All three content views start hidden, because a recycled row keeps the previous
			// message's visibility.
			text.setVisibility(View.GONE);
			picture.setVisibility(View.GONE);
			voice.setVisibility(View.GONE);
			if (m.type == TYPE_PICTURE) {
				picture.setVisibility(View.VISIBLE);
				// Local file: URIs are shown as they are; other bodies go through resolveUrl.
				ImageUtils.displayWebImage(m.body.startsWith("file:") ? m.body : SchoolApp.resolveUrl(m.body),
						picture);
				picture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(m.body.startsWith("file:") ? m.body : SchoolApp.resolveUrl(m.body));
						startActivity(BigImageActivity.getViewIntent(NewChatActivity.this, uri));
					}
				});
			} else if (m.type == TYPE_VOICE) {
				voice.setVisibility(View.VISIBLE);
				String[] parts = m.body.split(",", 2);
				// Example: body "5,<path>" shows 5''.
				voice.setText(parts[0] + "''");
				voice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playVoice(m);
					}
				});
			} else {
				// 文字，以及作业、通知推送
				text.setVisibility(View.VISIBLE);
				text.setText(FaceUtils.replaceFace(NewChatActivity.this, m.body));
			}

			if (m.inbound) {
				TextView sender = (TextView) convertView.findViewById(R.id.chat_sender);
				// Sender names are shown only in group chats.
				sender.setVisibility(mChatType == 1 ? View.VISIBLE : View.GONE);
				sender.setText(m.senderName);
			} else {
				TextView status = (TextView) convertView.findViewById(R.id.chat_message_error);
				// 发送中：图片、语音上传未完成（文字交给聊天服务即算已发送，服务器不回执）
				convertView.findViewById(R.id.chat_message_progressbar).setVisibility(
						m.status == 0 && m.type != TYPE_TEXT ? View.VISIBLE : View.GONE);
				// A failed send shows a tappable error that calls resend; other statuses hide it,
				// which recycled rows also need.
				if (m.status == -1) {
					status.setVisibility(View.VISIBLE);
					status.setText(R.string.chat_send_failed);
					status.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							resend(m);
						}
					});
				} else {
					status.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}
}
