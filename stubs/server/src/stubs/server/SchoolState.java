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
		s.readOtherVersion(root);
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

	// ---------------------------------------------------------------- other version (issue 12):
	// attendance sign-ins, the app centre, help pages, the recommend QR code, school news, the
	// timetable and community posts ("shuoshuo"), seeded from their own keys of school.json.

	/** One swipe of a pupil's card; type "0" in, "1" out, other values plain sign-ins. */
	static class SignIn {
		long childId;
		String day; // yyyyMMdd
		String time; // HH:mm
		String type;
	}

	static class App {
		long id;
		String name;
		String pic;
		String desc;
		String pkg;
		String type; // 1 web page, 2 edu product page, 3 apk, 4 apk opened through an edu product
		String url;
		String params;
		String downloadUrl;
		boolean hot;
		List<String> previews = new ArrayList<String>();
	}

	/** An app a user added to "my apps". */
	static class MyApp {
		long id;
		long userId;
		long appId;
	}

	static class AdPicture {
		String place; // "1" home, "3" app centre
		String picUrl;
		String type; // "2": open the edu product named by params
		String params;
		String url;
	}

	static class HelpPage {
		String title;
		String url;
	}

	static class SchoolNews {
		long id;
		long classId;
		String title;
		String time;
		String content;
		String image;
		long authorId;
	}

	static class Lesson {
		long classId;
		int weekday; // Calendar.MONDAY ..
		int section;
		String name;
	}

	static class Post {
		long id;
		long senderId;
		String message;
		String time;
		final List<PostComment> comments = new ArrayList<PostComment>();
	}

	static class PostComment {
		long id;
		long userId;
		String text;
		String time;
	}

	final List<SignIn> signIns = new ArrayList<SignIn>();
	final List<App> apps = new ArrayList<App>();
	final List<MyApp> myApps = new ArrayList<MyApp>();
	final List<AdPicture> adPictures = new ArrayList<AdPicture>();
	final List<HelpPage> helpPages = new ArrayList<HelpPage>();
	String qrCode = "";
	final List<SchoolNews> schoolNews = new ArrayList<SchoolNews>();
	final List<Lesson> lessons = new ArrayList<Lesson>();
	final List<Post> posts = new ArrayList<Post>();

	private void readOtherVersion(JsonObject root) {
		// Sign-ins are seeded "daysAgo" from the day the stand-in starts, as a card reader would
		// have recorded them lately.
		for (JsonElement e : arrayOf(root, "attendance")) {
			JsonObject o = e.getAsJsonObject();
			SignIn in = new SignIn();
			in.childId = o.get("child").getAsLong();
			in.day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(
					System.currentTimeMillis() - o.get("daysAgo").getAsLong() * 24 * 3600 * 1000));
			in.time = o.get("time").getAsString();
			in.type = o.get("type").getAsString();
			signIns.add(in);
		}
		for (JsonElement e : arrayOf(root, "apps")) {
			JsonObject o = e.getAsJsonObject();
			App a = new App();
			a.id = o.get("id").getAsLong();
			a.name = o.get("name").getAsString();
			a.pic = o.get("pic").getAsString();
			a.desc = o.get("desc").getAsString();
			a.pkg = o.get("package").getAsString();
			a.type = o.get("type").getAsString();
			a.url = o.get("url").getAsString();
			a.params = o.get("params").getAsString();
			a.downloadUrl = o.get("downloadUrl").getAsString();
			a.hot = o.get("hot").getAsBoolean();
			for (JsonElement p : o.getAsJsonArray("previews")) {
				a.previews.add(p.getAsString());
			}
			apps.add(a);
		}
		for (JsonElement e : arrayOf(root, "myApps")) {
			JsonObject o = e.getAsJsonObject();
			MyApp m = new MyApp();
			m.id = nextId();
			m.userId = o.get("user").getAsLong();
			m.appId = o.get("app").getAsLong();
			myApps.add(m);
		}
		for (JsonElement e : arrayOf(root, "adPictures")) {
			JsonObject o = e.getAsJsonObject();
			AdPicture ad = new AdPicture();
			ad.place = o.get("place").getAsString();
			ad.picUrl = o.get("picUrl").getAsString();
			ad.type = o.get("type").getAsString();
			ad.params = o.get("params").getAsString();
			ad.url = o.get("url").getAsString();
			adPictures.add(ad);
		}
		for (JsonElement e : arrayOf(root, "helpPages")) {
			JsonObject o = e.getAsJsonObject();
			HelpPage h = new HelpPage();
			h.title = o.get("title").getAsString();
			h.url = o.get("url").getAsString();
			helpPages.add(h);
		}
		if (root.has("qrCode")) {
			qrCode = root.get("qrCode").getAsString();
		}
		for (JsonElement e : arrayOf(root, "schoolNews")) {
			JsonObject o = e.getAsJsonObject();
			SchoolNews n = new SchoolNews();
			n.id = o.get("id").getAsLong();
			n.classId = o.get("classId").getAsLong();
			n.title = o.get("title").getAsString();
			n.time = o.get("time").getAsString();
			n.content = o.get("content").getAsString();
			n.image = o.get("image").getAsString();
			n.authorId = o.get("author").getAsLong();
			schoolNews.add(n);
		}
		for (JsonElement e : arrayOf(root, "timetable")) {
			JsonObject o = e.getAsJsonObject();
			int section = 0;
			for (JsonElement name : o.getAsJsonArray("lessons")) {
				Lesson l = new Lesson();
				l.classId = o.get("classId").getAsLong();
				l.weekday = o.get("weekday").getAsInt();
				l.section = ++section;
				l.name = name.getAsString();
				lessons.add(l);
			}
		}
		for (JsonElement e : arrayOf(root, "posts")) {
			JsonObject o = e.getAsJsonObject();
			Post p = new Post();
			p.id = o.get("id").getAsLong();
			p.senderId = o.get("sender").getAsLong();
			p.message = o.get("message").getAsString();
			p.time = o.get("time").getAsString();
			for (JsonElement ce : o.getAsJsonArray("comments")) {
				JsonObject co = ce.getAsJsonObject();
				PostComment c = new PostComment();
				c.id = nextId();
				c.userId = co.get("user").getAsLong();
				c.text = co.get("text").getAsString();
				c.time = co.get("time").getAsString();
				p.comments.add(c);
			}
			posts.add(p);
		}
	}

	private static JsonArray arrayOf(JsonObject root, String key) {
		return root.has(key) ? root.getAsJsonArray(key) : new JsonArray();
	}

	/** The pupil with this id and the parent whose child it is, or null. */
	User parentOfChild(long childId) {
		for (User u : users) {
			for (Child c : u.children) {
				if (c.id == childId) {
					return u;
				}
			}
		}
		return null;
	}

	Child childById(long childId) {
		User parent = parentOfChild(childId);
		if (parent != null) {
			for (Child c : parent.children) {
				if (c.id == childId) {
					return c;
				}
			}
		}
		return null;
	}
}
