// Part of the stand-in for the app's API server, written for this project (see README).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in written for this project: a small working replacement of the app's API server, on the
 * JDK's com.sun.net.httpserver. Data is kept in memory ({@link Store}), seeded from seed.json.
 * <ul>
 * <li>/api/KEY: the ApiMap calls (KEY as in assets/apimap), answer {"code":0,"msg":"ok","data":...}</li>
 * <li>/api.php?ac=ACT&amp;...: the legacy OKHttpUtils calls (any host), answer the bare JSON</li>
 * <li>/index.php?a=getPostListApi&amp;... and ac=.../getPostListApi: the legacy post list (as POST_LIST)</li>
 * <li>api.php?ac=http://HOST/api.php?ac=ACT&amp;...: as api.php?ac=ACT (a whole address handed on as the act)</li>
 * <li>POST /: the upload host's form upload (the Qiniu SDK's, its zone hosts sent here by the app's
 * OKHttpUtils.toServer): multipart key, token (from USER_UPLOAD_TOKEN) and file; keeps the file under the key
 * (table "files") and answers {"key","hash"} with an X-Reqid header, or a non-200 {"error"}</li>
 * <li>/img/KEY: the file the upload host keeps under KEY; else /img/NAME.png (any suffix after the name): a
 * plain solid PNG; /p/ID: a post as a web page; /o/ID: an institution as a web page; /t/ID: a recent as a
 * web page; /NAME.html: a plain page of the seed's "pages" (about, the wallet's FAQ)</li>
 * <li>/router/rest.json?vid=ID: the video service's info call (through the host redirect), a cover for the video</li>
 * <li>/socket.io/: the live rooms' chat ({@link ChatServer})</li>
 * </ul>
 * Image paths in the data ("/img/..", "/p/..", "/o/..", "/t/..") are answered as absolute URLs on the Host the client used.
 */
public class ApiServer {
	private static final Pattern LOCAL = Pattern.compile("(^|[,\"'(=])/(img|p|o|t)/");
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
	private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	private final HttpServer http;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	final Store db;
	private final NewApi newApi;
	private final OldApi oldApi;
	private final ChatServer chat;

	private ApiServer(int port, String seed) throws IOException {
		db = new Store(seed);
		newApi = new NewApi(db);
		oldApi = new OldApi(db);
		chat = new ChatServer(db, executor);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.createContext("/socket.io/", chat::handle);
		http.setExecutor(executor);
		http.start();
	}

