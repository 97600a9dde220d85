/*
 * Shows the signed-in account's feed of Dynamic posts in a pull-to-refresh list and plays the
 * voice clips attached to them. onCreate wires the list and starts LoadDynamics, which reads
 * cached posts on a background thread and, on a first load, asks the task manager for a network
 * refresh. Network results come back through onUpdate with codes 202, 208 or 212. Each result is
 * written to the data source and then shown through the adapter, which fills the same list object
 * the activity pages from. A voice clip is downloaded by FileHelper on a worker thread, played
 * from mhandler once the download-finished message arrives, and animated by a Timer posting frames
 * to AudioAnimationHandler.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.Dynamic;
import com.ralsarex.mobile72.gsnew.data.Image;
import com.ralsarex.mobile72.gsnew.data.ListDynamicResult;
import com.ralsarex.mobile72.gsnew.data.RemoteErrorData;
import com.ralsarex.mobile72.gsnew.fragment.main.DynamicFragment;
import com.ralsarex.mobile72.gsnew.im.FileHelper;
import com.ralsarex.mobile72.gsnew.tools.speex.recorder.SpeexPlayer;
import com.ralsarex.mobile72.gsnew.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase.Mode;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DynamicListActivity extends SchoolActivity {

    /**
     * Intent extra key; when true the list starts in Mode.BOTH so pull-up paging is enabled from
     * the start.
     */
    private static final String HAVE_MORE = "have_more";

    /**
     * Intent extra key read into needsyncOncreate and passed to loadData as firstLoad, so true
     * means a network sync follows the cache read.
     */
    public static final String NEED_SYNC_ONCREATE = "need_sync_oncreate";

    private PullToRefreshListView mListView;

    private DynamicAdapter mAdapter;

    private boolean needsyncOncreate;

    /**
     * The adapter holds this same instance and setDynamics refills it in place, so this list
     * always matches what the ListView shows; syncMoreFromNetwork relies on that to find the last
     * item.
     */
    private ArrayList<Dynamic> mDynamics = new ArrayList<Dynamic>();

    protected TextView mEmpty;

    protected View mProgressBar;

    /**
     * 播放音频所需要的变量
     */
    public static final int MESSAGE_IN = 1;
    /**
     * MESSAGE_IN and MESSAGE_OUT are passed as inOrOut to playAudioAnimation;
     * AudioAnimationHandler only checks for MESSAGE_IN.
     */
    public static final int MESSAGE_OUT = 2;

    /**
     * Built with mhandler in onCreate, so its download-finished message is delivered to
     * mhandler.handleMessage.
     */
    private FileHelper fileHelper;
    private AudioManager audioManager;
    private SpeexPlayer splayer;

    /**
     * Full local path of the most recently requested voice download, set by
     * PlayInAudioListener.run or playInAudio and read when MESSAGE_STOP arrives; only the latest
     * request is kept.
     */
    private String voideName;
    /**
     * Icon to animate once the pending download finishes; set together with voideName.
     */
    private ImageView mPendingVoiceImage;

    /**
     * Builds the launch intent; haveMore sets the initial pull mode and needsync decides whether a
     * network sync follows the cache load.
     */
    public static Intent getIntent(Context context, boolean haveMore, boolean needsync) {
        Intent intent = new Intent(context, DynamicListActivity.class);
        intent.putExtra(HAVE_MORE, haveMore);
        intent.putExtra(NEED_SYNC_ONCREATE, needsync);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mc_group_list);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        mListView = (PullToRefreshListView) findViewById(R.id.base_pull_list);

        mProgressBar = findViewById(R.id.progress_container);
        mEmpty = (TextView) findViewById(android.R.id.empty);
        mEmpty.setText("暂无动态");

        // Opens the compose screen and finishes this one, so this list does not stay on the back
        // stack behind it.
        setRightButton(R.string.mc_send_dynamic_title, new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DynamicListActivity.this, SendDynamicActivity.class));
                finish();
            }
        });

        // Pulling down requests the first page again; pulling up requests the page after the last
        // loaded post.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                syncFromNetwork();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                syncMoreFromNetwork();
            }

        });

        // Passes the activity's own list, so the adapter and the activity share one backing list.
        mAdapter = new DynamicAdapter(mDynamics);
        mListView.setAdapter(mAdapter);

        boolean haveMore = getIntent().getBooleanExtra(HAVE_MORE, false);
        needsyncOncreate = getIntent().getBooleanExtra(NEED_SYNC_ONCREATE, false);

        setTitle(R.string.mc_dynamic_list_title);

        // Needs mhandler, which is initialised with the field, so the download callback can start
        // playback.
        fileHelper = new FileHelper(mhandler);

        // With false only the cache is shown; with true the cache is shown and then a network
        // refresh begins.
        loadData(needsyncOncreate);

        // 点击后清除动态的未读标记
        DynamicFragment.setUnread(0);
        // Clears the static unread counter and, if a DynamicFragment instance is alive, asks it to
        // redraw its badge.
        if (DynamicFragment.getCurrentInstance() != null) {
            DynamicFragment.getCurrentInstance().refreshUnread();
        }

        // Initial mode only; onUpdate switches to BOTH after a full page of 8 and back to
        // PULL_FROM_START after a short page.
        mListView.setMode(haveMore ? Mode.BOTH : Mode.PULL_FROM_START);
    }

    private void loadData(boolean firstLoad) {
        new LoadDynamics(firstLoad).execute();
    }

    /**
     * Reads the cached posts of the current account off the main thread; onPostExecute runs on the
     * main thread and either hands over to a network sync or ends the refresh state.
     */
    private class LoadDynamics extends AsyncTask<Integer, Void, List<Dynamic>> {

        boolean firstload = true;

        public LoadDynamics(boolean firstload) {
            this.firstload = firstload;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Dynamic> doInBackground(Integer... params) {
            return mDataSource.getDynamicsByUserId(getAccount().getUserId());
        }

        @Override
        protected void onPostExecute(List<Dynamic> result) {

            mAdapter.setDynamics(result);

            // On a first load the refresh header is shown and the network sync started; onUpdate
            // code 202 later calls onRefreshComplete. Otherwise the list, progress and empty views
            // are settled at once.
            if (firstload) {
                mListView.setRefreshing();
                syncFromNetwork();
            } else {
                onSyncEnd();
            }

        }

        /**
         * Shows the list, hides the progress container, shows the empty text only when the adapter
         * has no rows, and ends the pull indicator.
         */
        public void onSyncEnd() {
            showList(true);
            showProgressBar(false);
            showEmpty(mAdapter.isEmpty());
            mListView.onRefreshComplete();
        }

        public void showProgressBar(boolean show) {
            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public void showList(boolean show) {
            mListView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public void showEmpty(boolean show) {
            mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Passes 0 and this class's name; the name is carried back as the result's message, and
     * onUpdate accepts a 202 result only when the two match.
     */
    private void syncFromNetwork() {
        getTaskManager().getDynamics(0, getClass().getName());
    }

    /**
     * With nothing loaded there is no id to page from, so the pull-up indicator is ended at once
     * instead of sending a request.
     */
    private void syncMoreFromNetwork() {
        if (mDynamics.isEmpty()) {
            mListView.onRefreshComplete();
            return;
        }
        // The last post's dynamic id is the paging cursor; a null last item sends no request.
        Dynamic last = mDynamics.get(mDynamics.size() - 1);
        if (last != null) {
            long lastId = last.getDynamicId();
            getTaskManager().getMoreDynamics(lastId);
        }
    }

    /**
     * Dispatches on the request code: 202 is the first page, 208 a following page, and 212 just
     * starts a new first-page sync.
     */
    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        if (what == 202) {

            // On a server error a toast is shown and the pull indicator ended, leaving the list
            // unchanged.
            if (data instanceof RemoteErrorData) {
                Toast.makeText(this, "服务器通讯错误", Toast.LENGTH_SHORT).show();
                mListView.onRefreshComplete();
            } else {
                ListDynamicResult dynamics = (ListDynamicResult) data;
                List<Dynamic> list = dynamics.getDynamics();
                // Results tagged with another name are ignored entirely, including
                // onRefreshComplete.
                if (getClass().getName().equals(dynamics.getMsg())) {

                    // An empty first page shows the empty text but does not clear the rows already
                    // in the adapter.
                    if (list == null || list.size() == 0) {
                        mEmpty.setVisibility(View.VISIBLE);
                        mListView.onRefreshComplete();
                    } else {

                        mEmpty.setVisibility(View.GONE);
                        // The page is stored first and then replaces the whole adapter contents,
                        // so any pages loaded earlier by pull-up drop out of view. For example, a
                        // page of exactly 8 enables pull-up; a page of 5 leaves the mode as it
                        // was.
                        getDataSource().insertDynamics(list, getAccount().getUserId());
                        mAdapter.setDynamics(list);
                        // 返回满8条时允许上拉加载更多
                        if (list.size() == 8)
                            mListView.setMode(Mode.BOTH);

                        mListView.onRefreshComplete();
                    }

                }
            }

        } else if (what == 208) {
            // A "more" page is stored with the extra flag, and then the whole cached list is read
            // again. LoadDynamics(false) ends in onSyncEnd rather than syncing again. Fewer than 8
            // items means the last page, so pull-up is turned off.
            if (data instanceof RemoteErrorData) {
                Toast.makeText(this, "服务器通讯错误", Toast.LENGTH_SHORT).show();
                mListView.onRefreshComplete();
                return;
            }
            ListDynamicResult dynamics = (ListDynamicResult) data;
            List<Dynamic> list = dynamics.getDynamics();
            // The insert must come before LoadDynamics because that task rereads the data source;
            // with the opposite order the reload would miss the new page. For example, a page of 3
            // ends paging by the check below.
            getDataSource().insertDynamics(list, getAccount().getUserId(), true);
            new LoadDynamics(false).execute();
            mListView.onRefreshComplete();
            if (list.size() < 8)
                mListView.setMode(Mode.PULL_FROM_START);
        } else if (what == 212) {
            syncFromNetwork();
        }
    }

    /**
     * Binds each Dynamic to a row with avatar, name, time, text, up to three images, one voice
     * clip and reply and like buttons.
     */
    class DynamicAdapter extends BaseAdapter {
        private List<Dynamic> mDynamics;

        DynamicAdapter(List<Dynamic> dynamics) {
            mDynamics = dynamics;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Refills the shared list in place rather than swapping the reference, which keeps the
         * activity's mDynamics pointing at the shown data.
         */
        public void setDynamics(List<Dynamic> dynamics) {
            mDynamics.clear();
            mDynamics.addAll(dynamics);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDynamics.size();
        }

        @Override
        public Object getItem(int position) {
            return mDynamics.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the Dynamic's local row id; hasStableIds is false, so the ListView does not
            // rely on these ids across data changes.
            return mDynamics.get(position).get_id();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Dynamic dynamic = (Dynamic) getItem(position);
            DynamicHolder holder;
            // A recycled view is reused only if its tag is a DynamicHolder; otherwise a new row is
            // inflated and its views looked up once.
            if ((convertView != null) && (convertView.getTag() instanceof DynamicHolder)) {
                holder = (DynamicHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.dynamic_list_item, parent, false);

                holder = new DynamicHolder();
                holder.userAvatar = (ImageView) convertView.findViewById(R.id.user_avatar);
                holder.userName = (TextView) convertView.findViewById(R.id.user_name);
                holder.userType = (TextView) convertView.findViewById(R.id.user_type);
                holder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
                holder.dynamicContent = (TextView) convertView.findViewById(R.id.dynamic_content);
                holder.replyBtn = (TextView) convertView.findViewById(R.id.reply_btn);
                holder.imageParent = convertView.findViewById(R.id.imagebox);
                holder.voiceParent = convertView.findViewById(R.id.play_audio_btn);
                holder.image1 = (ImageView) convertView.findViewById(R.id.image_attachment1);
                holder.image2 = (ImageView) convertView.findViewById(R.id.image_attachment2);
                holder.image3 = (ImageView) convertView.findViewById(R.id.image_attachment3);
                holder.voiceImage = (ImageView) convertView.findViewById(R.id.voice_imageview);
                holder.voiceLength = (TextView) convertView.findViewById(R.id.audio_length);

                holder.likeBtn = (TextView) convertView.findViewById(R.id.like_btn);
                convertView.setTag(holder);
            }

            ImageUtils.displayAvatar(AvatarUrlUtils.getSmallAvatarUrl(dynamic.getUserAvatar()), holder.userAvatar);
            // Falls back to the sender name when the nickname is null or only whitespace.
            String senderName = dynamic.getSenderNickname();
            if (senderName == null || senderName.trim().equals("")) {
                senderName = dynamic.getSenderName();
            }
            // 当前用户自己已赞
            if (dynamic.getLikeFlag() > 0) {
                holder.likeBtn.setTextColor(getResources().getColor(R.color.blue));
            } else {
                holder.likeBtn.setTextColor(getResources().getColor(R.color.mc_contact_text_grey));
            }
            if (dynamic.getReplyCount() > 0) {
                holder.replyBtn.setText("回复(" + dynamic.getReplyCount() + ")");
            } else {
                holder.replyBtn.setText("回复");
            }

            if (dynamic.getLikeCount() > 0) {
                holder.likeBtn.setText("    赞(" + dynamic.getLikeCount() + ")");
            } else {
                holder.likeBtn.setText("    赞");
            }

            // Integer.parseInt throws NumberFormatException if the sender type is not a decimal
            // number.
            holder.userAvatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(IndividualCenterActivity.getIntent(DynamicListActivity.this, String.valueOf(dynamic.getSenderId()),
                            dynamic.getSenderName(), Integer.parseInt(dynamic.getSenderType())));
                }
            });
            holder.userName.setText(senderName);
            // The user type label is always hidden in this list.
            holder.userType.setVisibility(View.GONE);
            holder.sendTime.setText(dynamic.getUpdateTime());
            String content = dynamic.getDynamicContent();
            // Content that is null or only whitespace hides the text view; otherwise it is shown,
            // undoing an earlier hide on a recycled row.
            if (content == null || content.trim().equals("")) {
                holder.dynamicContent.setVisibility(View.GONE);
            } else {
                holder.dynamicContent.setText(dynamic.getDynamicContent());
                holder.dynamicContent.setVisibility(View.VISIBLE);
            }

            holder.replyBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(DynamicCommentListActivity.getIntent(DynamicListActivity.this, dynamic.getDynamicId()));
                }
            });

            holder.likeBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(android.view.View v) {
                    // Only sends the request; this row's colour and count change only when the
                    // list data is rebound.
                    getTaskManager().likeDynamic(dynamic.getDynamicId());
                }

            });

            // 处理图片附件
            String imagePaths = dynamic.getImageAttachmentUrl();
            // The attachment field is a comma-separated list of URLs, and each URL fills the head,
            // large and tiny URLs of one Image. For "a,b,c,d" four Images go to the pager, image1
            // to image3 show a, b and c, and tapping image2 opens the pager at index 1.
            if (imagePaths != null && !imagePaths.trim().equals("")) {
                holder.imageParent.setVisibility(View.VISIBLE);
                String[] ipArr = imagePaths.split(",");

                final ArrayList<Image> images = new ArrayList<Image>();
                for (int i = 0; i < ipArr.length; i++) {
                    Image img = new Image();
                    img.setUrl_head(ipArr[i]);
                    img.setUrl_large(ipArr[i]);
                    img.setUrl_tiny(ipArr[i]);
                    images.add(img);
                }

                ImageView[] ivs = new ImageView[] { holder.image1, holder.image2, holder.image3 };
                for (int i = 0; i < ivs.length; i++) {
                    if (i < ipArr.length) {
                        ivs[i].setVisibility(View.VISIBLE);
                        // A final copy of i so the click listener opens the pager at this slot.
                        final int fi = i;
                        ivs[i].setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                startActivity(ImagePagerActivity.getIntent(DynamicListActivity.this, images, "动态图片", fi, ImagePagerActivity.IMAGE_TYPE_DYNAMIC));

                            }
                        });
                        ImageUtils.displayWebImage(ipArr[i], ivs[i]);
                    } else {
                        ivs[i].setVisibility(View.GONE);
                    }
                }

            } else {
                holder.imageParent.setVisibility(View.GONE);
            }

            // Only the first URL is used, and one leading backslash is stripped; for example
            // "\a/b,c" becomes "a/b".
            String audioPaths = dynamic.getAudioAttachmentUrl();
            if (audioPaths != null && !audioPaths.trim().equals("")) {
                String url = audioPaths.split(",")[0];
                if (url.startsWith("\\"))
                    url = url.substring(1);
                holder.voiceParent.setVisibility(View.VISIBLE);
                // Both listeners get a one-element URL array; the long-click listener gets
                // in=true, so it takes the download path too.
                holder.voiceParent.setOnClickListener(new PlayInAudioListener(new String[] { url }, holder.voiceImage));
                holder.voiceParent.setOnLongClickListener(new AudioPlayModeLongClickListener(DynamicListActivity.this, new String[] { url },
                        holder.voiceImage, true));
            } else {
                holder.voiceParent.setVisibility(View.GONE);
            }

            // Set on every bind, even when the voice box is hidden.
            holder.voiceLength.setText(dynamic.getVoiceLength());
            return convertView;
        }

    }

    /**
     * Caches the row's child views in the row's tag so getView skips findViewById on recycled
     * rows.
     */
    private class DynamicHolder {
        public ImageView userAvatar;

        public TextView userName;

        public TextView userType;

        public TextView sendTime;

        public TextView dynamicContent;

        public TextView replyBtn;

        public View imageParent;

        public View voiceParent;

        public ImageView image1;

        public ImageView image2;

        public ImageView image3;

        public ImageView voiceImage;

        public TextView voiceLength;

        public TextView likeBtn;
    }

    /**
     * Current animation task; playAudioAnimation replaces it and stopTimer cancels it.
     */
    TimerTask mTimerTask = null;
    /**
     * Created during activity construction, so it handles messages on the thread that built the
     * activity. Only FileHelper.MESSAGE_STOP is acted on: it plays the file at voideName and
     * animates mPendingVoiceImage, and any exception is printed instead of thrown.
     */
    public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case FileHelper.MESSAGE_STOP: // 下载完成
                try {
                    splayer = new SpeexPlayer(voideName);
                    splayer.endPlay();
                    splayer.startPlay();
                    playAudioAnimation(mPendingVoiceImage, MESSAGE_IN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Animation frame counter kept across animations; each tick moves it through 0, 1 and 2.
     */
    int index = 1;
    Timer mTimer = null;
    AudioAnimationHandler audioAnimationHandler = null;

    /**
     * Maps message what 0, 1 and 2 to the three playing frames; any other value, such as the 3
     * sent when playback stops, shows the third frame.
     */
    class AudioAnimationHandler extends Handler {
        ImageView imageView;
        private boolean isLeft;

        public AudioAnimationHandler(ImageView imageView, int inOrOut) {
            super();
            this.imageView = imageView;
            // True only for MESSAGE_IN.
            this.isLeft = inOrOut == MESSAGE_IN;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                imageView.setImageResource(isLeft ? R.drawable.chatfrom_group_voice_playing_f1 : R.drawable.chatfrom_group_voice_playing_f1);
                break;
            case 1:
                imageView.setImageResource(isLeft ? R.drawable.chatfrom_group_voice_playing_f2 : R.drawable.chatfrom_group_voice_playing_f2);
                break;
            case 2:
                imageView.setImageResource(isLeft ? R.drawable.chatfrom_group_voice_playing_f3 : R.drawable.chatfrom_group_voice_playing_f3);
                break;
            default:
                imageView.setImageResource(isLeft ? R.drawable.chatfrom_group_voice_playing_f3 : R.drawable.chatfrom_group_voice_playing_f3);
                break;
            }
        }
    };

    /**
     * A click starts a new thread that works out the local file name and starts the download;
     * playback itself waits for mhandler's MESSAGE_STOP.
     */
    class PlayInAudioListener implements View.OnClickListener, Runnable {
        String[] urls;
        ImageView imageView;

        public PlayInAudioListener(String[] msg, ImageView imageView) {
            this.urls = msg;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            String fileUrl;
            // A two-element array uses its second URL; any other length uses the first.
            if (urls.length == 2) {
                fileUrl = urls[1];
            } else {
                fileUrl = urls[0];
            }

            Log.e("", "=======TYPE_IN_AUDIO======voideName==============：" + fileUrl);
            // Single-argument URLDecoder.decode, which uses the platform default charset.
            String fileURL = URLDecoder.decode(fileUrl);
            L.i("***********download_fileurl**************", fileURL + "");
            // Takes the text after the last slash as the file name, e.g. ".../v/abc" gives "abc";
            // with no slash lastIndexOf is -1, so the whole string is used.
            String name = fileURL.substring(fileURL.lastIndexOf("/") + 1);
            Log.e("", "=======TYPE_IN_AUDIO======voideName==============：" + name);
            Log.e("", "=======getWorkspaceVoide=============：" + mApp.getWorkspaceVoice().getAbsolutePath());
            // Stored in shared fields so mhandler can find the file and icon once the download
            // reports completion.
            voideName = mApp.getWorkspaceVoice().getAbsolutePath() + "/" + name;
            fileHelper.down_file(fileURL, mApp.getWorkspaceVoice().getAbsolutePath(), name);
            mPendingVoiceImage = imageView;
        }

        @Override
        public void onClick(View v) {
            new Thread(this).start();
        }

    };

    /**
     * Plays a local file at once and starts the incoming-style animation, without a download.
     */
    private void playAudioAttachment(final String voidePathName, final ImageView voiceImageView) {
        splayer = new SpeexPlayer(voidePathName);
        splayer.endPlay();
        splayer.startPlay();
        playAudioAnimation(voiceImageView, MESSAGE_IN);
    }

    /**
     * Cancels any running animation, tells the old handler to show its resting frame, then ticks
     * every 500 ms while the player is alive. Starting from index 1 the first tick posts 2, then
     * 0, then 1. Once the player stops a 3 is posted, and the timer is cancelled only if the
     * player was alive at least once, so a player that has not started yet does not end the
     * animation early.
     */
    private void playAudioAnimation(final ImageView imageView, int inOrOut) {

        stopTimer();
        final Timer timer = new Timer();
        // Kept in a field so stopTimer can cancel it; the task cancels through the local copy so
        // it stops its own timer even after mTimer is replaced.
        mTimer = timer;
        if (audioAnimationHandler != null) {
            Message msg = new Message();
            msg.what = 3;
            audioAnimationHandler.sendMessage(msg);
        }

        audioAnimationHandler = new AudioAnimationHandler(imageView, inOrOut);
        mTimerTask = new TimerTask() {
            public boolean hasPlayed = false;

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
     * Both fields are nulled, so a second call does nothing. The timer task cancels only its own
     * timer instead of calling this.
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
     * Stops the animation timer and any playing clip before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        stopTimer();
        if (splayer != null) {
            splayer.endPlay();
        }
        super.onDestroy();
    }

    /**
     * Same steps as PlayInAudioListener.run; called from the long-click listener's worker thread
     * after a play mode is chosen.
     */
    private void playInAudio(String fileUrl, ImageView iv) {
        Log.e("", "=======TYPE_IN_AUDIO======voideName==============：" + fileUrl);
        String fileURL = URLDecoder.decode(fileUrl);
        L.i("***********download_fileurl**************", fileURL + "");
        String name = fileURL.substring(fileURL.lastIndexOf("/") + 1);
        Log.e("", "=======TYPE_IN_AUDIO======voideName==============：" + name);
        Log.e("", "=======getWorkspaceVoide=============：" + mApp.getWorkspaceVoice().getAbsolutePath());
        voideName = mApp.getWorkspaceVoice().getAbsolutePath() + "/" + name;
        fileHelper.down_file(fileURL, mApp.getWorkspaceVoice().getAbsolutePath(), name);
        mPendingVoiceImage = iv;
    }

    /**
     * Treats the path as a local file and plays it at once with the outgoing animation style.
     */
    private void playOutAudio(String path, ImageView iv) {
        Log.e("", "=======TYPE_OUT_AUDIO======fileName==============：" + path);
        splayer = new SpeexPlayer(path);
        splayer.endPlay();
        splayer.startPlay();
        playAudioAnimation(iv, MESSAGE_OUT);
    }

    /**
     * Description:修改播放模式的监听器
     */
    class AudioPlayModeLongClickListener implements View.OnLongClickListener, Runnable {
        /**
         * Context used to build the play-mode dialog; in chooses between the download path and
         * direct local playback.
         */
        private Context mContext;
        String[] urls;
        boolean in;
        ImageView imageView;

        public AudioPlayModeLongClickListener(Context context, String[] urls, ImageView imageView, boolean in) {
            mContext = context;
            this.urls = urls;
            this.imageView = imageView;
            this.in = in;
        }

        /**
         * Item 0 selects normal audio mode and item 1 in-call mode before playing; item 2 returns
         * at once with no playback, and any other item plays without changing the mode.
         */
        public void showPlayModeDialog() {
            new AlertDialog.Builder(mContext).setTitle(R.string.chat_hislist).setItems(R.array.audio_playmode, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    switch (whichButton) {
                    case 0: {// 普通模式
                        Log.d("playmode", "normal");
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        break;
                    }
                    case 1: {// 听筒模式
                        Log.d("playmode", "in_call");
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        break;
                    }
                    case 2: {
                        return;
                    }
                    default: {
                        break;
                    }
                    }
                    String fileUrl;
                    if (urls.length == 2) {
                        fileUrl = urls[1];
                    } else {
                        fileUrl = urls[0];
                    }

                    // For incoming clips the download runs on a new thread through run; otherwise
                    // the URL is played directly as a local path.
                    if (in) {
                        new Thread(AudioPlayModeLongClickListener.this).start();
                    } else {
                        playOutAudio(fileUrl, imageView);
                    }

                    dialog.dismiss();
                }
            }).show();

        }

        /**
         * Runs on the thread started from the dialog and hands the chosen URL to playInAudio.
         */
        @Override
        public void run() {
            String fileUrl;
            if (urls.length == 2) {
                fileUrl = urls[1];
            } else {
                fileUrl = urls[0];
            }
            playInAudio(fileUrl, imageView);
        }

        /**
         * Returning true consumes the long press, so the plain click listener does not also start
         * a download.
         */
        @Override
        public boolean onLongClick(View v) {
            Log.e("audiolongclick", "in:" + in);
            showPlayModeDialog();
            return true;
        }
    }
}
