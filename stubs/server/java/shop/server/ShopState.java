// Part of the replacement of the shop's server (stubs/server): the shop's data, in memory.
// At start (and on reset) every stubs/server/seed/*.json is read, in file-name order; each file is
// a JSON object whose keys are table names mapping to arrays of row objects, and rows of the same
// table from several files are appended together. Endpoints read and change the tables directly.
// Files uploaded through endpoints are kept here too (putFile) and served before stubs/server/files.
// All methods lock ShopState.class, the lock under which the server runs its endpoints.
package shop.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopState {

	private static Map<String, JSONArray> tables = new LinkedHashMap<String, JSONArray>();
	private static Map<String, byte[]> files = new HashMap<String, byte[]>();

	private ShopState() {
	}

	/** Drops every change and uploaded file, and reloads the seed. */
	public static synchronized void reset() {
		Map<String, JSONArray> fresh = new LinkedHashMap<String, JSONArray>();
		File[] seeds = new File(ShopServer.dir(), "seed").listFiles((d, name) -> name.endsWith(".json"));
		if (seeds == null) {
			seeds = new File[0];
		}
		Arrays.sort(seeds);
		for (File seed : seeds) {
			String text;
			try {
				text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			JSONObject obj = JSON.parseObject(text, Feature.OrderedField);
			for (Map.Entry<String, Object> e : obj.entrySet()) {
				JSONArray rows = fresh.get(e.getKey());
				if (rows == null) {
					rows = new JSONArray();
					fresh.put(e.getKey(), rows);
				}
				rows.addAll((JSONArray) e.getValue());
			}
		}
		tables = fresh;
		files = new HashMap<String, byte[]>();
	}

	/** The rows of a table (created empty when no seed has it). */
	public static synchronized JSONArray table(String name) {
		JSONArray rows = tables.get(name);
		if (rows == null) {
			rows = new JSONArray();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The rows of a table as objects. */
	public static synchronized List<JSONObject> rows(String table) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object row : table(table)) {
			list.add((JSONObject) row);
		}
		return list;
	}

	/** The first row whose field equals value (compared as text, so 3 matches "3"), or null. */
	public static synchronized JSONObject find(String table, String field, Object value) {
		for (JSONObject row : rows(table)) {
			if (same(row.get(field), value)) {
				return row;
			}
		}
		return null;
	}

	/** Every row whose field equals value (compared as text). */
	public static synchronized List<JSONObject> findAll(String table, String field, Object value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : rows(table)) {
			if (same(row.get(field), value)) {
				found.add(row);
			}
		}
		return found;
	}

	/** One more than the largest idField in the table (1 for an empty table). */
	public static synchronized int nextId(String table, String idField) {
		int max = 0;
		for (JSONObject row : rows(table)) {
			max = Math.max(max, row.getIntValue(idField));
		}
		return max + 1;
	}

	/** Appends a row and returns it. */
	public static synchronized JSONObject insert(String table, JSONObject row) {
		table(table).add(row);
		return row;
	}

	/** Removes every row whose field equals value; returns how many went. */
	public static synchronized int delete(String table, String field, Object value) {
		List<JSONObject> gone = findAll(table, field, value);
		table(table).removeAll(gone);
		return gone.size();
	}

	/**
	 * The user whose uId and uPwd are these, or null. uPwd is what the app sends: the MD5 hex of
	 * the typed password, as stored in the user table.
	 */
	public static synchronized JSONObject user(String uId, String uPwd) {
		if (uId == null || uPwd == null) {
			return null;
		}
		JSONObject user = find("user", "uId", uId);
		if (user == null || !uPwd.equalsIgnoreCase(user.getString("uPwd"))) {
			return null;
		}
		return user;
	}

	/** The logged-in user of a request (params uId and uPwd), or null. */
	public static JSONObject user(Request req) {
		return user(req.param("uId"), req.param("uPwd"));
	}

	/**
	 * The seller's name shown with a store's goods (the "uName" of product lists): the store
	 * owner's uName, or the store name when the owner is not a user; "" for an unknown store.
	 */
	public static synchronized String sellerName(Object sId) {
		JSONObject store = find("store", "sId", sId);
		if (store == null) {
			return "";
		}
		JSONObject owner = find("user", "uId", store.get("uId"));
		return owner != null ? owner.getString("uName") : store.getString("sCompanyname");
	}

	/** Lower-case hex MD5 of the UTF-8 bytes of s. */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Keeps an uploaded file, served at urlPath (e.g. "/Tft/Uploads/upload/u3.png") until reset. */
	public static synchronized void putFile(String urlPath, byte[] data) {
		files.put(urlPath, data);
	}

	/** A file kept by putFile, or null. */
	public static synchronized byte[] file(String urlPath) {
		return files.get(urlPath);
	}

	private static boolean same(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		return String.valueOf(a).equals(String.valueOf(b));
	}
}