	/** Starts on port (0 = a free port) with the seed.json beside this class. */
	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port, readSeed());
	}

	/** Starts on port with another seed file. */
	public static ApiServer start(int port, Path seed) throws IOException {
		return new ApiServer(port, new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** "http://localhost:PORT" */
	public String baseUrl() {
		return "http://localhost:" + port();
	}

	public void stop() {
		http.stop(0);
		chat.stop();
		executor.shutdownNow();
	}

	/** The last SMS code "sent" to this mobile by USER_CAPTCHA (there is no SMS here), or null. */
	public String sentCode(String mobile) {
		try {
			return executor.submit(() -> db.sentCodes.get(mobile)).get();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Copies of the rows of one table (orders, payments ...) as the stand-in holds them now. */
	public List<Map<String, Object>> rows(String table) {
		try {
			return executor.submit(() -> {
				List<Map<String, Object>> out = new ArrayList<>();
				for (Map<String, Object> row : db.rows(table)) {
					out.add(new HashMap<>(row));
				}
				return out;
			}).get();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		ApiServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
		System.out.println("API stand-in on " + server.baseUrl());
	}

	/** seed.json: class path resource server/seed.json, else -Dserver.seed, else stubs/server/seed.json */
	private static String readSeed() throws IOException {
		InputStream in = ApiServer.class.getResourceAsStream("seed.json");
		if (in != null) {
			try (InputStream s = in) {
				return new String(s.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		Path p = Paths.get(System.getProperty("server.seed", "stubs/server/seed.json"));
		return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String host = "http://" + ex.getRequestHeaders().getFirst("Host");
			if (path.startsWith("/img/")) {
				Map<String, Object> kept = db.find("files", "key", path.substring(5));
				send(ex, 200, "image/png", kept != null ? (byte[]) kept.get("data") : png(path.substring(5)));
				return;
			}
			Req r = new Req(params(ex), host);
			Object out;
			if (path.equals("/") && ex.getRequestMethod().equals("POST")) {
				upload(ex, r);
				return;
			} else if (path.startsWith("/api/")) {
				out = newApi.handle(path.substring(5), r);
			} else if (path.startsWith("/p/") || path.startsWith("/o/") || path.startsWith("/t/")) {
				String id = path.substring(3);
				String html = path.startsWith("/p/") ? newApi.page(id, r)
						: path.startsWith("/t/") ? oldApi.page(id) : newApi.orgPage(id, r);
				if (html != null) {
					send(ex, 200, "text/html; charset=utf-8", fix(html, host).getBytes(StandardCharsets.UTF_8));
					return;
				}
				out = null;
			} else if (path.equals("/router/rest.json")) {
				out = oldApi.videoInfo(r);
			} else if (path.endsWith(".html") && db.find("pages", "path", path) != null) {
				Map<String, Object> page = db.find("pages", "path", path);
				send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + page.get("title")
						+ "</title></head><body><h1>" + page.get("title") + "</h1>" + page.get("content") + "</body></html>")
						.getBytes(StandardCharsets.UTF_8));
				return;
			} else if ("getPostListApi".equals(r.p.get("a")) || r.str("ac").endsWith("getPostListApi")) {
				out = newApi.handle("POST_LIST", r);
			} else {
				// an ac that is itself a whole api.php?ac=ACT address (a caller that hands selfGet the full url) is ACT
				String ac = r.str("ac").replaceFirst("^https?://[^?]*\\?ac=", "");
				out = path.endsWith(".php") && !ac.isEmpty() ? oldApi.handle(ac, r) : null;
			}
			if (out == null) {
				System.err.println("API stand-in: no route for " + ex.getRequestURI());
				send(ex, 404, "application/json; charset=utf-8",
						"{\"code\":404,\"msg\":\"no such call\"}".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String text = out instanceof String ? (String) out : Json.write(out, s -> fix(s, host));
			send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String fix(String s, String host) {
		return s.indexOf('/') < 0 ? s : LOCAL.matcher(s).replaceAll("$1" + Matcher.quoteReplacement(host) + "/$2/");
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/**
	 * query parameters plus an url-encoded form body; of a multipart body, its text fields, the file's name
	 * ("file"), the body's size ("size") and the file's bytes ("data", one ISO-8859-1 char a byte)
	 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		decode(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			decode(new String(body, StandardCharsets.UTF_8), p);
		} else if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]*).*", "$1");
			for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
				// a part: CRLF, its headers, a blank line, its content, CRLF
				int start = part.indexOf("\r\n\r\n");
				String head = start < 0 ? "" : part.substring(0, start);
				Matcher name = PART_NAME.matcher(head), m = FILE_NAME.matcher(head);
				if (!name.find()) {
					continue;
				}
				String content = part.substring(start + 4, part.length() - 2);
				if (m.find()) {
					p.put("file", m.group(1));
					p.put("size", String.valueOf(body.length));
					p.put("data", content);
				} else {
					p.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		}
		return p;
	}

	/** the upload host: keeps the file under the key its token (still valid) was issued for */
	private void upload(HttpExchange ex, Req r) throws IOException {
		String[] t = db.upTokens.get(r.str("token"));
		String error = t == null || !t[0].equals(r.str("key")) ? "bad token"
				: Long.parseLong(t[2]) < Store.now() ? "expired token" : r.p.get("data") == null ? "file not specified" : null;
		ex.getResponseHeaders().set("X-Reqid", db.newToken());
		if (error != null) {
			send(ex, error.equals("file not specified") ? 400 : 401, "application/json",
					Json.write(Store.map("error", error), v -> v).getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] data = r.p.get("data").getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(data);
		String hash = Long.toHexString(crc.getValue());
		db.rows("files").add(Store.map("key", t[0], "uid", t[1], "hash", hash, "data", data));
		send(ex, 200, "application/json",
				Json.write(Store.map("key", t[0], "hash", hash), v -> v).getBytes(StandardCharsets.UTF_8));
	}

	private static void decode(String q, Map<String, String> p) {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8).trim(), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** A 240x160 PNG of one colour, chosen from the name (everything before the first '.' or '!'). */
	static byte[] png(String name) throws IOException {
		String key = name.split("[.!?]")[0];
		int h = key.hashCode();
		int w = 240, ht = 160;
		byte[] raw = new byte[(w * 3 + 1) * ht];
		for (int y = 0; y < ht; y++) {
			int row = y * (w * 3 + 1);
			for (int x = 0; x < w; x++) {
				raw[row + 1 + x * 3] = (byte) (0x60 | (h >> 16 & 0x9f));
				raw[row + 2 + x * 3] = (byte) (0x60 | (h >> 8 & 0x9f));
				raw[row + 3 + x * 3] = (byte) (0x60 | (h & 0x9f));
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] ihdr = { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (ht >> 8), (byte) ht, 8, 2, 0, 0, 0 };
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int len = data.length;
		out.write(new byte[] { (byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	/** One request: its parameters (query + form) and the host the client used. */
	static final class Req {
		final Map<String, String> p;
		final String host;

		Req(Map<String, String> p, String host) {
			this.p = p;
			this.host = host;
		}

		String str(String k) {
			String v = p.get(k);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		long num(String k, long def) {
			try {
				return Long.parseLong(str(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}
}
