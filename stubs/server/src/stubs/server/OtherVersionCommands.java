/*
 * Part of the server stand-in (stubs.server.SchoolServer): the terminal commands of the app's other
 * version: attendance (getRecordByStudent, getAttendanceRecord, getStudentRecord), the app
 * centre (getAdPicture, eduProduct, getMyApplication, hotApplicationList, addMyApplication,
 * delMyApplication, getAppDetails), recommending the app (getQRCode, getGroupList), the help pages
 * (getHelpFile), and the calls no screen makes (getschoolnewslist, getschoolnewsinfo, getschedule,
 * getshuoshuolist, getshuoshuocomments, addshuoshuo, addshuoshuocomment, getcontactinfo).
 * Each works on the SchoolState block of the same name; replies carry the keys the app's parsers read.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class OtherVersionCommands {

	private static final long APP_TOKEN_LIFETIME_MS = 24 * 3600 * 1000L;

	private final SchoolServer mServer;

	private OtherVersionCommands(SchoolServer server) {
		mServer = server;
	}

	private SchoolState state() {
		return mServer.state();
	}

	static void register(SchoolServer server, Map<String, SchoolServer.Command> terminal) {
		new OtherVersionCommands(server).attendance(terminal);
		new OtherVersionCommands(server).appCentre(terminal);
		new OtherVersionCommands(server).screenless(terminal);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---------------------------------------------------------------- attendance

	/** Whether the user may see the pupil's sign-ins: the pupil's parent or a teacher of its class. */
	private boolean maySee(SchoolState.User u, SchoolState.Child child) {
		return u.children.contains(child) || (u.type == SchoolState.TYPE_TEACHER && u.classIds.contains(child.classId));
	}

	private List<SchoolState.SignIn> signInsOf(long childId, String dayPrefix) {
		List<SchoolState.SignIn> list = new ArrayList<SchoolState.SignIn>();
		for (SchoolState.SignIn in : state().signIns) {
			if (in.childId == childId && in.day.startsWith(dayPrefix)) {
				list.add(in);
			}
		}
		Collections.sort(list, new Comparator<SchoolState.SignIn>() {
			@Override
			public int compare(SchoolState.SignIn a, SchoolState.SignIn b) {
				return (a.day + a.time).compareTo(b.day + b.time);
			}
		});
		return list;
	}

	private void attendance(Map<String, SchoolServer.Command> terminal) {
		terminal.put("getRecordByStudent", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.Child child = state().childById(SchoolServer.longOf(req.get("studentId"), 0));
				if (child == null || !maySee(req.user, child)) {
					return SchoolServer.fail("没有该学生的考勤记录");
				}
				// one inner list per day of the month (yyyyMM)
				JsonArray days = new JsonArray();
				JsonArray day = null;
				String current = "";
				for (SchoolState.SignIn in : signInsOf(child.id, req.get("month"))) {
					if (!in.day.equals(current)) {
						day = new JsonArray();
						days.add(day);
						current = in.day;
					}
					JsonObject o = new JsonObject();
					o.addProperty("recordDay", in.day);
					o.addProperty("recordDate", in.time);
					o.addProperty("recordType", in.type);
					day.add(o);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("recordList", days);
				return r;
			}
		});

		terminal.put("getAttendanceRecord", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				long classId = SchoolServer.longOf(req.get("classId"), 0);
				if (!req.user.classIds.contains(classId)) {
					return SchoolServer.fail("您不是该班的老师");
				}
				JsonArray recorded = new JsonArray();
				JsonArray missing = new JsonArray();
				for (SchoolState.User u : state().users) {
					for (SchoolState.Child child : u.children) {
						if (child.classId != classId) {
							continue;
						}
						int count = signInsOf(child.id, req.get("date")).size();
						JsonObject o = new JsonObject();
						o.addProperty("studentId", String.valueOf(child.id));
						o.addProperty("studentName", child.name);
						o.addProperty("recordCount", String.valueOf(count));
						(count > 0 ? recorded : missing).add(o);
					}
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("recordList", recorded);
				r.add("noRecordList", missing);
				return r;
			}
		});

		terminal.put("getStudentRecord", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.Child child = state().childById(SchoolServer.longOf(req.get("studentId"), 0));
				if (child == null || !maySee(req.user, child)) {
					return SchoolServer.fail("没有该学生的考勤记录");
				}
				JsonArray list = new JsonArray();
				for (SchoolState.SignIn in : signInsOf(child.id, req.get("date"))) {
					JsonObject o = new JsonObject();
					o.addProperty("recordDate", in.time);
					o.addProperty("recordType", in.type);
					o.addProperty("studentName", child.name);
					list.add(o);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("recordList", list);
				return r;
			}
		});
	}

	// ---------------------------------------------------------------- app centre

	private SchoolState.App app(long id) {
		for (SchoolState.App a : state().apps) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	private SchoolState.MyApp myApp(SchoolState.User u, long appId) {
		for (SchoolState.MyApp m : state().myApps) {
			if (m.userId == u.id && m.appId == appId) {
				return m;
			}
		}
		return null;
	}

	/** A token the app hands to an app's pages: a session of the user, as the login's. */
	private String appToken(SchoolState.User u) {
		String token = mServer.newToken();
		SchoolState.Session session = new SchoolState.Session();
		session.user = u;
		session.expiresAt = System.currentTimeMillis() + APP_TOKEN_LIFETIME_MS;
		state().sessions.put(token, session);
		return token;
	}

	/** The fields an app row and the app's detail share. */
	private JsonObject appJson(SchoolState.App a, SchoolState.User u) {
		JsonObject o = new JsonObject();
		o.addProperty("appId", String.valueOf(a.id));
		o.addProperty("appName", a.name);
		o.addProperty("appPic", a.pic);
		o.addProperty("appDesc", a.desc);
		o.addProperty("appPackage", a.pkg);
		o.addProperty("appType", a.type);
		o.addProperty("appUrl", a.url);
		o.addProperty("params", a.params);
		o.addProperty("downloadUrl", a.downloadUrl);
		o.addProperty("accesstoken", "1".equals(a.type) ? appToken(u) : "");
		o.addProperty("addFlag", myApp(u, a.id) == null ? "0" : "1");
		return o;
	}

	private void appCentre(Map<String, SchoolServer.Command> terminal) {
		terminal.put("getAdPicture", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				JsonArray list = new JsonArray();
				for (SchoolState.AdPicture ad : state().adPictures) {
					if (ad.place.equals(req.get("type"))) {
						JsonObject o = new JsonObject();
						o.addProperty("picUrl", ad.picUrl);
						o.addProperty("type", ad.type);
						o.addProperty("params", ad.params);
						o.addProperty("url", ad.url);
						list.add(o);
					}
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("adList", list);
				return r;
			}
		});

		terminal.put("eduProduct", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				for (SchoolState.App a : state().apps) {
					if (a.params.length() > 0 && a.params.equals(req.get("params"))) {
						String token = appToken(req.user);
						JsonObject r = SchoolServer.ok("成功");
						r.addProperty("url", a.url + "?token=" + token);
						r.addProperty("accesstoken", token);
						return r;
					}
				}
				return SchoolServer.fail("该产品不存在");
			}
		});

		terminal.put("getMyApplication", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				JsonArray list = new JsonArray();
				for (SchoolState.MyApp m : state().myApps) {
					if (m.userId == req.user.id) {
						JsonObject o = appJson(app(m.appId), req.user);
						o.addProperty("id", String.valueOf(m.id));
						list.add(o);
					}
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("appList", list);
				return r;
			}
		});

		terminal.put("hotApplicationList", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				JsonArray list = new JsonArray();
				for (SchoolState.App a : state().apps) {
					if (a.hot) {
						list.add(appJson(a, req.user));
					}
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("appList", list);
				return r;
			}
		});

		terminal.put("addMyApplication", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.App a = app(SchoolServer.longOf(req.get("appId"), 0));
				if (a == null) {
					return SchoolServer.fail("该应用不存在");
				}
				if (myApp(req.user, a.id) == null) {
					SchoolState.MyApp m = new SchoolState.MyApp();
					m.id = state().nextId();
					m.userId = req.user.id;
					m.appId = a.id;
					state().myApps.add(m);
				}
				return SchoolServer.ok("添加成功");
			}
		});

		terminal.put("delMyApplication", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				long id = SchoolServer.longOf(req.get("id"), 0);
				for (SchoolState.MyApp m : state().myApps) {
					if (m.id == id && m.userId == req.user.id) {
						state().myApps.remove(m);
						return SchoolServer.ok("删除成功");
					}
				}
				return SchoolServer.fail("我的应用中没有该应用");
			}
		});

		terminal.put("getAppDetails", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.App a = app(SchoolServer.longOf(req.get("appId"), 0));
				if (a == null) {
					return SchoolServer.fail("该应用不存在");
				}
				int users = 0;
				for (SchoolState.MyApp m : state().myApps) {
					users += m.appId == a.id ? 1 : 0;
				}
				JsonArray previews = new JsonArray();
				for (String url : a.previews) {
					JsonObject p = new JsonObject();
					p.addProperty("picUrl", url);
					previews.add(p);
				}
				JsonObject r = appJson(a, req.user);
				r.addProperty("result", SchoolServer.RESULT_OK);
				r.addProperty("desc", "成功");
				r.addProperty("appNum", String.valueOf(users));
				r.add("appPreviewList", previews);
				return r;
			}
		});

		terminal.put("getQRCode", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				JsonObject r = SchoolServer.ok("成功");
				r.addProperty("url", state().qrCode);
				return r;
			}
		});

		terminal.put("getHelpFile", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				JsonArray list = new JsonArray();
				for (SchoolState.HelpPage h : state().helpPages) {
					JsonObject o = new JsonObject();
					o.addProperty("title", h.title);
					o.addProperty("webview", h.url);
					list.add(o);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("webviewList", list);
				return r;
			}
		});

		// The class's contacts with their phones (SelectSmsContactActivity invites them by SMS).
		terminal.put("getGroupList", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.SchoolClass c = state().classById(SchoolServer.longOf(req.get("clazz_id"), 0));
				if (c == null || !state().isMember(req.user, c)) {
					return SchoolServer.fail("您不是该班的成员");
				}
				JsonArray teachers = new JsonArray();
				JsonArray parents = new JsonArray();
				for (SchoolState.User u : state().membersOf(c)) {
					JsonObject o = new JsonObject();
					o.addProperty("userid", String.valueOf(u.id));
					o.addProperty("name", u.name);
					o.addProperty("phone", u.phone);
					for (SchoolState.Child child : u.children) {
						if (child.classId == c.id) {
							o.addProperty("studentId", String.valueOf(child.id));
						}
					}
					(u.type == SchoolState.TYPE_TEACHER ? teachers : parents).add(o);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.addProperty("code", "0");
				r.addProperty("value", "成功");
				r.add("teacherList", teachers);
				r.add("parentList", parents);
				r.add("defaultGroupList", new JsonArray());
				r.add("createGroupList", new JsonArray());
				return r;
			}
		});
	}

	// ---------------------------------------------------------------- calls with no screen

	private SchoolState.Post post(long id) {
		for (SchoolState.Post p : state().posts) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	private void screenless(Map<String, SchoolServer.Command> terminal) {
		terminal.put("getschoolnewslist", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				long classId = SchoolServer.longOf(req.get("Clazz_id"), 0);
				long before = SchoolServer.longOf(req.get("news_id"), 0);
				int size = SchoolServer.intOf(req.get("page_size"), 25);
				List<SchoolState.SchoolNews> all = new ArrayList<SchoolState.SchoolNews>(state().schoolNews);
				Collections.sort(all, new Comparator<SchoolState.SchoolNews>() {
					@Override
					public int compare(SchoolState.SchoolNews a, SchoolState.SchoolNews b) {
						return Long.compare(b.id, a.id);
					}
				});
				JsonArray list = new JsonArray();
				for (SchoolState.SchoolNews n : all) {
					if ((n.classId == 0 || n.classId == classId) && (before == 0 || n.id < before) && list.size() < size) {
						JsonObject o = new JsonObject();
						o.addProperty("news_id", n.id);
						o.addProperty("news_name", n.title);
						o.addProperty("insert_time", n.time);
						list.add(o);
					}
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("msglist", list);
				return r;
			}
		});

		terminal.put("getschoolnewsinfo", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				long id = SchoolServer.longOf(req.get("News_id"), 0);
				for (SchoolState.SchoolNews n : state().schoolNews) {
					if (n.id == id) {
						JsonObject o = new JsonObject();
						o.addProperty("news_id", n.id);
						o.addProperty("news_name", n.title);
						o.addProperty("insert_time", n.time);
						o.addProperty("news_content", n.content);
						o.addProperty("image_url", n.image);
						o.addProperty("user_name", state().userById(n.authorId).name);
						JsonArray list = new JsonArray();
						list.add(o);
						JsonObject r = SchoolServer.ok("成功");
						r.add("msglist", list);
						return r;
					}
				}
				return SchoolServer.fail("该新闻不存在");
			}
		});

		terminal.put("getschedule", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) throws ParseException {
				long classId = SchoolServer.longOf(req.get("clazz_id"), 0);
				String date = req.get("date").replace("-", "");
				Calendar day = Calendar.getInstance();
				day.setTime(new SimpleDateFormat("yyyyMMdd").parse(date));
				JsonArray list = new JsonArray();
				for (SchoolState.Lesson l : state().lessons) {
					if (l.classId == classId && l.weekday == day.get(Calendar.DAY_OF_WEEK)) {
						JsonObject o = new JsonObject();
						o.addProperty("section", l.section);
						o.addProperty("name", l.name);
						list.add(o);
					}
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("msglist", list);
				return r;
			}
		});

		terminal.put("getshuoshuolist", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				long owner = SchoolServer.longOf(req.get("user_id"), 0);
				int page = Math.max(1, SchoolServer.intOf(req.get("page"), 1));
				int count = Math.max(1, SchoolServer.intOf(req.get("count"), 25));
				List<SchoolState.Post> mine = new ArrayList<SchoolState.Post>();
				for (int i = state().posts.size() - 1; i >= 0; i--) {
					if (state().posts.get(i).senderId == owner) {
						mine.add(state().posts.get(i));
					}
				}
				JsonArray list = new JsonArray();
				for (int i = (page - 1) * count; i < Math.min(mine.size(), page * count); i++) {
					SchoolState.Post p = mine.get(i);
					JsonObject o = new JsonObject();
					o.addProperty("id", p.id);
					o.addProperty("sender_id", String.valueOf(p.senderId));
					o.addProperty("sender", state().userById(p.senderId).name);
					o.addProperty("message", p.message);
					o.addProperty("time", p.time);
					o.addProperty("comment_count", p.comments.size());
					list.add(o);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("msglist", list);
				return r;
			}
		});

		terminal.put("getshuoshuocomments", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.Post p = post(SchoolServer.longOf(req.get("id"), 0));
				if (p == null) {
					return SchoolServer.fail("该说说不存在");
				}
				int page = Math.max(1, SchoolServer.intOf(req.get("page"), 1));
				JsonArray list = new JsonArray();
				for (int i = (page - 1) * 25; i < Math.min(p.comments.size(), page * 25); i++) {
					SchoolState.PostComment c = p.comments.get(i);
					SchoolState.User u = state().userById(c.userId);
					JsonObject user = new JsonObject();
					user.addProperty("id", u.id);
					user.addProperty("name", u.name);
					user.addProperty("nickname", u.nickname);
					user.addProperty("type", u.type);
					JsonObject o = new JsonObject();
					o.addProperty("comment_id", c.id);
					o.addProperty("text", c.text);
					o.addProperty("time", c.time);
					o.add("user", user);
					list.add(o);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("msglist", list);
				return r;
			}
		});

		terminal.put("addshuoshuo", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				String content = req.get("content").trim();
				if (content.length() == 0) {
					return SchoolServer.fail("说说内容不能为空");
				}
				SchoolState.Post p = new SchoolState.Post();
				p.id = state().nextId();
				p.senderId = req.user.id;
				p.message = content;
				p.time = now();
				state().posts.add(p);
				return SchoolServer.ok("发表成功");
			}
		});

		terminal.put("addshuoshuocomment", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.Post p = post(SchoolServer.longOf(req.get("id"), 0));
				String content = req.get("content").trim();
				if (p == null) {
					return SchoolServer.fail("该说说不存在");
				}
				if (content.length() == 0) {
					return SchoolServer.fail("评论内容不能为空");
				}
				SchoolState.PostComment c = new SchoolState.PostComment();
				c.id = state().nextId();
				c.userId = req.user.id;
				c.text = content;
				c.time = now();
				p.comments.add(c);
				return SchoolServer.ok("评论成功");
			}
		});

		terminal.put("getcontactinfo", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.User u = state().userById(SchoolServer.longOf(req.get("remoteId"), 0));
				if (u == null) {
					return SchoolServer.fail("联系人不存在");
				}
				JsonArray classes = new JsonArray();
				for (SchoolState.SchoolClass c : state().classesOf(u)) {
					classes.add(c.name);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.addProperty("userid", u.id);
				r.addProperty("name", u.name);
				r.addProperty("phone", u.phone);
				r.addProperty("type", u.type);
				r.add("classes", classes);
				return r;
			}
		});
	}
}
