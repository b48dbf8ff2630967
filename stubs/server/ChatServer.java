// Part of the stand-in for the app's API server, written for this project (see README).
package server;

import static server.Store.map;
import static server.Store.s;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in written for this project (part of the app's API stand-in): the live rooms' chat, a socket.io
 * server (netty-socketio, Engine.IO 3 long polling) reached through the API's own port at /socket.io/,
 * which it forwards to the socket.io server on a port of its own, started on the first request.
 * <ul>
 * <li>"login" {userid, username}: the connection speaks for that user (who must exist); answered "login"
 * {username, message}</li>
 * <li>"sendMessage" {zhiboid, uid, message, ...}: from a logged-in connection, about a live that exists: the
 * connection joins that live's room, the message is stored in livechats (so zhibopl lists it) and sent
 * to the room as "receiveMessage" {uid, username, touXiangUrl, message}, with the writer's account's name
 * and avatar (made absolute on the host the client used); the text URL-encoded, as the chat rows decode it</li>
 * </ul>
 * The app's login names no live, so a connection is in a live's room from its first message there on.
 */
final class ChatServer {
	private final Store db;
	/** the API's request thread, the only one that touches the store */
	private final ExecutorService store;
	/** forwards requests: a long poll waits for news, so each has a thread of its own */
	private final ExecutorService forward = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "chat-forward");
		t.setDaemon(true);
		return t;
	});
	private SocketIOServer io;
	private int port;

	ChatServer(Store db, ExecutorService store) {
		this.db = db;
		this.store = store;
	}

	/** /socket.io/...: handed to the socket.io server, answered from another thread */
	void handle(HttpExchange ex) {
		forward.execute(() -> {
			try {
				forward(ex);
			} catch (IOException | RuntimeException e) {
				System.err.println("chat stand-in: " + e);
				ex.close();
			}
		});
	}

	void stop() {
		synchronized (this) {
			if (io != null) {
				io.stop();
			}
		}
		forward.shutdownNow();
	}

	private void forward(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		URL url = new URL("http://127.0.0.1:" + start() + ex.getRequestURI().getRawPath()
				+ (query == null ? "" : "?" + query));
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setRequestMethod(ex.getRequestMethod());
		c.setRequestProperty("X-Forwarded-Host", ex.getRequestHeaders().getFirst("Host"));
		for (String h : List.of("Content-Type", "Cookie")) {
			if (ex.getRequestHeaders().getFirst(h) != null) {
				c.setRequestProperty(h, ex.getRequestHeaders().getFirst(h));
			}
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length > 0) {
			c.setDoOutput(true);
			try (OutputStream os = c.getOutputStream()) {
				os.write(body);
			}
		}
		int status = c.getResponseCode();
		byte[] out;
		try (InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream()) {
			out = in == null ? new byte[0] : in.readAllBytes();
		}
		for (String h : List.of("Content-Type", "Set-Cookie")) {
			if (c.getHeaderField(h) != null) {
				ex.getResponseHeaders().set(h, c.getHeaderField(h));
			}
		}
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** the socket.io server's port, started on first use */
	private synchronized int start() throws IOException {
		if (io == null) {
			try (ServerSocket free = new ServerSocket(0)) {
				port = free.getLocalPort();
			}
			Configuration config = new Configuration();
			config.setHostname("127.0.0.1");
			config.setPort(port);
			config.setTransports(Transport.POLLING);
			config.setWorkerThreads(1); // events in the order they came, see login
			io = new SocketIOServer(config);
			io.addEventListener("login", Map.class, (client, data, ack) -> login(client, data));
			io.addEventListener("sendMessage", Map.class, (client, data, ack) -> send(client, data));
			io.start();
		}
		return port;
	}

	/**
	 * netty-socketio answers a poll's POST before it reads its events, so the client's next POST (a message)
	 * may already be in: one worker thread reads it only once this has run.
	 */
	private void login(SocketIOClient client, Map<?, ?> data) throws Exception {
		String uid = String.valueOf(data.get("userid"));
		client.set("uid", uid);
		Map<String, Object> u = store.submit(() -> db.find("users", "uid", uid)).get();
		if (u == null) {
			client.del("uid");
			client.sendEvent("login", map("username", data.get("username"), "message", "请先登录"));
			return;
		}
		client.sendEvent("login", map("username", u.get("nickname"), "message", "已进入聊天"));
	}

	private void send(SocketIOClient client, Map<?, ?> data) throws Exception {
		String uid = client.get("uid"), live = String.valueOf(data.get("zhiboid"));
		String raw = data.get("message") == null ? "" : data.get("message").toString().trim();
		String text = URLEncoder.encode(raw, StandardCharsets.UTF_8);
		if (uid == null || !uid.equals(String.valueOf(data.get("uid"))) || raw.isEmpty()) {
			return;
		}
		Map<String, Object> u = store.submit(() -> {
			if (db.find("lives", "id", live) == null || db.find("users", "uid", uid) == null) {
				return null;
			}
			db.insert("livechats", "id", map("zhiboid", live, "uid", uid, "content", text, "addtime", Store.now()));
			return db.find("users", "uid", uid);
		}).get();
		if (u == null) {
			return;
		}
		for (String room : client.getAllRooms()) {
			if (!room.isEmpty() && !room.equals(live)) {
				client.leaveRoom(room);
			}
		}
		client.joinRoom(live);
		String avatar = s(u, "avatar").startsWith("/")
				? "http://" + client.getHandshakeData().getHttpHeaders().get("X-Forwarded-Host") + s(u, "avatar")
				: s(u, "avatar");
		io.getRoomOperations(live).sendEvent("receiveMessage", map("uid", uid, "username", s(u, "nickname"),
				"touXiangUrl", avatar, "message", text));
	}
}
