/*
 * Part of the server stand-in (stubs.server.SchoolServer): the other version's groups and kept
 * dynamics.
 *   terminal iclass_group_creatlimit, iclass_group_quitegrouplimit, iclass_group_dissolvelimit: the
 *         chat's own group commands (ChatCommands: group/creatlimit, group/quitegrouplimit,
 *         group/dissolvelimit) on the same groups, their code/value reply with the terminal's result;
 *   terminal iclass_group_list: group/grouplist, each group's members with the viewer and roles;
 *   terminal addDynamicFav, delDynamicFav, getDynamicFavList: the class dynamics a user kept
 *         (SchoolState.dynamicFavs), listed as dynamics with their fav_id.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class GroupsAndPhotosCommands {

	private final SchoolServer mServer;

	private GroupsAndPhotosCommands(SchoolServer server) {
		mServer = server;
	}

	private SchoolState state() {
		return mServer.state();
	}

	private SchoolState.Dynamic visibleDynamic(SchoolState.User user, long id) {
		return new ClassSpaceCommands(mServer).visibleDynamic(user, id);
	}

	/** Registers after ChatCommands, whose group commands these reuse. */
	static void register(SchoolServer server) {
		new GroupsAndPhotosCommands(server).groups();
		new GroupsAndPhotosCommands(server).favorites();
	}

	/** The chat's command as a terminal command: code "0" is the terminal's success, else its failure. */
	private SchoolServer.Command terminal(final String iclassPath) {
		final SchoolServer.Command chat = mServer.mIclass.get(iclassPath);
		return new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) throws Exception {
				JsonObject r = chat.run(req);
				String value = r.get("value").getAsString();
				JsonObject reply = "0".equals(r.get("code").getAsString()) ? SchoolServer.ok(value)
						: SchoolServer.fail(value);
				for (String key : r.keySet()) {
					reply.add(key, r.get(key));
				}
				return reply;
			}
		};
	}

	private void groups() {
		mServer.mTerminal.put("iclass_group_creatlimit", terminal("group/creatlimit"));
		mServer.mTerminal.put("iclass_group_quitegrouplimit", terminal("group/quitegrouplimit"));
		mServer.mTerminal.put("iclass_group_dissolvelimit", terminal("group/dissolvelimit"));

		final SchoolServer.Command list = terminal("group/grouplist");
		final ChatCommands chat = new ChatCommands(mServer);
		mServer.mTerminal.put("iclass_group_list", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) throws Exception {
				JsonObject r = list.run(req);
				// GroupInfoActivity finds the viewer's role among the members, and counts them all
				for (JsonElement e : r.getAsJsonArray("list")) {
					JsonObject group = e.getAsJsonObject();
					long groupId = group.get("id").getAsLong();
					JsonArray members = new JsonArray();
					JsonObject me = new JsonObject();
					me.addProperty("userid", req.user.id);
					me.addProperty("name", req.user.name);
					members.add(me);
					members.addAll(group.getAsJsonArray("memberlist"));
					for (JsonElement m : members) {
						JsonObject o = m.getAsJsonObject();
						o.addProperty("role", chat.roleIn(state().userById(o.get("userid").getAsLong()), groupId));
						o.addProperty("groupid", groupId);
					}
					group.add("memberlist", members);
					group.addProperty("count", members.size());
				}
				return r;
			}
		});
	}

	private void favorites() {
		mServer.mTerminal.put("addDynamicFav", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.Dynamic d = visibleDynamic(req.user, SchoolServer.longOf(req.get("dynamic_id"), 0));
				if (d == null) {
					return SchoolServer.fail("动态不存在");
				}
				if (state().favIdOf(d.id, req.user.id).length() > 0) {
					return SchoolServer.fail("已收藏");
				}
				SchoolState.DynamicFav f = new SchoolState.DynamicFav();
				f.id = state().nextId();
				f.userId = req.user.id;
				f.dynamicId = d.id;
				f.classId = SchoolServer.longOf(req.get("clazz_id"), d.classId);
				f.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
				state().dynamicFavs.add(f);
				return SchoolServer.ok("收藏成功");
			}
		});

		mServer.mTerminal.put("delDynamicFav", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				long id = SchoolServer.longOf(req.get("fav_id"), 0);
				for (Iterator<SchoolState.DynamicFav> it = state().dynamicFavs.iterator(); it.hasNext();) {
					SchoolState.DynamicFav f = it.next();
					if (f.id == id && f.userId == req.user.id) {
						it.remove();
						return SchoolServer.ok("取消收藏成功");
					}
				}
				return SchoolServer.fail("收藏不存在");
			}
		});

		// newest dynamic first; msgid: the dynamic after which the page goes on; clazz_id: the class kept in
		mServer.mTerminal.put("getDynamicFavList", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				long classId = SchoolServer.longOf(req.get("clazz_id"), 0);
				long before = SchoolServer.longOf(req.get("msgid"), 0);
				int pageSize = SchoolServer.intOf(req.get("page_size"), 8);
				List<SchoolState.DynamicFav> mine = new ArrayList<SchoolState.DynamicFav>();
				for (SchoolState.DynamicFav f : state().dynamicFavs) {
					if (f.userId == req.user.id && (classId == 0 || f.classId == classId)
							&& (before <= 0 || f.dynamicId < before)
							&& visibleDynamic(req.user, f.dynamicId) != null) {
						mine.add(f);
					}
				}
				Collections.sort(mine, new Comparator<SchoolState.DynamicFav>() {
					@Override
					public int compare(SchoolState.DynamicFav a, SchoolState.DynamicFav b) {
						return Long.compare(b.dynamicId, a.dynamicId);
					}
				});
				JsonArray list = new JsonArray();
				for (SchoolState.DynamicFav f : mine.subList(0, Math.min(pageSize, mine.size()))) {
					JsonObject o = mServer.dynamicJson(visibleDynamic(req.user, f.dynamicId), req.user);
					o.addProperty("fav_id", String.valueOf(f.id));
					list.add(o);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("dynamicFavList", list);
				return r;
			}
		});
	}
}
