/*
 * Part of the server stand-in (stubs.server.SchoolServer): the chat's commands.
 *   iclass attachment/upload (multipart file, contentType picture|audio) -> {url}, the file served back there;
 *   iclass favorite/add, favorite/list, favorite/del: the messages a user kept;
 *   iclass group/grouplist (class groups and groups made in the app), group/creatlimit, group/create,
 *         group/groupmember, group/caninviteusers, group/audit, group/invitelimit, group/quitegrouplimit,
 *         group/dissolvelimit: groups made in the app, their members, roles and pending requests;
 *   terminal getIndividualInfo: a person's profile: the seeded remark, the user's latest album photos and the
 *         names of the files the user shares on the net disk.
 * Replies carry code "0" on success, another code and a value saying why otherwise.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class ChatCommands {

	// Group types of group/grouplist: a class group (no quitting), a group made in the app.
	static final int TYPE_CLASS = 0;
	static final int TYPE_MADE = 1;
	// A user's state in group/groupmember and group/caninviteusers besides the roles.
	private static final int WAITING_FOR_OWNER = -2;
	private static final int WAITING = -1;
	private static final int NOT_MEMBER = 0;

	private final SchoolServer mServer;

	ChatCommands(SchoolServer server) {
		mServer = server;
	}

	private SchoolState state() {
		return mServer.state();
	}

	void register() {
		mServer.mIclass.put("attachment/upload", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				Form.Upload upload = req.file("file");
				if (upload == null || upload.data.length == 0) {
					return code(1, "没有收到文件");
				}
				String kind = "audio".equals(req.get("contentType")) ? "audio" : "picture";
				JsonObject r = code(0, "上传成功");
				r.addProperty("url", mServer.storeFile("chat/" + kind, upload.fileName, upload.data));
				return r;
			}
		});

		mServer.mIclass.put("favorite/add", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				String content = req.get("content");
				if (content.trim().length() == 0) {
					return code(1, "收藏内容为空");
				}
				SchoolState.ChatFavorite f = new SchoolState.ChatFavorite();
				f.id = state().nextId();
				f.favoriter = req.user.id;
				f.content = content;
				f.contentUserId = SchoolServer.longOf(req.get("id"), 0);
				f.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
				state().chatFavorites.add(f);
				return code(0, "收藏成功");
			}
		});

		mServer.mIclass.put("favorite/list", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				String keyword = req.get("keyword");
				JsonArray list = new JsonArray();
				for (int i = state().chatFavorites.size() - 1; i >= 0; i--) {
					SchoolState.ChatFavorite f = state().chatFavorites.get(i);
					if (f.favoriter != req.user.id || !f.content.contains(keyword)) {
						continue;
					}
					SchoolState.User sender = state().userById(f.contentUserId);
					JsonObject o = new JsonObject();
					o.addProperty("id", f.id);
					o.addProperty("favoriter", f.favoriter);
					o.addProperty("content", f.content);
					o.addProperty("contentUserId", String.valueOf(f.contentUserId));
					o.addProperty("contentUserName", sender == null ? "" : sender.name);
					o.addProperty("time", f.time);
					list.add(o);
				}
				JsonObject r = code(0, "成功");
				r.add("favoritelist", list);
				return r;
			}
		});

		mServer.mIclass.put("favorite/del", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				long id = SchoolServer.longOf(req.get("favoriteid"), 0);
				for (Iterator<SchoolState.ChatFavorite> it = state().chatFavorites.iterator(); it.hasNext();) {
					SchoolState.ChatFavorite f = it.next();
					if (f.id == id && f.favoriter == req.user.id) {
						it.remove();
						return code(0, "删除成功");
					}
				}
				return code(1, "收藏不存在");
			}
		});

		mServer.mIclass.put("group/grouplist", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				long onlyGroup = SchoolServer.longOf(req.get("groupid"), 0);
				JsonArray list = new JsonArray();
				for (SchoolState.SchoolClass c : state().classesOf(req.user)) {
					if (onlyGroup == 0 || c.groupId == onlyGroup) {
						list.add(group(req.user, c.groupId, c.name, state().schoolName + c.name + "班级群",
								state().roleOf(req.user, c), c.id, TYPE_CLASS));
					}
				}
				for (SchoolState.ChatGroup g : state().chatGroups) {
					if (g.members.containsKey(req.user.id) && (onlyGroup == 0 || g.id == onlyGroup)) {
						list.add(group(req.user, g.id, g.name, g.desc, g.members.get(req.user.id), 0, TYPE_MADE));
					}
				}
				JsonObject r = code(0, "成功");
				r.add("list", list);
				return r;
			}
		});

		SchoolServer.Command create = new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				String name = req.get("name").trim();
				if (name.length() == 0) {
					return code(1, "群组名称不能为空");
				}
				SchoolState.ChatGroup g = new SchoolState.ChatGroup();
				g.id = state().nextId();
				g.name = name;
				g.desc = req.get("desc");
				g.ownerId = req.user.id;
				g.members.put(req.user.id, SchoolState.ROLE_OWNER);
				state().chatGroups.add(g);
				JsonObject r = code(0, "创建成功");
				r.addProperty("id", g.id);
				return r;
			}
		};
		mServer.mIclass.put("group/creatlimit", create);
		mServer.mIclass.put("group/create", create);

		mServer.mIclass.put("group/groupmember", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				long groupId = SchoolServer.longOf(req.get("groupid"), 0);
				List<SchoolState.User> members = state().groupMembers(groupId);
				if (members == null || !members.contains(req.user)) {
					return code(1, "不是该群成员");
				}
				JsonArray list = new JsonArray();
				for (SchoolState.User u : members) {
					list.add(member(u, roleIn(u, groupId)));
				}
				SchoolState.ChatGroup g = state().chatGroupById(groupId);
				if (g != null) {
					// the owner asks with type 1 and may agree or refuse; the others see who waits
					int waiting = "1".equals(req.get("type")) && g.ownerId == req.user.id ? WAITING_FOR_OWNER : WAITING;
					for (Long id : g.pending) {
						list.add(member(state().userById(id), waiting));
					}
				}
				JsonObject r = code(0, "成功");
				r.add("list", list);
				return r;
			}
		});

		mServer.mIclass.put("group/caninviteusers", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				long groupId = SchoolServer.longOf(req.get("groupid"), 0);
				SchoolState.ChatGroup g = state().chatGroupById(groupId);
				if (g == null || !g.members.containsKey(req.user.id)) {
					return code(1, "不能邀请");
				}
				// everyone who shares a class with the inviter
				List<SchoolState.User> people = new ArrayList<SchoolState.User>();
				for (SchoolState.SchoolClass c : state().classesOf(req.user)) {
					for (SchoolState.User u : state().membersOf(c)) {
						if (u.id != req.user.id && !people.contains(u)) {
							people.add(u);
						}
					}
				}
				JsonArray list = new JsonArray();
				for (SchoolState.User u : people) {
					int type = NOT_MEMBER;
					if (g.members.containsKey(u.id)) {
						type = g.members.get(u.id);
					} else if (g.pending.contains(u.id)) {
						type = g.ownerId == req.user.id ? WAITING_FOR_OWNER : WAITING;
					}
					list.add(member(u, type));
				}
				JsonObject r = code(0, "成功");
				r.add("list", list);
				return r;
			}
		});

		mServer.mIclass.put("group/invitelimit", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.ChatGroup g = state().chatGroupById(SchoolServer.longOf(req.get("groupid"), 0));
				SchoolState.User u = state().userById(SchoolServer.longOf(req.get("userid"), 0));
				if (g == null || u == null || !g.members.containsKey(req.user.id)) {
					return code(1, "不能邀请");
				}
				if (g.members.containsKey(u.id)) {
					return code(1, u.name + "已是群成员");
				}
				// the owner's invitation takes effect at once; a member's waits for the owner
				if (g.ownerId == req.user.id) {
					g.pending.remove(u.id);
					g.members.put(u.id, SchoolState.ROLE_MEMBER);
				} else {
					g.pending.add(u.id);
				}
				return code(0, "邀请成功");
			}
		});

		mServer.mIclass.put("group/audit", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.ChatGroup g = state().chatGroupById(SchoolServer.longOf(req.get("groupid"), 0));
				long userId = SchoolServer.longOf(req.get("userid"), 0);
				if (g == null || g.ownerId != req.user.id) {
					return code(1, "只有群主可以审核");
				}
				if (!g.pending.remove(userId)) {
					return code(1, "没有待审核的申请");
				}
				if ("1".equals(req.get("state"))) {
					g.members.put(userId, SchoolState.ROLE_MEMBER);
				}
				return code(0, "审核成功");
			}
		});

		mServer.mIclass.put("group/quitegrouplimit", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.ChatGroup g = state().chatGroupById(SchoolServer.longOf(req.get("groupid"), 0));
				if (g == null) {
					return code(1, "班级群不能退出");
				}
				// without a user id the asker leaves; with one, the owner removes that member
				long userId = SchoolServer.longOf(req.get("userid"), req.user.id);
				if (userId != req.user.id && g.ownerId != req.user.id) {
					return code(1, "只有群主可以移除成员");
				}
				if (userId == g.ownerId) {
					return code(1, "群主不能退出，请解散群组");
				}
				if (g.members.remove(userId) == null) {
					return code(1, "不是该群成员");
				}
				return code(0, "退出成功");
			}
		});

		mServer.mIclass.put("group/dissolvelimit", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.ChatGroup g = state().chatGroupById(SchoolServer.longOf(req.get("id"), 0));
				if (g == null || g.ownerId != req.user.id) {
					return code(1, "只有群主可以解散群组");
				}
				state().chatGroups.remove(g);
				return code(0, "解散成功");
			}
		});

		mServer.mTerminal.put("getIndividualInfo", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.User u = state().userById(SchoolServer.longOf(req.get("userid"), 0));
				if (u == null) {
					return SchoolServer.fail("用户不存在");
				}
				SchoolState.ChatProfile p = state().chatProfiles.get(u.id);
				if (p == null) {
					p = new SchoolState.ChatProfile();
				}
				// the user's latest album photos, newest first
				List<SchoolState.Photo> photos = new ArrayList<SchoolState.Photo>();
				for (SchoolState.Album a : state().albums) {
					for (SchoolState.Photo ph : a.photos) {
						if (ph.ownerId == u.id) {
							photos.add(ph);
						}
					}
				}
				Collections.sort(photos, new Comparator<SchoolState.Photo>() {
					@Override
					public int compare(SchoolState.Photo a, SchoolState.Photo b) {
						return Long.compare(b.pid, a.pid);
					}
				});
				int nums = (int) SchoolServer.longOf(req.get("nums"), 3);
				StringBuilder urls = new StringBuilder();
				for (int i = 0; i < photos.size() && i < nums; i++) {
					urls.append(i > 0 ? "," : "").append(photos.get(i).url);
				}
				// the names of the files the user shares on the net disk, newest first
				StringBuilder disk = new StringBuilder();
				for (int i = state().netDisk.size() - 1; i >= 0; i--) {
					SchoolState.DiskFile f = state().netDisk.get(i);
					if (f.ownerId == u.id && DiskAndSettingsCommands.SHARED.equals(f.share)) {
						disk.append(disk.length() > 0 ? "、" : "").append(f.desc);
					}
				}
				JsonObject r = SchoolServer.ok("成功");
				r.addProperty("username", u.name);
				r.addProperty("useravatar", SchoolServer.avatarUrl(u.id, "big"));
				r.addProperty("userbg", u.bgUrl);
				r.addProperty("remark", p.remark);
				r.addProperty("diskinfo", disk.toString());
				r.addProperty("url", urls.toString());
				r.addProperty("dn", u.phone);
				return r;
			}
		});
	}

	/** A group of group/grouplist; count and memberlist leave the viewer out. */
	JsonObject group(SchoolState.User viewer, long id, String name, String desc, int role, long classId,
			int type) {
		JsonArray memberlist = new JsonArray();
		for (SchoolState.User m : state().groupMembers(id)) {
			if (m.id == viewer.id) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("userid", m.id);
			o.addProperty("name", m.name);
			o.addProperty("remoteid", m.id);
			o.addProperty("usertype", m.type == SchoolState.TYPE_TEACHER ? 1 : 2);
			memberlist.add(o);
		}
		JsonObject group = new JsonObject();
		group.addProperty("id", id);
		group.addProperty("name", name);
		group.addProperty("count", memberlist.size());
		group.addProperty("desc", desc);
		group.addProperty("role", role);
		group.addProperty("classid", classId);
		group.addProperty("type", type);
		group.add("memberlist", memberlist);
		return group;
	}

	int roleIn(SchoolState.User u, long groupId) {
		SchoolState.SchoolClass c = state().classByGroupId(groupId);
		return c != null ? state().roleOf(u, c) : state().chatGroupById(groupId).members.get(u.id);
	}

	/** A person in group/groupmember and group/caninviteusers; type and role both carry the state. */
	private static JsonObject member(SchoolState.User u, int state) {
		JsonObject o = new JsonObject();
		o.addProperty("id", u.id);
		o.addProperty("userid", u.id);
		o.addProperty("remoteId", u.id);
		o.addProperty("name", u.name);
		o.addProperty("userType", u.type == SchoolState.TYPE_TEACHER ? 1 : 2);
		o.addProperty("type", state);
		o.addProperty("role", state);
		return o;
	}

	static JsonObject code(int code, String value) {
		JsonObject r = new JsonObject();
		r.addProperty("code", String.valueOf(code));
		r.addProperty("value", value);
		return r;
	}
}
