// Stand-in for the outside hosts the app reaches: the SMSSDK gateway (/sms/*), Qiniu image upload
// (POST /), Alibaba media upload (/media/upload), the file host (/files/*), the Easemob chat host
// (/chat/*), and the backend's web pages (/web/*) that CommonWebActivity and shares open.
package stubserver;

import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;
import stubserver.Store.Event;
import stubserver.Store.Post;
import stubserver.Store.User;

import java.math.BigInteger;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.*;

final class Hosts {
	private Hosts() {}

	static void init(StubServer s) {
		Store d = s.d;
		Random rnd = new Random();
		s.on("/sms/send", r -> {
			String phone = r.p("phone", "");
			if (!phone.matches("\\d{5,15}")) return Raw.json(200, Store.o("status", 400, "error", "手机号码格式错误"));
			// The code is four random digits, kept per phone and printed on the server's console
			// instead of being sent as a text message; sending again to the same phone replaces
			// the earlier code.
			String code = String.format("%04d", rnd.nextInt(10000));
			d.sms.put(phone, code);
			System.out.println("SMS to " + phone + ": " + code);
			return Raw.json(200, Store.o("status", 200));
		});
		// Hands back the last code sent to the phone, or 404 when none was sent, where a real SMS
		// gateway only delivers the code by text message and has no way to read it back.
		s.on("/sms/inbox", r -> {
			String code = d.sms.get(r.p("phone", ""));
			return code == null ? Raw.text(404, "text/plain", "no code") : Raw.text(200, "text/plain", code);
		});
		s.on("/", r -> {
			// Any token that getImageUploadToken has ever issued passes, with no signature and no
			// expiry, where the image host's real upload tokens are signed and carry a deadline.
			if (!d.tokens.contains(r.p("token", ""))) return Raw.json(401, Store.o("error", "bad token"));
			return upload(d, r, r.p("key", ""));
		});
		s.on("/media/upload", r -> upload(d, r, (r.p("dir", "").isEmpty() ? "" : r.p("dir") + "_") + r.p("name", "")));
		s.prefix("/files/", r -> {
			String name = r.path.substring(7);
			byte[] b = d.files.get(name);
			if (b == null) for (String k : d.files.keySet()) if (name.startsWith(k)) { b = d.files.get(k); name = k; }
			if (b == null) return Raw.text(404, "text/plain", "no such file");
			String type = URLConnection.guessContentTypeFromName(name);
			return new Raw(200, type == null ? (name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream") : type, b);
		});

		// Easemob chat host: messages kept until each recipient fetched them once.
		List<Map<String, Object>> chat = new ArrayList<>();
		Map<String, Set<String>> groups = new HashMap<>();
		s.on("/chat/login", r -> {
			String user = r.p("username", "");
			// Accepts a login only when the password is the lowercase hex MD5 of a non-empty
			// username, and no account has to exist, where the real chat host checks the password
			// of a registered user.
			MessageDigest md = MessageDigest.getInstance("MD5");
			String md5 = String.format("%032x", new BigInteger(1, md.digest(user.getBytes(StubServer.U8))));
			boolean ok = !user.isEmpty() && md5.equals(r.p("password", "").toLowerCase());
			return Raw.json(200, ok ? Store.o("ok", true) : Store.o("ok", false, "error", "用户名或密码错误"));
		});
		s.on("/chat/send", r -> {
			Map<String, Object> m = Store.o("msgId", r.p("msgId", UUID.randomUUID().toString()), "from", r.p("from", ""), "to", r.p("to", ""),
					"chatType", r.p("chatType", "single"), "body", r.p("body", ""), "time", Long.parseLong(r.p("time", "" + System.currentTimeMillis())));
			m.put("seen", new HashSet<String>());
			chat.add(m);
			return Raw.json(200, Store.o("ok", true));
		});
		s.on("/chat/joinGroup", r -> {
			groups.computeIfAbsent(r.p("groupId", ""), k -> new HashSet<>()).add(r.p("user", ""));
			return Raw.json(200, Store.o("ok", true));
		});
		// Messages are polled here, and each reaches a recipient once, tracked by the seen set of
		// that message, where the real chat host pushes messages over a live connection.
		s.on("/chat/fetch", r -> {
			String u = r.p("user", "");
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> m : chat) {
				@SuppressWarnings("unchecked") Set<String> seen = (Set<String>) m.get("seen");
				String to = (String) m.get("to");
				boolean mine = "group".equals(m.get("chatType")) ? !u.equals(m.get("from")) && inGroup(d, groups, to, u) : u.equals(to);
				if (mine && seen.add(u)) {
					Map<String, Object> c = new LinkedHashMap<>(m);
					c.remove("seen");
					out.add(c);
				}
			}
			return Raw.json(200, out);
		});
		s.prefix("/web/", r -> Raw.text(200, "text/html", web(d, r)));
	}

	static Raw upload(Store d, Req r, String name) {
		if (r.files.get("file") == null) return Raw.json(400, Store.o("error", "no file part"));
		name = store(d, r, name);
		return Raw.json(200, Store.o("key", name, "name", name, "url", "http://" + r.host + "/files/" + name));
	}

	/** Keeps the file part "file" under the name (or a fresh one) and returns the name. */
	static String store(Store d, Req r, String name) {
		if (name.isEmpty()) {
			String fn = r.fileNames.getOrDefault("file", "");
			name = UUID.randomUUID().toString().replace("-", "") + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : ".jpg");
		}
		name = name.replaceAll("[/\\\\?#\\s]", "_");
		d.files.put(name, r.files.get("file"));
		return name;
	}

