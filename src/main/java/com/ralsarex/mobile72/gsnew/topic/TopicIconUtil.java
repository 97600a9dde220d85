/*
 * Finds a topic's icon by building the drawable name topic_icon_<id> and resolving it with
 * Resources.getIdentifier. Each answer is stored in the singleton's map, including a miss stored
 * as null, so every id is resolved once per process.
 */
package com.ralsarex.mobile72.gsnew.topic;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 资讯栏目的图标：栏目 id 为 N 的图标是 drawable/topic_icon_N，没有该图片的栏目不显示图标。
 */
public class TopicIconUtil {

	public static class TopicIcon {
		public int iconid;

		TopicIcon(int iconid) {
			this.iconid = iconid;
		}
	}

	private static final String ICON_PREFIX = "topic_icon_";

	private static TopicIconUtil sInstance;

	private final Context mContext;

	private final Map<String, TopicIcon> mIcons = new HashMap<String, TopicIcon>();

	private TopicIconUtil(Context context) {
		// Keeps only the application context, so this long-lived singleton holds no Activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized TopicIconUtil getinstance(Context context) {
		if (sInstance == null) {
			sInstance = new TopicIconUtil(context);
		}
		return sInstance;
	}

	/**
	 * 栏目的图标，没有时返回 null
	 */
	public TopicIcon getTopicIcon(String topicId) {
		// containsKey is used instead of a null check on get, so a cached miss (null) is returned
		// without resolving it again.
		if (mIcons.containsKey(topicId)) {
			return mIcons.get(topicId);
		}
		int resId = mContext.getResources().getIdentifier(ICON_PREFIX + topicId, "drawable",
				mContext.getPackageName());
		// getIdentifier returns 0 when no drawable of that name exists.
		TopicIcon icon = resId == 0 ? null : new TopicIcon(resId);
		mIcons.put(topicId, icon);
		return icon;
	}
}
