/*
 * Shows one month of received homework and notice messages in a pull-to-refresh list, and lets the
 * user switch between the startup month and the month before it. Each request goes through the
 * task manager with the chosen month, class id and student id, and the answer arrives in onUpdate.
 * Codes 446 and 447 replace the list with a new adapter, and codes 448 and 449 append a further
 * page fetched after the last message id. The inner adapter draws text, picture and voice rows.
 * Voice rows download the audio file when needed, play it with SpeexPlayer and animate the speaker
 * icon from a timer while playback runs.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.ReceiveBox;
import com.ralsarex.mobile72.gsnew.data.ReceiveBoxResult;
import com.ralsarex.mobile72.gsnew.data.adapter.ArrayAdapter;
import com.ralsarex.mobile72.gsnew.im.FileHelper;
import com.ralsarex.mobile72.gsnew.tools.speex.recorder.SpeexPlayer;
import com.ralsarex.mobile72.gsnew.utils.DateUtils;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeWorkActivity extends SchoolActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private Context mContext;
	private PullToRefreshListView mListView;
	private String studentId;
	private String classId;
	/**
	 * Passed unchanged as the query type of every request made here.
	 */
	private String query_type = "0";
	private TextView mTitleNameTv;
	private TextView mLastMonthTv;
	private ReceiveBoxAdapter mAdapter;
	private View mProgressBar;
	private TextView mEmptyTv;
	/**
	 * Month sent with every request. It is first taken from DateUtils.nowYYMM and rebuilt in the
	 * same year-then-two-digit-month form when the user switches month.
	 */
	private String nowMonth;
	/**
	 * currentYear and currentMoth hold the month on screen, and nowYear and nowMth hold the month
	 * read at startup; the click handler compares the two pairs to decide which way to step.
	 */
	private int currentYear, nowYear;
	private int currentMoth, nowMth;
	private static final String TAG = "HomeWorkActivity";

	/**
	 * Starts the screen with the class and student ids that initView reads back from the intent
	 * extras.
	 */
	public static void launchActivity(Context cxt, String clsId, String stId) {
		Intent intent = new Intent(cxt, HomeWorkActivity.class);
		intent.putExtra("classId", clsId);
		intent.putExtra("studentId", stId);
		cxt.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework);
		mContext = this;
		initView();
		// Loads the month at once; initView must run first because it sets nowMonth and the ids
		// the request uses.
		getData(query_type);
	}

	private void initView() {
		mTitleNameTv = (TextView) findViewById(R.id.title_name);
		mProgressBar = findViewById(R.id.progress_container);
		mListView = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mEmptyTv = (TextView) findViewById(android.R.id.empty);
		mListView.setEmptyView(mEmptyTv);
		// 默认上下都可以刷新
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);

		nowMonth = DateUtils.nowYYMM();

		// The first four characters parse as the year and the rest as the month, so the string
		// must start with a four-digit year.
		nowYear = Integer.parseInt(nowMonth.substring(0, 4));
		nowMth = Integer.parseInt(nowMonth.substring(4));
		currentYear = nowYear;
		currentMoth = nowMth;
		mLastMonthTv = (TextView) findViewById(R.id.title_btn_right_tv);
		mLastMonthTv.setText(R.string.get_last_month);
		mLastMonthTv.setVisibility(View.VISIBLE);

		mLastMonthTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.i(TAG, "mLastMonthTv is onClick... currentYear="
						+ currentYear + " currentMoth=" + currentMoth);
				// Stepping only moves between the startup month and the one before it. On the
				// startup month a click steps back and relabels the button as next month; when
				// behind it, the next click steps forward again. For example, from month 1 a click
				// goes to month 12 of the previous year, and the following click finds currentYear
				// below nowYear and returns to month 1.
				if (currentYear < nowYear || currentMoth < nowMth) {
					if (12 == currentMoth) {
						currentYear = currentYear + 1;
						currentMoth = 1;
					} else {
						currentMoth = currentMoth + 1;
					}

					mLastMonthTv.setText(R.string.get_last_month);
				} else {
					if (1 == currentMoth) {
						currentYear = currentYear - 1;
						currentMoth = 12;
					} else {
						currentMoth = currentMoth - 1;
					}

					mLastMonthTv.setText(R.string.get_next_month);
				}

				Log.i(TAG, "after change---> currentYear=" + currentYear
						+ " currentMoth=" + currentMoth);
				// Zero-pads single-digit months so the string keeps the form of nowMonth; year Y
				// with month 3 gives Y followed by 03.
				nowMonth = new StringBuilder(String.valueOf(currentYear))
						.append(currentMoth < 10 ? "0" : "")
						.append(String.valueOf(currentMoth)).toString();

				// Reloads from the first page for the chosen month, which ends in a fresh adapter
				// replacing the old one.
				getData(query_type);

			}
		});

		// Ids come from the launch extras. The account fallback turns its ids into strings by
		// appending an empty string.
		if (getIntent() != null) {
			studentId = getIntent().getStringExtra("studentId");
			classId = getIntent().getStringExtra("classId");
		} else {
			studentId = getAccount().getStudentId() + "";
			classId = getAccount().getClassId() + "";
		}

		mTitleNameTv.setText(R.string.homeword_and_notice);
	}

	/**
	 * Requests the first page of the month in nowMonth, passing 0 as the starting position; the
	 * result comes back through onUpdate.
	 */
	private void getData(String query_type) {
		getTaskManager().getReceiverBoxTask(query_type, "0", nowMonth,
				classId + "", studentId);
	}

	/**
	 * Fetches the page after the last message now in the adapter. Without an adapter there is no
	 * last id, so the call is dropped.
	 */
	private void getMoreData(String query_type) {
		if (mAdapter == null) {
			Log.e(TAG, "mAdapter is null, can not get more..");
			return;
		}
		getTaskManager().getReceiverBoxMoreTask(query_type,
				mAdapter.getLastMsgId(), nowMonth, classId + "", studentId);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		super.onUpdate(what, data, successed);
		// Ends the pull-to-refresh indicator on every update, whichever request it answers and
		// whether or not it succeeded.
		mListView.onRefreshComplete();

		// 老师作业 获取
		if (what == 447 || what == 446) {
			// A failed request leaves the list as it was and only hides the progress bar below.
			if (successed) {
				ReceiveBoxResult result = (ReceiveBoxResult) data;
				if (result.getMsglist().size() > 0) {

					List<ReceiveBox> lists = result.getMsglist();
					// 25 is treated as a full page. A shorter page means nothing further is
					// expected, so only pull-down stays enabled.
					if (lists.size() < 25) {
						// 不足一页,不再允许上拉加载更多
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					mAdapter = new ReceiveBoxAdapter(mContext, lists);
					mListView.setAdapter(mAdapter);
				} else {
					// An empty month still gets an empty adapter, so the previous month's rows
					// disappear and the empty view shows.
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mAdapter = new ReceiveBoxAdapter(mContext, result.getMsglist());
					mListView.setAdapter(mAdapter);
				}
			}
		}

		else if (what == 449 || what == 448) {
			if (successed) {
				ReceiveBoxResult result = (ReceiveBoxResult) data;

				Log.e(TAG, result.toString());
				if (result.getMsglist().size() > 0) {
					List<ReceiveBox> lists = result.getMsglist();

					if (lists.size() < 25) {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else
						mListView.setMode(PullToRefreshBase.Mode.BOTH);

					// Appends to the existing adapter. This branch is reached only after
					// getMoreData has found mAdapter set.
					mAdapter.addAll(lists);
					mAdapter.notifyDataSetChanged();
				} else
					UIUtilities.showToast(mContext, "无更多数据");
			}
		}

		// Runs after every update, including failures and unrelated codes.
		showProgressBar(false);
	}

	public void showProgressBar(boolean show) {
		mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling down reloads the chosen month from its first page.
		getData(query_type);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 获取更多数据
		getMoreData(query_type);
	}

	/**
	 * Builds one row per message according to its content type. Text rows show the content,
	 * picture rows treat the content as an image URL, and voice rows treat it as the URL of an
	 * audio file. The adapter also holds the playback and animation state shared by all its voice
	 * rows.
	 */
	public class ReceiveBoxAdapter extends ArrayAdapter<ReceiveBox> {
		private List<ReceiveBox> lists = new ArrayList<ReceiveBox>();
		/**
		 * Overwritten by every getView call, so click handlers read the item from lists by
		 * position instead of from this field.
		 */
		private ReceiveBox msg;
		/**
		 * Row types returned by getItemViewType. The value 0 stands for any other content type and
		 * is drawn like text.
		 */
		private int TYPE_TEXT = 1;
		private int TYPE_PIC = 2;
		private int TYPE_VOICE = 3;
		private Context context;

		private static final String TAG = "ReceiveBoxAdapter";
		private FileHelper fileHelper;
		private String fileName;
		private SpeexPlayer splayer;
		/**
		 * Set once the player has been seen running, so the animation timer waits for playback to
		 * start before it cancels itself on stop.
		 */
		public boolean hasPlayed = false;
		private AudioAnimationHandler audioAnimationHandler;
		private TimerTask mTimerTask;
		private Timer mTimer;
		private int index;
		/**
		 * Icon of the voice row whose download is pending; dlHandler animates it once the file
		 * arrives.
		 */
		private ImageView voiceImg;

		public ReceiveBoxAdapter(Context context, List<ReceiveBox> lists) {
			super(context, android.R.layout.simple_list_item_1, lists);
			this.lists = lists;
			this.context = context;
		}

		/**
		 * Handed to the background downloads started from getView, and does nothing with the
		 * messages it receives.
		 */
		public Handler mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		/**
		 * Receives completion from a download started by a click, closes the waiting dialog and
		 * plays the file. A Handler built without a Looper binds to the looper of the thread that
		 * creates the adapter, and its messages are handled on that thread.
		 */
		public Handler dlHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case FileHelper.MESSAGE_STOP: {
					// 下载完成后播放语音
					String fName = (String) msg.obj;
					String voicefileName = SchoolApp.getInstance().getWorkspaceVoice().getAbsolutePath()
							+ "/" + fName;
					dismissDialog(LoginActivity.LoginingDialog.class);
					playAudioAttachment(voiceImg,
							voicefileName);
					break;
				}
				}
				super.handleMessage(msg);
			}
		};

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout voiceLL;
			final ImageView voiceIv;
			TextView positionTv;
			TextView textTimeTv;
			TextView senderTv;
			ImageView picIv;
			TextView textContentTv;
			TextView lengthTv;

			msg = getItem(position);
			int viewType = getItemViewType(position);
			// Every row is inflated anew and convertView is never reused, so each call builds a
			// full set of views.
			if (viewType == TYPE_TEXT || viewType == 0) {

				convertView = View
						.inflate(context, R.layout.list_item_receivebox_text,
								null);

				positionTv = (TextView) convertView
						.findViewById(R.id.position_tv);
				textTimeTv = (TextView) convertView
						.findViewById(R.id.item_receivebox_text_time_tv);
				senderTv = (TextView) convertView
						.findViewById(R.id.item_receivebox_text_receiver_tv);
				textContentTv = (TextView) convertView
						.findViewById(R.id.item_receivebox_text_content_tv);

				// Numbering starts at 1 for the first row.
				positionTv.setText((position + 1) + ". ");
				textTimeTv.setText(msg.getTimestamp());
				senderTv.setText(msg.getSendername());
				textContentTv.setText(msg.getContent());
				
			} else if (viewType == TYPE_PIC) {
				convertView = View.inflate(context,
						R.layout.list_item_receivebox_pic, null);
				positionTv = (TextView) convertView
						.findViewById(R.id.position_tv);
				textTimeTv = (TextView) convertView
						.findViewById(R.id.item_receivebox_text_time_tv);
				senderTv = (TextView) convertView
						.findViewById(R.id.item_receivebox_text_receiver_tv);
				picIv = (ImageView) convertView
						.findViewById(R.id.item_receivebox_pic_iv);

				positionTv.setText((position + 1) + ". ");
				textTimeTv.setText(msg.getTimestamp());
				senderTv.setText(msg.getSendername());

				// The picture URL is captured in a final local, so the click opens this row's
				// image even after msg has moved on.
				final String imgUrl = msg.getContent();
				ImageUtils.displayWebImage2(imgUrl, picIv);
                picIv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = BigImageActivity
								.getViewIntent(context,
										Uri.parse(imgUrl));
						context.startActivity(intent);
					}
				});
				
			} else if (viewType == TYPE_VOICE) {

				final String fileUrl = msg.getContent();
				
				// For URLs containing spx, a thread fetches the file into the voice workspace as
				// soon as the row is drawn, named after the text following the last slash. This
				// runs on every getView call for the row.
				if (fileUrl.contains("spx")) {

					new Thread() {
						@Override
						public void run() {
							String fileURL=URLDecoder.decode(fileUrl);
							if (null != fileURL) {

								L.e(TAG,"******download_fileurl***"+ fileURL);
								String fileName = fileURL.substring(fileURL
										.lastIndexOf("/") + 1);

								Log.e(TAG, "fileName===" + fileName);
								Log.e(TAG,
										"getAbsolutePath==="
												+ SchoolApp.getInstance()
														.getWorkspaceVoice()
														.getAbsolutePath());
								fileHelper = new FileHelper(mhandler);
								fileHelper.down_file(fileURL, SchoolApp
										.getInstance().getWorkspaceVoice()
										.getAbsolutePath(), fileName);
							}
						}
					}.start();

				}
				convertView = View.inflate(context,
						R.layout.list_item_receivebox_voice, null);
				positionTv = (TextView) convertView
						.findViewById(R.id.position_tv);
				textTimeTv = (TextView) convertView
						.findViewById(R.id.item_receivebox_text_time_tv);
				senderTv = (TextView) convertView
						.findViewById(R.id.item_receivebox_text_receiver_tv);
				voiceIv = (ImageView) convertView
						.findViewById(R.id.item_receivebox_voice_iv);
				lengthTv = (TextView) convertView
						.findViewById(R.id.item_receivebox_voice_length_tv);
				voiceLL = (LinearLayout) convertView
						.findViewById(R.id.voice_ll);
				positionTv.setText((position + 1) + ". ");
				textTimeTv.setText(msg.getTimestamp());
				senderTv.setText(msg.getSendername());
				lengthTv.setText(msg.getLength());
				
				voiceLL.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						
						// Reads the item by position rather than from msg, which by click time
						// holds whichever row was drawn last.
						String fileURL = URLDecoder.decode(lists.get(position)
								.getContent());
						// The local name is the last path segment of the decoded URL, the same
						// rule the background download uses, so a file fetched earlier is found
						// here.
						String filename = fileURL.substring(fileURL
								.lastIndexOf("/") + 1);
						
						String voicefileName = SchoolApp.getInstance().getWorkspaceVoice().getAbsolutePath()
								+ "/" + filename;
						Log.e(TAG, ">>>>position=" + position + "filename111="
								+ filename + " timestamp="
								+ lists.get(position).getTimestamp()
								+ " voicefileName=" + voicefileName);
						
						File file = new File(voicefileName);
						// A file already present plays at once. Otherwise the icon is stored for
						// dlHandler, a wait dialog opens and the download runs, and playback
						// starts only when dlHandler gets MESSAGE_STOP.
						if (file.exists()) {
							
							playAudioAttachment(voiceIv, voicefileName);

						} else {
							Log.e(TAG, "filename not exist!");
							ReceiveBoxAdapter.this.voiceImg=voiceIv;
							showDialog(LoginActivity.LoginingDialog.class);
							downloadVoice(fileURL,filename);
							
						}

					}

					
					
				});
				
			}

			return convertView;
		}
		
		/**
		 * Downloads on a new thread and reports through dlHandler, which plays the file when it is
		 * done.
		 */
		private void  downloadVoice(final String fileURL,final String fName){
			new Thread() {
				@Override
				public void run() {
					
					fileHelper = new FileHelper(dlHandler);
					fileHelper.down_file(fileURL, SchoolApp
							.getInstance().getWorkspaceVoice()
							.getAbsolutePath(), fName);
				}
			}.start();
			
		}

		@Override
		public int getViewTypeCount() {
			// Four types cover the values 0 to 3 that getItemViewType can return.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			// Maps content type -1 to text, 0 to picture and 1 to voice; any other value gives 0,
			// which getView draws as text.
			return lists
					.get(position)
					.getContentType()
					.equals("-1")
					? TYPE_TEXT
					: lists.get(position).getContentType().equals("0")
							? TYPE_PIC
							: lists.get(position).getContentType().equals("1")
									? TYPE_VOICE : 0;
		}

		/**
		 * Appends to the same list the adapter shows and refreshes the rows.
		 */
		public void addMoreList(List<ReceiveBox> moreLists) {
			this.lists.addAll(moreLists);
			notifyDataSetChanged();
		}

		/**
		 * Id of the last message in the list, used as the paging cursor for the next page; the
		 * list needs at least one item.
		 */
		public String getLastMsgId() {
			return lists.get(lists.size() - 1).getMsg_id();
		}

		
		/**
		 * Creates a player for the given file, calls endPlay and then startPlay, and starts the
		 * icon animation with inOrOut set to 1.
		 */
		private void playAudioAttachment(ImageView mVoiceIv,String voidePathName) {
			
			splayer = new SpeexPlayer(voidePathName);
			
			splayer.endPlay();
			splayer.startPlay();

			playAudioAnimation(mVoiceIv, 1);

		}
		
		private void playAudioAnimation(ImageView imageView, int inOrOut) {
			// Cancels any earlier timer so only one animation ticks at a time.
			stopTimer();
			hasPlayed = false;

			final Timer timer = new Timer();
			mTimer = timer;

			// Sends 3 to the previous row's handler so its icon resets to the resting frame before
			// the new row takes over.
			if (audioAnimationHandler != null) {
				Message msg = new Message();
				msg.what = 3;
				audioAnimationHandler.sendMessage(msg);
			}

			audioAnimationHandler = new AudioAnimationHandler(imageView, inOrOut);
			// Runs every 500 ms starting now. While the player is alive, index steps through 0, 1
			// and 2, so 2 becomes (2+1)%3 = 0, and that frame is shown. Once the player is no
			// longer alive the icon gets frame 3. The timer stops only if playback was seen, so a
			// player that has not started yet is polled again.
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
		 * Clears both the timer and its task so the next animation starts with neither.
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

		/**
		 * Runs on the looper of the thread that creates it, and swaps the row's icon for the frame
		 * numbered in each message.
		 */
		public class AudioAnimationHandler extends Handler {
			private boolean isLeft;
			ImageView imageView;

			public AudioAnimationHandler(ImageView imageView, int inOrOut) {
				this.imageView = imageView;
				this.isLeft = (inOrOut == 1);
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Values 0, 1 and 2 show the three playing frames. Any other value, such as the 3
				// sent when playback ends or another row takes over, shows the third frame.
				switch (msg.what) {
				case 0:
					imageView
							.setImageResource(isLeft
									? R.drawable.chat_in_voice_playing_f1
									: R.drawable.chat_in_voice_playing_f1);
					break;
				case 1:
					imageView
							.setImageResource(isLeft
									? R.drawable.chat_in_voice_playing_f2
									: R.drawable.chat_in_voice_playing_f2);
					break;
				case 2:
					imageView
							.setImageResource(isLeft
									? R.drawable.chat_in_voice_playing_f3
									: R.drawable.chat_in_voice_playing_f3);
					break;
				default:
					imageView
							.setImageResource(isLeft
									? R.drawable.chat_in_voice_playing_f3
									: R.drawable.chat_in_voice_playing_f3);
					break;
				}
			}

		}
	}

}
