/*
 * Shows a list of sent messages, one row per message, in one of three layouts chosen from the
 * message's content type: text, picture or voice. Text rows open a status screen for the message,
 * and picture rows open the image full size. Voice rows start a background download of a ".spx"
 * file into the app's voice folder. Tapping a voice row plays that local file and starts a frame
 * animation on its icon. The player, timer, timer task and animation handler are static, so
 * starting a new playback from any instance replaces the previous one and resets the old icon.
 */
package com.ralsarex.mobile72.gsnew.data.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.BigImageActivity;
import com.ralsarex.mobile72.gsnew.activity.MsgStatusActivity;
import com.ralsarex.mobile72.gsnew.data.SendMsg;
import com.ralsarex.mobile72.gsnew.im.FileHelper;
import com.ralsarex.mobile72.gsnew.tools.speex.recorder.SpeexPlayer;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.L;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SendBoxAdapter extends ArrayAdapter<SendMsg> {
	private static final String TAG = "SendBoxAdapter";
	/**
	 * Holds the same list object passed to the superclass, so appending to it in addMoreList
	 * changes the adapter's data directly.
	 */
	private List<SendMsg> lists = new ArrayList<SendMsg>();
	private ArrayList<String> imgUrls = new ArrayList<String>();
	private Context context;
	/**
	 * Overwritten on every getView call; the click listeners capture final copies or read lists at
	 * click time instead of using this field.
	 */
	private SendMsg sendmsg;
	private static int TYPE_TEXT = 1;
	private static int TYPE_PIC = 2;
	private static int TYPE_VOICE = 3;
	/**
	 * 发信类型
	 */
	private int sendType;

	private FileHelper fileHelper;
	private String fileName;

	public Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
			super.handleMessage(msg);
		}
	};

	public SendBoxAdapter(Context context, List<SendMsg> lists) {
		super(context, android.R.layout.simple_list_item_1, lists);
		this.lists = lists;
		this.context = context;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		sendmsg = getItem(position);
		int viewType = getItemViewType(position);
		if (viewType == TYPE_TEXT || viewType == 0) {
			convertView = View.inflate(context,
					R.layout.list_item_sendbox_text, null);
			TextView textTimeTv = (TextView) convertView
					.findViewById(R.id.item_sendbox_text_time_tv);
			TextView textReceiverTv = (TextView) convertView
					.findViewById(R.id.item_sendbox_text_receiver_tv);
			TextView textContentTv = (TextView) convertView
					.findViewById(R.id.item_sendbox_text_content_tv);

			// The label is one-based: position 0 shows "1. " followed by the timestamp.
			textTimeTv.setText((position + 1) + ". "
					+ sendmsg.getTimestamp());
			textReceiverTv.setText(sendmsg.getReceiver());
			textContentTv.setText(sendmsg.getContent());

			final String sendMsgId = sendmsg.getSendMsgId();
			// Keeps the part before the first space, so a timestamp "A B" gives "A"; a timestamp
			// with no space is passed whole.
			final String time = sendmsg.getTimestamp().split(" ")[0];
			final String content = sendmsg.getContent();
			convertView.findViewById(R.id.to_detail).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MsgStatusActivity.launchActivity(context, sendType, sendMsgId, time, content);
				}
			});

		} else if (viewType == TYPE_PIC) {
			convertView = View.inflate(context,
					R.layout.list_item_sendbox_pic, null);
			TextView textTimeTv = (TextView) convertView
					.findViewById(R.id.item_sendbox_text_time_tv);
			TextView textReceiverTv = (TextView) convertView
					.findViewById(R.id.item_sendbox_text_receiver_tv);
			ImageView picIv = (ImageView) convertView
					.findViewById(R.id.item_sendbox_pic_iv);

			textTimeTv.setText((position + 1) + ". "
					+ sendmsg.getTimestamp());
			textReceiverTv.setText(sendmsg.getReceiver());

			final String imgUrl = sendmsg.getContent();
			ImageUtils.displayWebImage2(imgUrl, picIv);
			picIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = BigImageActivity.getViewIntent(context, Uri.parse(imgUrl));
					context.startActivity(intent);
				}
			});
			
		} else if (viewType == TYPE_VOICE) {

			final String fileUrl = sendmsg.getContent();
			// Only content containing "spx" triggers a download, and it runs on a new thread on
			// every call, even when the row is redrawn.
			if (fileUrl.contains("spx")) {
				new Thread() {
					@Override
					public void run() {
						String fileURL = URLDecoder.decode(fileUrl);
						if (fileURL != null) {
							L.e(TAG, "******download_fileurl***" + fileURL);
							// Uses the text after the last "/" as the local file name; the click
							// handler below builds the same name so that playback finds the
							// downloaded file.
							String fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1);
							Log.e(TAG, "fileName===" + fileName);
							FileHelper fileHelper = new FileHelper(mhandler);
							fileHelper.down_file(fileURL,
									SchoolApp.getInstance().getWorkspaceVoice().getAbsolutePath(),
									fileName);
							
						}
					}
				}.start();
			}
			
			convertView = View.inflate(context,
					R.layout.list_item_sendbox_voice, null);
			TextView textTimeTv = (TextView) convertView
					.findViewById(R.id.item_sendbox_text_time_tv);
			TextView textReceiverTv = (TextView) convertView
					.findViewById(R.id.item_sendbox_text_receiver_tv);
			final ImageView mVoiceIv = (ImageView) convertView
					.findViewById(R.id.item_sendbox_voice_iv);
			TextView lengthTv = (TextView) convertView
					.findViewById(R.id.item_sendbox_voice_length_tv);
			LinearLayout mVoiceLL = (LinearLayout) convertView.findViewById(R.id.voice_ll);

			textTimeTv.setText((position + 1) + ". "
					+ sendmsg.getTimestamp());
			textReceiverTv.setText(sendmsg.getReceiver());
			lengthTv.setText(sendmsg.getLength());

			mVoiceLL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Reads the message again from lists at click time and rebuilds the path in
					// the voice folder, for example ".../voice/a.spx" from a URL ending in
					// "/a.spx".
					String fileURL = URLDecoder.decode(lists.get(position).getContent());
					String filename = fileURL.substring(fileURL.lastIndexOf("/") + 1);
					String voicefileName = SchoolApp.getInstance()
							.getWorkspaceVoice().getAbsolutePath()
							+ "/"
							+ filename;
					Log.e(TAG, "filename=" + filename + " timestamp="
							+ lists.get(position).getTimestamp());
					playAudioAttachment(mVoiceIv, voicefileName);
				}
			});
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Four types, 0 to 3, match the values getItemViewType can return.
		return 1 + 1 + 1 + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Maps content type "-1" to text, "0" to picture and "1" to voice. Any other value gives
		// 0, which getView renders as text.
		return lists.get(position).getContentType().equals("-1") ? TYPE_TEXT
				: lists.get(position).getContentType().equals("0") ? TYPE_PIC
						: lists.get(position).getContentType().equals("1") ? TYPE_VOICE : 0;
	}

	public void addMoreList(List<SendMsg> moreLists) {
		lists.addAll(moreLists);
		notifyDataSetChanged();
	}

	public String getLastMsgId() {
		// Returns the id of the last message; an empty list makes get(-1) throw
		// IndexOutOfBoundsException.
		return lists.get(lists.size() - 1).getMsg_id();
	}

	private static SpeexPlayer splayer;

	private void playAudioAttachment(final ImageView mVoiceIv,
			String voidePathName) {

		// Replaces the shared player with one for the new file before starting playback, then
		// starts the icon animation.
		splayer = new SpeexPlayer(voidePathName);
		splayer.endPlay();
		splayer.startPlay();
		playAudioAnimation(mVoiceIv, 1);
	}

	private int index;
	public boolean hasPlayed = false;
	private static AudioAnimationHandler audioAnimationHandler;

	/**
	 * 播放音频动画
	 */
	private void playAudioAnimation(final ImageView imageView, final int inOrOut) {
		// Cancels the earlier animation timer. The old handler is then sent message 3 so that its
		// icon returns to the static frame before the new handler takes over.
		stopTimer();
		hasPlayed = false;
		final Timer timer = new Timer();
		mTimer = timer;
		if (audioAnimationHandler != null) {
			Message msg = new Message();
			msg.what = 3;
			audioAnimationHandler.sendMessage(msg);
		}
		audioAnimationHandler = new AudioAnimationHandler(imageView, inOrOut);

		// Every 500 ms: while the player is alive the frame index cycles 1, 2, 0, and so on.
		// Otherwise the handler gets 3. Polling stops only after playback has been seen alive, so
		// the timer keeps waiting while the player is still starting.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (splayer.isAlive()) {
					hasPlayed = true;
					index = (index + 1) % 3;
					Message msg = new Message();
					msg.what = index;
					audioAnimationHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 3;
					audioAnimationHandler.sendMessage(msg);
					if (hasPlayed) {
						cancel();
						timer.cancel();
					}
				}
			}
		};
		mTimer.schedule(mTimerTask, 0, 500);
	}

	/**
	 * Cancels and clears both the static timer and its task; it is safe to call when neither is
	 * set.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	private static Timer mTimer;

	private static TimerTask mTimerTask;

	/**
	 * Turns message codes into icon frames on the thread that created it: 0, 1 and 2 pick the
	 * three animation frames, and any other code shows the third frame.
	 */
	public class AudioAnimationHandler extends Handler {
		ImageView imageView;
		private boolean isLeft;

		public AudioAnimationHandler(ImageView imageView, int inOrOut) {
			this.imageView = imageView;
			isLeft = inOrOut == 1;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				imageView.setImageResource(R.drawable.chat_in_voice_playing_f1);
				break;
			case 1:
				imageView.setImageResource(R.drawable.chat_in_voice_playing_f2);
				break;
			case 2:
				imageView.setImageResource(R.drawable.chat_in_voice_playing_f3);
				break;
			default:
				imageView.setImageResource(R.drawable.chat_in_voice_playing_f3);
			}
		}
	}
}
