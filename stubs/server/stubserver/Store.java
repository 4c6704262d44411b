// Stand-in backend state for the app's server (api.app.example): users, sessions, events, posts,
// comments, notices, collections and uploaded files in memory, the admin seed (tags, banners,
// college lists, topics with the account that owns them) read from seed/*.txt, the JSON views the app's models read, and the two SQLite
// files (commondb.db, peruserinfo.db) the app downloads.
package stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.GSON;

class Store {
	static final String BASE = "http://api.app.example";

	static class User {
		int id;
		String loginName = "", phone = "", nickName = "", realName = "", headimgurl = "", descriptions = "", sex = "0", age = "",
				province = "", city = "", collegeName = "", academyName = "", profName = "", className = "", classLevel = "";
		transient String password = "", unionid;
		transient final Set<Integer> follows = new LinkedHashSet<>();
	}

	static class Event {
		int id;
		String name = "", content = "", image = "", rules = "", phoneNumber = "", tags = "", address = "", scheduleStartAt = "",
				scheduleEndAt = "", planAmount = "0", categoryTagId = "", activityType = "COMMON", voteType = "", createdAt;
		transient int authorId;
		transient double cost;
		transient final List<Integer> joiners = new ArrayList<>();
	}

	static class Post {
		int id, authorId, relatedActivityId;
		String content = "", image = "", video = "";
		long createdAt = System.currentTimeMillis();
		final Set<Integer> praisers = new LinkedHashSet<>();
	}

	static class Comment {
		int id, authorId, parentId, replyToUserId, targetId;
		boolean onPost;
		String content;
		long createdAt = System.currentTimeMillis();
		final Set<Integer> praisers = new HashSet<>();
	}

	/** TopicModel; kept as admin data, owned by the seeded account. */
	static class Topic {
		int id;
		String name, image, descriptions;
		transient int ownerId;
	}

	static class Msg {
		int id, toUserId, fromUserId, messageType, relatedInfoId;
		String content;
		long createdAt = System.currentTimeMillis();
		boolean read;
	}

	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<String, Integer> sessions = new ConcurrentHashMap<>();
	final Map<String, String> sms = new ConcurrentHashMap<>();
	final Set<String> tokens = new HashSet<>();
	final Map<Integer, Event> events = new LinkedHashMap<>();
	final Map<Integer, Post> posts = new LinkedHashMap<>();
	final Map<Integer, Comment> comments = new LinkedHashMap<>();
	final Map<Integer, Msg> msgs = new LinkedHashMap<>();
	final Map<Integer, Topic> topics = new LinkedHashMap<>();
	/** user id -> "type:id" with CollectInfo's types (1 post, 2 event, 3 topic). */
	final Map<Integer, Set<String>> collects = new HashMap<>();
	final List<String[]> reports = new ArrayList<>();
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	final List<Map<String, Object>> tags = new ArrayList<>(), banners = new ArrayList<>();
	/** Seeded college lists: rows of {id, name, parent} (COLLEGE rows: {id, name, province, city}). */
	final List<String[]> cities = new ArrayList<>(), colleges = new ArrayList<>(), academies = new ArrayList<>(),
			professions = new ArrayList<>(), classes = new ArrayList<>();
	private final Map<String, Integer> seqs = new HashMap<>();
	private byte[] commonDb;

	Store() {
		try {
			Path dir = seedDir();
			for (String l : lines(dir.resolve("tags.txt"))) {
				String[] f = l.split("\\|");
				tags.add(o("id", Integer.parseInt(f[0]), "name", f[1], "image", png("seed_tag_" + f[0] + ".png", f[2], 96, 96)));
			}
			for (String l : lines(dir.resolve("banners.txt"))) {
				String[] f = l.split("\\|");
				int n = banners.size() + 1;
				banners.add(o("id", n, "title", f[0], "image", png("seed_banner_" + n + ".png", f[1], 720, 300),
						"redirectUrl", BASE + "/web/notice/" + n, "text", f[2]));
			}
			String[] path = new String[6];
			for (String l : lines(dir.resolve("colleges.txt"))) {
				int lv = l.length() - l.replaceAll("^ +", "").length();
				String name = l.trim(), id;
				if (lv == 0) cities.add(new String[]{id = "" + (cities.size() + 1), name, "0"});
				else if (lv == 1) cities.add(new String[]{id = "" + (cities.size() + 1), name, path[0]});
				else if (lv == 2) colleges.add(new String[]{id = "" + (colleges.size() + 1), name, nameOf(cities, path[0]), nameOf(cities, path[1])});
				else if (lv == 3) academies.add(new String[]{id = "" + (academies.size() + 1), name, path[2]});
				else if (lv == 4) professions.add(new String[]{id = "" + (professions.size() + 1), name, path[3]});
				else classes.add(new String[]{id = "" + (classes.size() + 1), name, path[4]});
				path[lv] = id;
			}
			User owner = null;
			for (String l : lines(dir.resolve("topics.txt"))) {
				String[] f = l.split("\\|");
				if (owner == null) {
					owner = newUser();
					owner.loginName = f[0];
					owner.password = f[1];
					owner.phone = f[2];
					owner.nickName = f[3];
					owner.province = f[4];
					owner.city = f[5];
					owner.collegeName = f[6];
					owner.academyName = f[7];
					owner.profName = f[8];
					continue;
				}
				Topic t = new Topic();
				t.id = next("topic");
				t.ownerId = owner.id;
				t.name = f[0];
				t.image = png("seed_topic_" + t.id + ".png", f[1], 720, 300);
				t.descriptions = f[2];
				topics.put(t.id, t);
			}
		} catch (Exception e) {
			throw new IllegalStateException("stub server seed: " + e, e);
		}
	}

