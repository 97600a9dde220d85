/*
 * Part of the server stand-in (stubs.server.SchoolServer): the home-school message commands of the
 * terminal API: the address book (getgroupinfo, getaddressbook), sending (sendmsg), the
 * inbox, outbox and favourites boxes (receive_box, send_box, fav_box, fav_msg, cancelfav_msg) and
 * the SMS templates (get*templetlist, add/deleteprivatetemplet). They work on SchoolState's
 * messages: a send stores an outbox row for the sender and an inbox row for each receiver, the
 * boxes list them month by month, and an inbox row that a box has listed counts as read.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class MessageCommands {

	private final SchoolServer mServer;

	MessageCommands(SchoolServer server) {
		mServer = server;
	}

	private SchoolState state() {
		return mServer.state();
	}

	/** sendmsg's msgtype -> the box kind (query_type) the boxes list it under. */
	static int kindOf(int msgType) {
		switch (msgType) {
		case 10:
			return SchoolServer.MSG_HOMEWORK; // homework
		case 2:
			return SchoolServer.MSG_NOTICE; // notice
		case 4:
			return SchoolServer.MSG_SCORE; // exam scores
		case 3:
			return SchoolServer.MSG_REMARK; // comment
		case 8:
			return SchoolServer.MSG_HOME; // home-school (parents and teachers)
		case 1:
			return SchoolServer.MSG_JOB; // office
		default:
			return 0;
		}
	}

	void register(Map<String, SchoolServer.Command> terminal) {
		SchoolServer.Command groups = new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				JsonObject r = SchoolServer.ok("成功");
				r.add("groupList", groupList(req.user, SchoolServer.intOf(req.get("type"), 2),
						SchoolServer.longOf(req.get("groupid"), 0)));
				return r;
			}
		};
		terminal.put("getgroupinfo", groups);
		terminal.put("getaddressbook", groups);

		terminal.put("sendmsg", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				return send(req);
			}
		});

		terminal.put("receive_box", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				int kind = SchoolServer.intOf(req.get("query_type"), 2);
				List<SchoolState.InboxMessage> rows = new ArrayList<SchoolState.InboxMessage>();
				for (SchoolState.InboxMessage m : state().inbox) {
					if (m.toUserId == req.user.id && m.queryType == kind && matches(m.time, m.content, req)) {
						rows.add(m);
					}
				}
				JsonArray list = new JsonArray();
				for (SchoolState.InboxMessage m : page(rows, req, new Id<SchoolState.InboxMessage>() {
					long id(SchoolState.InboxMessage m) {
						return m.id;
					}

					String time(SchoolState.InboxMessage m) {
						return m.time;
					}
				})) {
					m.read = true;
					list.add(row(m.id, m.content, state().userById(m.fromUserId), m.queryType,
							studentOf(m.fromUserId, m.toUserId), m.time, ""));
				}
				return msgList(list);
			}
		});

		terminal.put("send_box", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				int kind = SchoolServer.intOf(req.get("query_type"), 2);
				List<SchoolState.SentMessage> rows = new ArrayList<SchoolState.SentMessage>();
				for (SchoolState.SentMessage m : state().sent) {
					if (m.fromUserId == req.user.id && m.queryType == kind && matches(m.time, m.content, req)) {
						rows.add(m);
					}
				}
				JsonArray list = new JsonArray();
				for (SchoolState.SentMessage m : page(rows, req, new Id<SchoolState.SentMessage>() {
					long id(SchoolState.SentMessage m) {
						return m.id;
					}

					String time(SchoolState.SentMessage m) {
						return m.time;
					}
				})) {
					StringBuilder names = new StringBuilder();
					for (Long to : m.toUserIds) {
						names.append(names.length() > 0 ? "，" : "").append(state().userById(to).name);
					}
					long student = m.toUserIds.size() == 1 ? studentOf(m.fromUserId, m.toUserIds.get(0)) : 0;
					list.add(row(m.id, m.content, req.user, m.queryType, student, m.time, names.toString()));
				}
				return msgList(list);
			}
		});

		terminal.put("fav_box", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				// query_type 1: office messages; 2: the home-school kinds
				boolean office = SchoolServer.intOf(req.get("query_type"), 2) == 1;
				List<SchoolState.FavMessage> rows = new ArrayList<SchoolState.FavMessage>();
				for (SchoolState.FavMessage f : state().favourites) {
					if (f.userId == req.user.id && (f.queryType == SchoolServer.MSG_JOB) == office && matches(f.time, f.content, req)) {
						rows.add(f);
					}
				}
				JsonArray list = new JsonArray();
				for (SchoolState.FavMessage f : page(rows, req, new Id<SchoolState.FavMessage>() {
					long id(SchoolState.FavMessage f) {
						return f.msgId;
					}

					String time(SchoolState.FavMessage f) {
						return f.time;
					}
				})) {
					JsonObject o = row(f.msgId, f.content, null, f.queryType, f.studentId, f.time, "");
					o.addProperty("senderid", f.senderId);
					o.addProperty("sendername", f.senderName);
					list.add(o);
				}
				return msgList(list);
			}
		});

		terminal.put("fav_msg", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				long id = SchoolServer.longOf(req.get("msg_id"), 0);
				if (favourite(req.user, id) != null) {
					return SchoolServer.fail("该消息已收藏");
				}
				SchoolState.FavMessage f = new SchoolState.FavMessage();
				f.userId = req.user.id;
				f.msgId = id;
				f.queryType = SchoolServer.intOf(req.get("msg_type"), 2);
				f.senderId = SchoolServer.longOf(req.get("send_id"), 0);
				f.senderName = req.get("send_name");
				f.content = req.get("send_content");
				f.time = req.get("send_date");
				f.studentId = SchoolServer.longOf(req.get("student_id"), 0);
				state().favourites.add(f);
				return SchoolServer.ok("收藏成功");
			}
		});

		terminal.put("cancelfav_msg", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.FavMessage f = favourite(req.user, SchoolServer.longOf(req.get("msg_id"), 0));
				if (f == null) {
					return SchoolServer.fail("该消息没有收藏");
				}
				state().favourites.remove(f);
				return SchoolServer.ok("已取消收藏");
			}
		});

		terminal.put("getpublictempletlist", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				return templates(state().publicTemplates, req);
			}
		});

		terminal.put("getprivatetempletlist", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				List<SchoolState.Template> mine = new ArrayList<SchoolState.Template>();
				for (String id : privateIds(req.user)) {
					mine.add(state().templateById(id));
				}
				return templates(mine, req);
			}
		});

		terminal.put("addprivatetemplet", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				String id = req.get("tempid");
				if (state().templateById(id) == null) {
					return SchoolServer.fail("模板不存在");
				}
				List<String> mine = privateIds(req.user);
				if (mine.contains(id)) {
					return SchoolServer.fail("该模板已在我的模板中");
				}
				mine.add(id);
				return SchoolServer.ok("收藏成功");
			}
		});

		terminal.put("deleteprivatetemplet", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				if (!privateIds(req.user).remove(req.get("tempid"))) {
					return SchoolServer.fail("模板不存在");
				}
				return SchoolServer.ok("移除成功");
			}
		});
	}

	// ---------------------------------------------------------------- address book

	/**
	 * type 1: the school's staff (one group of all teachers); type 2: home-school, one group per
	 * class of the user: its pupils' parents for a teacher, its teachers for a parent.
	 */
	private JsonArray groupList(SchoolState.User user, int type, long onlyGroup) {
		JsonArray list = new JsonArray();
		if (type == 1) {
			List<SchoolState.User> teachers = new ArrayList<SchoolState.User>();
			for (SchoolState.User u : state().users) {
				if (u.type == SchoolState.TYPE_TEACHER && u.id != user.id) {
					teachers.add(u);
				}
			}
			if (onlyGroup == 0 || onlyGroup == state().schoolId) {
				list.add(group(state().schoolId, state().schoolName + "教师", teachers));
			}
			return list;
		}
		for (SchoolState.SchoolClass c : state().classesOf(user)) {
			if (onlyGroup == 0 || onlyGroup == c.id) {
				list.add(group(c.id, c.name, receiversIn(user, c)));
			}
		}
		return list;
	}

	/** Whom the user writes to in a class: the parents of its pupils (a teacher), its teachers (a parent). */
	List<SchoolState.User> receiversIn(SchoolState.User user, SchoolState.SchoolClass c) {
		List<SchoolState.User> list = new ArrayList<SchoolState.User>();
		for (SchoolState.User m : state().membersOf(c)) {
			if (m.type != user.type) {
				list.add(m);
			}
		}
		return list;
	}

	private static JsonObject group(long id, String name, List<SchoolState.User> members) {
		JsonArray array = new JsonArray();
		for (SchoolState.User u : members) {
			JsonObject o = new JsonObject();
			o.addProperty("id", u.id);
			o.addProperty("name", u.name);
			o.addProperty("order_des", "已开通");
			o.addProperty("order_status", 0);
			o.addProperty("province_add", "");
			o.addProperty("tel", u.phone);
			o.addProperty("type", u.type);
			array.add(o);
		}
		JsonObject g = new JsonObject();
		g.addProperty("group_id", id);
		g.addProperty("group_name", name);
		g.addProperty("group_members_count", members.size());
		g.add("group_members", array);
		return g;
	}

	// ---------------------------------------------------------------- sending

	private JsonObject send(SchoolServer.Request req) {
		int kind = kindOf(SchoolServer.intOf(req.get("msgtype"), -1));
		if (kind == 0) {
			return SchoolServer.fail("未知的短信类型");
		}
		String content = req.get("messagecontent").trim();
		if (content.length() == 0) {
			return SchoolServer.fail("短信内容不能为空");
		}
		Set<Long> to = new LinkedHashSet<Long>();
		for (String id : req.get("recivclassid").split(",")) {
			long groupId = SchoolServer.longOf(id, 0);
			if (kind == SchoolServer.MSG_JOB && groupId == state().schoolId) {
				for (SchoolState.User u : state().users) {
					if (u.type == SchoolState.TYPE_TEACHER) {
						to.add(u.id);
					}
				}
			}
			SchoolState.SchoolClass c = state().classById(groupId);
			if (c != null && state().isMember(req.user, c)) {
				for (SchoolState.User u : receiversIn(req.user, c)) {
					to.add(u.id);
				}
			}
		}
		for (String id : req.get("recivid").split(",")) {
			SchoolState.User u = state().userById(SchoolServer.longOf(id, 0));
			if (u != null) {
				to.add(u.id);
			}
		}
		to.remove(req.user.id);
		if (to.isEmpty()) {
			return SchoolServer.fail("请选择接收人");
		}
		store(req.user, kind, content, "-1", "", to, req.get("sendtime").trim());
		SchoolServer.log("terminal", "sendmsg kind " + kind + " from " + req.user.account + " to " + to);
		return SchoolServer.ok("发送成功");
	}

	/** Keeps a sent message in the sender's outbox and a copy in each receiver's inbox (now, without a time). */
	SchoolState.SentMessage store(SchoolState.User from, int kind, String content, String contentType, String length,
			Set<Long> to, String sendTime) {
		SchoolState.SentMessage m = new SchoolState.SentMessage();
		m.id = state().nextId();
		m.fromUserId = from.id;
		m.queryType = kind;
		m.content = content;
		m.contentType = contentType;
		m.length = length;
		m.time = sendTime.length() > 0 ? sendTime
				: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		m.toUserIds.addAll(to);
		state().sent.add(m);
		for (Long id : to) {
			SchoolState.InboxMessage in = new SchoolState.InboxMessage();
			in.id = state().nextId();
			in.fromUserId = m.fromUserId;
			in.toUserId = id;
			in.queryType = kind;
			in.content = content;
			in.time = m.time;
			in.sentId = m.id;
			in.contentType = contentType;
			in.length = length;
			state().inbox.add(in);
		}
		return m;
	}

	// ---------------------------------------------------------------- boxes

	/** A row's id and time, for sorting and paging. */
	abstract static class Id<T> {
		abstract long id(T t);

		abstract String time(T t);
	}

	/** In the month asked for (yyyyMM) and, with a keystring, holding it. */
	private static boolean matches(String time, String content, SchoolServer.Request req) {
		String month = req.get("month");
		String key = req.get("keystring").trim();
		return (month.length() == 0 || time.replace("-", "").startsWith(month))
				&& (key.length() == 0 || content.contains(key));
	}

	/** Newest first; msgid > 0 asks for the rows after that one; page_size rows. */
	static <T> List<T> page(List<T> rows, SchoolServer.Request req, final Id<T> id) {
		Collections.sort(rows, new Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				int c = id.time(b).compareTo(id.time(a));
				return c != 0 ? c : Long.compare(id.id(b), id.id(a));
			}
		});
		long after = SchoolServer.longOf(req.get("msgid"), 0);
		int from = 0;
		if (after > 0) {
			for (int i = 0; i < rows.size(); i++) {
				if (id.id(rows.get(i)) == after) {
					from = i + 1;
				}
			}
		}
		int size = Math.max(1, SchoolServer.intOf(req.get("page_size"), 8));
		return new ArrayList<T>(rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + size)));
	}

	private static JsonObject row(long id, String content, SchoolState.User sender, int kind, long studentId,
			String time, String receiver) {
		JsonObject o = new JsonObject();
		o.addProperty("msg_id", id);
		o.addProperty("content", content);
		if (sender != null) {
			o.addProperty("senderid", sender.id);
			o.addProperty("sendername", sender.name);
		}
		o.addProperty("msg_type", kind);
		o.addProperty("student_id", studentId);
		o.addProperty("timestamp", time);
		o.addProperty("receiver", receiver);
		return o;
	}

	private static JsonObject msgList(JsonArray list) {
		JsonObject r = SchoolServer.ok("成功");
		r.add("msglist", list);
		return r;
	}

	/** The child of whichever side is a parent (the first one), 0 between teachers. */
	private long studentOf(long fromId, long toId) {
		for (long id : new long[] { fromId, toId }) {
			SchoolState.User u = state().userById(id);
			if (u != null && !u.children.isEmpty()) {
				return u.children.get(0).id;
			}
		}
		return 0;
	}

	private SchoolState.FavMessage favourite(SchoolState.User user, long msgId) {
		for (SchoolState.FavMessage f : state().favourites) {
			if (f.userId == user.id && f.msgId == msgId) {
				return f;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- templates

	private List<String> privateIds(SchoolState.User user) {
		List<String> ids = state().privateTemplates.get(user.id);
		if (ids == null) {
			ids = new ArrayList<String>();
			state().privateTemplates.put(user.id, ids);
		}
		return ids;
	}

	/** One page by "pages" (from 1) and "pagesize", as msglist[]{tempid, content}. */
	private static JsonObject templates(List<SchoolState.Template> all, SchoolServer.Request req) {
		int pages = Math.max(1, SchoolServer.intOf(req.get("pages"), 1));
		int size = Math.max(1, SchoolServer.intOf(req.get("pagesize"), 25));
		int from = Math.min(all.size(), (pages - 1) * size);
		JsonArray list = new JsonArray();
		for (SchoolState.Template t : all.subList(from, Math.min(all.size(), from + size))) {
			JsonObject o = new JsonObject();
			o.addProperty("tempid", t.id);
			o.addProperty("content", t.content);
			list.add(o);
		}
		JsonObject r = SchoolServer.ok("成功");
		r.add("msglist", list);
		return r;
	}
}
