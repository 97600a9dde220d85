/*
 * Part of the server stand-in (stubs.server.SchoolServer): the commands of the older screens of this
 * version, each working on SchoolState:
 *   terminal  getstudentinfo, teacher_p2p_dial, query_familiarity_number, editteacherfamiliaritynumber
 *             (P2P dialling and a teacher's familiarity numbers);
 *             getdiscusslist, getdiscussdetail, getdiscusscommentlist, adddiscusscomment, adddiscuss,
 *             uploaddiscussimage (the class discussion board);
 *   iclass    shequ/oauth, shequ/userinfo, shequ/resource/list, shequ/resource/info (the community's
 *             study resources; their token is the one shequ/oauth hands out);
 *   4885      /xyt/resource/video/list and the video files under /xyt/ (stubs/server/static/xyt).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class OlderScreenCommands {

	private static final String SOURCE_ANDROID = "来自Android客户端";
	private static final int MAX_FAMILIARITY_NUMBERS = 5;

	static void register(final SchoolServer server) {
		// ---------------------------------------------------------------- P2P dialling

		server.mTerminal.put("getstudentinfo", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState st = server.mState;
				if (req.user.type != SchoolState.TYPE_TEACHER) {
					return SchoolServer.fail("只有老师可以使用点对点通话");
				}
				boolean withMembers = SchoolServer.intOf(req.get("grouptype"), 1) == 2;
				long onlyGroup = SchoolServer.longOf(req.get("groupid"), 0);
				JsonArray groups = new JsonArray();
				for (SchoolState.SchoolClass c : st.classesOf(req.user)) {
					if (withMembers && c.id != onlyGroup) {
						continue;
					}
					JsonArray members = new JsonArray();
					for (SchoolState.User parent : st.users) {
						for (SchoolState.Child child : parent.children) {
							if (child.classId == c.id) {
								members.add(p2pMember(st, parent, child));
							}
						}
					}
					JsonObject g = new JsonObject();
					g.addProperty("group_id", c.id);
					g.addProperty("group_name", c.name);
					g.addProperty("group_members_count", members.size());
					g.add("group_members", withMembers ? members : new JsonArray());
					groups.add(g);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("groupList", groups);
				return r;
			}
		});

		server.mTerminal.put("teacher_p2p_dial", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState st = server.mState;
				int type = SchoolServer.intOf(req.get("type"), -1);
				String tel = req.get("tel").trim();
				long studentId = SchoolServer.longOf(req.get("studentid"), 0);
				if (req.user.type != SchoolState.TYPE_TEACHER) {
					return SchoolServer.fail("只有老师可以使用点对点通话");
				}
				if (tel.length() == 0) {
					return SchoolServer.fail("号码不能为空");
				}
				boolean known = false;
				if (type == 1) {
					for (SchoolState.User parent : st.users) {
						for (SchoolState.Child child : parent.children) {
							known |= child.id == studentId && parent.phone.equals(tel)
									&& req.user.classIds.contains(child.classId);
						}
					}
				} else if (type == 0) {
					for (SchoolState.FamiliarityNumber n : familiarityNumbers(st, req.user)) {
						known |= n.dn.equals(tel);
					}
				}
				if (!known) {
					return SchoolServer.fail("该号码不能拨打");
				}
				SchoolState.Dial dial = new SchoolState.Dial();
				dial.teacherId = req.user.id;
				dial.type = type;
				dial.tel = tel;
				dial.studentId = studentId;
				st.dials.add(dial);
				SchoolServer.log("p2p", req.user.account + " (" + req.user.phone + ") -> " + tel);
				return SchoolServer.ok("呼叫已发起，请注意接听来电");
			}
		});

		server.mTerminal.put("query_familiarity_number", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				JsonArray list = new JsonArray();
				for (SchoolState.FamiliarityNumber n : familiarityNumbers(server.mState, req.user)) {
					JsonObject o = new JsonObject();
					o.addProperty("relation", n.relation);
					o.addProperty("number", n.number);
					o.addProperty("dn", n.dn);
					list.add(o);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("qqlist", list);
				return r;
			}
		});

		server.mTerminal.put("editteacherfamiliaritynumber", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				List<SchoolState.FamiliarityNumber> numbers = familiarityNumbers(server.mState, req.user);
				int type = SchoolServer.intOf(req.get("type"), -1);
				int position = SchoolServer.intOf(req.get("position"), 0);
				SchoolState.FamiliarityNumber slot = null;
				for (SchoolState.FamiliarityNumber n : numbers) {
					if (n.number == position) {
						slot = n;
					}
				}
				if (type == 1) {
					if (slot == null) {
						return SchoolServer.fail("该亲情号码不存在");
					}
					numbers.remove(slot);
					return SchoolServer.ok("删除成功");
				}
				String name = req.get("name").trim();
				String tel = req.get("tel").trim();
				if (type != 0 || position < 1 || position > MAX_FAMILIARITY_NUMBERS) {
					return SchoolServer.fail("参数错误");
				}
				if (name.length() == 0 || tel.length() == 0) {
					return SchoolServer.fail("信息不完整");
				}
				if (slot == null) {
					slot = new SchoolState.FamiliarityNumber();
					slot.number = position;
					numbers.add(slot);
				}
				slot.relation = name;
				slot.dn = tel;
				return SchoolServer.ok("提交成功");
			}
		});

		// ---------------------------------------------------------------- discussion board

		server.mTerminal.put("getdiscusslist", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState st = server.mState;
				// type 0 (or the older clazz_id form): a class's posts; type 1: one user's own posts
				boolean personal = "1".equals(req.get("type"));
				long id = SchoolServer.longOf(req.get("clazz_id").length() > 0 ? req.get("clazz_id") : req.get("id"), 0);
				long before = SchoolServer.longOf(req.get("msgid"), 0);
				int pageSize = SchoolServer.intOf(req.get("page_size"), 25);
				if (!personal && !isClassOf(st, req.user, id)) {
					return SchoolServer.fail("您不在这个班级");
				}
				JsonArray list = new JsonArray();
				for (SchoolState.Discussion d : newestFirst(st.discussions)) {
					if (list.size() >= pageSize) {
						break;
					}
					if ((personal ? d.userId != id : d.classId != id) || (before > 0 && d.id >= before)) {
						continue;
					}
					list.add(discussJson(st, d));
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("msglist", list);
				return r;
			}
		});

		server.mTerminal.put("getdiscussdetail", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.Discussion d = server.mState.discussionById(SchoolServer.longOf(req.get("discuss_id"), 0));
				if (d == null) {
					return SchoolServer.fail("该讨论已被删除");
				}
				JsonObject r = discussJson(server.mState, d);
				r.addProperty("result", SchoolServer.RESULT_OK);
				r.addProperty("desc", "成功");
				return r;
			}
		});

		server.mTerminal.put("getdiscusscommentlist", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.Discussion d = server.mState.discussionById(SchoolServer.longOf(req.get("id"), 0));
				if (d == null) {
					return SchoolServer.fail("该讨论已被删除");
				}
				long before = SchoolServer.longOf(req.get("msgid"), 0);
				int pageSize = SchoolServer.intOf(req.get("page_size"), 25);
				JsonArray list = new JsonArray();
				for (int i = d.comments.size() - 1; i >= 0 && list.size() < pageSize; i--) {
					SchoolState.DiscussComment c = d.comments.get(i);
					if (before > 0 && c.id >= before) {
						continue;
					}
					JsonObject o = new JsonObject();
					o.addProperty("msg_id", c.id);
					o.addProperty("username", c.username);
					o.addProperty("content", c.content);
					o.addProperty("time", c.time);
					list.add(o);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("msglist", list);
				return r;
			}
		});

		server.mTerminal.put("adddiscusscomment", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState st = server.mState;
				// the typed form names the post "commentid" (its "id" is the user), the older one "id"
				String key = req.get("commentid").length() > 0 ? "commentid" : "id";
				SchoolState.Discussion d = st.discussionById(SchoolServer.longOf(req.get(key), 0));
				if (d == null) {
					return SchoolServer.fail("该讨论已被删除");
				}
				String content = req.get("content").trim();
				if (content.length() == 0) {
					return SchoolServer.fail("评论内容不能为空");
				}
				SchoolState.DiscussComment c = new SchoolState.DiscussComment();
				c.id = st.nextId();
				c.username = req.get("username").length() > 0 ? req.get("username") : req.user.name;
				c.content = content;
				c.time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
				d.comments.add(c);
				return SchoolServer.ok("评论成功");
			}
		});

		server.mTerminal.put("uploaddiscussimage", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				Form.Upload upload = req.file("fileupload");
				if (upload == null || upload.data.length == 0) {
					return SchoolServer.fail("没有收到图片");
				}
				JsonObject r = SchoolServer.ok("上传成功");
				r.addProperty("picname", server.storeFile("discuss", upload.fileName, upload.data));
				return r;
			}
		});

		server.mTerminal.put("adddiscuss", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState st = server.mState;
				long classId = SchoolServer.longOf(req.get("clazz_id"), 0);
				long forwardId = SchoolServer.longOf(req.get("o_id"), 0);
				String content = req.get("content").trim();
				String picpath = req.get("picpath");
				SchoolState.Discussion original = st.discussionById(forwardId);
				if (forwardId != 0 && original == null) {
					return SchoolServer.fail("原讨论已被删除");
				}
				if (forwardId == 0 && content.length() == 0) {
					return SchoolServer.fail("内容不能为空");
				}
				if (!isClassOf(st, req.user, classId)) {
					return SchoolServer.fail("您不在这个班级");
				}
				if (picpath.length() > 0 && !st.files.containsKey(picpath.replaceFirst("^https?://[^/]+", ""))) {
					return SchoolServer.fail("图片不存在，请重新上传");
				}
				SchoolState.Discussion d = new SchoolState.Discussion();
				d.id = st.nextId();
				d.classId = classId;
				d.userId = req.user.id;
				d.username = req.get("username").length() > 0 ? req.get("username") : req.user.name;
				d.content = content;
				d.imageUrl = picpath;
				d.createdAt = System.currentTimeMillis();
				d.source = "a01".equals(req.get("sendorigin")) ? SOURCE_ANDROID : "";
				d.forwardId = forwardId;
				st.discussions.add(d);
				if (original != null) {
					original.forwardCount++;
				}
				return SchoolServer.ok("发表成功");
			}
		});

		// ---------------------------------------------------------------- community (shequ) resources

		server.mIclass.put("shequ/oauth", new SchoolServer.Command(false) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				// school accounts log in with the prefix "SH_" and their plain password
				String name = req.get("username").replaceFirst("^SH_", "");
				SchoolState.User u = server.mState.userByAccount(name);
				if (u == null || !u.password.equals(req.get("password"))) {
					return SchoolServer.fail("用户名或密码错误");
				}
				String token;
				do {
					token = "sq" + Long.toHexString(server.mRandom.nextLong());
				} while (server.mState.sqTokens.containsKey(token));
				server.mState.sqTokens.put(token, u);
				JsonObject r = SchoolServer.ok("登录成功");
				r.addProperty("accessToken", token);
				return r;
			}
		});

		server.mIclass.put("shequ/userinfo", new SchoolServer.Command(false) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.User u = server.mState.sqTokens.get(req.get("token"));
				if (u == null) {
					return SchoolServer.result(SchoolServer.RESULT_TOKEN_EXPIRED, "token无效");
				}
				List<SchoolState.SchoolClass> classes = server.mState.classesOf(u);
				JsonObject r = SchoolServer.ok("成功");
				r.addProperty("id", u.id);
				r.addProperty("name", u.name);
				r.addProperty("type", u.type);
				r.addProperty("remote_id", u.id);
				r.addProperty("nickname", u.nickname);
				r.addProperty("profile_url", SchoolServer.avatarUrl(u.id, "small"));
				r.addProperty("tel", u.phone);
				r.addProperty("school", server.mState.schoolName);
				r.addProperty("classname", classes.isEmpty() ? "" : classes.get(0).name);
				return r;
			}
		});

		server.mIclass.put("shequ/resource/list", new SchoolServer.Command(false) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				if (server.mState.sqTokens.get(req.get("token")) == null) {
					return SchoolServer.result(SchoolServer.RESULT_TOKEN_EXPIRED, "token无效");
				}
				int typeId = SchoolServer.intOf(req.get("type_id"), 0);
				String subject = req.get("subject_id"); // the subject's name, as its tile shows it
				String grade = req.get("grade_id");
				String version = req.get("version");
				String keystring = req.get("keystring");
				final int tag = SchoolServer.intOf(req.get("tag"), 1);
				List<SchoolState.StudyResource> found = new ArrayList<SchoolState.StudyResource>();
				for (SchoolState.StudyResource r : server.mState.resources) {
					if (r.typeId == typeId && r.subject.equals(subject)
							&& (grade.length() == 0 || "-1".equals(grade) || r.gradeId.equals(grade))
							&& (version.length() == 0 || "-1".equals(version) || r.version.equals(version))
							&& (keystring.length() == 0 || r.name.contains(keystring))) {
						found.add(r);
					}
				}
				// tag 1: newest uploads first; tag 2: most downloaded first
				Collections.sort(found, new Comparator<SchoolState.StudyResource>() {
					@Override
					public int compare(SchoolState.StudyResource a, SchoolState.StudyResource b) {
						return tag == 2 && a.downCount != b.downCount ? b.downCount - a.downCount : b.id - a.id;
					}
				});
				int lastId = SchoolServer.intOf(req.get("last_id"), 0);
				int pageSize = SchoolServer.intOf(req.get("page_size"), 25);
				JsonArray obj = new JsonArray();
				boolean after = lastId == 0;
				for (SchoolState.StudyResource r : found) {
					if (after && obj.size() < pageSize) {
						JsonObject o = new JsonObject();
						o.addProperty("res_id", r.id);
						o.addProperty("res_type", r.type);
						o.addProperty("res_name", r.name);
						obj.add(o);
					}
					after |= r.id == lastId;
				}
				JsonObject result = SchoolServer.ok("成功");
				result.add("obj", obj);
				return result;
			}
		});

		server.mIclass.put("shequ/resource/info", new SchoolServer.Command(false) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				if (server.mState.sqTokens.get(req.get("token")) == null) {
					return SchoolServer.result(SchoolServer.RESULT_TOKEN_EXPIRED, "token无效");
				}
				int id = SchoolServer.intOf(req.get("res_id"), 0);
				for (SchoolState.StudyResource r : server.mState.resources) {
					if (r.id == id) {
						r.viewCount++;
						JsonObject o = new JsonObject();
						o.addProperty("id", r.id);
						o.addProperty("res_id", r.id);
						o.addProperty("subject", r.subject);
						o.addProperty("version", r.version);
						o.addProperty("grade", r.grade);
						o.addProperty("res_type", r.type);
						o.addProperty("res_name", r.name);
						o.addProperty("res_size", r.size);
						o.addProperty("res_info", r.info);
						try {
							o.addProperty("res_url", URLEncoder.encode(r.url, "UTF-8"));
						} catch (java.io.UnsupportedEncodingException e) {
							throw new IllegalStateException(e);
						}
						o.addProperty("upload_time", r.uploadTime);
						o.addProperty("view_count", r.viewCount);
						o.addProperty("down_count", r.downCount);
						JsonObject result = SchoolServer.ok("成功");
						result.add("obj", o);
						return result;
					}
				}
				return SchoolServer.fail("资源不存在");
			}
		});
	}

	// ---------------------------------------------------------------- video service (4885)

	static void handleVideo(SchoolServer server, HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!"/xyt/resource/video/list".equals(path)) {
			server.handleFile(exchange);
			return;
		}
		JsonArray list = new JsonArray();
		synchronized (server) {
			for (SchoolState.Video v : server.mState.videos) {
				JsonObject o = new JsonObject();
				o.addProperty("title", v.title);
				o.addProperty("videoUrl", v.videoUrl);
				list.add(o);
			}
		}
		JsonObject r = new JsonObject();
		r.add("list", list);
		SchoolServer.log("video", "list -> " + list.size());
		SchoolServer.sendJson(exchange, r);
	}

	// ---------------------------------------------------------------- helpers

	private static JsonObject p2pMember(SchoolState st, SchoolState.User parent, SchoolState.Child child) {
		SchoolState.P2pStudent info = null;
		for (SchoolState.P2pStudent p : st.p2pStudents) {
			if (p.studentId == child.id) {
				info = p;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", child.id);
		o.addProperty("studentname", child.name);
		o.addProperty("parent", parent.name);
		o.addProperty("order_status", info == null ? 0 : info.orderStatus);
		o.addProperty("relation", info == null ? "家长" : info.relation);
		o.addProperty("order_des", info == null ? "" : info.orderDes);
		o.addProperty("tel", parent.phone);
		return o;
	}

	private static List<SchoolState.FamiliarityNumber> familiarityNumbers(SchoolState st, SchoolState.User u) {
		List<SchoolState.FamiliarityNumber> list = st.familiarityNumbers.get(u.id);
		if (list == null) {
			list = new ArrayList<SchoolState.FamiliarityNumber>();
			st.familiarityNumbers.put(u.id, list);
		}
		return list;
	}

	private static boolean isClassOf(SchoolState st, SchoolState.User u, long classId) {
		for (SchoolState.SchoolClass c : st.classesOf(u)) {
			if (c.id == classId) {
				return true;
			}
		}
		return false;
	}

	private static List<SchoolState.Discussion> newestFirst(List<SchoolState.Discussion> all) {
		List<SchoolState.Discussion> list = new ArrayList<SchoolState.Discussion>(all);
		Collections.sort(list, new Comparator<SchoolState.Discussion>() {
			@Override
			public int compare(SchoolState.Discussion a, SchoolState.Discussion b) {
				return Long.compare(b.id, a.id);
			}
		});
		return list;
	}

	/** A post as data.Discuss reads it: its own keys and, with the prefix o_, those of the post it forwards. */
	private static JsonObject discussJson(SchoolState st, SchoolState.Discussion d) {
		JsonObject o = new JsonObject();
		o.addProperty("msg_id", d.id);
		putDiscuss(o, "", st, d);
		SchoolState.Discussion original = st.discussionById(d.forwardId);
		o.addProperty("o_id", original == null ? 0 : original.id);
		if (original != null) {
			putDiscuss(o, "o_", st, original);
		}
		return o;
	}

	private static void putDiscuss(JsonObject o, String prefix, SchoolState st, SchoolState.Discussion d) {
		o.addProperty(prefix + "username", d.username);
		o.addProperty(prefix + "avatar_url", SchoolServer.avatarUrl(d.userId, "small"));
		o.addProperty(prefix + "content", d.content);
		o.addProperty(prefix + "image_url", d.imageUrl);
		o.addProperty(prefix + "created_at", d.createdAt);
		o.addProperty(prefix + "source", d.source);
		o.addProperty(prefix + "comment_count", d.comments.size());
		o.addProperty(prefix + "forward_count", d.forwardCount);
	}
}
