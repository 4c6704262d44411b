// Stand-in for the app backend's event endpoints (tags, banners, lists, detail, publish/update/cancel,
// join, comments and replies, praise of comments, collect, report).
package stubserver;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.Comment;
import stubserver.Store.Event;
import stubserver.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class Events {
	private Events() {}

	/** Fields PublishEvent/UpdateActivity take, named as in the event model. */
	static final String[] FIELDS = {"name", "content", "image", "rules", "phoneNumber", "tags", "address", "scheduleStartAt",
			"scheduleEndAt", "planAmount", "categoryTagId", "activityType", "voteType"};

	static void init(StubServer s) {
		Store d = s.d;
		s.on("/open/getActivityCategoryTagList", r -> d.tags);
		s.on("/open/getBannerByTagId", r -> d.banners);
		s.on("/open/getActivityList", r -> {
			String cat = r.p("categoryId", "");
			boolean free = r.on("isFree");
			return list(d, e -> (cat.isEmpty() || cat.equals(e.categoryTagId)) && (!free || e.cost == 0), r, cat.isEmpty() ? 10 : 20);
		});
		s.on("/open/searchActivity", r -> {
			String k = r.p("key", "");
			return list(d, e -> (e.name + " " + e.content + " " + e.address + " " + e.tags).contains(k), r, 20);
		});
		s.on("/open/getActivityDetail", r -> d.events.containsKey(r.id()) ? d.event(d.event(r.id())) : null);
		s.on("/member/publishActivity", r -> {
			Event e = new Event();
			e.authorId = r.me.id;
			e.createdAt = "" + System.currentTimeMillis();
			e.categoryTagId = "" + d.tags.get(0).get("id");
			e.scheduleStartAt = e.scheduleEndAt = e.createdAt;
			fill(e, r);
			if (e.name.trim().isEmpty()) throw new Fail(-2, "请填写活动名称");
			e.id = d.next("event");
			d.events.put(e.id, e);
			return d.event(e);
		});
		s.on("/member/updateActivity", r -> {
			Event e = own(d, r);
			fill(e, r);
			return d.event(e);
		});
		s.on("/member/cancelActivity", r -> {
			Event e = own(d, r);
			d.events.remove(e.id);
			d.comments.values().removeIf(c -> !c.onPost && c.targetId == e.id);
			for (java.util.Set<String> c : d.collects.values()) c.remove("2:" + e.id);
			return true;
		});
		s.on("/member/joinActivity", r -> {
			Event e = d.event(r.id());
			Integer me = r.me.id;
			if (r.on("isActive") && !e.joiners.contains(me)) {
				int plan = 0;
				try { plan = Integer.parseInt(e.planAmount.trim()); } catch (Exception ignored) {}
				if (plan > 0 && e.joiners.size() >= plan) throw new Fail(-2, "报名人数已满");
				e.joiners.add(me);
				d.notice(e.authorId, r.me, 20, e.id, e.name);
			} else if (!r.on("isActive") && e.joiners.remove(me)) d.notice(e.authorId, r.me, 21, e.id, e.name);
			return "" + e.joiners.size();
		});
		s.on("/open/getActivityJoinUsers", r -> {
			List<Object> out = new ArrayList<>();
			for (Integer id : Store.page(d.event(r.id()).joiners, r, 10)) out.add(d.user(d.users.get(id), false));
			return out;
		});
		s.on("/open/getUserCreateActivity", r -> {
			int uid = d.user(r.id()).id;
			return list(d, e -> e.authorId == uid, r, 20);
		});
		s.on("/open/getUserJoinActivity", r -> {
			int uid = d.user(r.id()).id;
			return list(d, e -> e.joiners.contains(uid), r, 10);
		});
		s.on("/member/getActivityChatRoomId", r -> Store.chatRoomId(d.event(r.id())));
		s.on("/open/getActivityComments", r -> d.replies(false, d.event(r.id()).id, r));
		s.on("/member/commentActivity", r -> {
			Event e = d.event(r.i("activityId", -1));
			Comment c = d.addComment(r.me, false, e.id, null, r.need("replayContent"));
			d.notice(e.authorId, r.me, 11, e.id, c.content);
			return d.reply(c);
		});
		s.on("/member/replayUserComment", r -> {
			Comment p = d.comment(r.i("replyCommentId", -1));
			Comment c = d.addComment(r.me, p.onPost, p.targetId, p, r.need("replayContent"));
			d.notice(p.authorId, r.me, p.onPost ? 12 : 13, p.targetId, c.content);
			return d.reply(c);
		});
		s.on("/member/praiseComment", r -> {
			Comment c = d.comment(r.id());
			r.toggle(c.praisers, r.me.id);
			return "" + c.praisers.size();
		});
		s.on("/member/collectInfo", r -> {
			String type = r.p("type", ""), id = "" + r.id();
			if (type.equals("1")) d.post(r.id());
			else if (type.equals("2")) d.event(r.id());
			else if (!type.equals("3")) throw new Fail(-2, "收藏类型错误");
			r.toggle(d.collects(r.me), type + ":" + id);
			return true;
		});
		s.on("/member/reportInfo", r -> {
			String t = r.need("infotype");
			if (t.equals("1")) d.post(r.i("infoId", -1));
			else if (t.equals("2")) d.event(r.i("infoId", -1));
			d.reports.add(new String[]{"" + r.me.id, r.need("infoId"), r.need("infotype"), r.need("reporttype")});
			return true;
		});
	}

	static List<Object> list(Store d, Predicate<Event> keep, Req r, int size) {
		List<Event> all = new ArrayList<>();
		for (Event e : Store.newestFirst(d.events.values())) if (keep.test(e)) all.add(e);
		List<Object> out = new ArrayList<>();
		for (Event e : Store.page(all, r, size)) out.add(d.event(e));
		return out;
	}

	static Event own(Store d, Req r) {
		Event e = d.event(r.id());
		if (e.authorId != r.me.id) throw new Fail(-2, "只有发起人可以修改此活动");
		return e;
	}

	static void fill(Event e, Req r) throws Exception {
		for (String t : new String[]{"scheduleStartAt", "scheduleEndAt"})
			if (r.p(t) != null && !r.p(t).trim().matches("\\d+")) throw new Fail(-2, "活动时间格式错误");
		double cost = e.cost;
		if (!r.p("cost", "").trim().isEmpty()) try { cost = Double.parseDouble(r.p("cost").trim()); } catch (NumberFormatException x) { throw new Fail(-2, "费用格式错误"); }
		for (String f : FIELDS) if (r.p(f) != null) Event.class.getDeclaredField(f).set(e, r.p(f).trim());
		e.cost = cost;
	}
}
