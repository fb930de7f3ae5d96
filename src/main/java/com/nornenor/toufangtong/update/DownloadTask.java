/*
 * Downloads a file on a background thread and hands it to the system installer. onPreExecute shows
 * a progress dialog that cannot be cancelled. doInBackground streams params[0] into a file under
 * FileManager.getSaveFilePath() while publishing a percentage from 0 to 100. onPostExecute closes
 * the dialog and either opens the install screen or shows a failure toast; a null result always
 * means failure.
 */
package com.nornenor.toufangtong.update;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nornenor.toufangtong.imgloader.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本的APK：下载时显示进度对话框，下载完成后打开安装界面
 */
public class DownloadTask extends AsyncTask<String, Integer, File> {

	private Context context;
	private ProgressDialog dialog;

	public DownloadTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle("正在下载");
		dialog.setMessage("正在下载新版本，请稍候…");
		dialog.setMax(100);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 把params[0]下载到 FileManager.getSaveFilePath() 目录，返回下载的文件，失败时返回null
	 */
	@Override
	protected File doInBackground(String... params) {
		String apkUrl = params[0];
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File file = null;
		try {
			File dir = new File(FileManager.getSaveFilePath());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The file name is the text after the last '/', so "a/b/new.apk" gives "new.apk". A
			// file of the same name is overwritten.
			file = new File(dir, apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// This is -1 when the server sends no length. In that case no progress is published
			// and the bar stays at 0.
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int done = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					// Multiplying as a long avoids int overflow for files above about 21 MB. For
					// example, 5,000,000 of 20,000,000 bytes gives 25.
					publishProgress((int) (done * 100L / total));
				}
			}
			out.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			if (file != null) {
				// Removes the partial file so that a broken download is not left behind.
				file.delete();
			}
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		dialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		dialog.dismiss();
		if (result == null) {
			Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// 打开安装界面
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
		// Needed when the context is not an Activity, because starting an activity from any other
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no installer can handle the file, the user at least sees where it was saved.
			Toast.makeText(context, "下载完成：" + result.getAbsolutePath(), Toast.LENGTH_LONG).show();
		}
	}
}
