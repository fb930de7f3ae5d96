// Stand-in for afinal's net.tsz.afinal.FinalHttp (afinal is not on Maven Central).
// post() sends the form over HttpURLConnection on a background thread and reports to the
// AjaxCallBack on the main thread: onSuccess(body as String) for a status below 300,
// otherwise onFailure(error, status or 0, message).
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
	private int timeout = 10 * 1000;
	private String charset = "utf-8";

	public FinalHttp() {
	}

	/** Connect and read timeout in milliseconds. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** Charset of the form fields sent and of the reply read. */
	public void configCharset(String charSet) {
		this.charset = charSet;
	}

	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", params.getContentType());
					OutputStream out = conn.getOutputStream();
					try {
						params.writeBody(out, charset);
					} finally {
						out.close();
					}
					final int status = conn.getResponseCode();
					if (status < 300) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						try {
							byte[] buf = new byte[8192];
							int n;
							while ((n = in.read(buf)) != -1) {
								bytes.write(buf, 0, n);
							}
						} finally {
							in.close();
						}
						final String body = new String(bytes.toByteArray(), charset);
						mainHandler.post(new Runnable() {
							@SuppressWarnings("unchecked")
							@Override
							public void run() {
								callBack.onSuccess((T) body);
							}
						});
					} else {
						final String msg = "response status error code:" + status;
						fail(mainHandler, callBack, new IOException(status + " " + conn.getResponseMessage()), status, msg);
					}
				} catch (IOException e) {
					fail(mainHandler, callBack, e, 0, e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private <T> void fail(Handler mainHandler, final AjaxCallBack<T> callBack, final Throwable t, final int errorNo,
			final String strMsg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
