/*
 * Part of the server stand-in (stubs.server.SchoolServer): the other version's home-school message
 * commands on the same message store as MessageCommands: the parent's inbox of
 * homework and notices with pictures and voice (receive_box_att), sending (sendMsgAtt), the sent
 * boxes (send_box_att) and their delivery states (getMsgState), the templates (getTemplate) and the
 * preset text of a reminder (getOneNotice). A receiver is reached once a box of his has listed the
 * message (the inbox row's read flag).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class OtherVersionMessageCommands {

	private final SchoolServer mServer;
	private final MessageCommands mMessages;

	OtherVersionMessageCommands(SchoolServer server) {
		mServer = server;
		mMessages = new MessageCommands(server);
	}

	private SchoolState state() {
		return mServer.state();
	}

	/** "yyyyMM", or "yyyyM" as the app writes months before October, to the prefix of a "yyyy-MM-dd" time. */
	private static boolean inMonth(String time, String month) {
		if (month.length() == 5) {
			month = month.substring(0, 4) + "0" + month.substring(4);
		}
		return time.replace("-", "").startsWith(month);
	}

	/** A user by id, a pupil's id standing for its parent, or a phone number. */
	private SchoolState.User receiver(String id) {
		SchoolState.User u = state().userById(SchoolServer.longOf(id, 0));
		if (u == null) {
			u = state().parentOfChild(SchoolServer.longOf(id, 0));
		}
		for (int i = 0; u == null && i < state().users.size(); i++) {
			if (id.trim().length() > 0 && id.trim().equals(state().users.get(i).phone)) {
				u = state().users.get(i);
			}
		}
		return u;
	}

	void register(Map<String, SchoolServer.Command> terminal) {
		terminal.put("receive_box_att", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				int kind = SchoolServer.intOf(req.get("query_type"), 0);
				// a pupil's box: what the teachers of its class sent
				SchoolState.Child child = state().childById(SchoolServer.longOf(req.get("student_id"), 0));
				if (child != null && !req.user.children.contains(child)) {
					return SchoolServer.fail("没有该学生");
				}
				List<SchoolState.InboxMessage> rows = new ArrayList<SchoolState.InboxMessage>();
				for (SchoolState.InboxMessage m : state().inbox) {
					SchoolState.User from = state().userById(m.fromUserId);
					if (m.toUserId == req.user.id && (kind == 0 ? m.queryType == SchoolServer.MSG_HOMEWORK || m.queryType == SchoolServer.MSG_NOTICE : m.queryType == kind)
							&& inMonth(m.time, req.get("month")) && (child == null || from.classIds.contains(child.classId))) {
						rows.add(m);
					}
				}
				JsonArray list = new JsonArray();
				for (SchoolState.InboxMessage m : MessageCommands.page(rows, req, new MessageCommands.Id<SchoolState.InboxMessage>() {
					long id(SchoolState.InboxMessage m) {
						return m.id;
					}

					String time(SchoolState.InboxMessage m) {
						return m.time;
					}
				})) {
					m.read = true;
					SchoolState.User from = state().userById(m.fromUserId);
					JsonObject o = new JsonObject();
					o.addProperty("msg_id", String.valueOf(m.id));
					o.addProperty("sendername", from.name);
					o.addProperty("sendernickname", from.nickname);
					o.addProperty("senderid", String.valueOf(from.id));
					o.addProperty("msg_type", m.queryType);
					o.addProperty("content", m.content);
					o.addProperty("contentType", m.contentType);
					o.addProperty("length", m.length);
					o.addProperty("student_id", child == null ? 0 : child.id);
					o.addProperty("timestamp", m.time);
					o.addProperty("receviceid", String.valueOf(m.toUserId));
					list.add(o);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("msglist", list);
				return r;
			}
		});

		terminal.put("send_box_att", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				int kind = SchoolServer.intOf(req.get("query_type"), SchoolServer.MSG_HOMEWORK);
				String key = req.get("keystring").trim();
				List<SchoolState.SentMessage> rows = new ArrayList<SchoolState.SentMessage>();
				for (SchoolState.SentMessage m : state().sent) {
					if (m.fromUserId == req.user.id && m.queryType == kind && inMonth(m.time, req.get("month"))
							&& m.content.contains(key)) {
						rows.add(m);
					}
				}
				JsonArray list = new JsonArray();
				for (SchoolState.SentMessage m : MessageCommands.page(rows, req, new MessageCommands.Id<SchoolState.SentMessage>() {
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
					JsonObject o = new JsonObject();
					o.addProperty("msg_id", String.valueOf(m.id));
					o.addProperty("sendMsgId", String.valueOf(m.id));
					o.addProperty("content", m.content);
					o.addProperty("contentType", m.contentType);
					o.addProperty("length", m.length);
					o.addProperty("receiver", names.toString());
					o.addProperty("timestamp", m.time);
					list.add(o);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("msglist", list);
				return r;
			}
		});

		// msg_type is the box kind: 6 homework, 3 notice, 1 office SMS; recivid names the receivers,
		// else they are those of the classes in clazz_id.
		terminal.put("sendMsgAtt", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				int kind = SchoolServer.intOf(req.get("msg_type"), 0);
				if (kind != SchoolServer.MSG_HOMEWORK && kind != SchoolServer.MSG_NOTICE && kind != SchoolServer.MSG_JOB) {
					return SchoolServer.fail("未知的消息类型");
				}
				String content = req.get("content").trim();
				if (content.length() == 0) {
					return SchoolServer.fail("内容不能为空");
				}
				Set<Long> to = new LinkedHashSet<Long>();
				if (req.get("recivid").trim().length() > 0) {
					for (String id : req.get("recivid").split(",")) {
						SchoolState.User u = receiver(id);
						if (u == null) {
							return SchoolServer.fail("接收人不存在");
						}
						to.add(u.id);
					}
				} else {
					for (String id : req.get("clazz_id").split(",")) {
						SchoolState.SchoolClass c = state().classById(SchoolServer.longOf(id, 0));
						if (c != null && state().isMember(req.user, c)) {
							for (SchoolState.User u : mMessages.receiversIn(req.user, c)) {
								to.add(u.id);
							}
						}
					}
				}
				to.remove(req.user.id);
				if (to.isEmpty()) {
					return SchoolServer.fail("请选择接收人");
				}
				String contentType = req.get("contentType").length() > 0 ? req.get("contentType") : "-1";
				mMessages.store(req.user, kind, content, contentType, req.get("length"), to, "");
				SchoolServer.log("terminal", "sendMsgAtt kind " + kind + " from " + req.user.account + " to " + to);
				return SchoolServer.ok("发送成功");
			}
		});

		terminal.put("getMsgState", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				long id = SchoolServer.longOf(req.get("sendMsgId"), 0);
				SchoolState.SentMessage sent = null;
				for (SchoolState.SentMessage m : state().sent) {
					if (m.id == id && m.fromUserId == req.user.id) {
						sent = m;
					}
				}
				if (sent == null) {
					return SchoolServer.fail("没有该消息");
				}
				JsonArray list = new JsonArray();
				for (SchoolState.InboxMessage m : state().inbox) {
					if (m.sentId == sent.id) {
						SchoolState.User u = state().userById(m.toUserId);
						JsonObject o = new JsonObject();
						o.addProperty("state", m.read ? "DELIVRD" : "未接收");
						o.addProperty("dn", u.phone);
						o.addProperty("msgType", String.valueOf(sent.queryType));
						o.addProperty("type", m.read ? "DELIVRD" : "UNDELIV");
						o.addProperty("recvUserId", String.valueOf(u.id));
						o.addProperty("recvUserName", u.name);
						list.add(o);
					}
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("msgStates", list);
				return r;
			}
		});

		// The school's templates, page_size of them after the one with id tid ("0": from the first).
		terminal.put("getTemplate", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				List<SchoolState.Template> all = state().publicTemplates;
				int from = 0;
				for (int i = 0; i < all.size(); i++) {
					from = all.get(i).id.equals(req.get("tid")) ? i + 1 : from;
				}
				int size = Math.max(1, SchoolServer.intOf(req.get("page_size"), 25));
				JsonArray list = new JsonArray();
				for (SchoolState.Template t : all.subList(from, Math.min(all.size(), from + size))) {
					JsonObject o = new JsonObject();
					o.addProperty("id", t.id);
					o.addProperty("content", t.content);
					list.add(o);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("templateList", list);
				return r;
			}
		});

		// A reminder's preset text: the user's latest SMS ("1") or notice ("2").
		terminal.put("getOneNotice", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				int kind = "2".equals(req.get("type")) ? SchoolServer.MSG_NOTICE : SchoolServer.MSG_JOB;
				SchoolState.SentMessage latest = null;
				for (SchoolState.SentMessage m : state().sent) {
					if (m.fromUserId == req.user.id && m.queryType == kind
							&& (latest == null || m.time.compareTo(latest.time) >= 0)) {
						latest = m;
					}
				}
				JsonObject r = SchoolServer.ok("成功");
				r.addProperty("content", latest == null ? "" : latest.content);
				return r;
			}
		});
	}
}
