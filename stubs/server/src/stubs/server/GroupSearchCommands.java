/*
 * Part of the server stand-in (stubs.server.SchoolServer): searching and joining groups (NewSearchGroup),
 * on the chat's groups (ChatCommands, SchoolState.ChatGroup):
 *   iclass group/search (name) -> list[]{id, name, role, type, desc, count}: class groups and groups made in the app
 *         whose name holds the text; role is the asker's: a member's role, -2 asked to join, -1 invited, 0 neither;
 *   iclass group/join (groupid): a join request, waiting for the owner's group/audit;
 *   iclass group/invitedauditlist -> the groups that invited the asker, as group/search lists them;
 *   iclass group/audit: besides the owner's audit (ChatCommands), the invited user answers with his own userid
 *         (state 1 agrees);
 *   iclass group/quite and group/dissolve: ChatCommands' group/quitegrouplimit and group/dissolvelimit.
 * Replies carry code "0" on success, another code and a value saying why otherwise.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class GroupSearchCommands {

	// the asker's state in a group of group/search besides the roles
	private static final int ASKED = -2;
	private static final int INVITED = -1;
	private static final int NOT_MEMBER = 0;

	private final SchoolServer mServer;
	private final ChatCommands mChat;

	GroupSearchCommands(SchoolServer server) {
		mServer = server;
		mChat = new ChatCommands(server);
	}

	private SchoolState state() {
		return mServer.state();
	}

	/** Registers after ChatCommands, whose group/audit, quitegrouplimit and dissolvelimit it builds on. */
	void register() {
		mServer.mIclass.put("group/search", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				String name = req.get("name").trim();
				JsonArray list = new JsonArray();
				for (SchoolState.SchoolClass c : state().classes) {
					if (name.length() > 0 && c.name.contains(name)) {
						int role = state().isMember(req.user, c) ? state().roleOf(req.user, c) : NOT_MEMBER;
						list.add(mChat.group(req.user, c.groupId, c.name, state().schoolName + c.name + "班级群", role,
								c.id, ChatCommands.TYPE_CLASS));
					}
				}
				for (SchoolState.ChatGroup g : state().chatGroups) {
					if (name.length() > 0 && g.name.contains(name)) {
						list.add(row(req.user, g));
					}
				}
				JsonObject r = ChatCommands.code(0, "成功");
				r.add("list", list);
				return r;
			}
		});

		mServer.mIclass.put("group/join", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				long groupId = SchoolServer.longOf(req.get("groupid"), 0);
				SchoolState.ChatGroup g = state().chatGroupById(groupId);
				if (g == null) {
					return ChatCommands.code(1, state().classByGroupId(groupId) != null ? "班级群不能申请加入" : "群组不存在");
				}
				if (g.members.containsKey(req.user.id)) {
					return ChatCommands.code(1, "已是群成员");
				}
				g.pending.add(req.user.id);
				return ChatCommands.code(0, "申请已发送");
			}
		});

		mServer.mIclass.put("group/invitedauditlist", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				JsonArray list = new JsonArray();
				for (SchoolState.ChatGroup g : state().chatGroups) {
					if (state().invitedTo(g.id).contains(req.user.id)) {
						list.add(row(req.user, g));
					}
				}
				JsonObject r = ChatCommands.code(0, "成功");
				r.add("list", list);
				return r;
			}
		});

		final SchoolServer.Command ownersAudit = mServer.mIclass.get("group/audit");
		mServer.mIclass.put("group/audit", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) throws Exception {
				SchoolState.ChatGroup g = state().chatGroupById(SchoolServer.longOf(req.get("groupid"), 0));
				if (g == null || SchoolServer.longOf(req.get("userid"), 0) != req.user.id
						|| !state().invitedTo(g.id).remove(req.user.id)) {
					return ownersAudit.run(req);
				}
				if ("1".equals(req.get("state"))) {
					g.pending.remove(req.user.id);
					g.members.put(req.user.id, SchoolState.ROLE_MEMBER);
				}
				return ChatCommands.code(0, "审核成功");
			}
		});

		mServer.mIclass.put("group/quite", mServer.mIclass.get("group/quitegrouplimit"));
		mServer.mIclass.put("group/dissolve", mServer.mIclass.get("group/dissolvelimit"));
	}

	/** A group made in the app as group/search lists it, with the asker's state in it. */
	private JsonObject row(SchoolState.User asker, SchoolState.ChatGroup g) {
		int role = NOT_MEMBER;
		if (g.members.containsKey(asker.id)) {
			role = g.members.get(asker.id);
		} else if (state().invitedTo(g.id).contains(asker.id)) {
			role = INVITED;
		} else if (g.pending.contains(asker.id)) {
			role = ASKED;
		}
		return mChat.group(asker, g.id, g.name, g.desc, role, 0, ChatCommands.TYPE_MADE);
	}
}
