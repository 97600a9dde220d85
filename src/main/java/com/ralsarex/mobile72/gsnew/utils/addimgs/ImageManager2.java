/*
 * Loads thumbnails of local image files for ImageViews. displayImage records the key each view
 * should show, answers from an LRU memory cache when it can, and otherwise shows a placeholder and
 * pushes a request for one background worker thread. The worker pops requests, drops those whose
 * view has since been given another key, decodes with ImageUtils and caches the bitmap, then posts
 * to the main thread, which sets it only if the view still wants that key. The view-to-key map and
 * the request stack are shared across threads and guarded by their own monitors.
 */
package com.ralsarex.mobile72.gsnew.utils.addimgs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.ralsarex.mobile72.gsnew.utils.ImageUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 本地图片缩略图加载：后台线程按请求的大小解码，结果放入内存缓存。
 * 待加载的请求放在有洞的栈里，最新的先加载，超出 20 个时丢弃最早的。
 */
public class ImageManager2 {

	/**
	 * One manager for the process; the context argument of from() is not needed to build it.
	 */
	private static ImageManager2 sInstance;

	private final LruCache<String, Bitmap> mMemoryCache;

	/**
	 * 每个 ImageView 当前应显示的图片
	 */
	private final Map<ImageView, String> mViewKeys = new WeakHashMap<ImageView, String>();

	private final StackWithAHole<ImageRef> mStack = new StackWithAHole<ImageRef>();

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private Thread mWorker;

	private static class ImageRef {
		ImageView imageView;
		String path;
		String key;
		int width;
		int height;
	}

	private ImageManager2() {
		// The cache budget is an eighth of the heap limit in bytes, e.g. 8 MB with a 64 MB heap.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes of pixel data, so the budget above counts memory, not entries.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageManager2 from(Context context) {
		if (sInstance == null) {
			sInstance = new ImageManager2();
		}
		return sInstance;
	}

	/**
	 * 显示本地图片 path，缩到 width x height 以内；加载完成前（或 path 为空时）显示 defaultResId
	 */
	public void displayImage(ImageView imageView, String path, int defaultResId, int width,
			int height) {
		if (path == null || path.length() == 0) {
			synchronized (mViewKeys) {
				// Dropping the view's key makes any pending load for this view stale, so it cannot
				// overwrite the placeholder.
				mViewKeys.remove(imageView);
			}
			imageView.setImageResource(defaultResId);
			return;
		}
		// The size is part of the key, so one file shown at two sizes is cached twice, e.g.
		// /a.jpg_100x100 and /a.jpg_200x200.
		String key = path + "_" + width + "x" + height;
		synchronized (mViewKeys) {
			// Recorded before the cache lookup so any earlier request for this view becomes stale
			// even on a cache hit.
			mViewKeys.put(imageView, key);
		}
		Bitmap bitmap = mMemoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(defaultResId);
		ImageRef ref = new ImageRef();
		ref.imageView = imageView;
		ref.path = path;
		ref.key = key;
		ref.width = width;
		ref.height = height;
		synchronized (mStack) {
			mStack.push(ref);
			// Wakes the worker if it is waiting on an empty stack.
			mStack.notifyAll();
			// The worker is created once, on the first miss, and as a daemon it does not keep the
			// process alive.
			if (mWorker == null) {
				mWorker = new Thread(mLoader, "ImageManager2");
				mWorker.setDaemon(true);
				mWorker.start();
			}
		}
	}

	private boolean isCurrent(ImageRef ref) {
		synchronized (mViewKeys) {
			// A view reused for another path has a new key, so requests made for its old path
			// compare unequal.
			return ref.key.equals(mViewKeys.get(ref.imageView));
		}
	}

	private final Runnable mLoader = new Runnable() {
		@Override
		public void run() {
			while (true) {
				ImageRef ref;
				synchronized (mStack) {
					// The loop rechecks after each wakeup, so the worker never pops from an empty
					// stack.
					while (mStack.size() == 0) {
						try {
							mStack.wait();
						} catch (InterruptedException e) {
							// An interrupt ends the worker thread.
							return;
						}
					}
					ref = mStack.pop();
				}
				// 该 ImageView 已改显示其他图片
				if (!isCurrent(ref)) {
					continue;
				}
				// Checked again because a request for the same key may have been decoded since
				// this one was queued.
				Bitmap bitmap = mMemoryCache.get(ref.key);
				if (bitmap == null) {
					bitmap = ImageUtils.loadBitmapFromPathLimitSiding(ref.path, ref.width,
							ref.height);
					if (bitmap == null) {
						// An undecodable file is skipped and the view keeps its placeholder.
						continue;
					}
					mMemoryCache.put(ref.key, bitmap);
				}
				final ImageRef done = ref;
				final Bitmap result = bitmap;
				// Views may be touched only on the main thread; isCurrent is checked again there
				// because the view may be rebound between decoding and this runnable running.
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isCurrent(done)) {
							done.imageView.setImageBitmap(result);
						}
					}
				});
			}
		}
	};
}
