/*
 * Bitmap helpers: scale a bitmap to an exact size, write it as a JPEG file into a directory, and
 * turn a gallery Uri into a file path.
 */
package com.nornenor.toufangtong.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class UtilsImage {

	/**
	 * 把图片缩放到指定的宽高
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// The x and y factors are independent, so aspect ratio is not kept: a 200×100 bitmap asked
		// for 100×100 is scaled by 0.5 and 1.0. The final true turns on filtering.
		matrix.postScale((float) width / w, (float) height / h);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	/**
	 * 把图片以JPEG格式保存为 path/photoName.jpg，返回保存的文件，失败时返回null
	 */
	public static File savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		File dir = new File(path);
		if (!dir.exists()) {
			// If the directory cannot be created, opening the stream below throws and the method
			// returns null.
			dir.mkdirs();
		}
		File photoFile = new File(dir, photoName + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(photoFile);
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return photoFile;
		} catch (IOException e) {
			e.printStackTrace();
			// Removes the partly written file so a failed save leaves no .jpg behind.
			photoFile.delete();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 相册返回的图片Uri对应的文件路径，找不到时返回null
	 */
	public static String pathOf(Context context, Uri uri) {
		// A Uri without an authority, such as a file Uri, already carries the path; only other
		// Uris are queried for the DATA column.
		if (TextUtils.isEmpty(uri.getAuthority())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			// Null when the content resolver returns no cursor for the Uri.
			return null;
		}
		cursor.moveToFirst();
		String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		cursor.close();
		return path;
	}
}
