/*
 * Part of the server stand-in (stubs.server.SchoolServer): the chat websocket (ws://host:9041/im).
 * Frames are JSON text. Client -> server by "action": login {token, from}, hb, send {to | groupId,
 * contentType, content}, roster. Server -> client by "type": auth-success, error {code, message},
 * hb, friends {friends[], classFriends[]}, message {from{id,name}, contentType, content, timestamp,
 * groupId}, disconnect (the same user logged in elsewhere).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

class ChatServer extends WebSocketServer {

	// The client reconnects after 16 minutes without a frame; a heartbeat keeps the line alive.
	private static final int HEARTBEAT_SECONDS = 30;
	private static final String AVATAR_URL = "http://203.0.113.10:8085/classSpace/upload/header/big/%d.jpg";

	private final SchoolServer mServer;
	private final Map<Long, WebSocket> mOnline = new HashMap<Long, WebSocket>();
	private final Map<WebSocket, Long> mUsers = new HashMap<WebSocket, Long>();
	private final CountDownLatch mStarted = new CountDownLatch(1);
	private volatile Exception mStartError;
	private ScheduledExecutorService mHeartbeat;

	ChatServer(SchoolServer server, int port) {
		super(new InetSocketAddress(SchoolServer.host(), port));
		mServer = server;
		setReuseAddr(true);
		// Our own heartbeat keeps the line alive; the library's ping timer would be a non-daemon thread.
		setConnectionLostTimeout(0);
	}

	/**
	 * Starts listening on a daemon thread (its workers inherit that, so an in-process server doesn't
	 * keep a test JVM alive) and waits until the port is bound.
	 */
	void startAndWait() throws Exception {
		Thread selector = new Thread(this, "chat-server");
		selector.setDaemon(true);
		selector.start();
		mStarted.await(10, TimeUnit.SECONDS);
		if (mStartError != null) {
			throw mStartError;
		}
		mHeartbeat = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "chat-heartbeat");
				t.setDaemon(true);
				return t;
			}
		});
		mHeartbeat.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				sendHeartbeats();
			}
		}, HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, TimeUnit.SECONDS);
	}

	@Override
	public void onStart() {
		mStarted.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		if (!handshake.getResourceDescriptor().startsWith("/im")) {
			SchoolServer.log("ws", "refused path " + handshake.getResourceDescriptor());
			conn.close(1008, "unknown path");
		}
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		synchronized (mServer) {
			Long userId = mUsers.remove(conn);
			if (userId != null && mOnline.get(userId) == conn) {
				mOnline.remove(userId);
				SchoolServer.log("ws", "user " + userId + " offline");
			}
		}
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		if (conn == null) {
			// The server itself failed (e.g. the port is taken).
			mStartError = ex;
			mStarted.countDown();
		} else {
			SchoolServer.log("ws", "error: " + ex);
		}
	}

	@Override
	public void onMessage(WebSocket conn, String text) {
		JsonObject frame;
		try {
			frame = JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			SchoolServer.log("ws", "bad frame: " + text);
			return;
		}
		String action = frame.has("action") ? frame.get("action").getAsString() : "";
		synchronized (mServer) {
			if ("login".equals(action)) {
				login(conn, frame);
			} else if ("hb".equals(action)) {
				// The client's answer to our heartbeat: nothing to do.
			} else {
				Long userId = mUsers.get(conn);
				SchoolState.User user = userId == null ? null : mServer.state().userById(userId);
				if (user == null) {
					sendError(conn, 401, "未登录");
				} else if ("send".equals(action)) {
					send(conn, user, frame);
				} else if ("roster".equals(action)) {
					conn.send(friendsFrame(user).toString());
				} else {
					SchoolServer.log("ws", "ignored action " + action + " from " + user.account);
				}
			}
		}
	}

	private void login(WebSocket conn, JsonObject frame) {
		String token = frame.has("token") ? frame.get("token").getAsString() : "";
		SchoolState.User user = mServer.state().userByImToken(token);
		if (user == null || token.length() == 0) {
			SchoolServer.log("ws", "login refused, token '" + token + "'");
			// Not 403: with 403 the client logs in again at once with the same token.
			sendError(conn, 401, "无效的令牌");
			return;
		}
		WebSocket old = mOnline.get(user.id);
		if (old != null && old != conn) {
			mUsers.remove(old);
			if (old.isOpen()) {
				JsonObject disconnect = new JsonObject();
				disconnect.addProperty("type", "disconnect");
				old.send(disconnect.toString());
				old.close();
			}
		}
		mOnline.put(user.id, conn);
		mUsers.put(conn, user.id);
		SchoolServer.log("ws", "login " + user.account + " (" + user.id + ")");
		JsonObject ok = new JsonObject();
		ok.addProperty("type", "auth-success");
		conn.send(ok.toString());
		conn.send(friendsFrame(user).toString());
		List<SchoolState.ChatMessage> pending = mServer.state().pendingChat.remove(user.id);
		if (pending != null) {
			for (SchoolState.ChatMessage m : pending) {
				conn.send(messageFrame(m).toString());
			}
		}
	}

	private void send(WebSocket conn, SchoolState.User from, JsonObject frame) {
		String contentType = frame.has("contentType") ? frame.get("contentType").getAsString() : "txt";
		String content = frame.has("content") ? frame.get("content").getAsString() : "";
		long groupId = frame.has("groupId") ? frame.get("groupId").getAsLong() : 0;
		long to = frame.has("to") ? frame.get("to").getAsLong() : 0;
		String error = deliver(from, to, groupId, contentType, content);
		if (error != null) {
			sendError(conn, 400, error);
		}
	}

	/**
	 * Stores a message of `from` for its receivers (one user, or every other member of a class
	 * group or of a group made in the app) and pushes it to those online; the others get it when they log in. Returns an error
	 * text, or null. The caller holds the SchoolServer's monitor.
	 */
	String deliver(SchoolState.User from, long to, long groupId, String contentType, String content) {
		SchoolState state = mServer.state();
		List<SchoolState.User> receivers = new ArrayList<SchoolState.User>();
		if (groupId > 0) {
			List<SchoolState.User> members = state.groupMembers(groupId);
			if (members == null || !members.contains(from)) {
				return "不是该群成员";
			}
			for (SchoolState.User u : members) {
				if (u.id != from.id) {
					receivers.add(u);
				}
			}
		} else {
			SchoolState.User receiver = state.userById(to);
			if (receiver == null) {
				return "用户不存在";
			}
			receivers.add(receiver);
		}
		SchoolState.ChatMessage m = new SchoolState.ChatMessage();
		m.id = state.nextId();
		m.fromId = from.id;
		m.fromName = from.name;
		m.toId = groupId > 0 ? 0 : to;
		m.groupId = groupId;
		m.contentType = contentType;
		m.content = content;
		m.timestamp = System.currentTimeMillis();
		state.chatMessages.add(m);
		SchoolServer.log("ws", "send " + from.account + " -> " + (groupId > 0 ? "group " + groupId : "user " + to)
				+ " [" + contentType + "] " + content);
		String text = messageFrame(m).toString();
		for (SchoolState.User u : receivers) {
			WebSocket socket = mOnline.get(u.id);
			if (socket != null && socket.isOpen()) {
				socket.send(text);
			} else {
				List<SchoolState.ChatMessage> queue = state.pendingChat.get(u.id);
				if (queue == null) {
					queue = new ArrayList<SchoolState.ChatMessage>();
					state.pendingChat.put(u.id, queue);
				}
				queue.add(m);
			}
		}
		return null;
	}

	boolean isOnline(long userId) {
		WebSocket socket = mOnline.get(userId);
		return socket != null && socket.isOpen();
	}

	/** Forgets every connection (after the state was reloaded). */
	void dropAll() {
		for (WebSocket socket : new ArrayList<WebSocket>(mUsers.keySet())) {
			socket.close();
		}
		mUsers.clear();
		mOnline.clear();
	}

	static JsonObject messageFrame(SchoolState.ChatMessage m) {
		JsonObject frame = new JsonObject();
		frame.addProperty("type", "message");
		frame.addProperty("id", m.id);
		JsonObject from = new JsonObject();
		from.addProperty("id", m.fromId);
		from.addProperty("name", m.fromName);
		frame.add("from", from);
		frame.addProperty("contentType", m.contentType);
		frame.addProperty("content", m.content);
		frame.addProperty("timestamp", m.timestamp);
		frame.addProperty("groupId", m.groupId);
		return frame;
	}

	/**
	 * friends: every other member of the user's class groups, once each; classFriends: the members
	 * of each class group with that group's id and name.
	 */
	private JsonObject friendsFrame(SchoolState.User user) {
		SchoolState state = mServer.state();
		JsonArray friends = new JsonArray();
		JsonArray classFriends = new JsonArray();
		List<Long> seen = new ArrayList<Long>();
		for (SchoolState.SchoolClass c : state.classesOf(user)) {
			for (SchoolState.User u : state.membersOf(c)) {
				if (u.id == user.id) {
					continue;
				}
				if (!seen.contains(u.id)) {
					seen.add(u.id);
					friends.add(contact(u, 0, ""));
				}
				classFriends.add(contact(u, c.groupId, c.name));
			}
		}
		JsonObject frame = new JsonObject();
		frame.addProperty("type", "friends");
		frame.add("friends", friends);
		frame.add("classFriends", classFriends);
		return frame;
	}

	private JsonObject contact(SchoolState.User u, long groupId, String groupName) {
		JsonObject c = new JsonObject();
		c.addProperty("id", u.id);
		c.addProperty("name", u.name);
		c.addProperty("type", u.type == SchoolState.TYPE_TEACHER ? 1 : 2);
		c.addProperty("status", isOnline(u.id) ? 1 : 0);
		c.addProperty("groupId", groupId);
		c.addProperty("groupName", groupName);
		c.addProperty("avatarUrl", String.format(AVATAR_URL, u.id));
		return c;
	}

	private void sendError(WebSocket conn, int code, String message) {
		JsonObject error = new JsonObject();
		error.addProperty("type", "error");
		error.addProperty("code", code);
		error.addProperty("message", message);
		conn.send(error.toString());
	}

	private void sendHeartbeats() {
		JsonObject hb = new JsonObject();
		hb.addProperty("type", "hb");
		String text = hb.toString();
		synchronized (mServer) {
			for (WebSocket socket : mUsers.keySet()) {
				if (socket.isOpen()) {
					socket.send(text);
				}
			}
		}
	}
}