	/** Group members: those who joined it, and the organiser and joiners of the event whose chat room it is. */
	static boolean inGroup(Store d, Map<String, Set<String>> groups, String group, String user) {
		if (groups.getOrDefault(group, Collections.emptySet()).contains(user)) return true;
		for (Event e : d.events.values())
			if (Store.chatRoomId(e).equals(group)) {
				if (d.users.get(e.authorId).loginName.equals(user)) return true;
				for (int id : e.joiners) if (d.users.get(id).loginName.equals(user)) return true;
			}
		return false;
	}

	// ---- web pages ----
	static String web(Store d, Req r) throws Exception {
		String[] seg = r.path.split("/");
		String kind = seg.length > 2 ? seg[2] : "", q = "?sid=" + (r.sid == null ? "" : r.sid);
		int id = -1;
		try { id = Integer.parseInt(seg[seg.length - 1]); } catch (NumberFormatException ignored) {}
		StringBuilder b = new StringBuilder();
		switch (kind) {
			case "notice":
				for (Map<String, Object> m : d.banners)
					if (m.get("id").equals(id)) return page((String) m.get("title"), "<img src='" + m.get("image") + "' width='100%'><p>" + esc(m.get("text")) + "</p>");
				break;
			case "vote":
				Post vp = d.posts.get(id);
				if (vp != null && r.me != null) vp.praisers.add(r.me.id);
				return page("投票", vp == null ? "<p>作品不存在</p>" : "<p>投票成功，当前 " + vp.praisers.size() + " 票</p><a href='" + Store.BASE + "/web/getVoteActivity/" + vp.relatedActivityId + q + "'>返回</a>");
			case "getPerson":
				User u = d.users.get(id);
				if (u == null) break;
				b.append("<p>").append(esc(u.collegeName)).append(' ').append(esc(u.academyName)).append("</p><p>").append(esc(u.descriptions)).append("</p>");
				for (Post p : Store.newestFirst(d.posts.values())) if (p.authorId == u.id) b.append(postHtml(d, p));
				return page(u.nickName, b.toString());
			case "getPosts": case "postDetails": case "getVotePost":
				Post p = d.posts.get(id);
				if (p == null) break;
				b.append(postHtml(d, p));
				for (Store.Comment c : d.comments.values())
					if (c.onPost && c.targetId == p.id) b.append("<p>").append(esc(d.users.get(c.authorId).nickName)).append("：").append(esc(c.content)).append("</p>");
				return page(p.content.length() > 20 ? p.content.substring(0, 20) : p.content, b.toString());
			case "getActivity": case "getVoteActivity": case "getSelfLotteryActivity": case "getHostLotteryActivity":
				Event e = d.events.get(id);
				if (e == null) break;
				if (r.method.equals("POST") && r.me != null) {
					Post np = new Post();
					np.id = d.next("post");
					np.authorId = r.me.id;
					np.relatedActivityId = e.id;
					np.content = r.p("content", "");
					np.video = r.p("video", "");
					np.image = r.files.containsKey("file") && r.files.get("file").length > 0 ? "http://" + r.host + "/files/" + store(d, r, "") : r.p("image", "");
					d.posts.put(np.id, np);
				}
				b.append("<p>时间：").append(new Date(Long.parseLong(e.scheduleStartAt))).append("</p><p>地点：").append(esc(e.address))
						.append("</p><p>已报名 ").append(e.joiners.size()).append(" / ").append(esc(e.planAmount)).append("</p><p>").append(esc(e.content)).append("</p>");
				if (kind.equals("getVoteActivity")) {
					for (Post vp2 : Store.newestFirst(d.posts.values()))
						if (vp2.relatedActivityId == e.id)
							b.append(postHtml(d, vp2)).append("<a href='").append(Store.BASE).append("/web/vote/").append(vp2.id).append(q).append("'>投票 (")
									.append(vp2.praisers.size()).append(")</a> <a href='").append(Store.BASE).append("/web/postDetails/").append(vp2.id)
									.append("?voteType=").append(e.voteType).append("'>详情</a>");
					b.append("<h3>参加投票</h3><a href='").append(Store.BASE).append("/web/uploadvideo").append(q).append("'>录制视频</a> <a href='").append(Store.BASE).append("/web/uploadimage/").append(e.id).append(q).append("'>上传图片</a>")
							.append("<form method='post' enctype='multipart/form-data' action='").append(Store.BASE).append(r.path).append(q).append("'><input type='hidden' name='video' id='video'>")
							.append("<input type='hidden' name='image' id='image'><textarea name='content'></textarea>")
							.append("<button type='submit'>提交作品</button></form><script>function callbackUrl(videoUrl,imgUrl){")
							.append("document.getElementById('video').value=videoUrl;document.getElementById('image').value=imgUrl;}</script>");
				}
				return page(e.name, b.toString());
			case "uploadimage":
				if (!d.events.containsKey(id)) break;
				return page("上传图片", "<form method='post' enctype='multipart/form-data' action='" + Store.BASE + "/web/getVoteActivity/" + id + q
						+ "'><textarea name='content'></textarea><input type='file' name='file' accept='image/*'><button type='submit'>提交作品</button></form>");
			default:
		}
		return page("页面不存在", "<p>没有找到这个页面。</p>");
	}

	/** A post with its author's link; CommonWebActivity adds the session to that link itself. */
	static String postHtml(Store d, Post p) {
		User a = d.users.get(p.authorId);
		StringBuilder b = new StringBuilder("<div><a href='" + Store.BASE + "/web/getPerson/" + a.id + "'>" + esc(a.nickName) + "</a><p>" + esc(p.content) + "</p>");
		if (!p.video.isEmpty()) b.append("<video src='").append(esc(p.video)).append("' controls width='100%'></video>");
		if (!p.image.isEmpty()) for (String img : p.image.split(",")) b.append("<img src='").append(esc(img)).append("' width='30%'>");
		return b.append("<p>赞 ").append(p.praisers.size()).append("</p></div>").toString();
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + esc(title)
				+ "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
	}

	static String esc(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}
}
