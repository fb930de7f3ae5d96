// Stand-in for afinal's net.tsz.afinal.http.AjaxParams (afinal is not on Maven Central).
// Holds the form fields and files of a FinalHttp.post; like afinal, the body is url-encoded
// when there is no file and multipart/form-data when there is one.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, InputStream> fileParams = new LinkedHashMap<String, InputStream>();
	private final Map<String, String> fileNames = new LinkedHashMap<String, String>();
	private final String boundary = "----afinal" + System.currentTimeMillis();

	public AjaxParams() {
	}

	/** A null key or value is left out, as afinal does. */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/** Opens the file now, so a missing file throws here, as in afinal. */
	public void put(String key, File file) throws FileNotFoundException {
		InputStream in = new FileInputStream(file);
		if (key != null) {
			fileParams.put(key, in);
			fileNames.put(key, file.getName());
		}
	}

	/** Used by FinalHttp.post: the Content-Type of the body written by writeBody. */
	public String getContentType() {
		if (fileParams.isEmpty()) {
			return "application/x-www-form-urlencoded";
		}
		return "multipart/form-data; boundary=" + boundary;
	}

	/** Used by FinalHttp.post: writes the fields (and files) and closes the files. */
	public void writeBody(OutputStream out, String charset) throws IOException {
		if (fileParams.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), charset)).append('=')
						.append(URLEncoder.encode(e.getValue(), charset));
			}
			out.write(sb.toString().getBytes(charset));
			return;
		}
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
					+ "Content-Type: text/plain; charset=" + charset + "\r\n\r\n"
					+ e.getValue() + "\r\n").getBytes(charset));
		}
		for (Map.Entry<String, InputStream> e : fileParams.entrySet()) {
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + fileNames.get(e.getKey()) + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(charset));
			InputStream in = e.getValue();
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(charset));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(charset));
	}
}
