/*
 * Helps decode and store bitmaps in app-private storage. calculateInSampleSize picks a
 * BitmapFactory sample size for an image whose bounds are already in the options, and saveBitmap
 * writes a bitmap as a PNG under a fixed subdirectory of the cache directory. The static
 * initializer builds that directory from the app's files directory and captures the display
 * metrics, so ImContext.context must be set before the class is first used.
 */
package cn.jpush.im.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import cn.jpush.android.util.r;
import cn.jpush.im.android.ImContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {
	private static DisplayMetrics displayMetrics;
	private static final String strings = decode("");
	private static final String cacheDir;

	// targets a 150dp square; the result is a power of two up to 8, above that a multiple of 8
	public static int calculateInSampleSize(BitmapFactory.Options options) {
		// Needs outWidth and outHeight filled in, as a bounds-only decode does. At density 2,
		// sideLength is 300 and maxPixels 90000. A 1200x900 image gives lowerBound ceil(sqrt(12))
		// = 4 and upperBound min(4, 3) = 3, so lowerBound stays 4 and the result is 4.
		int sideLength = (int)(150F * displayMetrics.density);
		r.b();
		int maxPixels = (int)Math.pow(sideLength, 2.0);
		int lowerBound;
		if (maxPixels == -1)
			lowerBound = 1;
		else
			lowerBound = (int)Math.ceil(Math.sqrt((double)options.outWidth * (double)options.outHeight / (double)maxPixels));
		int upperBound;
		int sampleSize;
		if (sideLength == -1)
			upperBound = 128;
		else
			upperBound = (int)Math.min(Math.floor((double)options.outWidth / sideLength), Math.floor((double)options.outHeight / sideLength));
		// The upper bound replaces the lower one only when it is at least as large. For example, a
		// 3000x3000 image at sideLength 300 gives 10 for both bounds.
		if (upperBound >= lowerBound) {
			int bound;
			if ((long)maxPixels == -1L && (long)sideLength == -1L)
				bound = 1;
			else if ((long)sideLength == -1L)
				bound = lowerBound;
			else
				bound = upperBound;
			lowerBound = bound;
		}
		// Up to 8 the loop doubles to the next power of two, so 3 gives 4. Above 8, integer
		// division rounds up to a multiple of 8, so 10 gives 16.
		if (lowerBound <= 8) {
			sampleSize = 1;
			while (sampleSize < lowerBound)
				sampleSize <<= 1;
		} else
			sampleSize = (1 + (lowerBound + 7) / 8 * 8) - 1;
		return sampleSize;
	}

	/**
	 * Returns the absolute path of the written file, or null when the bitmap is null or the write
	 * fails.
	 */
	public static synchronized String saveBitmap(Bitmap bitmap, String fileName) {
		return saveBitmapToFile(bitmap, strings, fileName);
	}

	private static synchronized String saveBitmapToFile(Bitmap bitmap, String subDir, String fileName) {
		String path = null;
		if (bitmap != null) {
			FileOutputStream fileOutputStream = null;
			try {
				File dir = new File((new StringBuilder()).append(cacheDir).append("").append(subDir).toString());
				if (!dir.exists())
					dir.mkdirs();
				File file = new File((new StringBuilder()).append(dir.getAbsoluteFile()).append("").append(fileName).toString());
				// createNewFile leaves an existing file in place and the stream then truncates it,
				// so reusing a name overwrites the earlier image.
				file.createNewFile();
				fileOutputStream = new FileOutputStream(file);
				// PNG is lossless, so the quality value 80 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
				fileOutputStream.flush();
				path = file.getAbsolutePath();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The stream is closed on every path, including after a failed compress or flush.
				if (fileOutputStream != null)
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		return path;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int pos = 0;
		// XOR with a key that repeats every five characters; the first character is always processed
		do {
			int key;
			switch (pos % 5) {
				case 0:
					key = 61;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 100;
					break;
				default:
					key = 18;
					break;
			}
			chars[pos] = (char) (key ^ chars[pos]);
			pos++;
		} while (length > pos);
		return new String(chars).intern();
	}

	static {
		// getFilesDir is the app's private storage, so saveBitmap needs no storage permission.
		StringBuilder pathBuilder = (new StringBuilder())
			.append(ImContext.context.getFilesDir());
		cacheDir = pathBuilder.append(decode("")).toString();
		displayMetrics = ImContext.context.getApplicationContext().getResources().getDisplayMetrics();
	}
}
