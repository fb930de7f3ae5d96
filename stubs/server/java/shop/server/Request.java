// Part of the replacement of the shop's server (stubs/server): one request as an endpoint sees it.
// The query string and the body's form fields are merged into one map (body fields win on a
// clash). Bodies understood: application/x-www-form-urlencoded (UTF-8) and multipart/form-data
// (text fields become params, file parts are kept as FilePart).
package shop.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {

	/** One file of a multipart body. */
	public static class FilePart {
		public final String name;
		public final String fileName;
		public final String contentType;
		public final byte[] data;

		FilePart(String name, String fileName, String contentType, byte[] data) {
			this.name = name;
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}

	public final String method;
	public final String path;
	private final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
	private final Map<String, FilePart> files = new LinkedHashMap<String, FilePart>();

	Request(String method, String path, String rawQuery, String contentType, byte[] body) {
		this.method = method;
		this.path = path;
		parseForm(rawQuery);
		if (body != null && body.length > 0 && contentType != null) {
			String type = contentType.toLowerCase();
			if (type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8));
			} else if (type.startsWith("multipart/form-data")) {
				parseMultipart(body, boundaryOf(contentType));
			}
		}
	}

	/** The last value sent under this name, or null. */
	public String param(String name) {
		List<String> values = params.get(name);
		return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
	}

	/** The value sent under this name, or def when it was not sent. */
	public String param(String name, String def) {
		String v = param(name);
		return v == null ? def : v;
	}

	/** The value as an int, or def when it was not sent or is not a number. */
	public int intParam(String name, int def) {
		String v = param(name);
		if (v == null) {
			return def;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean has(String name) {
		return params.containsKey(name);
	}

	/** Every value sent under this name, in order (empty when none). */
	public List<String> paramValues(String name) {
		List<String> values = params.get(name);
		return values == null ? Collections.<String>emptyList() : Collections.unmodifiableList(values);
	}

	/** Every param with its last value, in the order first sent. */
	public Map<String, String> params() {
		Map<String, String> all = new LinkedHashMap<String, String>();
		for (String name : params.keySet()) {
			all.put(name, param(name));
		}
		return all;
	}

	/** The file part sent under this field name, or null. */
	public FilePart file(String name) {
		return files.get(name);
	}

	public Map<String, FilePart> files() {
		return Collections.unmodifiableMap(files);
	}

	@Override
	public String toString() {
		return method + " " + path + " " + params() + (files.isEmpty() ? "" : " files=" + files.keySet());
	}

	private void add(String name, String value) {
		List<String> values = params.get(name);
		if (values == null) {
			values = new ArrayList<String>();
			params.put(name, values);
		}
		values.add(value);
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			add(decode(name), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private static String boundaryOf(String contentType) {
		for (String piece : contentType.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase().startsWith("boundary=")) {
				String b = piece.substring("boundary=".length());
				if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		return null;
	}

	private void parseMultipart(byte[] body, String boundary) {
		if (boundary == null) {
			return;
		}
		byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, first, 0);
		if (pos < 0) {
			return;
		}
		int start = pos + first.length;
		while (true) {
			// "--" after a delimiter closes the body.
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				return;
			}
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
				start += 2;
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				return;
			}
			int h = indexOf(body, headEnd, start);
			if (h >= 0 && h < next) {
				String headers = new String(body, start, h - start, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, h + headEnd.length, next);
				addPart(headers, data);
			}
			start = next + delim.length;
		}
	}

	private void addPart(String headers, byte[] data) {
		String name = null;
		String fileName = null;
		String type = null;
		for (String line : headers.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String header = line.substring(0, colon).trim().toLowerCase();
			String value = line.substring(colon + 1).trim();
			if (header.equals("content-disposition")) {
				name = attribute(value, "name");
				fileName = attribute(value, "filename");
			} else if (header.equals("content-type")) {
				type = value;
			}
		}
		if (name == null) {
			return;
		}
		if (fileName != null) {
			files.put(name, new FilePart(name, fileName, type, data));
		} else {
			add(name, new String(data, StandardCharsets.UTF_8));
		}
	}

	private static String attribute(String disposition, String attr) {
		for (String piece : disposition.split(";")) {
			piece = piece.trim();
			int eq = piece.indexOf('=');
			if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(attr)) {
				String v = piece.substring(eq + 1).trim();
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
