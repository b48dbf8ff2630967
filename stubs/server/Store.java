// Part of the stand-in for the app's API server, written for this project (see README).
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in written for this project (part of the app's API stand-in): the in-memory data. Every table
 * is a list of rows (String -> value maps) read from the seed file; sessions, SMS codes and upload
 * tokens live beside them. Only one request thread touches it.
 */
final class Store {
	final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
	/** login token -> uid */
	final Map<String, String> sessions = new HashMap<>();
	/** captcha token -> {mobile, code, type} */
	final Map<String, String[]> captchas = new HashMap<>();
	/** mobile -> last SMS code sent to it */
	final Map<String, String> sentCodes = new HashMap<>();
	/** upload token (USER_UPLOAD_TOKEN) -> {key, uid, deadline in epoch seconds} */
	final Map<String, String[]> upTokens = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	/**
	 * The seed is one JSON object: table name -> array of rows. A string value "@-2d" (or "@+3h",
	 * "@-30m", "@0") is a time relative to now and becomes epoch seconds.
	 */
	@SuppressWarnings("unchecked")
	Store(String seed) {
		long now = now();
		Map<String, Object> root = (Map<String, Object>) Json.parse(seed);
		for (Map.Entry<String, Object> e : root.entrySet()) {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Object o : (List<Object>) e.getValue()) {
				Map<String, Object> row = (Map<String, Object>) o;
				for (Map.Entry<String, Object> f : row.entrySet()) {
					if (f.getValue() instanceof String && ((String) f.getValue()).startsWith("@")) {
						f.setValue(now + offset(((String) f.getValue()).substring(1)));
					}
				}
				rows.add(row);
			}
			tables.put(e.getKey(), rows);
		}
	}

	private static long offset(String v) {
		if (v.equals("0")) {
			return 0;
		}
		char unit = v.charAt(v.length() - 1);
		long n = Long.parseLong(v.substring(0, v.length() - 1).replace("+", ""));
		return n * (unit == 'd' ? 86400 : unit == 'h' ? 3600 : unit == 'm' ? 60 : 1);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	List<Map<String, Object>> rows(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> test) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : rows(table)) {
			if (test.test(r)) {
				out.add(r);
			}
		}
		return out;
	}

	/** first row whose field equals value (compared as text), or null */
	Map<String, Object> find(String table, String field, Object value) {
		for (Map<String, Object> r : rows(table)) {
			if (s(r, field).equals(String.valueOf(value))) {
				return r;
			}
		}
		return null;
	}

	/** appends a row, giving it the next number in idField */
	Map<String, Object> insert(String table, String idField, Map<String, Object> row) {
		long max = 0;
		for (Map<String, Object> r : rows(table)) {
			max = Math.max(max, n(r, idField));
		}
		Map<String, Object> full = new LinkedHashMap<>();
		full.put(idField, max + 1);
		full.putAll(row);
		rows(table).add(full);
		return full;
	}

	String newToken() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	String newCode() {
		return String.valueOf(100000 + random.nextInt(900000));
	}

	static String s(Map<String, Object> r, String k) {
		Object v = r == null ? null : r.get(k);
		return v == null ? "" : v.toString();
	}

	static long n(Map<String, Object> r, String k) {
		try {
			return Long.parseLong(s(r, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Comparator<Map<String, Object>> byNum(String k) {
		return Comparator.comparingLong(r -> n(r, k));
	}

	/** a copy of the row with only these fields (missing ones left out) */
	static Map<String, Object> pick(Map<String, Object> r, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) {
			if (r.containsKey(k)) {
				m.put(k, r.get(k));
			}
		}
		return m;
	}

	/** a copy of the row without these fields */
	static Map<String, Object> drop(Map<String, Object> r, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>(r);
		for (String k : keys) {
			m.remove(k);
		}
		return m;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) {
			m.put((String) kv[k], kv[k + 1]);
		}
		return m;
	}

	/** rows [from, from + size) of the list, clipped */
	static <T> List<T> slice(List<T> l, long from, long size) {
		int a = (int) Math.max(0, Math.min(from, l.size()));
		int b = (int) Math.max(a, Math.min(from + Math.max(size, 0), l.size()));
		return new ArrayList<>(l.subList(a, b));
	}
}
