/*
 * Shrinks an image file in place to at most a given width and rewrites it as JPEG. It first
 * decodes with a power-of-two sample size and then scales to the exact width. A file that cannot
 * be decoded raises IOException before the original is touched.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * 把图片文件缩到不超过 width 宽，以 quality 质量重存为 JPEG（覆盖原文件）
	 */
	public static void compress(File file, int width, int quality) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The bounds-only pass reads the dimensions without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		if (opts.outWidth <= 0) {
			throw new IOException("not an image: " + file);
		}
		opts.inSampleSize = 1;
		// Doubles the sample size while the result would still be at least width wide, so the
		// decoded image only needs scaling down. Example: width 800 and an image 3000 wide give
		// 3000/2 = 1500 ≥ 800, so the size becomes 2; then 3000/4 = 750 < 800 stops the loop, and
		// the image decodes about 1500 wide.
		while (opts.outWidth / (opts.inSampleSize * 2) >= width) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		if (bitmap == null) {
			throw new IOException("cannot decode: " + file);
		}
		if (bitmap.getWidth() > width) {
			// Keeps the aspect ratio with integer math; for example, 1500×1000 scaled to width 800
			// gives a height of 1000×800/1500 = 533.
			int height = bitmap.getHeight() * width / bitmap.getWidth();
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			bitmap.recycle();
			bitmap = scaled;
		}
		// Opening the stream truncates the original, which is why this happens only after decoding
		// has succeeded.
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
			bitmap.recycle();
		}
	}
}
