/*
 * Part of the server stand-in (stubs.server.SchoolServer): the network disk, the featured apps,
 * the personal-centre background, feedback, and the location service on port 8081.
 *   terminal getNetDiskList      start_id ("-6"/"0" first page, else ids below it), page_size: the user's files
 *   terminal getOtherSharedFiles user_id, usertype (1 teachers, 3 parents), start_id, page_size, all:
 *                                files others share (share "0") in the user's classes
 *   terminal uploadToNetDisk     multipart file_desc, share, fileupload: keeps the file under the user
 *   terminal getspecialapp       province, advice: the featured apps, with icons under /classSpace/upload/
 *   terminal uploadPersonalCenterBg  multipart fileupload: the user's background, {url}
 *   terminal feedback            content: kept
 *   8081 GET /classSpace/app/module/vas/phoneLc?parentid=&studentid= -> {code, url}: "0" and the page
 *        address when the parent's child has a position, else "-1"; GET .../phoneLcPage?studentid= the page.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

class DiskAndSettingsCommands {

	static final int LOCATION_PORT = 8081;
	private static final String LOCATION_BASE = "http://203.0.113.37:8081/classSpace/app/module/vas/";
	// NetworkDiskListActivity marks a shared file "0".
	static final String SHARED = "0";

	private final SchoolServer mServer;

	DiskAndSettingsCommands(SchoolServer server) {
		mServer = server;
	}

	void register(Map<String, SchoolServer.Command> terminal) {
		terminal.put("getNetDiskList", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState s = mServer.state();
				JsonArray list = new JsonArray();
				long before = SchoolServer.longOf(req.get("start_id"), 0);
				for (int i = s.netDisk.size() - 1; i >= 0; i--) {
					SchoolState.DiskFile f = s.netDisk.get(i);
					if (f.ownerId == req.user.id && (before <= 0 || f.id < before)
							&& list.size() < SchoolServer.intOf(req.get("page_size"), 25)) {
						list.add(fileJson(f));
					}
				}
				return reply(list);
			}
		});

		terminal.put("getOtherSharedFiles", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState s = mServer.state();
				long userId = SchoolServer.longOf(req.get("user_id"), 0);
				int userType = SchoolServer.intOf(req.get("usertype"), 0);
				long before = SchoolServer.longOf(req.get("start_id"), 0);
				List<SchoolState.SchoolClass> mine = s.classesOf(req.user);
				JsonArray list = new JsonArray();
				for (int i = s.netDisk.size() - 1; i >= 0; i--) {
					SchoolState.DiskFile f = s.netDisk.get(i);
					SchoolState.User owner = s.userById(f.ownerId);
					if (!SHARED.equals(f.share) || (userId > 0 && owner.id != userId)
							|| (userType > 0 && owner.type != userType) || (before > 0 && f.id >= before)
							|| !sharesClass(s, owner, mine)
							|| list.size() >= SchoolServer.intOf(req.get("page_size"), 25)) {
						continue;
					}
					list.add(fileJson(f));
				}
				return reply(list);
			}
		});

		terminal.put("uploadToNetDisk", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				Form.Upload upload = req.file("fileupload");
				if (upload == null) {
					return SchoolServer.fail("没有收到文件");
				}
				SchoolState.DiskFile f = new SchoolState.DiskFile();
				f.id = mServer.state().nextId();
				f.ownerId = req.user.id;
				f.desc = req.get("file_desc");
				f.size = upload.data.length;
				f.url = mServer.storeFile("netdisk", upload.fileName, upload.data);
				f.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				f.share = SHARED.equals(req.get("share")) ? SHARED : "1";
				mServer.state().netDisk.add(f);
				SchoolServer.log("terminal", "net disk of " + req.user.account + ": " + f.desc + " (" + upload.fileName + ", "
						+ f.size + " bytes, share " + f.share + ")");
				return SchoolServer.ok("上传成功");
			}
		});

		terminal.put("getspecialapp", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				JsonArray list = new JsonArray();
				for (SchoolState.SpecialApp app : mServer.state().specialApps) {
					JsonObject o = new JsonObject();
					o.addProperty("appid", app.id);
					o.addProperty("appname", app.name);
					o.addProperty("appicon", app.icon);
					o.addProperty("appurl", app.url);
					o.addProperty("apppackagename", app.packageName);
					list.add(o);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("applist", list);
				return r;
			}
		});

		terminal.put("uploadPersonalCenterBg", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				Form.Upload upload = req.file("fileupload");
				if (upload == null || upload.data.length == 0) {
					return SchoolServer.fail("没有收到图片");
				}
				// one background per user, at the same address each time
				String path = "personalbg/" + req.user.id + ".jpg";
				mServer.state().files.put("/classSpace/upload/" + path, upload.data);
				req.user.bgUrl = SchoolServer.UPLOAD_BASE + "/" + path;
				JsonObject r = SchoolServer.ok("背景上传成功");
				r.addProperty("url", req.user.bgUrl);
				return r;
			}
		});

		terminal.put("feedback", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				String content = req.get("content");
				if (content.trim().length() == 0) {
					return SchoolServer.fail("反馈内容不能为空");
				}
				mServer.state().feedback.add(req.user.account + ": " + content);
				return SchoolServer.ok("感谢您的反馈");
			}
		});
	}

	private static boolean sharesClass(SchoolState s, SchoolState.User owner, List<SchoolState.SchoolClass> classes) {
		for (SchoolState.SchoolClass c : s.classesOf(owner)) {
			if (classes.contains(c)) {
				return true;
			}
		}
		return false;
	}

	private JsonObject fileJson(SchoolState.DiskFile f) {
		SchoolState s = mServer.state();
		SchoolState.User owner = s.userById(f.ownerId);
		List<SchoolState.SchoolClass> classes = s.classesOf(owner);
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(f.id));
		o.addProperty("file_desc", f.desc);
		o.addProperty("file_url", f.url);
		o.addProperty("file_size", f.size);
		o.addProperty("update_time", f.time);
		o.addProperty("share", f.share);
		o.addProperty("schoolName", s.schoolName);
		o.addProperty("className", classes.isEmpty() ? "" : classes.get(0).name);
		o.addProperty("userName", owner.name);
		o.addProperty("nickName", owner.nickname);
		return o;
	}

	private static JsonObject reply(JsonArray list) {
		JsonObject r = SchoolServer.ok("成功");
		r.add("netdisklist", list);
		return r;
	}

	// ---------------------------------------------------------------- location service (8081)

	HttpServer listenLocation(ThreadFactory daemons) throws IOException {
		HttpServer location = HttpServer.create(new InetSocketAddress(SchoolServer.host(), LOCATION_PORT), 0);
		location.createContext("/classSpace/app/module/vas/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleLocation(exchange);
			}
		});
		location.setExecutor(Executors.newCachedThreadPool(daemons));
		return location;
	}

	private void handleLocation(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Form form = Form.parse(exchange);
		String body;
		String type;
		synchronized (mServer) {
			SchoolState s = mServer.state();
			SchoolState.User parent = s.userById(SchoolServer.longOf(form.get("parentid"), 0));
			SchoolState.Child child = null;
			for (SchoolState.User u : s.users) {
				for (SchoolState.Child c : u.children) {
					if (c.id == SchoolServer.longOf(form.get("studentid"), 0)) {
						child = c;
					}
				}
			}
			SchoolState.Position pos = child == null ? null : s.positions.get(child.id);
			if (path.endsWith("/phoneLc")) {
				JsonObject r = new JsonObject();
				boolean found = parent != null && child != null && parent.children.contains(child) && pos != null;
				r.addProperty("code", found ? "0" : "-1");
				if (found) {
					r.addProperty("url", LOCATION_BASE + "phoneLcPage?studentid=" + child.id);
				}
				body = r.toString();
				type = "application/json; charset=UTF-8";
			} else if (path.endsWith("/phoneLcPage") && pos != null) {
				body = "<html><head><meta charset=\"UTF-8\"><title>" + child.name + "的位置</title></head><body><h3>"
						+ child.name + "</h3><p>" + pos.place + "</p><p>经度 " + pos.longitude + "，纬度 "
						+ pos.latitude + "</p><p>" + pos.time + "</p></body></html>";
				type = "text/html; charset=UTF-8";
			} else {
				body = null;
				type = null;
			}
		}
		SchoolServer.log("location", path + "?" + exchange.getRequestURI().getRawQuery() + (body == null ? " -> 404" : " -> 200"));
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
