/*
 * Part of the server stand-in (stubs.server.SchoolServer): the class space's terminal commands.
 * Likes and comments on class dynamics, dynamic attachments (pictures, voice) and posting a dynamic,
 * class albums with their photos and photo comments, and the mood log. Each works on SchoolState;
 * uploads are kept with SchoolServer.storeFile and served back under /classSpace/upload/.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class ClassSpaceCommands {

	private final SchoolServer mServer;

	ClassSpaceCommands(SchoolServer server) {
		mServer = server;
	}

	private SchoolState state() {
		return mServer.state();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** The newest first: entries with an id below the msgid cursor (all when 0), page_size of them. */
	private static int[] window(long[] idsNewestFirst, SchoolServer.Request req, int fallbackSize) {
		long before = SchoolServer.longOf(req.get("msgid"), 0);
		int size = Math.max(1, SchoolServer.intOf(req.get("page_size"), fallbackSize));
		int from = 0;
		while (from < idsNewestFirst.length && before > 0 && idsNewestFirst[from] >= before) {
			from++;
		}
		return new int[] { from, Math.min(idsNewestFirst.length, from + size) };
	}

	SchoolState.Dynamic visibleDynamic(SchoolState.User user, long id) {
		List<Long> classIds = new ArrayList<Long>();
		for (SchoolState.SchoolClass c : state().classesOf(user)) {
			classIds.add(c.id);
		}
		for (SchoolState.Dynamic d : state().dynamics) {
			if (d.id == id) {
				boolean seen = classIds.contains(d.classId);
				for (Long c : d.alsoClassIds) {
					seen |= classIds.contains(c);
				}
				return seen ? d : null;
			}
		}
		return null;
	}

	private SchoolState.Album visibleAlbum(SchoolState.User user, long aid) {
		for (SchoolState.Album a : state().albums) {
			if (a.aid == aid) {
				SchoolState.SchoolClass c = state().classById(a.classId);
				return c != null && state().classesOf(user).contains(c) ? a : null;
			}
		}
		return null;
	}

	private SchoolState.Photo visiblePhoto(SchoolState.User user, long pid) {
		for (SchoolState.Album a : state().albums) {
			for (SchoolState.Photo p : a.photos) {
				if (p.pid == pid) {
					return visibleAlbum(user, a.aid) == null ? null : p;
				}
			}
		}
		return null;
	}

	/** The user with this id, or the parent of the child with it (a parent's app sends its child's id). */
	private long ownerOf(long id) {
		for (SchoolState.User u : state().users) {
			for (SchoolState.Child c : u.children) {
				if (c.id == id) {
					return u.id;
				}
			}
		}
		return id;
	}

	void register() {
		mServer.mTerminal.put("likeDynamic", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.Dynamic d = visibleDynamic(req.user, SchoolServer.longOf(req.get("dynamic_id"), 0));
				if (d == null) {
					return SchoolServer.fail("动态不存在");
				}
				if (d.likers.remove(req.user.id)) {
					return SchoolServer.ok("已取消赞");
				}
				d.likers.add(req.user.id);
				return SchoolServer.ok("已赞");
			}
		});

		mServer.mTerminal.put("getDynamicCommentList", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.Dynamic d = visibleDynamic(req.user, SchoolServer.longOf(req.get("dynamic_id"), 0));
				if (d == null) {
					return SchoolServer.fail("动态不存在");
				}
				int n = d.comments.size();
				long[] ids = new long[n];
				for (int i = 0; i < n; i++) {
					ids[i] = d.comments.get(n - 1 - i).id;
				}
				int[] w = window(ids, req, 8);
				JsonArray list = new JsonArray();
				for (int i = w[0]; i < w[1]; i++) {
					SchoolState.DynamicComment c = d.comments.get(n - 1 - i);
					SchoolState.User sender = state().userById(c.senderId);
					JsonObject o = new JsonObject();
					o.addProperty("comment_id", c.id);
					o.addProperty("dynamic_id", d.id);
					o.addProperty("sender_id", sender.id);
					o.addProperty("sender_name", sender.name);
					o.addProperty("sender_nickname", sender.nickname);
					o.addProperty("content", c.content);
					o.addProperty("user_avatar", SchoolServer.avatarUrl(sender.id, "small"));
					o.addProperty("update_time", c.time);
					list.add(o);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("dynamicCommentList", list);
				return r;
			}
		});

		mServer.mTerminal.put("addDynamicComment", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.Dynamic d = visibleDynamic(req.user, SchoolServer.longOf(req.get("dynamic_id"), 0));
				if (d == null) {
					return SchoolServer.fail("动态不存在");
				}
				String content = req.get("content").trim();
				if (content.length() == 0) {
					return SchoolServer.fail("评论不能为空");
				}
				SchoolState.DynamicComment c = new SchoolState.DynamicComment();
				c.id = state().nextId();
				c.senderId = req.user.id;
				c.content = content;
				c.time = now();
				d.comments.add(c);
				d.replyCount++;
				return SchoolServer.ok("评论成功");
			}
		});

		mServer.mTerminal.put("uploadDynamicAttachment", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				Form.Upload upload = req.file("fileupload");
				if (upload == null || upload.data.length == 0) {
					return SchoolServer.fail("没有收到附件");
				}
				SchoolState.Attachment a = new SchoolState.Attachment();
				a.id = state().nextId();
				a.ownerId = req.user.id;
				a.type = req.get("attachment_type");
				a.length = req.get("length");
				a.url = mServer.storeFile("0".equals(a.type) ? "dynamic/image" : "dynamic/voice", upload.fileName,
						upload.data);
				state().attachments.put(a.id, a);
				JsonObject r = SchoolServer.ok("上传成功");
				r.addProperty("attachment_id", String.valueOf(a.id));
				return r;
			}
		});

		mServer.mTerminal.put("addDynamic", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				List<SchoolState.SchoolClass> classes = state().classesOf(req.user);
				if (classes.isEmpty()) {
					return SchoolServer.fail("没有所属班级");
				}
				// the other version's WritePhotoActivity posts to the one class it names
				SchoolState.SchoolClass named = state().classById(SchoolServer.longOf(req.get("clazz_id"), 0));
				if (named != null && classes.contains(named)) {
					classes = Collections.singletonList(named);
				}
				SchoolState.Dynamic d = new SchoolState.Dynamic();
				for (String id : req.get("image_attachment_id").split(",")) {
					SchoolState.Attachment a = state().attachments.get(SchoolServer.longOf(id, 0));
					if (a != null && a.ownerId == req.user.id) {
						d.images.add(a.url);
					}
				}
				SchoolState.Attachment audio = state().attachments.get(
						SchoolServer.longOf(req.get("audio_attachment_id"), 0));
				if (audio != null && audio.ownerId == req.user.id) {
					d.audio = audio.url;
					d.voiceLength = SchoolServer.intOf(audio.length, 0);
				}
				d.content = req.get("content").trim();
				if (d.content.length() == 0 && d.images.isEmpty() && d.audio.length() == 0) {
					return SchoolServer.fail("内容不能为空");
				}
				d.id = state().nextId();
				d.senderId = req.user.id;
				d.classId = classes.get(0).id;
				for (SchoolState.SchoolClass c : classes.subList(1, classes.size())) {
					d.alsoClassIds.add(c.id);
				}
				d.time = now();
				state().dynamics.add(d);
				JsonObject r = SchoolServer.ok("发表成功");
				r.add("dynamic", mServer.dynamicJson(d, req.user));
				return r;
			}
		});

		mServer.mTerminal.put("getalbums", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				// type 0: the albums of class id; 1 and 2: the albums of the user's classes.
				long id = SchoolServer.longOf(req.get("id"), 0);
				List<SchoolState.Album> found = new ArrayList<SchoolState.Album>();
				for (int i = state().albums.size() - 1; i >= 0; i--) {
					SchoolState.Album a = state().albums.get(i);
					if (visibleAlbum(req.user, a.aid) != null && (!"0".equals(req.get("type")) || a.classId == id)) {
						found.add(a);
					}
				}
				long[] ids = new long[found.size()];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = found.get(i).aid;
				}
				int[] w = window(ids, req, 25);
				JsonArray list = new JsonArray();
				for (SchoolState.Album a : found.subList(w[0], w[1])) {
					JsonObject o = new JsonObject();
					o.addProperty("aid", a.aid);
					o.addProperty("uid", a.ownerId);
					o.addProperty("name", a.name);
					o.addProperty("url", a.photos.isEmpty() ? "" : a.photos.get(a.photos.size() - 1).url);
					list.add(o);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("msglist", list);
				return r;
			}
		});

		mServer.mTerminal.put("addclazzalbum", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.SchoolClass c = state().classById(SchoolServer.longOf(req.get("clazz_id"), 0));
				if (c == null || !state().classesOf(req.user).contains(c)) {
					return SchoolServer.fail("班级不存在");
				}
				String name = req.get("album_name").trim();
				if (name.length() == 0) {
					return SchoolServer.fail("相册名称不能为空");
				}
				SchoolState.Album a = new SchoolState.Album();
				a.aid = state().nextId();
				a.classId = c.id;
				a.ownerId = req.user.id;
				a.name = name;
				state().albums.add(a);
				return SchoolServer.ok("相册创建成功");
			}
		});

		mServer.mTerminal.put("getalbumsdetail", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.Album a = visibleAlbum(req.user, SchoolServer.longOf(req.get("aid"), 0));
				if (a == null) {
					return SchoolServer.fail("相册不存在");
				}
				int n = a.photos.size();
				long[] ids = new long[n];
				for (int i = 0; i < n; i++) {
					ids[i] = a.photos.get(n - 1 - i).pid;
				}
				int[] w = window(ids, req, 25);
				JsonArray list = new JsonArray();
				for (int i = w[0]; i < w[1]; i++) {
					SchoolState.Photo p = a.photos.get(n - 1 - i);
					JsonObject o = new JsonObject();
					o.addProperty("pid", p.pid);
					o.addProperty("aid", a.aid);
					o.addProperty("url_head", p.url);
					o.addProperty("url_large", p.url);
					o.addProperty("url_tiny", p.url);
					list.add(o);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("msglist", list);
				return r;
			}
		});

		mServer.mTerminal.put("send_photo", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.Album a = visibleAlbum(req.user, SchoolServer.longOf(req.get("album_id"), 0));
				if (a == null) {
					return SchoolServer.fail("相册不存在");
				}
				Form.Upload upload = req.file("fileupload");
				if (upload == null || upload.data.length == 0) {
					return SchoolServer.fail("没有收到图片");
				}
				SchoolState.Photo p = new SchoolState.Photo();
				p.pid = state().nextId();
				p.ownerId = req.user.id;
				p.caption = req.get("caption").trim();
				p.url = mServer.storeFile("album/" + a.aid, upload.fileName, upload.data);
				a.photos.add(p);
				return SchoolServer.ok("上传成功");
			}
		});

		mServer.mTerminal.put("getalbumcomment", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.Photo p = visiblePhoto(req.user, SchoolServer.longOf(req.get("photo_id"), 0));
				if (p == null) {
					return SchoolServer.fail("图片不存在");
				}
				int n = p.comments.size();
				long[] ids = new long[n];
				for (int i = 0; i < n; i++) {
					ids[i] = p.comments.get(n - 1 - i).id;
				}
				int[] w = window(ids, req, 25);
				JsonArray list = new JsonArray();
				for (int i = w[0]; i < w[1]; i++) {
					SchoolState.PhotoComment c = p.comments.get(n - 1 - i);
					JsonObject o = new JsonObject();
					o.addProperty("msg_id", c.id);
					o.addProperty("username", state().userById(c.senderId).name);
					o.addProperty("content", c.content);
					o.addProperty("time", c.time);
					list.add(o);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("msglist", list);
				return r;
			}
		});

		mServer.mTerminal.put("addalbumcomment", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.Photo p = visiblePhoto(req.user, SchoolServer.longOf(req.get("photo_id"), 0));
				if (p == null) {
					return SchoolServer.fail("图片不存在");
				}
				String content = req.get("content").trim();
				if (content.length() == 0) {
					return SchoolServer.fail("评论内容不能为空");
				}
				SchoolState.PhotoComment c = new SchoolState.PhotoComment();
				c.id = state().nextId();
				c.senderId = req.user.id;
				c.content = content;
				c.time = now();
				p.comments.add(c);
				return SchoolServer.ok("评论成功");
			}
		});

		mServer.mTerminal.put("getlogs", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				// A user's own logs; another user's only where not kept private (flag 1). A parent's
				// app names him by his child's id.
				long owner = ownerOf(SchoolServer.longOf(req.get("user_id"), req.user.id));
				List<SchoolState.DiaryLog> found = new ArrayList<SchoolState.DiaryLog>();
				for (int i = state().logs.size() - 1; i >= 0; i--) {
					SchoolState.DiaryLog l = state().logs.get(i);
					if (l.ownerId == owner && (owner == req.user.id || l.flag != 1)) {
						found.add(l);
					}
				}
				long[] ids = new long[found.size()];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = found.get(i).id;
				}
				int[] w = window(ids, req, 25);
				JsonArray list = new JsonArray();
				for (SchoolState.DiaryLog l : found.subList(w[0], w[1])) {
					SchoolState.User u = state().userById(l.ownerId);
					JsonObject o = new JsonObject();
					o.addProperty("id", l.id);
					o.addProperty("title", l.title);
					o.addProperty("summary", l.content.length() > 40 ? l.content.substring(0, 40) + "…" : l.content);
					o.addProperty("username", u.name);
					o.addProperty("update_time", l.time);
					o.addProperty("create_user_id", u.id);
					o.addProperty("userimage", SchoolServer.avatarUrl(u.id, "small"));
					list.add(o);
				}
				JsonObject r = SchoolServer.ok("成功");
				r.add("diarylist", list);
				return r;
			}
		});

		mServer.mTerminal.put("sendlog", new SchoolServer.Command(true) {
			@Override
			JsonObject run(SchoolServer.Request req) {
				SchoolState.DiaryLog l = new SchoolState.DiaryLog();
				l.title = req.get("title").trim();
				l.content = req.get("content").trim();
				if (l.title.length() == 0 || l.content.length() == 0) {
					return SchoolServer.fail("标题和内容不能为空");
				}
				l.id = state().nextId();
				l.ownerId = req.user.id;
				l.flag = SchoolServer.intOf(req.get("flag"), 0);
				l.time = now();
				state().logs.add(l);
				return SchoolServer.ok("发表成功");
			}
		});
	}
}
