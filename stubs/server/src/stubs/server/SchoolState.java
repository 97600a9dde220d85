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
		// Class space: the other classes a posted dynamic goes to, and its comments.
		List<Long> alsoClassIds = new ArrayList<Long>();
		List<DynamicComment> comments = new ArrayList<DynamicComment>();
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
		/** The sent message (outbox row) it came from, 0 when it has none. */
		long sentId;
		/** "-1" text, "0" a picture's address, "1" a voice clip's address (the other version's boxes). */
		String contentType = "-1";
		String length = "";
	}

	// ---- network disk, featured apps, feedback, child positions (DiskAndSettingsCommands)
	static class DiskFile {
		long id;
		long ownerId;
		String desc;
		String url;
		long size;
		String time;
		String share;
	}

	static class SpecialApp {
		String id;
		String name;
		String icon;
		String url;
		String packageName;
	}

	static class Position {
		String place;
		double longitude;
		double latitude;
		String time;
	}

	final List<DiskFile> netDisk = new ArrayList<DiskFile>();
	final List<SpecialApp> specialApps = new ArrayList<SpecialApp>();
	final List<String> feedback = new ArrayList<String>();
	final Map<Long, Position> positions = new HashMap<Long, Position>();
	// ---- end of network disk, featured apps, feedback, child positions
	// ---- Home-school messages: sent messages, favourites, templates.

	/** A sent message in its sender's outbox; each receiver has an InboxMessage of it (read flag per receiver). */
	static class SentMessage {
		long id;
		long fromUserId;
		List<Long> toUserIds = new ArrayList<Long>();
		int queryType;
		String content;
		String time;
		String contentType = "-1";
		String length = "";
	}

	/** A message a user keeps in the favourites box, as fav_msg sends it. */
	static class FavMessage {
		long userId;
		long msgId;
		int queryType;
		long senderId;
		String senderName;
		String content;
		String time;
		long studentId;
	}

	static class Template {
		String id;
		String content;
	}

	final List<SentMessage> sent = new ArrayList<SentMessage>();
	final List<FavMessage> favourites = new ArrayList<FavMessage>();
	final List<Template> publicTemplates = new ArrayList<Template>();
	/** Each user's private templates: ids of public ones taken over. */
	final Map<Long, List<String>> privateTemplates = new HashMap<Long, List<String>>();

	/**
	 * A seeded message time: "time" as given, or "monthsAgo" (0 = this month), "day" (kept no later
	 * than today in this month) and "at" (HH:mm:ss), so the boxes have messages in this month and earlier.
	 */
	static String seedTime(JsonObject o) {
		if (o.has("time")) {
			return o.get("time").getAsString();
		}
		java.util.Calendar c = java.util.Calendar.getInstance();
		int today = c.get(java.util.Calendar.DAY_OF_MONTH);
		int monthsAgo = o.get("monthsAgo").getAsInt();
		c.set(java.util.Calendar.DAY_OF_MONTH, 1);
		c.add(java.util.Calendar.MONTH, -monthsAgo);
		int day = o.get("day").getAsInt();
		c.set(java.util.Calendar.DAY_OF_MONTH, monthsAgo == 0 ? Math.min(day, today)
				: Math.min(day, c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + o.get("at").getAsString();
	}

	private void seedMessages(JsonObject root) {
		if (root.has("sentMessages")) {
			for (JsonElement e : root.getAsJsonArray("sentMessages")) {
				JsonObject o = e.getAsJsonObject();
				SentMessage m = new SentMessage();
				m.id = o.get("id").getAsLong();
				m.fromUserId = o.get("from").getAsLong();
				m.queryType = o.get("queryType").getAsInt();
				m.content = o.get("content").getAsString();
				m.time = seedTime(o);
				if (o.has("contentType")) {
					m.contentType = o.get("contentType").getAsString();
					m.length = o.get("length").getAsString();
				}
				Set<Long> read = new LinkedHashSet<Long>();
				if (o.has("readBy")) {
					for (JsonElement r : o.getAsJsonArray("readBy")) {
						read.add(r.getAsLong());
					}
				}
				for (JsonElement t : o.getAsJsonArray("to")) {
					m.toUserIds.add(t.getAsLong());
					InboxMessage in = new InboxMessage();
					in.id = nextId();
					in.fromUserId = m.fromUserId;
					in.toUserId = t.getAsLong();
					in.queryType = m.queryType;
					in.content = m.content;
					in.time = m.time;
					in.read = read.contains(in.toUserId);
					in.sentId = m.id;
					in.contentType = m.contentType;
					in.length = m.length;
					inbox.add(in);
				}
				sent.add(m);
			}
		}
		if (root.has("templates")) {
			JsonObject t = root.getAsJsonObject("templates");
			for (JsonElement e : t.getAsJsonArray("public")) {
				JsonObject o = e.getAsJsonObject();
				Template tp = new Template();
				tp.id = o.get("id").getAsString();
				tp.content = o.get("content").getAsString();
				publicTemplates.add(tp);
			}
			for (Map.Entry<String, JsonElement> e : t.getAsJsonObject("private").entrySet()) {
				List<String> ids = new ArrayList<String>();
				for (JsonElement id : e.getValue().getAsJsonArray()) {
					ids.add(id.getAsString());
				}
				privateTemplates.put(Long.valueOf(e.getKey()), ids);
			}
		}
	}

	Template templateById(String id) {
		for (Template t : publicTemplates) {
			if (t.id.equals(id)) {
				return t;
			}
		}
		return null;
	}

	// ---- end of home-school messages

	// ---- older screens of this version: P2P dialling, discussion board, study resources, videos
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
				m.time = seedTime(o);
				m.read = o.has("read") && o.get("read").getAsBoolean();
				s.inbox.add(m);
			}
		}
		// network disk, featured apps, child positions (DiskAndSettingsCommands)
		if (root.has("netdisk")) {
			for (JsonElement e : root.getAsJsonArray("netdisk")) {
				JsonObject o = e.getAsJsonObject();
				DiskFile f = new DiskFile();
				f.id = o.get("id").getAsLong();
				f.ownerId = o.get("owner").getAsLong();
				f.desc = o.get("desc").getAsString();
				f.url = o.get("url").getAsString();
				f.size = o.get("size").getAsLong();
				f.time = o.get("time").getAsString();
				f.share = o.get("share").getAsString();
				s.netDisk.add(f);
			}
		}
		if (root.has("specialapps")) {
			for (JsonElement e : root.getAsJsonArray("specialapps")) {
				JsonObject o = e.getAsJsonObject();
				SpecialApp app = new SpecialApp();
				app.id = o.get("id").getAsString();
				app.name = o.get("name").getAsString();
				app.icon = o.get("icon").getAsString();
				app.url = o.get("url").getAsString();
				app.packageName = o.get("package").getAsString();
				s.specialApps.add(app);
			}
		}
		if (root.has("positions")) {
			for (JsonElement e : root.getAsJsonArray("positions")) {
				JsonObject o = e.getAsJsonObject();
				Position p = new Position();
				p.place = o.get("place").getAsString();
				p.longitude = o.get("longitude").getAsDouble();
				p.latitude = o.get("latitude").getAsDouble();
				p.time = o.get("time").getAsString();
				s.positions.put(o.get("child").getAsLong(), p);
			}
		}
		s.seedMessages(root);
		readClassSpace(s, root);
		s.parseChat(root);
		s.parseGroupSearch(root);
		s.readOtherVersion(root);
		parseOlderScreens(root, s);
		s.readDynamicFavorites(root);
		return s;
	}

	// ---- Class space (dynamics' comments and attachments, albums, photos, the mood log)

	static class DynamicComment {
		long id;
		long senderId;
		String content;
		String time;
	}

	/** An uploaded dynamic attachment: type 0 picture, else voice (length in seconds). */
	static class Attachment {
		long id;
		long ownerId;
		String type;
		String url;
		String length;
	}

	static class Album {
		long aid;
		long classId;
		long ownerId;
		String name;
		List<Photo> photos = new ArrayList<Photo>();
	}

	static class Photo {
		long pid;
		long ownerId;
		String url;
		String caption;
		List<PhotoComment> comments = new ArrayList<PhotoComment>();
	}

	static class PhotoComment {
		long id;
		long senderId;
		String content;
		String time;
	}

	static class DiaryLog {
		long id;
		long ownerId;
		String title;
		String content;
		int flag;
		String time;
	}

	final Map<Long, Attachment> attachments = new HashMap<Long, Attachment>();
	final List<Album> albums = new ArrayList<Album>();
	final List<DiaryLog> logs = new ArrayList<DiaryLog>();

	/** Seeds what the dynamics carry (pictures, voice, likes, comments), the albums and the logs. */
	private static void readClassSpace(SchoolState s, JsonObject root) {
		JsonArray dynamics = root.getAsJsonArray("dynamics");
		for (int i = 0; i < dynamics.size(); i++) {
			JsonObject o = dynamics.get(i).getAsJsonObject();
			Dynamic d = s.dynamics.get(i);
			if (o.has("images")) {
				for (JsonElement e : o.getAsJsonArray("images")) {
					d.images.add(e.getAsString());
				}
			}
			if (o.has("audio")) {
				d.audio = o.get("audio").getAsString();
				d.voiceLength = o.get("voiceLength").getAsInt();
			}
			if (o.has("likers")) {
				for (JsonElement e : o.getAsJsonArray("likers")) {
					d.likers.add(e.getAsLong());
				}
			}
			if (o.has("comments")) {
				for (JsonElement e : o.getAsJsonArray("comments")) {
					JsonObject co = e.getAsJsonObject();
					DynamicComment c = new DynamicComment();
					c.id = co.get("id").getAsLong();
					c.senderId = co.get("senderId").getAsLong();
					c.content = co.get("content").getAsString();
					c.time = co.get("time").getAsString();
					d.comments.add(c);
				}
				d.replyCount = d.comments.size();
			}
		}
		if (root.has("albums")) {
			for (JsonElement e : root.getAsJsonArray("albums")) {
				JsonObject o = e.getAsJsonObject();
				Album a = new Album();
				a.aid = o.get("aid").getAsLong();
				a.classId = o.get("classId").getAsLong();
				a.ownerId = o.get("ownerId").getAsLong();
				a.name = o.get("name").getAsString();
				for (JsonElement pe : o.getAsJsonArray("photos")) {
					JsonObject po = pe.getAsJsonObject();
					Photo p = new Photo();
					p.pid = po.get("pid").getAsLong();
					p.ownerId = a.ownerId;
					p.url = po.get("url").getAsString();
					p.caption = po.get("caption").getAsString();
					for (JsonElement ce : po.getAsJsonArray("comments")) {
						JsonObject co = ce.getAsJsonObject();
						PhotoComment c = new PhotoComment();
						c.id = co.get("id").getAsLong();
						c.senderId = co.get("senderId").getAsLong();
						c.content = co.get("content").getAsString();
						c.time = co.get("time").getAsString();
						p.comments.add(c);
					}
					a.photos.add(p);
				}
				s.albums.add(a);
			}
		}
		if (root.has("logs")) {
			for (JsonElement e : root.getAsJsonArray("logs")) {
				JsonObject o = e.getAsJsonObject();
				DiaryLog l = new DiaryLog();
				l.id = o.get("id").getAsLong();
				l.ownerId = o.get("ownerId").getAsLong();
				l.title = o.get("title").getAsString();
				l.content = o.get("content").getAsString();
				l.time = o.get("time").getAsString();
				s.logs.add(l);
			}
		}
	}

	// ---- end of class space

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

	// ---------------------------------------------------------------- chat: groups made in the app, favourites, profiles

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

	/** What a person's profile shows besides name, avatar, phone, album photos and shared files. */
	static class ChatProfile {
		String remark = "";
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

	// ---------------------------------------------------------------- other version:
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

	// ---------------------------------------------------------------- group search: invitations to the chat's groups

	/** A group's id -> the users invited into it who have not answered yet (group/invitedauditlist, group/audit). */
	final Map<Long, Set<Long>> groupInvitations = new HashMap<Long, Set<Long>>();

	Set<Long> invitedTo(long groupId) {
		Set<Long> users = groupInvitations.get(groupId);
		if (users == null) {
			users = new LinkedHashSet<Long>();
			groupInvitations.put(groupId, users);
		}
		return users;
	}

	private void parseGroupSearch(JsonObject root) {
		if (root.has("groupInvitations")) {
			for (JsonElement e : root.getAsJsonArray("groupInvitations")) {
				JsonObject o = e.getAsJsonObject();
				invitedTo(o.get("group").getAsLong()).add(o.get("user").getAsLong());
			}
		}
	}

	// ---- other version: groups and photos: the class dynamics a user kept (addDynamicFav)

	/** A class dynamic that a user kept, under the class the user kept it in. */
	static class DynamicFav {
		long id;
		long userId;
		long dynamicId;
		long classId;
		String time;
	}

	final List<DynamicFav> dynamicFavs = new ArrayList<DynamicFav>();

	private void readDynamicFavorites(JsonObject root) {
		if (root.has("dynamicFavorites")) {
			for (JsonElement e : root.getAsJsonArray("dynamicFavorites")) {
				JsonObject o = e.getAsJsonObject();
				DynamicFav f = new DynamicFav();
				f.id = o.get("id").getAsLong();
				f.userId = o.get("user").getAsLong();
				f.dynamicId = o.get("dynamic").getAsLong();
				f.classId = o.get("classId").getAsLong();
				f.time = o.get("time").getAsString();
				dynamicFavs.add(f);
			}
		}
	}

	/** The id of the user's favourite of the dynamic, "" when the user has not kept it. */
	String favIdOf(long dynamicId, long userId) {
		for (DynamicFav f : dynamicFavs) {
			if (f.dynamicId == dynamicId && f.userId == userId) {
				return String.valueOf(f.id);
			}
		}
		return "";
	}

	// ---- end of groups and photos
}
