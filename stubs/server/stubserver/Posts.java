// Stand-in for the app backend's post, people and "mine" endpoints (publish/delete/list posts,
// comments, praise, follow, person search, photos, collections, notices).
package stubserver;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.Comment;
import stubserver.Store.Msg;
import stubserver.Store.Post;
import stubserver.Store.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

final class Posts {
	private Posts() {}

	static void init(StubServer s) {
		Store d = s.d;
		s.on("/member/publishPosts", r -> {
			Post p = new Post();
			p.authorId = r.me.id;
			p.content = r.need("content");
			p.image = r.p("images", "");
			p.id = d.next("post");
			d.posts.put(p.id, p);
			return d.post(p, r.me);
		});
		s.on("/member/deletePosts", r -> {
			Post p = d.post(r.id());
			if (p.authorId != r.me.id) throw new Fail(-2, "只能删除自己的动态");
			d.posts.remove(p.id);
			d.comments.values().removeIf(c -> c.onPost && c.targetId == p.id);
			for (java.util.Set<String> c : d.collects.values()) c.remove("1:" + p.id);
			return true;
		});
		s.on("/member/getAttentionPostsList", r -> posts(d, p -> p.authorId == r.me.id || r.me.follows.contains(p.authorId), r, 10));
		s.on("/open/posts/getPostsInfo", r -> d.posts.containsKey(r.id()) ? d.post(d.posts.get(r.id()), r.me) : null);
		s.on("/open/posts/getPostsComments", r -> d.replies(true, d.post(r.id()).id, r));
		s.on("/member/commentPosts", r -> {
			Post p = d.post(r.i("postsId", -1));
			Comment c = d.addComment(r.me, true, p.id, null, r.need("replayContent"));
			d.notice(p.authorId, r.me, 10, p.id, c.content);
			return d.reply(c);
		});
		s.on("/member/praisePosts", r -> {
			Post p = d.post(r.id());
			r.toggle(p.praisers, r.me.id);
			return d.post(p, r.me);
		});
		s.on("/open/getUserPosts", r -> {
			int uid = d.user(r.id()).id;
			return posts(d, p -> p.authorId == uid, r, 20);
		});
		s.on("/open/getUserTopic", r -> {
			int uid = d.user(r.id()).id;
			List<Store.Topic> all = new ArrayList<>();
			for (Store.Topic t : d.topics.values()) if (t.ownerId == uid) all.add(t);
			return Store.page(all, r, 10);
		});
		s.on("/open/getUserPhotos", r -> {
			int uid = d.user(r.id()).id;
			List<Object> all = new ArrayList<>();
			for (Post p : Store.newestFirst(d.posts.values()))
				if (p.authorId == uid && !p.image.isEmpty())
					for (String url : p.image.split(",")) all.add(Store.o("url", url.trim(), "createdAt", p.createdAt));
			return Store.page(all, r, 40);
		});
		s.on("/open/getRecommendPerson", r -> {
			List<User> all = new ArrayList<>();
			for (User u : d.users.values()) if (u != r.me && (r.me == null || !r.me.follows.contains(u.id))) all.add(u);
			all.sort((a, b) -> d.fans(b).size() - d.fans(a).size());
			return people(d, all, r);
		});
		s.on("/open/searchPerson", r -> {
			String k = r.p("key", "");
			List<User> all = new ArrayList<>();
			for (User u : d.users.values())
				if ((u.nickName + " " + u.loginName + " " + u.realName + " " + u.collegeName).contains(k)) all.add(u);
			return people(d, all, r);
		});
		s.on("/member/attentionUser", r -> {
			User u = d.user(r.id());
			if (u == r.me) throw new Fail(-2, "不能关注自己");
			if (r.on("isActive")) { if (r.me.follows.add(u.id)) d.notice(u.id, r.me, 30, r.me.id, ""); }
			else if (r.me.follows.remove(u.id)) d.notice(u.id, r.me, 31, r.me.id, "");
			return true;
		});
		s.on("/open/getUserAttention", r -> {
			List<User> all = new ArrayList<>();
			for (int id : d.user(r.id()).follows) all.add(d.users.get(id));
			return people(d, Store.newestFirst(all), r);
		});
		s.on("/open/getAttentionUser", r -> people(d, d.fans(d.user(r.id())), r));
		s.on("/member/getUserCollectInfo", r -> {
			String type = r.p("type", "");
			List<String> keys = Store.newestFirst(d.collects(r.me));
			List<Object> all = new ArrayList<>();
			for (String k : keys) {
				int id = Integer.parseInt(k.substring(2));
				if (type.equals("1") && k.startsWith("1:") && d.posts.containsKey(id)) all.add(d.post(d.posts.get(id), r.me));
				if (type.equals("3") && k.startsWith("2:") && d.events.containsKey(id)) all.add(d.event(d.events.get(id)));
			}
			return Store.page(all, r, 10);
		});
		s.on("/member/getUserMessage", r -> {
			List<Object> all = new ArrayList<>();
			for (Msg m : Store.newestFirst(d.msgs.values())) if (m.toUserId == r.me.id && !m.read) all.add(d.msg(m));
			return Store.page(all, r, 10);
		});
		s.on("/member/setMessageReaded", r -> {
			Msg m = d.msgs.get(r.id());
			if (m == null || m.toUserId != r.me.id) throw new Fail(-2, "消息不存在");
			m.read = true;
			return true;
		});
	}

	static List<Object> posts(Store d, Predicate<Post> keep, Req r, int size) {
		List<Post> all = new ArrayList<>();
		for (Post p : Store.newestFirst(d.posts.values())) if (keep.test(p)) all.add(p);
		List<Object> out = new ArrayList<>();
		for (Post p : Store.page(all, r, size)) out.add(d.post(p, r.me));
		return out;
	}

	/** UserModel / AttenedUserModel rows, 10 a page. */
	static List<Object> people(Store d, Collection<User> all, Req r) {
		List<Object> out = new ArrayList<>();
		for (User u : Store.page(new ArrayList<>(all), r, 10)) out.add(d.user(u, false));
		return out;
	}
}
