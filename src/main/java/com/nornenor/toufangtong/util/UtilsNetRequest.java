/*
 * Sends form-encoded HTTP requests through HttpURLConnection and maps the outcome to a string. The
 * four public string methods all call request(), which builds a GET URL itself or lets openPost
 * write a POST body; postData shares openPost but reports only whether the answer was 200. Every
 * connection is disconnected in a finally block, and a response body is decoded with the same
 * charset used to encode the parameters.
 */
package com.nornenor.toufangtong.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求工具类：参数以表单形式编码（GET时拼在URL后面），返回服务器返回的原始内容。
 * 失败时返回null；服务器出错（5xx）时返回"500"，超时（或408）时返回"408"。
 * 名字里带Client的方法以前用HttpClient，现在同样用HttpURLConnection，编码固定为UTF-8。
 */
public class UtilsNetRequest {

	/**
	 * Charset of the Client-named variants; the Connection-named ones take it from the caller.
	 */
	private static final String CHARSET_CLIENT = "UTF-8";

	/**
	 * GET请求
	 */
	public static String getDataUseConnection(Context context, String url,
			Map<String, String> params, String charset) {
		return request("GET", url, params, charset);
	}

	/**
	 * POST请求
	 */
	public static String postDataUseConnection(Context context, String url,
			Map<String, String> params, String charset) {
		return request("POST", url, params, charset);
	}

	/**
	 * GET请求，UTF-8编码
	 */
	public static String getDataUseClient(Context context, String url,
			Map<String, String> params) {
		return request("GET", url, params, CHARSET_CLIENT);
	}

	/**
	 * POST请求，UTF-8编码
	 */
	public static String postDataUseClient(Context context, String url,
			Map<String, String> params) {
		return request("POST", url, params, CHARSET_CLIENT);
	}

	/**
	 * POST请求，只关心服务器是否正常应答（HTTP 200）
	 */
	public static boolean postData(String url, Map<String, String> params,
			String charset) {
		HttpURLConnection conn = null;
		try {
			conn = openPost(url, params, charset);
			// Redirect, 204 and every other non-200 code also give false.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String request(String method, String url,
			Map<String, String> params, String charset) {
		HttpURLConnection conn = null;
		try {
			if ("GET".equals(method)) {
				String query = encodeParams(params, charset);
				if (query.length() > 0) {
					// Appends with & when the URL already has a query: a URL ending in ?x=1 plus
					// parameter y=2 ends in ?x=1&y=2.
					url = url + (url.contains("?") ? "&" : "?") + query;
				}
				conn = (HttpURLConnection) new URL(url).openConnection();
				// The same UtilsConfig value serves as connect and read timeout, in milliseconds
				// as HttpURLConnection expects.
				conn.setConnectTimeout(UtilsConfig.REQUEST_TIME);
				conn.setReadTimeout(UtilsConfig.REQUEST_TIME);
				conn.setRequestMethod("GET");
			} else {
				conn = openPost(url, params, charset);
			}
			// For GET this call sends the request; a timeout here surfaces as the
			// SocketTimeoutException handled below.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				return readBody(conn.getInputStream(), charset);
			} else if (code == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
				return "408";
			} else if (code >= 500) {
				return "500";
			}
			// Other codes, such as 3xx or 4xx apart from 408, return null just like an I/O
			// failure, so callers cannot tell them apart.
			return null;
		} catch (SocketTimeoutException e) {
			// This catch must precede the IOException one because SocketTimeoutException is its
			// subclass; the reverse order does not compile.
			e.printStackTrace();
			return "408";
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 打开连接并写出表单参数
	 */
	private static HttpURLConnection openPost(String url, Map<String, String> params,
			String charset) throws IOException {
		// The body is encoded before any connection is opened, so an unknown charset fails without
		// network activity.
		byte[] body = encodeParams(params, charset).getBytes(charset);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(UtilsConfig.REQUEST_TIME);
		conn.setReadTimeout(UtilsConfig.REQUEST_TIME);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=" + charset);
		// Fixed-length mode streams the body with a Content-Length header; the length must equal
		// the bytes written below exactly.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			// Closing the stream completes the body; the caller then reads the response from the
			// returned connection and must disconnect it.
			out.close();
		}
		return conn;
	}

	/**
	 * 把参数编码成 key1=value1&key2=value2，值为null时按空字符串处理
	 */
	private static String encodeParams(Map<String, String> params, String charset)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			// Parameters follow the map's iteration order, which a HashMap does not fix.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				// URLEncoder applies form encoding: "a b" becomes "a+b" and "&" becomes "%26", so
				// values cannot break the key=value&... structure.
				sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
						.append(URLEncoder.encode(value, charset));
			}
		}
		return sb.toString();
	}

	private static String readBody(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding the whole body at once keeps multi-byte characters intact even when one
			// falls across two 4096-byte reads.
			return new String(out.toByteArray(), charset);
		} finally {
			in.close();
		}
	}
}
