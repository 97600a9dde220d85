/*
 * Wraps universal-image-loader display calls: each pairs an ImageView with one of several prebuilt
 * DisplayImageOptions that differ in placeholders, caching, colour depth and scaling, and two
 * helpers evict a URL from the caches or cancel a view's pending load. It also decodes local image
 * files with power-of-two downsampling. processUploadImage builds on that decode, then re-encodes
 * the bitmap as JPEG at falling quality until it fits a byte limit. The display methods rely on
 * ImageLoader.getInstance() having been initialised before the first call.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsarex.mobile72.gsnew.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片显示（universal-image-loader）和图片文件处理
 */
public class ImageUtils {

	/**
	 * 头像（老师及默认）
	 */
	public static final DisplayImageOptions DISYPLAY_OPTION_AVATAR_TEACHER = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.avatar_teacher)
			.showImageForEmptyUri(R.drawable.avatar_teacher)
			.showImageOnFail(R.drawable.avatar_teacher).cacheInMemory(true)
			.cacheOnDisk(true).build();

	/**
	 * 家长头像
	 */
	private static final DisplayImageOptions DISYPLAY_OPTION_AVATAR_PARENT = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.avatar_parent)
			.showImageForEmptyUri(R.drawable.avatar_parent)
			.showImageOnFail(R.drawable.avatar_parent).cacheInMemory(true)
			.cacheOnDisk(true).build();

	/**
	 * 网络图片
	 */
	public static final DisplayImageOptions DISYPLAY_OPTION_WEB_IMAGE = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.app_stub_image)
			.showImageOnFail(R.drawable.app_fail_image).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * 列表中的网络图片：加载时先显示占位图
	 */
	private static final DisplayImageOptions DISYPLAY_OPTION_WEB_IMAGE2 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.app_stub_image)
			.showImageForEmptyUri(R.drawable.app_stub_image)
			.showImageOnFail(R.drawable.app_fail_image).resetViewBeforeLoading(true)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * 需要保留原色的图片（如二维码）
	 */
	private static final DisplayImageOptions DISYPLAY_OPTION_WEB_IMAGE_COLOR = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.app_stub_image)
			.showImageOnFail(R.drawable.app_fail_image).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
			.imageScaleType(ImageScaleType.NONE).build();

	/**
	 * 相册缩略图
	 */
	private static final DisplayImageOptions DISYPLAY_OPTION_ALBUM = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.app_stub_image)
			.showImageForEmptyUri(R.drawable.app_stub_image)
			.showImageOnFail(R.drawable.app_fail_image).resetViewBeforeLoading(true)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * 只缓存在内存中的图片
	 */
	private static final DisplayImageOptions DISYPLAY_OPTION_MEM_IMAGE = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.app_stub_image)
			.showImageOnFail(R.drawable.app_fail_image).cacheInMemory(true)
			.cacheOnDisk(false).build();

	/**
	 * Compared in displayAvatar; any other userType value selects the parent placeholder options.
	 */
	private static final int USER_TYPE_TEACHER = 1;

	/**
	 * Bound for both sides before upload compression; with power-of-two sampling a 4000x3000 photo
	 * gets sample 4 and decodes to 1000x750.
	 */
	private static final int MAX_UPLOAD_SIDE = 1280;

	public static void displayAvatar(String url, ImageView imageView) {
		// Always uses the teacher placeholder, so a missing or failing avatar URL shows the
		// teacher image.
		ImageLoader.getInstance().displayImage(url, imageView, DISYPLAY_OPTION_AVATAR_TEACHER);
	}

	/**
	 * @param userType 1 老师，其他为家长
	 */
	public static void displayAvatar(String url, ImageView imageView, int userType) {
		ImageLoader.getInstance().displayImage(url, imageView,
				userType == USER_TYPE_TEACHER ? DISYPLAY_OPTION_AVATAR_TEACHER
						: DISYPLAY_OPTION_AVATAR_PARENT);
	}

	public static void displayWebImage(String url, ImageView imageView) {
		// No loading placeholder and no reset, so while loading the view keeps whatever bitmap it
		// already showed.
		ImageLoader.getInstance().displayImage(url, imageView, DISYPLAY_OPTION_WEB_IMAGE);
	}

	public static void displayWebImage2(String url, ImageView imageView) {
		// Shows the stub and resets the view first, so a recycled list row never briefly shows its
		// previous image.
		ImageLoader.getInstance().displayImage(url, imageView, DISYPLAY_OPTION_WEB_IMAGE2);
	}

	public static void displayWebImageColor(String url, ImageView imageView) {
		// ARGB_8888 with ImageScaleType.NONE decodes at full size and full colour, costing more
		// memory than the RGB_565 options.
		ImageLoader.getInstance().displayImage(url, imageView, DISYPLAY_OPTION_WEB_IMAGE_COLOR);
	}

	public static void displayAlbum(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, DISYPLAY_OPTION_ALBUM);
	}

	public static void displayCacheInMemImage(String uri, ImageView imageView) {
		// Disk caching is off, so once the memory cache evicts this image it is fetched again from
		// the uri.
		ImageLoader.getInstance().displayImage(uri, imageView, DISYPLAY_OPTION_MEM_IMAGE);
	}

	/**
	 * 从内存和磁盘缓存中删去该地址的图片（同一地址换了新图片时）
	 */
	public static void removeFromCache(String url) {
		// Both caches must be cleared; leaving either one would keep serving the old bitmap for
		// the unchanged URL.
		MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
		DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
	}

	/**
	 * 取消该 ImageView 上未完成的加载
	 */
	public static void cancelDisplay(ImageView imageView) {
		ImageLoader.getInstance().cancelDisplayTask(imageView);
	}

	/**
	 * 解码本地图片，按 2 的幂缩小到不超过 maxWidth x maxHeight
	 */
	public static Bitmap loadBitmapFromPathLimitSiding(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// First pass reads only the image's dimensions into opts, without allocating pixel memory.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// The sample size divides both sides, e.g. 2 turns 2000x1000 into about 1000x500.
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxWidth, maxHeight);
		// Must be cleared, otherwise the second decode would again return only bounds and no
		// bitmap.
		opts.inJustDecodeBounds = false;
		// Returns null when the file cannot be decoded, which callers treat as a failure.
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Doubles the sample until both integer-divided sides fit; for 3000x2000 within 1280x1280, 1
	 * gives 3000 and 2 gives 1500, both too wide, so 4 is returned (750x500).
	 */
	private static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
		int sample = 1;
		while (width / sample > maxWidth || height / sample > maxHeight) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * 上传前压缩图片：边长不超过 1280，JPEG 质量逐步降低，直到不超过 maxSizeKB 千字节（或质量已到 10）
	 */
	public static byte[] processUploadImage(String path, int maxSizeKB) throws IOException {
		// Limiting the decode first keeps the bitmap at no more than 1280 on either side before
		// any JPEG encoding.
		Bitmap bitmap = loadBitmapFromPathLimitSiding(path, MAX_UPLOAD_SIDE, MAX_UPLOAD_SIDE);
		if (bitmap == null) {
			throw new IOException("cannot decode image: " + path);
		}
		try {
			int quality = 90;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			// Each retry re-encodes from the bitmap, not the previous JPEG; with maxSizeKB 200 the
			// limit is 204800 bytes, and after quality 10 the result is returned even if still
			// larger.
			while (out.size() > maxSizeKB * 1024 && quality > 10) {
				quality -= 10;
				// Clears the stream so it holds only the latest encoding rather than appending to
				// the earlier one.
				out.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			}
			return out.toByteArray();
		} finally {
			// Recycled in finally so pixel memory is freed even when compress throws; the returned
			// bytes do not depend on the bitmap.
			bitmap.recycle();
		}
	}
}
