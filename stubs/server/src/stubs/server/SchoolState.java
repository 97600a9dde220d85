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

	// ---- older screens of this version (issue 11): P2P dialling, discussion board, study resources, videos
	/** A pupil's parent as the P2P dial list shows it. */
	static class P2pStudent {
		long studentId;
		String relation;
		int orderStatus;
		String orderDes;
	}

	/** One of a teacher's familiarity numbers (亲情号码), in slot 1..5. */
	static class FamiliarityNumber {
		int number;
		String relation;
		String dn;
	}

	/** A P2P call the server was asked to set up. */
	static class Dial {
		long teacherId;
		int type;
		String tel;
		long studentId;
	}

	static class Discussion {
		long id;
		long classId;
		long userId;
		String username;
		String content;
		String imageUrl = "";
		long createdAt;
		String source;
		long forwardId;
		int forwardCount;
		final List<DiscussComment> comments = new ArrayList<DiscussComment>();
	}

	static class DiscussComment {
		long id;
		String username;
		String content;
		String time;
	}

	static class StudyResource {
		int id;
		int typeId;
		String subjectId;
		String subject;
		String gradeId;
		String grade;
		String version;
		String type;
		String name;
		String size;
		String info;
		String url;
		String uploadTime;
		int viewCount;
		int downCount;
	}

	static class Video {
		String title;
		String videoUrl;
	}

	final List<P2pStudent> p2pStudents = new ArrayList<P2pStudent>();
	final Map<Long, List<FamiliarityNumber>> familiarityNumbers = new HashMap<Long, List<FamiliarityNumber>>();
	final List<Dial> dials = new ArrayList<Dial>();
	final List<Discussion> discussions = new ArrayList<Discussion>();
	final List<StudyResource> resources = new ArrayList<StudyResource>();
	final List<Video> videos = new ArrayList<Video>();
	/** Community (shequ) access tokens handed out by shequ/oauth. */
	final Map<String, User> sqTokens = new HashMap<String, User>();

	private static void parseOlderScreens(JsonObject root, SchoolState s) {
		if (root.has("p2pStudents")) {
			for (JsonElement e : root.getAsJsonArray("p2pStudents")) {
				JsonObject o = e.getAsJsonObject();
				P2pStudent p = new P2pStudent();
				p.studentId = o.get("studentId").getAsLong();
				p.relation = o.get("relation").getAsString();
				p.orderStatus = o.get("orderStatus").getAsInt();
				p.orderDes = o.get("orderDes").getAsString();
				s.p2pStudents.add(p);
			}
		}
		if (root.has("familiarityNumbers")) {
			for (JsonElement e : root.getAsJsonArray("familiarityNumbers")) {
				JsonObject o = e.getAsJsonObject();
				FamiliarityNumber n = new FamiliarityNumber();
				n.number = o.get("number").getAsInt();
				n.relation = o.get("relation").getAsString();
				n.dn = o.get("dn").getAsString();
				long teacher = o.get("teacherId").getAsLong();
				if (!s.familiarityNumbers.containsKey(teacher)) {
					s.familiarityNumbers.put(teacher, new ArrayList<FamiliarityNumber>());
				}
				s.familiarityNumbers.get(teacher).add(n);
			}
		}
		if (root.has("discussions")) {
			for (JsonElement e : root.getAsJsonArray("discussions")) {
				JsonObject o = e.getAsJsonObject();
				Discussion d = new Discussion();
				d.id = o.get("id").getAsLong();
				d.classId = o.get("classId").getAsLong();
				d.userId = o.get("userId").getAsLong();
				d.username = o.get("username").getAsString();
				d.content = o.get("content").getAsString();
				d.imageUrl = o.has("imageUrl") ? o.get("imageUrl").getAsString() : "";
				d.createdAt = o.get("createdAt").getAsLong();
				d.source = o.get("source").getAsString();
				d.forwardId = o.has("forwardId") ? o.get("forwardId").getAsLong() : 0;
				if (o.has("comments")) {
					for (JsonElement ce : o.getAsJsonArray("comments")) {
						JsonObject co = ce.getAsJsonObject();
						DiscussComment c = new DiscussComment();
						c.id = co.get("id").getAsLong();
						c.username = co.get("username").getAsString();
						c.content = co.get("content").getAsString();
						c.time = co.get("time").getAsString();
						d.comments.add(c);
					}
				}
				s.discussions.add(d);
			}
			for (Discussion d : s.discussions) {
				Discussion original = s.discussionById(d.forwardId);
				if (original != null) {
					original.forwardCount++;
				}
			}
		}
		if (root.has("resources")) {
			for (JsonElement e : root.getAsJsonArray("resources")) {
				JsonObject o = e.getAsJsonObject();
				StudyResource r = new StudyResource();
				r.id = o.get("id").getAsInt();
				r.typeId = o.get("typeId").getAsInt();
				r.subjectId = o.get("subjectId").getAsString();
				r.subject = o.get("subject").getAsString();
				r.gradeId = o.get("gradeId").getAsString();
				r.grade = o.get("grade").getAsString();
				r.version = o.get("version").getAsString();
				r.type = o.get("type").getAsString();
				r.name = o.get("name").getAsString();
				r.size = o.get("size").getAsString();
				r.info = o.get("info").getAsString();
				r.url = o.get("url").getAsString();
				r.uploadTime = o.get("uploadTime").getAsString();
				r.viewCount = o.get("viewCount").getAsInt();
				r.downCount = o.get("downCount").getAsInt();
				s.resources.add(r);
			}
		}
		if (root.has("videos")) {
			for (JsonElement e : root.getAsJsonArray("videos")) {
				JsonObject o = e.getAsJsonObject();
				Video v = new Video();
				v.title = o.get("title").getAsString();
				v.videoUrl = o.get("videoUrl").getAsString();
				s.videos.add(v);
			}
		}
	}

	Discussion discussionById(long id) {
		for (Discussion d : discussions) {
			if (d.id == id) {
				return d;
			}
		}
		return null;
	}
	// ---- end of the older screens' block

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
		parseOlderScreens(root, s);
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
}
