package com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class BitmapScaler {


	/**
	 * Largest whole i with i * dstSize not exceeding the longer side, never below 1. For example,
	 * 1000 and 300 give 3, and 200 and 300 give 1.
	 */
	public static int calculateSampleSize(int width, int height,
										  int dstSize) {
		int srcSize = Math.max(width, height);
		// stays at the maximum when no multiple of dstSize exceeds srcSize
		int size = Integer.MAX_VALUE;

		for (int i = 1; i < Integer.MAX_VALUE; i++) {
			int current = i * dstSize;
			if (current > srcSize) {
				size = i - 1;
				break;
			}
		}

		return size > 0 ? size : 1;
	}


	/**
	 * Scales so the longer side equals dstSize, rounding to the nearest pixel: 3000x2000 with 1280
	 * gives 1280x853.
	 */
	public static BitmapFactory.Options createScaledOptions(int width,
															int height, int dstSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		float scale;
		if (width > height) {
			scale = (float) dstSize / width;
		} else if (height > width) {
			scale = (float) dstSize / height;
		} else {
			scale = (float) dstSize / width;
		}

		options.outWidth = (int) (width * scale + 0.5f);
		options.outHeight = (int) (height * scale + 0.5f);

		return options;
	}

	/**
	 * Function to get path of an image from the specified Uri.
	 *
	 * @param contentUri Uri of the file
	 * @param mContext   Context to be used
	 * @return String absolute path of the file
	 */
	public static String getRealPathFromUri(Uri contentUri, Context mContext) {
		// Falls back to the URI's path when there is no cursor, and to the whole URI string on any
		// exception.
		try {
			Cursor cursor = mContext.getContentResolver().query(contentUri,
					null, null, null, null);
			if (cursor == null) {
				return contentUri.getPath();
			} else {
				// Only the first row is read; the DATA column may be missing or null.
				try {
					cursor.moveToFirst();
					int idx = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					return cursor.getString(idx);
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return contentUri.toString();
		}
	}
}
