/*
 * Part of the server stand-in (stubs.server.SchoolServer): the school's data in memory, seeded from
 * stubs/server/school.json. Every command of the stand-in reads and changes this state while it
 * holds the SchoolServer's monitor.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SchoolState {

	static final int TYPE_TEACHER = 1;
	static final int TYPE_PARENT = 3;

	// Group roles of the iclass API: owner, admin, member.
	static final int ROLE_OWNER = 1000;
	static final int ROLE_MEMBER = 3000;

	static class SchoolClass {
		long id;
		String name;
		long groupId;
		long headTeacher;
	}

	static class Child {
		long id;
		String name;
		long classId;
	}

	static class User {
		long id;
		String account;
		String password;
		int type;
		String name;
		String nickname;
		String phone;
		String imToken;
		List<Long> classIds = new ArrayList<Long>();
		List<Child> children = new ArrayList<Child>();
		String bgUrl = "";
	}

	static class Notice {
		long id;
		String title;
		String content;
		String time;
	}

	static class Version {
		String versionName;
		int versionCode;
		boolean force;
		String description;
		String url;
	}

	static class Dynamic {
		long id;
		long senderId;
		long classId;
		String content;
		String time;
		List<String> images = new ArrayList<String>();
		String audio = "";
		int voiceLength;
		Set<Long> likers = new LinkedHashSet<Long>();
		int replyCount;
	}

	static class Article {
		long id;
		String title;
		String time;
		String content;
	}

	static class Topic {
		long id;
		String title;
		String desc;
		List<Article> articles = new ArrayList<Article>();
	}

	static class Ad {
		long id;
		String title;
		String image;
		String url;
	}

	static class Session {
		User user;
		long expiresAt;
	}

	static class VerifyCode {
		String code;
		long expiresAt;
	}

	static class ChatMessage {
		long id;
		long fromId;
		String fromName;
		long toId;
		long groupId;
		String contentType;
		String content;
		long timestamp;
	}

	/** A home-school message in a user's inbox; queryType as the app's box queries (1 job .. 7 safety). */
	static class InboxMessage {
		long id;
		long fromUserId;
		long toUserId;
		int queryType;
		String content;
		String time;
		boolean read;
	}

	long schoolId;
	String schoolName;
	final List<SchoolClass> classes = new ArrayList<SchoolClass>();
	final List<User> users = new ArrayList<User>();
	final List<Notice> notices = new ArrayList<Notice>();
	final Version version = new Version();
	final List<Dynamic> dynamics = new ArrayList<Dynamic>();
	final List<Topic> topics = new ArrayList<Topic>();
	final List<Ad> ads = new ArrayList<Ad>();

	final Map<String, Session> sessions = new HashMap<String, Session>();
	final Map<String, VerifyCode> verifyCodes = new HashMap<String, VerifyCode>();
	final Map<Long, byte[]> avatars = new HashMap<Long, byte[]>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
	final Map<Long, List<ChatMessage>> pendingChat = new HashMap<Long, List<ChatMessage>>();
	final List<InboxMessage> inbox = new ArrayList<InboxMessage>();
	private long mNextId = 100000;

	static SchoolState fromJson(JsonObject root) {
		SchoolState s = new SchoolState();
		JsonObject school = root.getAsJsonObject("school");
		s.schoolId = school.get("id").getAsLong();
		s.schoolName = school.get("name").getAsString();
		for (JsonElement e : root.getAsJsonArray("classes")) {
			JsonObject o = e.getAsJsonObject();
			SchoolClass c = new SchoolClass();
			c.id = o.get("id").getAsLong();
			c.name = o.get("name").getAsString();
			c.groupId = o.get("groupId").getAsLong();
			c.headTeacher = o.get("headTeacher").getAsLong();
			s.classes.add(c);
		}
		for (JsonElement e : root.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = new User();
			u.id = o.get("id").getAsLong();
			u.account = o.get("account").getAsString();
			u.password = o.get("password").getAsString();
			u.type = o.get("type").getAsInt();
			u.name = o.get("name").getAsString();
			u.nickname = o.get("nickname").getAsString();
			u.phone = o.get("phone").getAsString();
			u.imToken = o.get("imToken").getAsString();
			if (o.has("classes")) {
				for (JsonElement c : o.getAsJsonArray("classes")) {
					u.classIds.add(c.getAsLong());
				}
			}
			if (o.has("children")) {
				for (JsonElement c : o.getAsJsonArray("children")) {
					JsonObject co = c.getAsJsonObject();
					Child child = new Child();
					child.id = co.get("id").getAsLong();
					child.name = co.get("name").getAsString();
					child.classId = co.get("classId").getAsLong();
					u.children.add(child);
				}
			}
			s.users.add(u);
		}
		for (JsonElement e : root.getAsJsonArray("notices")) {
			JsonObject o = e.getAsJsonObject();
			Notice n = new Notice();
			n.id = o.get("id").getAsLong();
			n.title = o.get("title").getAsString();
			n.content = o.get("content").getAsString();
			n.time = o.get("time").getAsString();
			s.notices.add(n);
		}
		JsonObject v = root.getAsJsonObject("version");
		s.version.versionName = v.get("versionName").getAsString();
		s.version.versionCode = v.get("versionCode").getAsInt();
		s.version.force = v.get("isForce").getAsBoolean();
		s.version.description = v.get("description").getAsString();
		s.version.url = v.get("url").getAsString();
		for (JsonElement e : root.getAsJsonArray("dynamics")) {
			JsonObject o = e.getAsJsonObject();
			Dynamic d = new Dynamic();
			d.id = o.get("id").getAsLong();
			d.senderId = o.get("senderId").getAsLong();
			d.classId = o.get("classId").getAsLong();
			d.content = o.get("content").getAsString();
			d.time = o.get("time").getAsString();
			s.dynamics.add(d);
		}
		for (JsonElement e : root.getAsJsonArray("topics")) {
			JsonObject o = e.getAsJsonObject();
			Topic t = new Topic();
			t.id = o.get("id").getAsLong();
			t.title = o.get("title").getAsString();
			t.desc = o.get("desc").getAsString();
			JsonArray articles = o.getAsJsonArray("articles");
			for (JsonElement ae : articles) {
				JsonObject ao = ae.getAsJsonObject();
				Article a = new Article();
				a.id = ao.get("id").getAsLong();
				a.title = ao.get("title").getAsString();
				a.time = ao.get("time").getAsString();
				a.content = ao.get("content").getAsString();
				t.articles.add(a);
			}
			s.topics.add(t);
		}
		for (JsonElement e : root.getAsJsonArray("ads")) {
			JsonObject o = e.getAsJsonObject();
			Ad ad = new Ad();
			ad.id = o.get("id").getAsLong();
			ad.title = o.get("title").getAsString();
			ad.image = o.get("image").getAsString();
			ad.url = o.get("url").getAsString();
			s.ads.add(ad);
		}
		if (root.has("inbox")) {
			for (JsonElement e : root.getAsJsonArray("inbox")) {
				JsonObject o = e.getAsJsonObject();
				InboxMessage m = new InboxMessage();
				m.id = o.get("id").getAsLong();
				m.fromUserId = o.get("from").getAsLong();
				m.toUserId = o.get("to").getAsLong();
				m.queryType = o.get("queryType").getAsInt();
				m.content = o.get("content").getAsString();
				m.time = o.get("time").getAsString();
				m.read = o.has("read") && o.get("read").getAsBoolean();
				s.inbox.add(m);
			}
		}
		s.parseChat(root);
		return s;
	}

	long nextId() {
		return ++mNextId;
	}

	User userByAccount(String account) {
		for (User u : users) {
			if (u.account.equals(account)) {
				return u;
			}
		}
		return null;
	}

	User userById(long id) {
		for (User u : users) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	User userByImToken(String token) {
		for (User u : users) {
			if (u.imToken.equals(token)) {
				return u;
			}
		}
		return null;
	}

	/** The user of a terminal access token, or null when it is unknown or expired. */
	User userBySession(String token) {
		Session session = sessions.get(token);
		if (session == null) {
			return null;
		}
		if (session.expiresAt < System.currentTimeMillis()) {
			sessions.remove(token);
			return null;
		}
		return session.user;
	}

	SchoolClass classById(long id) {
		for (SchoolClass c : classes) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	SchoolClass classByGroupId(long groupId) {
		for (SchoolClass c : classes) {
			if (c.groupId == groupId) {
				return c;
			}
		}
		return null;
	}

	/** A teacher's own classes, or the classes of a parent's children, in order, each once. */
	List<SchoolClass> classesOf(User u) {
		Set<Long> ids = new LinkedHashSet<Long>(u.classIds);
		for (Child child : u.children) {
			ids.add(child.classId);
		}
		List<SchoolClass> list = new ArrayList<SchoolClass>();
		for (Long id : ids) {
			SchoolClass c = classById(id);
			if (c != null) {
				list.add(c);
			}
		}
		return list;
	}

	/** The members of a class (= of its chat group): its teachers, then the parents of its pupils. */
	List<User> membersOf(SchoolClass c) {
		List<User> list = new ArrayList<User>();
		for (User u : users) {
			if (u.type == TYPE_TEACHER && u.classIds.contains(c.id)) {
				list.add(u);
			}
		}
		for (User u : users) {
			if (u.type == TYPE_PARENT) {
				for (Child child : u.children) {
					if (child.classId == c.id) {
						list.add(u);
						break;
					}
				}
			}
		}
		return list;
	}

	int roleOf(User u, SchoolClass c) {
		return c.headTeacher == u.id ? ROLE_OWNER : ROLE_MEMBER;
	}

	boolean isMember(User u, SchoolClass c) {
		return membersOf(c).contains(u);
	}

	// ---------------------------------------------------------------- chat (issue 8): groups made in the app, favourites, profiles

	/** A group made in the app: its owner, its members with their roles, and who waits for the owner's audit. */
	static class ChatGroup {
		long id;
		String name;
		String desc;
		long ownerId;
		final Map<Long, Integer> members = new LinkedHashMap<Long, Integer>();
		/** Join requests and members' invitations, until the owner agrees or refuses (group/audit). */
		final Set<Long> pending = new LinkedHashSet<Long>();
	}

	/** A chat message that a user kept (favorite/add). */
	static class ChatFavorite {
		long id;
		long favoriter;
		String content;
		long contentUserId;
		String time;
	}

	/** What a person's profile shows besides name, avatar and phone. */
	static class ChatProfile {
		String remark = "";
		String diskInfo = "";
		final List<String> album = new ArrayList<String>();
	}

	final List<ChatGroup> chatGroups = new ArrayList<ChatGroup>();
	final List<ChatFavorite> chatFavorites = new ArrayList<ChatFavorite>();
	final Map<Long, ChatProfile> chatProfiles = new HashMap<Long, ChatProfile>();

	private void parseChat(JsonObject root) {
		if (root.has("chatGroups")) {
			for (JsonElement e : root.getAsJsonArray("chatGroups")) {
				JsonObject o = e.getAsJsonObject();
				ChatGroup g = new ChatGroup();
				g.id = o.get("id").getAsLong();
				g.name = o.get("name").getAsString();
				g.desc = o.get("desc").getAsString();
				g.ownerId = o.get("owner").getAsLong();
				g.members.put(g.ownerId, ROLE_OWNER);
				for (JsonElement m : o.getAsJsonArray("members")) {
					g.members.put(m.getAsLong(), ROLE_MEMBER);
				}
				for (JsonElement m : o.getAsJsonArray("pending")) {
					g.pending.add(m.getAsLong());
				}
				chatGroups.add(g);
			}
		}
		if (root.has("chatFavorites")) {
			for (JsonElement e : root.getAsJsonArray("chatFavorites")) {
				JsonObject o = e.getAsJsonObject();
				ChatFavorite f = new ChatFavorite();
				f.id = o.get("id").getAsLong();
				f.favoriter = o.get("favoriter").getAsLong();
				f.content = o.get("content").getAsString();
				f.contentUserId = o.get("contentUserId").getAsLong();
				f.time = o.get("time").getAsString();
				chatFavorites.add(f);
			}
		}
		if (root.has("chatProfiles")) {
			for (JsonElement e : root.getAsJsonArray("chatProfiles")) {
				JsonObject o = e.getAsJsonObject();
				ChatProfile p = new ChatProfile();
				p.remark = o.get("remark").getAsString();
				p.diskInfo = o.get("diskinfo").getAsString();
				for (JsonElement a : o.getAsJsonArray("album")) {
					p.album.add(a.getAsString());
				}
				chatProfiles.put(o.get("user").getAsLong(), p);
			}
		}
	}

	ChatGroup chatGroupById(long id) {
		for (ChatGroup g : chatGroups) {
			if (g.id == id) {
				return g;
			}
		}
		return null;
	}

	/** The members of a class group or of a group made in the app; null when there is no such group. */
	List<User> groupMembers(long groupId) {
		SchoolClass c = classByGroupId(groupId);
		if (c != null) {
			return membersOf(c);
		}
		ChatGroup g = chatGroupById(groupId);
		if (g == null) {
			return null;
		}
		List<User> list = new ArrayList<User>();
		for (Long id : g.members.keySet()) {
			list.add(userById(id));
		}
		return list;
	}
}