	/** seed/ beside the sources: -Dstubserver.seed, else found from the working dir or the class location upwards. */
	static Path seedDir() throws Exception {
		String prop = System.getProperty("stubserver.seed");
		if (prop != null) return Paths.get(prop);
		List<Path> starts = new ArrayList<>(Collections.singletonList(Paths.get("").toAbsolutePath()));
		try { starts.add(Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())); } catch (Exception ignored) {}
		for (Path p : starts)
			for (; p != null; p = p.getParent())
				for (String sub : new String[]{"stubs/server/stubserver/seed", "stubserver/seed"})
					if (Files.isDirectory(p.resolve(sub))) return p.resolve(sub);
		throw new IllegalStateException("seed dir not found; set -Dstubserver.seed=<dir>");
	}

	private static List<String> lines(Path p) throws Exception {
		List<String> out = new ArrayList<>();
		for (String l : Files.readAllLines(p)) if (!l.trim().isEmpty() && !l.trim().startsWith("#")) out.add(l.replace("\t", " ").replaceAll("\\s+$", ""));
		return out;
	}

	static String nameOf(List<String[]> rows, String id) {
		for (String[] r : rows) if (r[0].equals(id)) return r[1];
		return "";
	}

	/** A solid-colour PNG for a seeded picture, kept with the uploaded files; returns its URL. */
	private String png(String name, String hex, int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(Color.decode(hex));
		g.fillRect(0, 0, w, h);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", bo);
		files.put(name, bo.toByteArray());
		return BASE + "/files/" + name;
	}

	int next(String kind) { return seqs.merge(kind, 1, Integer::sum); }

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static <T> List<T> page(List<T> all, StubServer.Req r, int size) {
		int p = Math.max(1, r.i("page", 1)), from = Math.min(all.size(), (p - 1) * size);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static <T> List<T> newestFirst(Collection<T> c) {
		List<T> l = new ArrayList<>(c);
		Collections.reverse(l);
		return l;
	}

	static Number num(double v) { return v == Math.rint(v) ? (Number) (long) v : (Number) v; }

	// ---- accounts ----
	User user(int id) {
		User u = users.get(id);
		if (u == null) throw new StubServer.Fail(-2, "用户不存在");
		return u;
	}

	User newUser() {
		User u = new User();
		u.id = next("user");
		users.put(u.id, u);
		return u;
	}

	String session(User u) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, u.id);
		return sid;
	}

	List<User> fans(User u) {
		List<User> l = new ArrayList<>();
		for (User x : users.values()) if (x.follows.contains(u.id)) l.add(x);
		return l;
	}

	int unread(User u) {
		int n = 0;
		for (Msg m : msgs.values()) if (m.toUserId == u.id && !m.read) n++;
		return n;
	}

	Set<String> collects(User u) { return collects.computeIfAbsent(u.id, k -> new LinkedHashSet<>()); }

	/** UserModel: the profile with counts; phone only to its owner. */
	JsonObject user(User u, boolean self) {
		JsonObject j = GSON.toJsonTree(u).getAsJsonObject();
		j.addProperty("attentionNum", "" + u.follows.size());
		j.addProperty("attentionMeNum", "" + fans(u).size());
		j.addProperty("messageNum", "" + (self ? unread(u) : 0));
		if (!self) j.remove("phone");
		return j;
	}

	JsonObject login(User u) {
		JsonObject j = user(u, true);
		j.addProperty("sessionid", session(u));
		return j;
	}

	void notice(int to, User from, int type, int related, String content) {
		if (from == null || to == from.id) return;
		Msg m = new Msg();
		m.id = next("msg");
		m.toUserId = to;
		m.fromUserId = from.id;
		m.messageType = type;
		m.relatedInfoId = related;
		m.content = content;
		msgs.put(m.id, m);
	}

	Map<String, Object> msg(Msg m) {
		User f = users.get(m.fromUserId);
		return o("id", m.id, "messageType", m.messageType, "relatedInfoId", m.relatedInfoId, "fromUserId", m.fromUserId,
				"fromUserName", f.nickName, "fromUserHeadImg", f.headimgurl, "content", m.content, "createdAt", m.createdAt, "unReadNum", 0);
	}

	// ---- events ----
	Event event(int id) {
		Event e = events.get(id);
		if (e == null) throw new StubServer.Fail(-2, "活动不存在或已取消");
		return e;
	}

	static String chatRoomId(Event e) { return "" + (100000 + e.id); }

	/** EventModel.Event and EventDetailModel alike. */
	JsonObject event(Event e) {
		JsonObject j = GSON.toJsonTree(e).getAsJsonObject();
		User a = users.get(e.authorId);
		j.addProperty("cost", num(e.cost));
		j.addProperty("realAmount", "" + e.joiners.size());
		j.addProperty("authorId", "" + e.authorId);
		j.addProperty("authorName", a.nickName);
		j.addProperty("authorHeadImg", a.headimgurl);
		j.addProperty("chatRoomId", chatRoomId(e));
		StringBuilder ids = new StringBuilder();
		List<Object> list = new ArrayList<>();
		for (int id : e.joiners) {
			ids.append(ids.length() > 0 ? "," : "").append(id);
			list.add(o("id", "" + id, "headimgurl", users.get(id).headimgurl));
		}
		j.addProperty("joinUserList", ids.toString());
		j.add("joinUserLists", GSON.toJsonTree(list));
		return j;
	}

	// ---- posts and comments ----
	Post post(int id) {
		Post p = posts.get(id);
		if (p == null) throw new StubServer.Fail(-2, "动态不存在或已删除");
		return p;
	}

	/** PostModel.Post and PostDetialModel alike; is* flags as seen by me. */
	Map<String, Object> post(Post p, User me) {
		User a = users.get(p.authorId);
		int replies = 0, collectors = 0;
		for (Comment c : comments.values()) if (c.onPost && c.targetId == p.id) replies++;
		for (Set<String> s : collects.values()) if (s.contains("1:" + p.id)) collectors++;
		Event ev = events.get(p.relatedActivityId);
		String name = p.content.length() > 20 ? p.content.substring(0, 20) : p.content;
		return o("id", p.id, "name", name, "content", p.content, "image", p.image, "authorId", "" + a.id, "authorName", a.nickName,
				"authorHeadImg", a.headimgurl, "collegeName", a.collegeName, "authorProf", a.profName, "authorClassLevel", a.classLevel,
				"createdAt", "" + p.createdAt, "praiserNum", "" + p.praisers.size(), "replyNum", "" + replies, "collecterNum", "" + collectors,
				"imageNum", "" + (p.image.isEmpty() ? 0 : p.image.split(",").length),
				"isPraised", "" + (me != null && p.praisers.contains(me.id)), "isCollected", "" + (me != null && collects(me).contains("1:" + p.id)),
				"isAttention", "" + (me != null && me.follows.contains(a.id)),
				"relatedActivityId", ev == null ? null : "" + ev.id, "relatedActivityName", ev == null ? null : ev.name,
				"relatedActivityDesc", ev == null ? null : ev.content);
	}

	Comment comment(int id) {
		Comment c = comments.get(id);
		if (c == null) throw new StubServer.Fail(-2, "评论不存在");
		return c;
	}

	/** Reply: a comment with its replies in childCommentList. */
	Map<String, Object> reply(Comment c) {
		User a = users.get(c.authorId), to = users.get(c.replyToUserId);
		List<Object> kids = new ArrayList<>();
		if (c.parentId == 0) for (Comment k : comments.values()) if (k.parentId == c.id) kids.add(reply(k));
		return o("id", "" + c.id, "authorId", "" + a.id, "authorName", a.nickName, "authorHeadImg", a.headimgurl, "content", c.content,
				"createdAt", "" + c.createdAt, "praiseNum", "" + c.praisers.size(),
				"replyToUserId", to == null ? null : "" + to.id, "replyToUserName", to == null ? null : to.nickName, "childCommentList", kids);
	}

	List<Object> replies(boolean onPost, int target, StubServer.Req r) {
		List<Object> l = new ArrayList<>();
		for (Comment c : comments.values()) if (c.onPost == onPost && c.targetId == target && c.parentId == 0) l.add(c);
		List<Object> out = new ArrayList<>();
		for (Object c : page(l, r, 10)) out.add(reply((Comment) c));
		return out;
	}

	Comment addComment(User me, boolean onPost, int target, Comment parent, String text) {
		Comment c = new Comment();
		c.id = next("comment");
		c.authorId = me.id;
		c.onPost = onPost;
		c.targetId = target;
		c.content = text;
		if (parent != null) {
			c.parentId = parent.parentId == 0 ? parent.id : parent.parentId;
			c.replyToUserId = parent.authorId;
		}
		comments.put(c.id, c);
		return c;
	}

	// ---- the two SQLite files ----
	synchronized byte[] commonDb() throws Exception {
		if (commonDb == null) commonDb = sqlite("commondb", (cn, st) -> {
			st.execute("CREATE TABLE CITY(id INTEGER PRIMARY KEY, name TEXT, parent_id INTEGER)");
			st.execute("CREATE TABLE COLLEGE(id INTEGER PRIMARY KEY, name TEXT, province TEXT, city TEXT)");
			for (String t : new String[]{"ACADEMY", "PROFESSION", "CLASSES"})
				st.execute("CREATE TABLE " + t + "(id INTEGER PRIMARY KEY, name TEXT, parent_id INTEGER)");
			insert(cn, "INSERT INTO CITY VALUES(?,?,?)", cities);
			insert(cn, "INSERT INTO COLLEGE VALUES(?,?,?,?)", colleges);
			insert(cn, "INSERT INTO ACADEMY VALUES(?,?,?)", academies);
			insert(cn, "INSERT INTO PROFESSION VALUES(?,?,?)", professions);
			insert(cn, "INSERT INTO CLASSES VALUES(?,?,?)", classes);
		});
		return commonDb;
	}

	/** peruserinfo.db: the ORMLite table of PerUserInfoModel, one row per (info_id, UserInfoType code). */
	byte[] userDb(User u) throws Exception {
		List<String[]> rows = new ArrayList<>();
		for (int id : u.follows) rows.add(new String[]{"" + id, "0"});
		for (User f : fans(u)) rows.add(new String[]{"" + f.id, "1"});
		for (String c : collects(u)) {
			String[] tc = c.split(":");
			rows.add(new String[]{tc[1], tc[0].equals("1") ? "2" : tc[0].equals("2") ? "3" : "4"});
		}
		for (Post p : posts.values()) if (p.praisers.contains(u.id)) rows.add(new String[]{"" + p.id, "5"});
		for (Comment c : comments.values()) if (c.praisers.contains(u.id)) rows.add(new String[]{"" + c.id, "7"});
		for (Event e : events.values()) if (e.joiners.contains(u.id)) rows.add(new String[]{"" + e.id, "9"});
		List<String[]> keyed = new ArrayList<>();
		for (String[] r : rows) keyed.add(new String[]{r[0] + "_" + r[1], r[0], r[1]});
		return sqlite("peruserinfo", (cn, st) -> {
			st.execute("CREATE TABLE `peruserinfo` (`id` VARCHAR, `info_id` VARCHAR, `type` VARCHAR, PRIMARY KEY (`id`))");
			insert(cn, "INSERT INTO peruserinfo(id, info_id, type) VALUES(?,?,?)", keyed);
			st.execute("PRAGMA user_version = 1");
		});
	}

	interface DbWork { void run(Connection cn, Statement st) throws Exception; }

	private static byte[] sqlite(String name, DbWork work) throws Exception {
		Path f = Files.createTempFile(name, ".db");
		try {
			try (Connection cn = DriverManager.getConnection("jdbc:sqlite:" + f); Statement st = cn.createStatement()) {
				cn.setAutoCommit(false);
				work.run(cn, st);
				cn.commit();
			}
			return Files.readAllBytes(f);
		} finally {
			Files.deleteIfExists(f);
		}
	}

	private static void insert(Connection cn, String sql, List<String[]> rows) throws Exception {
		try (PreparedStatement ps = cn.prepareStatement(sql)) {
			for (String[] r : rows) {
				for (int i = 0; i < r.length; i++) ps.setString(i + 1, r[i]);
				ps.executeUpdate();
			}
		}
	}
}
