/*
 * Server stand-in: the servers the app talks to can't be had, so this one program serves them all
 * on 127.0.0.1 (point the app at it with -Dschool.server.host=127.0.0.1):
 *   8085  terminal command API  POST /classSpace/module/terminal/terminal (form or multipart:
 *         commandtype, origin, extend = encrypt(token,time,random), + the command's fields;
 *         reply {"result":1|0|-10000,"desc":...} + the command's fields), and GET /classSpace/upload/...
 *         (avatars and other uploaded files, served back as stored);
 *   9040  iclass API            /iclass/<path> (field token = the IM token; reply {code, value, list ...});
 *   9041  chat websocket        ws://127.0.0.1:9041/im (see ChatServer);
 *   8081  location service      /classSpace/app/module/vas/phoneLc (see DiskAndSettingsCommands);
 *   4885  video service         /xyt/resource/video/list and the video files (see OlderScreenCommands);
 *   80    portal pages          /app/... (plain pages seeded under stubs/server/static/app).
 * Its data lives in memory, seeded from stubs/server/school.json; each command does its work on it.
 * Every command is logged to stdout, and so is each SMS verification code it "sends".
 * In tests: SchoolServer.start() (idempotent) in-process; from a shell: the main method.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SchoolServer {

	static final int TERMINAL_PORT = 8085;
	static final int ICLASS_PORT = 9040;
	static final int CHAT_PORT = 9041;
	static final int VIDEO_PORT = 4885;
	static final int PORTAL_PORT = 80;

	private static final String DATA_FILE = "stubs/server/school.json";
	// Seeded files: stubs/server/files/<path> is served at /classSpace/upload/<path>.
	private static final String FILES_DIR = "stubs/server/files";
	// Seeded files of other paths: stubs/server/static/<path> is served at /<path> (the teaching apps'
	// /apps/ on 8085, the videos' /xyt/ on 4885, the portal's /app/ on 80).
	private static final String STATIC_DIR = "stubs/server/static";
	// SchoolApp.encrypt: AES/ECB/PKCS5Padding with these 16 UTF-8 bytes as key, Base64.
	private static final String CIPHER_KEY = "gsnewschoolkey16";
	private static final long TOKEN_LIFETIME_SECONDS = 7 * 24 * 3600L;
	private static final long VERIFY_CODE_LIFETIME_MS = 10 * 60 * 1000L;
	// The addresses the real servers hand out; the app maps them through its address setting.
	static final String UPLOAD_BASE = "http://203.0.113.37:8085/classSpace/upload";
	private static final Pattern AVATAR_PATH = Pattern.compile(
			"/classSpace/upload/header/(?:small|mid|big)(?:/mid)?/([^/]+?)(?:_(?:small|mid|big))?\\.jpg");

	static final int RESULT_OK = 1;
	private static final int RESULT_FAIL = 0;
	static final int RESULT_TOKEN_EXPIRED = -10000;

	// Home-school message kinds, as the app's box queries number them.
	static final int MSG_JOB = 1;
	static final int MSG_HOME = 2;
	static final int MSG_NOTICE = 3;
	static final int MSG_REMARK = 4;
	static final int MSG_SCORE = 5;
	static final int MSG_HOMEWORK = 6;
	private static final int MSG_SAFETY = 7;

	private static SchoolServer sInstance;

	/** The loopback address it listens on: the app's address setting when it names one, else 127.0.0.1. */
	static String host() {
		String host = System.getProperty("school.server.host");
		return host == null || host.length() == 0 ? "127.0.0.1" : host;
	}

	/** One command: whether it needs a logged-in user, and what it does. */
	abstract static class Command {
		final boolean needAuth;

		Command(boolean needAuth) {
			this.needAuth = needAuth;
		}

		abstract JsonObject run(Request req) throws Exception;
	}

	/** A parsed request and the user its token names (null without a valid token). */
	static class Request {
		final Form form;
		final SchoolState.User user;

		Request(Form form, SchoolState.User user) {
			this.form = form;
			this.user = user;
		}

		String get(String name) {
			return form.get(name);
		}

		Form.Upload file(String name) {
			return form.files.get(name);
		}
	}

	final Map<String, Command> mTerminal = new HashMap<String, Command>();
	final Map<String, Command> mIclass = new HashMap<String, Command>();
	final Random mRandom = new Random();
	SchoolState mState;
	ChatServer mChat;

	/** Starts the stand-in once per JVM (class loader) and returns it; later calls return the same one. */
	public static synchronized SchoolServer start() {
		if (sInstance == null) {
			try {
				SchoolServer server = new SchoolServer();
				server.listen();
				sInstance = server;
			} catch (Exception e) {
				throw new IllegalStateException("server stand-in failed to start: " + e, e);
			}
		}
		return sInstance;
	}

	public static void main(String[] args) throws Exception {
		SchoolServer server = start();
		log("server", "listening on " + host() + ": terminal " + TERMINAL_PORT + ", iclass " + ICLASS_PORT
				+ ", chat " + CHAT_PORT + ", video " + VIDEO_PORT + ", portal " + PORTAL_PORT);
		synchronized (server) {
			for (SchoolState.User u : server.mState.users) {
				log("server", "account " + u.account + " / " + u.password + "  (" + u.name
						+ (u.type == SchoolState.TYPE_TEACHER ? ", 老师" : ", 家长") + ", id " + u.id + ")");
			}
		}
		new CountDownLatch(1).await();
	}

	private SchoolServer() throws IOException {
		mState = loadState();
		registerTerminalCommands();
		registerIclassCommands();
		new DiskAndSettingsCommands(this).register(mTerminal);
		new MessageCommands(this).register(mTerminal);
		new ClassSpaceCommands(this).register();
		new ChatCommands(this).register();
		new GroupSearchCommands(this).register();
		OtherVersionCommands.register(this, mTerminal);
		OlderScreenCommands.register(this);
		new OtherVersionMessageCommands(this).register(mTerminal);
		GroupsAndPhotosCommands.register(this);
	}

	SchoolState state() {
		return mState;
	}

	static void log(String area, String text) {
		System.out.println("[school-server] [" + area + "] " + text);
	}

	// ---------------------------------------------------------------- public, for tests

	/** Reloads the seed data, forgetting everything the commands stored, and drops chat connections. */
	public synchronized void reset() {
		try {
			mState = loadState();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		mChat.dropAll();
	}

	/** The last SMS verification code "sent" for the account, or null. */
	public synchronized String getVerifyCode(String account) {
		SchoolState.VerifyCode code = mState.verifyCodes.get(account);
		return code == null ? null : code.code;
	}

	public synchronized String getPassword(String account) {
		return mState.userByAccount(account).password;
	}

	public synchronized String getNickname(String account) {
		return mState.userByAccount(account).nickname;
	}

	/** The bytes served at an upload path (e.g. "/classSpace/upload/header/big/1001.jpg"), or null. */
	public synchronized byte[] getFile(String path) {
		return fileAt(path);
	}

	/** Every chat message stored so far, as the "message" frames the receivers get. */
	public synchronized List<String> getChatMessages() {
		List<String> list = new ArrayList<String>();
		for (SchoolState.ChatMessage m : mState.chatMessages) {
			list.add(ChatServer.messageFrame(m).toString());
		}
		return list;
	}

	/**
	 * Sends a chat message as another user would (to a user, or to a class group when groupId > 0).
	 * Returns null, or why it was refused.
	 */
	public synchronized String sendChatMessage(String fromAccount, long toUserId, long groupId,
			String contentType, String content) {
		return mChat.deliver(mState.userByAccount(fromAccount), toUserId, groupId, contentType, content);
	}

	/** The feedback received so far, each as "account: content". */
	public synchronized List<String> getFeedback() {
		return new ArrayList<String>(mState.feedback);
	}

	/** The account's home-school inbox, each row as "kind:sender account:content", oldest first. */
	public synchronized List<String> getInbox(String account) {
		List<String> list = new ArrayList<String>();
		for (SchoolState.InboxMessage m : mState.inbox) {
			if (m.toUserId == mState.userByAccount(account).id) {
				list.add(m.queryType + ":" + mState.userById(m.fromUserId).account + ":" + m.content);
			}
		}
		return list;
	}

	/** The ids of the account's private SMS templates. */
	public synchronized List<String> getPrivateTemplates(String account) {
		List<String> ids = mState.privateTemplates.get(mState.userByAccount(account).id);
		return ids == null ? new ArrayList<String>() : new ArrayList<String>(ids);
	}

	public synchronized boolean isOnline(String account) {
		return mChat.isOnline(mState.userByAccount(account).id);
	}

	// ---------------------------------------------------------------- start-up

	private static SchoolState loadState() throws IOException {
		InputStream in;
		File file = new File(DATA_FILE);
		if (file.isFile()) {
			in = new FileInputStream(file);
		} else {
			in = SchoolServer.class.getResourceAsStream("/school.json");
			if (in == null) {
				in = SchoolServer.class.getResourceAsStream("/" + DATA_FILE);
			}
			if (in == null) {
				throw new IOException("seed data not found: " + file.getAbsolutePath());
			}
		}
		String text = new String(Form.readAll(in), StandardCharsets.UTF_8);
		SchoolState state = SchoolState.fromJson(JsonParser.parseString(text).getAsJsonObject());
		seedFiles(new File(FILES_DIR), "/classSpace/upload", state);
		seedFiles(new File(STATIC_DIR), "", state);
		return state;
	}

	private static void seedFiles(File dir, String path, SchoolState state) throws IOException {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File f : children) {
			if (f.isDirectory()) {
				seedFiles(f, path + "/" + f.getName(), state);
			} else {
				state.files.put(path + "/" + f.getName(), Form.readAll(new FileInputStream(f)));
			}
		}
	}

	/** Keeps uploaded bytes under /classSpace/upload/<folder>/ and returns the address the real server would give. */
	String storeFile(String folder, String fileName, byte[] data) {
		String ext = fileName == null ? "" : fileName.replaceAll("^.*?(\\.[A-Za-z0-9]+)?$", "$1");
		String name = folder + "/" + mState.nextId() + ext;
		mState.files.put("/classSpace/upload/" + name, data);
		return UPLOAD_BASE + "/" + name;
	}

	private void listen() throws Exception {
		ThreadFactory daemons = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "school-server-http");
				t.setDaemon(true);
				return t;
			}
		};

		HttpServer terminal = HttpServer.create(new InetSocketAddress(host(), TERMINAL_PORT), 0);
		terminal.createContext("/classSpace/module/terminal/terminal", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleTerminal(exchange);
			}
		});
		terminal.createContext("/classSpace/upload/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleFile(exchange);
			}
		});
		terminal.createContext("/apps/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleFile(exchange);
			}
		});
		terminal.setExecutor(Executors.newCachedThreadPool(daemons));

		HttpServer video = HttpServer.create(new InetSocketAddress(host(), VIDEO_PORT), 0);
		video.createContext("/xyt/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				OlderScreenCommands.handleVideo(SchoolServer.this, exchange);
			}
		});
		video.setExecutor(Executors.newCachedThreadPool(daemons));

		// Port 80 may be closed to a user without the right to bind it: then only the portal pages are missing.
		HttpServer portal = null;
		try {
			portal = HttpServer.create(new InetSocketAddress(host(), PORTAL_PORT), 0);
			portal.createContext("/app/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					handleFile(exchange);
				}
			});
			portal.setExecutor(Executors.newCachedThreadPool(daemons));
		} catch (IOException e) {
			log("server", "portal pages not served, port " + PORTAL_PORT + ": " + e);
		}

		HttpServer iclass = HttpServer.create(new InetSocketAddress(host(), ICLASS_PORT), 0);
		iclass.createContext("/iclass/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleIclass(exchange);
			}
		});
		iclass.setExecutor(Executors.newCachedThreadPool(daemons));

		mChat = new ChatServer(this, CHAT_PORT);
		terminal.start();
		iclass.start();
		new DiskAndSettingsCommands(this).listenLocation(daemons).start();
		video.start();
		if (portal != null) {
			portal.start();
		}
		mChat.startAndWait();
	}

	// ---------------------------------------------------------------- HTTP plumbing

	private void handleTerminal(HttpExchange exchange) throws IOException {
		JsonObject reply;
		String command = "";
		String who = "-";
		try {
			Form form = Form.parse(exchange);
			command = form.get("commandtype");
			synchronized (this) {
				SchoolState.User user = userOfExtend(form.get("extend"));
				who = user == null ? "-" : user.account;
				Command c = mTerminal.get(command);
				if (c == null) {
					reply = fail("未知命令: " + command);
				} else if (c.needAuth && user == null) {
					reply = result(RESULT_TOKEN_EXPIRED, "登录已过期，请重新登录");
				} else {
					reply = c.run(new Request(form, user));
				}
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			reply = fail("服务器内部错误: " + e.getMessage());
		}
		log("terminal", command + " user=" + who + " -> " + reply.get("result") + " " + reply.get("desc"));
		sendJson(exchange, reply);
	}

	private void handleIclass(HttpExchange exchange) throws IOException {
		JsonObject reply;
		String path = exchange.getRequestURI().getPath().substring("/iclass/".length());
		String who = "-";
		try {
			Form form = Form.parse(exchange);
			synchronized (this) {
				SchoolState.User user = mState.userByImToken(form.get("token"));
				who = user == null ? "-" : user.account;
				Command c = mIclass.get(path);
				if (c == null) {
					reply = fail("未知接口: " + path);
				} else if (c.needAuth && user == null) {
					reply = result(RESULT_TOKEN_EXPIRED, "token无效");
				} else {
					reply = c.run(new Request(form, user));
				}
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			reply = fail("服务器内部错误: " + e.getMessage());
		}
		log("iclass", path + " user=" + who + " -> "
				+ (reply.has("result") ? reply.get("result") + " " + reply.get("desc") : "code " + reply.get("code")));
		sendJson(exchange, reply);
	}

	void handleFile(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] data;
		synchronized (this) {
			data = fileAt(path);
		}
		log("files", exchange.getRequestMethod() + " " + path + (data == null ? " -> 404" : " -> " + data.length + " bytes"));
		if (data == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", contentTypeOf(path));
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private byte[] fileAt(String path) {
		Matcher m = AVATAR_PATH.matcher(path);
		if (m.matches()) {
			SchoolState.User user = userByKey(m.group(1));
			return user == null ? null : mState.avatars.get(user.id);
		}
		return mState.files.get(path);
	}

	/** A user named by id or by account name (both appear in the app's avatar and iclass addresses). */
	private SchoolState.User userByKey(String key) {
		SchoolState.User user = mState.userByAccount(key);
		if (user == null && key.matches("\\d+")) {
			user = mState.userById(Long.parseLong(key));
		}
		return user;
	}

	private static String contentTypeOf(String path) {
		String lower = path.toLowerCase(Locale.ROOT);
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".spx") || lower.endsWith(".ogg")) {
			return "audio/ogg";
		} else if (lower.endsWith(".php")) {
			return "text/html; charset=UTF-8";
		}
		return "application/octet-stream";
	}

	static void sendJson(HttpExchange exchange, JsonObject reply) throws IOException {
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---------------------------------------------------------------- protocol helpers

	static JsonObject result(int result, String desc) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("desc", desc);
		return o;
	}

	static JsonObject ok(String desc) {
		return result(RESULT_OK, desc);
	}

	static JsonObject fail(String desc) {
		return result(RESULT_FAIL, desc);
	}

	/** The user whose access token `extend` carries (token,time,random encrypted), or null. */
	private SchoolState.User userOfExtend(String extend) {
		if (extend.length() == 0) {
			return null;
		}
		try {
			String token = decrypt(extend).split(",", -1)[0];
			return token.length() == 0 ? null : mState.userBySession(token);
		} catch (GeneralSecurityException e) {
			log("terminal", "unreadable extend: " + extend);
			return null;
		} catch (IllegalArgumentException e) {
			log("terminal", "unreadable extend: " + extend);
			return null;
		}
	}

	static String decrypt(String text) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CIPHER_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	String newToken() {
		String token;
		do {
			token = Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
		} while (mState.sessions.containsKey(token));
		return token;
	}

	static int intOf(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static long longOf(String text, long fallback) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static String avatarUrl(long userId, String size) {
		return UPLOAD_BASE + "/header/" + size + "/" + userId + "_" + size + ".jpg";
	}

	// ---------------------------------------------------------------- terminal commands

	private void registerTerminalCommands() {
		mTerminal.put("uploadmicrochatversion", new Command(false) {
			@Override
			JsonObject run(Request req) {
				SchoolState.Version v = mState.version;
				boolean update = isOlder(req.get("clientinfo"), req.get("origin"), v);
				JsonObject r = ok(update ? "有新版本" : "已是最新版本");
				r.addProperty("update", update);
				r.addProperty("force", update && v.force);
				r.addProperty("description", v.description);
				r.addProperty("url", v.url);
				r.addProperty("versionName", v.versionName);
				r.addProperty("versionCode", v.versionCode);
				return r;
			}
		});

		mTerminal.put("getNotice", new Command(false) {
			@Override
			JsonObject run(Request req) {
				JsonArray list = new JsonArray();
				for (SchoolState.Notice n : mState.notices) {
					JsonObject o = new JsonObject();
					o.addProperty("noticeId", n.id);
					o.addProperty("noticeTitle", n.title);
					o.addProperty("noticeContent", n.content);
					o.addProperty("noticeTime", n.time);
					list.add(o);
				}
				JsonObject r = ok("成功");
				r.add("getNotice", list);
				return r;
			}
		});

		mTerminal.put("login", new Command(false) {
			@Override
			JsonObject run(Request req) {
				SchoolState.User u = mState.userByAccount(req.get("username"));
				if (u == null || !md5(u.password).equalsIgnoreCase(req.get("password"))) {
					return fail("用户名或密码错误");
				}
				String token = newToken();
				SchoolState.Session session = new SchoolState.Session();
				session.user = u;
				session.expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000;
				mState.sessions.put(token, session);

				List<SchoolState.SchoolClass> classes = mState.classesOf(u);
				SchoolState.SchoolClass first = classes.isEmpty() ? null : classes.get(0);
				JsonObject r = ok("登录成功");
				r.addProperty("access_token", token);
				r.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
				r.addProperty("id", u.id);
				r.addProperty("name", u.name);
				r.addProperty("nickname", u.nickname);
				r.addProperty("type", u.type);
				r.addProperty("classid", first == null ? 0 : first.id);
				r.addProperty("clazzname", first == null ? "" : first.name);
				r.addProperty("headImageUrl_big", avatarUrl(u.id, "big"));
				r.addProperty("headImageUrl_mid", avatarUrl(u.id, "mid"));
				r.addProperty("headImageUrl_small", avatarUrl(u.id, "small"));
				r.addProperty("personal_center_bg_url", u.bgUrl);
				JsonArray children = new JsonArray();
				for (SchoolState.Child child : u.children) {
					SchoolState.SchoolClass c = mState.classById(child.classId);
					JsonObject o = new JsonObject();
					o.addProperty("parentid", child.id);
					o.addProperty("parentname", child.name);
					o.addProperty("classid", c.id);
					o.addProperty("clazzname", c.name);
					children.add(o);
				}
				r.add("parentclazz", children);
				log("terminal", "login " + u.account + " imei=" + req.get("login_imei") + " model="
						+ req.get("phone_model") + " origin=" + req.get("origin"));
				return r;
			}
		});

		mTerminal.put("getdentify", new Command(false) {
			@Override
			JsonObject run(Request req) {
				SchoolState.User u = mState.userByAccount(req.get("username"));
				if (u == null) {
					return fail("该账号不存在");
				}
				SchoolState.VerifyCode code = new SchoolState.VerifyCode();
				code.code = String.format("%06d", mRandom.nextInt(1000000));
				code.expiresAt = System.currentTimeMillis() + VERIFY_CODE_LIFETIME_MS;
				mState.verifyCodes.put(u.account, code);
				log("sms", "to " + u.phone + " (" + u.account + "): 您的验证码是 " + code.code + "，10分钟内有效。");
				return ok("验证码已发送到" + u.phone.substring(0, 3) + "****" + u.phone.substring(u.phone.length() - 4));
			}
		});

		mTerminal.put("send_pwd", new Command(false) {
			@Override
			JsonObject run(Request req) throws GeneralSecurityException {
				SchoolState.User u = mState.userByAccount(req.get("username"));
				if (u == null) {
					return fail("该账号不存在");
				}
				if (intOf(req.get("usertype"), -1) != u.type) {
					return fail("用户类型不正确");
				}
				SchoolState.VerifyCode code = mState.verifyCodes.get(u.account);
				if (code == null || code.expiresAt < System.currentTimeMillis()
						|| !code.code.equals(req.get("dentify").trim())) {
					return fail("验证码错误或已过期");
				}
				String password = decrypt(req.get("newpassword"));
				if (password.length() == 0) {
					return fail("新密码不能为空");
				}
				u.password = password;
				mState.verifyCodes.remove(u.account);
				return ok("密码重置成功");
			}
		});

		mTerminal.put("setpwd", new Command(true) {
			@Override
			JsonObject run(Request req) throws GeneralSecurityException {
				String oldPassword = decrypt(req.get("original_pwd"));
				String newPassword = decrypt(req.get("new_pwd"));
				if (!oldPassword.equals(req.user.password)) {
					return fail("原密码错误");
				}
				if (newPassword.length() == 0) {
					return fail("新密码不能为空");
				}
				req.user.password = newPassword;
				return ok("密码修改成功");
			}
		});

		mTerminal.put("modifyNickname", new Command(true) {
			@Override
			JsonObject run(Request req) {
				String nickname = req.get("nickname").trim();
				if (nickname.length() == 0) {
					return fail("昵称不能为空");
				}
				req.user.nickname = nickname;
				return ok("昵称修改成功");
			}
		});

		mTerminal.put("getnoticenum", new Command(true) {
			@Override
			JsonObject run(Request req) {
				int[] unread = new int[8];
				for (SchoolState.InboxMessage m : mState.inbox) {
					if (m.toUserId == req.user.id && !m.read) {
						unread[m.queryType]++;
					}
				}
				JsonObject r = ok("成功");
				r.addProperty("homemsg_count", unread[MSG_HOME]);
				r.addProperty("jobmsg_count", unread[MSG_JOB]);
				r.addProperty("safemsg_count", unread[MSG_SAFETY]);
				r.addProperty("notice_count", unread[MSG_NOTICE]);
				r.addProperty("homework_count", unread[MSG_HOMEWORK]);
				r.addProperty("score_count", unread[MSG_SCORE]);
				r.addProperty("remark_count", unread[MSG_REMARK]);
				return r;
			}
		});

		mTerminal.put("getDynamicList", new Command(true) {
			@Override
			JsonObject run(Request req) {
				List<Long> classIds = new ArrayList<Long>();
				for (SchoolState.SchoolClass c : mState.classesOf(req.user)) {
					classIds.add(c.id);
				}
				long onlyClass = longOf(req.get("clazz_id"), longOf(req.get("classid"), 0));
				boolean mine = "1".equals(req.get("type"));
				long before = longOf(req.get("msgid"), 0);
				int pageSize = intOf(req.get("page_size"), 8);

				List<SchoolState.Dynamic> all = new ArrayList<SchoolState.Dynamic>(mState.dynamics);
				Collections.sort(all, new Comparator<SchoolState.Dynamic>() {
					@Override
					public int compare(SchoolState.Dynamic a, SchoolState.Dynamic b) {
						return Long.compare(b.id, a.id);
					}
				});
				JsonArray list = new JsonArray();
				for (SchoolState.Dynamic d : all) {
					if (list.size() >= pageSize) {
						break;
					}
					if ((!classIds.contains(d.classId) && Collections.disjoint(classIds, d.alsoClassIds)) || (onlyClass != 0 && d.classId != onlyClass)
							|| (mine && d.senderId != req.user.id) || (before > 0 && d.id >= before)) {
						continue;
					}
					list.add(dynamicJson(d, req.user));
				}
				JsonObject r = ok("成功");
				r.add("dynamicList", list);
				return r;
			}
		});

		mTerminal.put("send_avatar", new Command(true) {
			@Override
			JsonObject run(Request req) {
				Form.Upload upload = req.file("fileupload");
				if (upload == null || upload.data.length == 0) {
					return fail("没有收到头像文件");
				}
				mState.avatars.put(req.user.id, upload.data);
				log("terminal", "avatar of " + req.user.account + ": " + upload.data.length + " bytes ("
						+ upload.contentType + ")");
				return ok("头像上传成功");
			}
		});

		// The school platform SDK's news commands (com.xintong.android.school.ext stand-in).
		mTerminal.put("gettopiclist", new Command(false) {
			@Override
			JsonObject run(Request req) {
				String keystring = req.get("keystring");
				List<SchoolState.Topic> found = new ArrayList<SchoolState.Topic>();
				for (SchoolState.Topic t : mState.topics) {
					if (keystring.length() == 0 || t.title.contains(keystring)) {
						found.add(t);
					}
				}
				JsonArray list = new JsonArray();
				for (SchoolState.Topic t : page(found, req)) {
					JsonObject o = new JsonObject();
					o.addProperty("topic_id", t.id);
					o.addProperty("topic_title", t.title);
					o.addProperty("topic_desc", t.desc);
					list.add(o);
				}
				JsonObject r = ok("成功");
				r.add("topiclist", list);
				return r;
			}
		});

		mTerminal.put("gettopicinfolist", new Command(false) {
			@Override
			JsonObject run(Request req) {
				long topicId = longOf(req.get("topic_id"), 0);
				for (SchoolState.Topic t : mState.topics) {
					if (t.id == topicId) {
						JsonArray list = new JsonArray();
						for (SchoolState.Article a : page(t.articles, req)) {
							JsonObject o = new JsonObject();
							o.addProperty("msg_id", a.id);
							o.addProperty("msg_title", a.title);
							o.addProperty("msg_time", a.time);
							list.add(o);
						}
						JsonObject r = ok("成功");
						r.add("msglist", list);
						return r;
					}
				}
				return fail("栏目不存在");
			}
		});

		mTerminal.put("getinfodetail", new Command(false) {
			@Override
			JsonObject run(Request req) {
				long id = longOf(req.get("msg_id"), 0);
				for (SchoolState.Topic t : mState.topics) {
					for (SchoolState.Article a : t.articles) {
						if (a.id == id) {
							JsonObject r = ok("成功");
							r.addProperty("msg_id", a.id);
							r.addProperty("msg_title", a.title);
							r.addProperty("msg_time", a.time);
							r.addProperty("msg_content", a.content);
							return r;
						}
					}
				}
				return fail("文章不存在");
			}
		});

		mTerminal.put("getimagelist", new Command(false) {
			@Override
			JsonObject run(Request req) {
				JsonArray list = new JsonArray();
				for (SchoolState.Ad ad : page(mState.ads, req)) {
					JsonObject o = new JsonObject();
					o.addProperty("msg_id", ad.id);
					o.addProperty("msg_title", ad.title);
					o.addProperty("msg_image", ad.image);
					o.addProperty("msg_url", ad.url);
					list.add(o);
				}
				JsonObject r = ok("成功");
				r.add("msglist", list);
				return r;
			}
		});
	}

	/** One page of a list by the SDK's "pages" (from 1) and "page_size" fields. */
	private static <T> List<T> page(List<T> all, Request req) {
		int pages = Math.max(1, intOf(req.get("pages"), 1));
		int size = Math.max(1, intOf(req.get("page_size"), 25));
		int from = Math.min(all.size(), (pages - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	/** One class dynamic, as data.Dynamic reads it (its own parser and Gson's DynamicResult alike). */
	JsonObject dynamicJson(SchoolState.Dynamic d, SchoolState.User viewer) {
		SchoolState.User sender = mState.userById(d.senderId);
		StringBuilder images = new StringBuilder();
		for (String image : d.images) {
			if (images.length() > 0) {
				images.append(',');
			}
			images.append(image);
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", d.id);
		o.addProperty("sender_id", d.senderId);
		o.addProperty("sender_name", sender.name);
		o.addProperty("sender_nickname", sender.nickname);
		o.addProperty("sender_type", sender.type);
		o.addProperty("user_avatar", avatarUrl(sender.id, "small"));
		o.addProperty("content", d.content);
		o.addProperty("image_attachment", images.toString());
		o.addProperty("audio_attachment", d.audio);
		o.addProperty("video_attachment", "");
		o.addProperty("voice_length", d.voiceLength);
		o.addProperty("like_count", d.likers.size());
		o.addProperty("like_flag", d.likers.contains(viewer.id) ? 1 : 0);
		o.addProperty("reply_count", d.replyCount);
		o.addProperty("update_time", d.time);
		o.addProperty("favId", mState.favIdOf(d.id, viewer.id));
		return o;
	}

	/**
	 * Whether the client is older than the newest version: by clientinfo's version_code or
	 * version_name (Utilities.getClientInfo sends JSON), else by the "V1.2.3" of the origin field
	 * (P06A01V<versionName>); a client that tells neither is offered the update.
	 */
	private static boolean isOlder(String clientinfo, String origin, SchoolState.Version v) {
		if (clientinfo.trim().startsWith("{")) {
			try {
				JsonObject info = JsonParser.parseString(clientinfo).getAsJsonObject();
				if (info.has("version_code")) {
					return info.get("version_code").getAsInt() < v.versionCode;
				}
				if (info.has("version_name")) {
					return compareVersions(v.versionName, info.get("version_name").getAsString()) > 0;
				}
			} catch (RuntimeException e) {
				// not JSON after all
			}
		}
		Matcher m = Pattern.compile("[Vv](\\d+(?:\\.\\d+)*)").matcher(origin);
		if (m.find()) {
			return compareVersions(v.versionName, m.group(1)) > 0;
		}
		return true;
	}

	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? intOf(pa[i], 0) : 0;
			int y = i < pb.length ? intOf(pb[i], 0) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	// ---------------------------------------------------------------- iclass commands

	private void registerIclassCommands() {
		mIclass.put("api/login", new Command(false) {
			@Override
			JsonObject run(Request req) {
				// A teacher is named by id, a parent by account name.
				SchoolState.User u = userByKey(req.get("userid"));
				JsonObject r = new JsonObject();
				if (u == null) {
					r.addProperty("token", "");
					r.add("user", null);
					return r;
				}
				JsonObject user = new JsonObject();
				user.addProperty("id", u.id);
				user.addProperty("name", u.name);
				user.addProperty("type", u.type == SchoolState.TYPE_TEACHER ? 1 : 2);
				user.addProperty("dn", u.phone);
				JsonArray classes = new JsonArray();
				for (SchoolState.SchoolClass c : mState.classesOf(u)) {
					JsonObject clazz = new JsonObject();
					clazz.addProperty("id", c.groupId);
					clazz.addProperty("remoteId", c.id);
					clazz.addProperty("name", c.name);
					JsonObject item = new JsonObject();
					item.add("clazz", clazz);
					classes.add(item);
				}
				user.add("classes", classes);
				r.addProperty("token", u.imToken);
				r.add("user", user);
				return r;
			}
		});
	}
}
