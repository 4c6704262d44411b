/*
 * Drives the Mine tab of the app end to end under Robolectric against the stub server. Each test
 * first creates accounts and data through direct server calls. It then starts the app as one user,
 * taps through screens and checks both what the views show and what the server reports afterwards.
 * The started-activity queue of the application is shared by all helpers, so the order matters:
 * drain() empties it, the action runs, then started() or next() picks the intent that action
 * caused. tab() and row() wait until a pager page or list row exists before anything touches it.
 */
package com.lanledor.yixunapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanledor.yixunapp.db.PerUserInfoDBService;
import com.lanledor.yixunapp.model.PerUserInfoModel;
import com.lanledor.yixunapp.model.UserModel;
import com.lanledor.yixunapp.ui.activitys.*;
import com.lanledor.yixunapp.ui.activitys.chat.ChatActivity;
import com.lanledor.yixunapp.ui.dialog.UserInfoType;
import com.lanledor.yixunapp.ui.fragment.MineFragment;
import com.lanledor.yixunapp.utils.CommonUtils;

/** Jobs 31-39: the Mine tab and the screens it opens, other users' profiles, follows and chat. */
public class MineTest extends AppTest {

	// ---- helpers ----
	/** Each test starts a fresh app process: no user, unread count or open database kept in memory from the last one. */
	private static String id(UserModel u) {
		// Concatenating with the empty string turns the id into the string form that the form
		// fields and JSON substring checks use.
		return "" + u.getId();
	}

	/** Another client's event, starting tomorrow; returns its id. */
	private static String event(UserModel by, String name) {
		// Starts 86,400,000 ms (one day) from now; the end time on the next line adds 7,200,000
		// ms, so the event lasts two hours.
		long t = System.currentTimeMillis() + 86400000L;
		// Reads the answer as a JSON object and returns its id field as a string; an answer
		// without that field throws.
		return call("/member/publishActivity", by.getSessionid(), "name", name, "content", name + "内容", "address", "操场",
				"scheduleStartAt", "" + t, "scheduleEndAt", "" + (t + 7200000L), "planAmount", "30").getAsJsonObject().get("id").getAsString();
	}

	/**
	 * Images are joined with commas, so a call with no images sends an empty field.
	 */
	private static String post(UserModel by, String content, String... images) {
		return call("/member/publishPosts", by.getSessionid(), "content", content, "images", String.join(",", images))
				.getAsJsonObject().get("id").getAsString();
	}

	/**
	 * A null user sends no session id, which suits the open endpoints; the answer comes back as
	 * JSON text for substring checks.
	 */
	private static String list(String path, UserModel as, String... kv) {
		return call(path, as == null ? null : as.getSessionid(), kv).toString();
	}

	/** Shows the Mine tab of the main screen; returns its view. */
	private static View mine(MainActivity main) {
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(2).performClick();
		// The click may swap fragments later, so this waits until the centre container holds a
		// MineFragment before reading its view.
		waitFor("the Mine tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.center_layout) instanceof MineFragment);
		return main.getSupportFragmentManager().findFragmentById(R.id.center_layout).getView();
	}

	/** Taps a view and waits for the app to start that activity, which it then creates. */
	private static <T extends android.app.Activity> T open(View v, Class<T> cls) {
		// Empties the queue first so that next() sees the activity this click starts and not a
		// leftover from an earlier step.
		drain();
		v.performClick();
		return next(cls);
	}

	private static void drain() {
		// Each call pops one intent; the empty loop discards them until the queue returns null.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** Waits for the app to start an activity of that class; returns the intent without creating it. */
	private static Intent started(Class<?> cls) {
		// The one-element array lets the lambda hand back the match, since a captured local must
		// be effectively final.
		Intent[] found = new Intent[1];
		waitFor(cls.getSimpleName() + " to start", () -> {
			// Each poll pops intents until the queue is empty. Non-matching ones, including
			// intents without a component, are discarded for good.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
					return (found[0] = i) != null;
			// Nothing matched on this poll, so waitFor keeps polling.
			return false;
		});
		return found[0];
	}

	/** Tab i of MyActivity: its list once it shows the text. */
	private static ListView tab(MyActivity a, int i, String shows) {
		ViewPager vp = a.findViewById(R.id.vp_my_pager);
		// Setting the item makes the pager attach that page; its fragment has no view until then,
		// hence the wait below.
		vp.setCurrentItem(i);
		Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(i);
		waitFor("tab " + i, () -> f.getView() != null);
		// PullToRefreshListView wraps the real ListView; rows and listeners belong to the inner
		// view returned here.
		ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.collect_list)).getRefreshableView();
		// Waiting for a given text, not a count, ensures the first load has landed.
		waitFor(shows, () -> shown(f.getView()).contains(shows));
		return lv;
	}

	private static View row(ListView lv, int pos) {
		// Only visible rows have child views, so the list scrolls to the position first.
		lv.setSelection(pos);
		waitFor("row " + pos, () -> pos >= lv.getFirstVisiblePosition() && pos <= lv.getLastVisiblePosition());
		// The child index is relative to the first visible row; for example, position 11 with row
		// 5 first on screen gives child 6.
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	private static void tap(ListView lv, int pos) {
		drain();
		// Calls the item click listener with row, position and id, as a tap would.
		lv.performItemClick(row(lv, pos), pos, lv.getItemIdAtPosition(pos));
	}

	/** Long-presses the row and picks the action from the menu that pops up. */
	private static void longPress(ListView lv, int pos, String action) {
		drain();
		// Invokes the long-click listener directly; the app's menu then appears as the latest
		// popup window recorded by the shadow application.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, pos), pos, lv.getItemIdAtPosition(pos));
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) p.getContentView();
		// Matches each menu item's text exactly and clicks every match; if no text matches,
		// nothing is clicked and nothing fails.
		for (int i = 0; i < items.getChildCount(); i++)
			if (((TextView) items.getChildAt(i)).getText().toString().equals(action))
				items.getChildAt(i).performClick();
	}

	/** Logs in through the login screen (which also fetches GetUserDB and logs in to chat). */
	private static MainActivity login(String phone, String password) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// Written before the activity is built, so the login screen reads the flag when it is
		// created.
		app.getSharedPreferences("share", 0).edit().putBoolean("is_first_run", false).commit();
		// setup() runs create, start and resume, so the input fields exist before they are filled.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) view(login, R.id.edt_username)).setText(phone);
		((EditText) view(login, R.id.edt_userpassword)).setText(password);
		drain();
		view(login, R.id.logging_btn).performClick();
		return next(MainActivity.class);
	}

	/** A plain request to the stub server (a form body if given) for answers that are not the app's envelope. */
	private static String raw(String path, String form) {
		try {
			// Connects straight to the stub server on localhost, bypassing call() and its envelope
			// handling.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
			// With a form, setDoOutput makes HttpURLConnection send a POST; without one the
			// request stays a GET.
			if (form != null) {
				c.setDoOutput(true);
				c.getOutputStream().write(form.getBytes("UTF-8"));
			}
			// Reading the stream sends the request; an HTTP error status surfaces here as an
			// IOException.
			try (java.io.InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			}
		} catch (java.io.IOException e) {
			// Wrapped in an unchecked exception so that callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	// ---- job 31 ----
	@Test
	public void mineTabShowsProfileAndOpensEachEntry() {
		UserModel a = newAccount("13940000101", "pw"), b = newAccount("13940000102", "pw");
		// Sex "2" is the value after which the sex icon must be visible, as asserted below.
		call("/member/updateUserDetail", a.getSessionid(), "nickName", "阿明", "descriptions", "爱跑步", "sex", "2");
		// b follows a, so a's header shows 0 follows and 1 fan.
		call("/member/attentionUser", b.getSessionid(), "id", id(a), "isActive", "true");
		MainActivity main = startAs(a);
		View mine = mine(main);
		// Profile data arrives asynchronously, so this waits for the "name | " header form before
		// checking the counts.
		waitFor("the header", () -> shown(mine).contains("阿明 | ") && shown(mine).contains("爱跑步"));
		assertEquals("0", ((TextView) mine.findViewById(R.id.tv_attendnum)).getText().toString());
		assertEquals("1", ((TextView) mine.findViewById(R.id.tv_fansnum)).getText().toString());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_sex).getVisibility());
		// Each pair is a view id and the activity class its click must start.
		Object[][] entries = { { R.id.ll_attened, MyAttendPersonActivity.class }, { R.id.ll_fans, MyFansActivity.class },
				{ R.id.tv_my_album, UserPhotosActivity.class }, { R.id.tv_my_setting, SettingActivity.class },
				{ R.id.img_mine_user_head, UpdateUserInfoActivity.class } };
		for (Object[] e : entries) {
			drain();
			mine.findViewById((Integer) e[0]).performClick();
			started((Class<?>) e[1]);
		}
		// The i-th view must start MyActivity with the i-th MyActivityType constant, so this order
		// follows values().
		int[] my = { R.id.tv_my_event, R.id.tv_my_collect, R.id.rl_my_message, R.id.tv_my_post };
		for (int i = 0; i < my.length; i++) {
			drain();
			mine.findViewById(my[i]).performClick();
			assertEquals(MyActivity.MyActivityType.values()[i], started(MyActivity.class).getSerializableExtra("my_activity_type"));
		}
	}

	// ---- job 32 ----
	@Test
	public void myCreatedEventsOpenEditAndDelete() {
		UserModel a = newAccount("13940000201", "pw");
		// Published in this order, so the newer event should be listed first.
		String older = event(a, "篮球赛"), newer = event(a, "读书会");
		MyActivity my = open(mine(startAs(a)).findViewById(R.id.tv_my_event), MyActivity.class);
		ListView created = tab(my, 0, "篮球赛");
		assertTrue(shown(created).indexOf("读书会") < shown(created).indexOf("篮球赛"));
		// Position 1 is the first data row, which holds the newer event.
		tap(created, 1);
		assertEquals(newer, started(EventDetailActivity.class).getStringExtra("eventID"));

		// The same row, after renaming, is edited through the long-press menu.
		longPress(created, 1, "修改");
		PublishEventActivity edit = next(PublishEventActivity.class);
		EditText name = view(edit, R.id.edt_event_name);
		assertEquals("读书会", name.getText().toString());
		name.setText("读书分享会");
		// tv_right saves the edit; the activity finishing signals the save is done.
		view(edit, R.id.tv_right).performClick();
		waitFor("the edit saved", edit::isFinishing);
		assertTrue(list("/open/getActivityDetail", null, "id", newer).contains("读书分享会"));

		// Row 2 now holds the older event.
		longPress(created, 2, "删除");
		waitFor("the deleted row gone", () -> !shown(created).contains("篮球赛"));
		assertTrue(shown(created).contains("读书会"));
		String left = list("/open/getUserCreateActivity", null, "id", id(a));
		// Bounding the id with "\"id\":" and "," stops an id such as 1 matching inside 12.
		assertFalse(left.contains("\"id\":" + older + ","));
		assertTrue(left.contains("\"id\":" + newer + ","));
	}

	/** Rule: quitting removes the right row, also a row of a page loaded later; my joined events. */
	@Test
	public void quittingAJoinedEventRemovesThatRowAfterLoadMore() throws Exception {
		UserModel a = newAccount("13940000301", "pw"), b = newAccount("13940000302", "pw");
		// Eleven events named 活动A to 活动K, all joined by a, need more than one page.
		String[] ids = new String[11];
		for (int i = 0; i < 11; i++) {
			ids[i] = event(b, "活动" + (char) ('A' + i));
			call("/member/joinActivity", a.getSessionid(), "id", ids[i], "isActive", "true");
		}
		MyActivity my = open(mine(startAs(a)).findViewById(R.id.tv_my_event), MyActivity.class);
		// The newest event, K, sits at the top, so its text marks the first page as loaded.
		ListView joined = tab(my, 1, "活动K");
		// Scrolling to the last row triggers loading the next page.
		row(joined, joined.getCount() - 1);
		// The adapter holds the 11 events plus three further entries, hence 14.
		waitFor("the second page", () -> joined.getAdapter().getCount() == 11 + 3);
		Thread.sleep(2100); // a person reads the list first; the app's GET cache then no longer holds page 2
		// Counting newest first from position 1, position 11 is event A, the oldest, which arrived
		// on the second page.
		longPress(joined, 11, "退出报名");
		// One row fewer: 10 events plus the three other entries.
		waitFor("the quit row gone", () -> joined.getAdapter().getCount() == 10 + 3);
		row(joined, 10);
		assertFalse(shown(joined).contains("活动A"));
		assertTrue(shown(joined).contains("活动B"));
		assertFalse(list("/open/getUserJoinActivity", null, "id", id(a)).contains("\"id\":" + ids[0] + ","));
	}

	// ---- job 33 ----
	@Test
	public void myCollectionsOpenAndRemove() {
		UserModel a = newAccount("13940000401", "pw"), b = newAccount("13940000402", "pw");
		String e = event(b, "摄影展"), p = post(b, "今天的晚霞真好看");
		// The event is collected as type 2 and the post as type 1.
		call("/member/collectInfo", a.getSessionid(), "id", e, "type", "2", "isActive", "true");
		call("/member/collectInfo", a.getSessionid(), "id", p, "type", "1", "isActive", "true");
		MyActivity my = open(mine(startAs(a)).findViewById(R.id.tv_my_collect), MyActivity.class);
		// Stores a local collect record for the post, so removing it must also clear that record,
		// as checked at the end.
		PerUserInfoModel rec = new PerUserInfoModel(); // the post's local collect mark, as its page keeps it
		rec.setInfo_id(p);
		rec.setTpye(UserInfoType.IsPostColl.toString());
		PerUserInfoDBService db = new PerUserInfoDBService(my);
		db.createInfo(rec, UserInfoType.IsPostColl);
		ListView events = tab(my, 0, "摄影展");
		tap(events, 1);
		assertEquals(e, started(EventDetailActivity.class).getStringExtra("eventID"));
		longPress(events, 1, "删除");
		waitFor("the event removed", () -> !shown(events).contains("摄影展"));
		ListView posts = tab(my, 1, "今天的晚霞真好看");
		tap(posts, 1);
		assertEquals(p, started(PostDetailActivity.class).getStringExtra("postID"));
		longPress(posts, 1, "删除");
		waitFor("the post removed", () -> !shown(posts).contains("晚霞"));
		assertFalse(db.HasInfo(p, UserInfoType.IsPostColl));
		// The server must report no collections under either type queried here.
		assertEquals("[]", list("/member/getUserCollectInfo", a, "type", "3"));
		assertEquals("[]", list("/member/getUserCollectInfo", a, "type", "1"));
	}

	// ---- job 34 ----
	@Test
	public void myNoticesShowTheDotOpenAndAreMarkedReadOnce() {
		UserModel a = newAccount("13940000501", "pw"), b = newAccount("13940000502", "pw");
		String p = post(a, "周末去爬山");
		// A follow and a comment by b give a two notices.
		call("/member/attentionUser", b.getSessionid(), "id", id(a), "isActive", "true");
		call("/member/commentPosts", b.getSessionid(), "postsId", p, "replayContent", "带上我");
		MainActivity main = startAs(a);
		// The second child of the third tab button is the unread dot.
		View dot = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(2)).getChildAt(1);
		waitFor("the unread dot", () -> dot.getVisibility() == View.VISIBLE);
		MyActivity my = open(mine(main).findViewById(R.id.rl_my_message), MyActivity.class);
		ListView notices = tab(my, 1, "关注了您");
		assertTrue(shown(notices).contains("评论了您的资讯"));
		assertTrue(shown(notices).contains("带上我"));
		// Position 2 holds the follow notice, which opens b's profile.
		tap(notices, 2);
		assertEquals(id(b), started(OthersDetailActivity.class).getStringExtra("userId"));
		// Opening a notice removes it from the list.
		waitFor("the opened notice gone", () -> !shown(notices).contains("关注了您"));
		tap(notices, 1);
		assertEquals(p, started(PostDetailActivity.class).getStringExtra("postID"));
		// With both notices opened, the count falls to 3.
		waitFor("the second notice gone", () -> notices.getAdapter().getCount() == 3);
		assertEquals("[]", list("/member/getUserMessage", a));
	}

	// ---- job 35 ----
	@Test
	public void myPostsOpenPageAsTheServerDeleteTheRightRowAndTopicsTabLoads() throws Exception {
		UserModel a = newAccount("13940000601", "pw");
		// Slot 0 stays unused, so ids[i] belongs to the post numbered i.
		String[] ids = new String[22];
		for (int i = 1; i <= 21; i++)
			ids[i] = post(a, String.format("动态%02d", i));
		MyActivity my = open(mine(startAs(a)).findViewById(R.id.tv_my_post), MyActivity.class);
		ListView posts = tab(my, 0, "动态21");
		tap(posts, 1);
		assertEquals(ids[21], started(PostDetailActivity.class).getStringExtra("postID"));
		row(posts, posts.getCount() - 1);
		// 21 posts plus three other entries fill the adapter once the second page arrives.
		waitFor("the second page", () -> posts.getAdapter().getCount() == 21 + 3);
		tap(posts, 23); // the footer ("已加载全部") opens nothing, also on a long press
		// The listener must report the long press as handled.
		assertTrue(posts.getOnItemLongClickListener().onItemLongClick(posts, row(posts, 23), 23, 0));
		Thread.sleep(2100); // a person reads the list first; the app's GET cache then no longer holds page 2
		// Position 21 holds 动态01, the oldest post, which came with the second page.
		longPress(posts, 21, "删除帖子");
		waitFor("the deleted post gone", () -> posts.getAdapter().getCount() == 20 + 3);
		// With 动态01 gone, 动态02 moves up to the last data row, 20.
		assertTrue(shown(row(posts, 20)).contains("动态02"));
		assertFalse(shown(posts).contains("动态01"));
		String left = list("/open/getUserPosts", null, "id", id(a));
		assertFalse(left.contains("\"id\":" + ids[1] + ","));
		assertTrue(left.contains("\"id\":" + ids[21] + ","));
		// The new account has no topics, so that tab shows the empty-page text.
		tab(my, 1, "Sorry，此页面暂时没有数据");
	}

	/** Topics are admin data of the seeded account (README): logged in, it sees them in 我的发布 → 话题, with their menu. */
	@Test
	public void seededAccountSeesItsTopicsAndTheirMenu() {
		// Uses the login screen rather than startAs, since the seeded account already exists on
		// the server.
		MyActivity my = open(mine(login("huatiguanli", "huati2026")).findViewById(R.id.tv_my_post), MyActivity.class);
		ListView topics = tab(my, 1, "#食堂测评#");
		assertTrue(shown(topics).contains("哪个窗口最好吃？来分享你的私藏菜单。"));
		android.widget.ImageView pic = row(topics, 1).findViewById(R.id.collect_topic_item_image);
		// Waits for the decoded bitmap and checks that it is wider than it is tall.
		waitFor("the topic's picture, 720 x 300", () -> pic.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() > ((android.graphics.drawable.BitmapDrawable) pic.getDrawable()).getBitmap().getHeight());
		longPress(topics, 2, "修改背景图片");
		// Changing the background picture starts an ACTION_PICK activity for a result.
		assertEquals(Intent.ACTION_PICK, shadowOf(my).getNextStartedActivityForResult().intent.getAction());
	}

	// ---- job 36 ----
	@Test
	public void myFollowsAndFansOpenProfilesAndFollowBack() {
		UserModel a = newAccount("13940000701", "pw"), b = newAccount("13940000702", "pw"), c = newAccount("13940000703", "pw");
		// a follows c and b follows a, so c is a's only follow and b a's only fan.
		call("/member/attentionUser", a.getSessionid(), "id", id(c), "isActive", "true");
		call("/member/attentionUser", b.getSessionid(), "id", id(a), "isActive", "true");
		post(c, "今天去看海");
		MainActivity main = startAs(a);
		View mine = mine(main);
		MyAttendPersonActivity follows = open(mine.findViewById(R.id.ll_attened), MyAttendPersonActivity.class);
		ListView lv = view(follows, R.id.content_list);
		waitFor("my follow", () -> shown(lv).contains(c.getNickName()));
		tap(lv, 1);
		OthersDetailActivity seen = next(OthersDetailActivity.class);
		assertEquals(id(c), seen.getIntent().getStringExtra("userId"));
		// Visiting c's profile online lets the app keep c's posts for later offline use.
		waitFor("the follow's posts", () -> texts(seen).contains("今天去看海"));

		MyFansActivity fans = open(mine.findViewById(R.id.ll_fans), MyFansActivity.class);
		ListView fl = view(fans, R.id.content_list);
		waitFor("my fan", () -> shown(fl).contains(b.getNickName()));
		// offline, a profile shows the posts kept for that user alone
		ConnectivityManager cm = (ConnectivityManager) fans.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, the app sees itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(fl, 1);
		OthersDetailActivity fan = next(OthersDetailActivity.class);
		waitFor("the fan's profile", () -> texts(fan).contains(b.getNickName()));
		// Offline, b's profile shows none of c's posts.
		assertFalse(texts(fan).contains("今天去看海"));
		// The follows screen is still alive, so c's profile can be reopened from it while offline.
		tap(lv, 1);
		OthersDetailActivity again = next(OthersDetailActivity.class);
		waitFor("the follow's kept posts", () -> texts(again).contains("今天去看海"));
		// The network is restored before the follow-back, which needs the server.
		shadowOf(cm).setActiveNetworkInfo(net);
		// rl_atten in the fan row follows that user back; img_attened becomes visible once this
		// succeeds.
		row(fl, 1).findViewById(R.id.rl_atten).performClick();
		waitFor("followed back", () -> row(fl, 1).findViewById(R.id.img_attened).getVisibility() == View.VISIBLE);
		assertTrue(list("/open/getUserAttention", null, "id", id(a)).contains("\"id\":" + id(b) + ","));
	}

	// ---- job 37 ----
	@Test
	public void myAlbumShowsMyPostedPicturesPageByPage() {
		UserModel a = newAccount("13940000801", "pw");
		String[] nine = new String[9];
		for (int i = 0; i < 9; i++)
			nine[i] = "http://api.app.example/files/seed_tag_" + (i % 6 + 1) + ".png";
		for (int i = 0; i < 5; i++)
			post(a, "看图", nine);
		UserPhotosActivity album = open(mine(startAs(a)).findViewById(R.id.tv_my_album), UserPhotosActivity.class);
		ListView lv = view(album, R.id.pull_photo_list);
		waitFor("the album", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		assertTrue(texts(album).contains(CommonUtils.friendly_Date(System.currentTimeMillis())));
		// 45 photos: a page of 40 (a date title and 14 rows of three), then the second page's 5
		for (int i = 0; i < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++)
			swipeUp(lv);
		waitFor("the second page's row", () -> ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 1 + 15);
	}

	/** A finger's swipe up the list, which then settles. */
	private static void swipeUp(ListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int i = 1; i <= 10; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 400 - i * 30, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));
		waitFor("the list settled", () -> true);
	}

	// ---- job 38 ----
	@Test
	public void othersProfileShowsHeaderPostsLinkedEventAndFollowsAndChats() throws Exception {
		UserModel a = newAccount("13940000901", "pw"), b = newAccount("13940000902", "pw");
		call("/member/updateUserDetail", b.getSessionid(), "nickName", "小红", "descriptions", "摄影爱好者");
		// b follows a, so b appears among a's fans.
		call("/member/attentionUser", b.getSessionid(), "id", id(a), "isActive", "true");
		String e = event(b, "摄影大赛");
		// Posts a contest entry for the event through the web endpoint; the session goes in the
		// query and the content is form-encoded.
		raw("/web/getVoteActivity/" + e + "?sid=" + b.getSessionid(), "content=" + URLEncoder.encode("我的参赛作品", "UTF-8"));
		MyFansActivity fans = open(mine(startAs(a)).findViewById(R.id.ll_fans), MyFansActivity.class);
		ListView fl = view(fans, R.id.content_list);
		waitFor("my fan", () -> shown(fl).contains("小红"));
		tap(fl, 1);
		OthersDetailActivity other = next(OthersDetailActivity.class);
		waitFor("the profile", () -> texts(other).contains("我的参赛作品"));
		// The entry alone forms the first page.
		assertFalse(texts(other).contains("正在加载")); // a short first page: the footer rests, no spinner
		assertEquals(View.GONE, view(other, R.id.listview_footer_loading_icon).getVisibility());
		assertTrue(texts(other).contains("小红 | "));
		assertTrue(texts(other).contains("摄影爱好者"));
		assertTrue(texts(other).contains("摄影大赛"));
		ListView posts = ((PullToRefreshListView) view(other, R.id.list_post)).getRefreshableView();
		drain();
		// The event box in that row opens the linked event.
		row(posts, 2).findViewById(R.id.rl_is_event).performClick();
		assertEquals(e, started(EventDetailActivity.class).getStringExtra("eventID"));

		TextView atten = view(other, R.id.tv_atten);
		// a does not follow b yet.
		assertEquals("关注", atten.getText().toString());
		view(other, R.id.rl_atten).performClick();
		waitFor("followed", () -> atten.getText().toString().equals("已关注"));
		drain();
		view(other, R.id.rl_chat).performClick();
		// Chat is addressed by login name, not numeric id.
		assertEquals(b.getLoginName(), started(ChatActivity.class).getStringExtra("userId"));
	}

	/** Rules: follow and unfollow flip the state once, and the state survives a new login (GetUserDB). */
	@Test
	public void followStateFlipsOnceAndSurvivesANewLogin() {
		UserModel a = newAccount("13940001001", "pw"), b = newAccount("13940001002", "pw");
		// a and b follow each other, so the first visit shows 已关注.
		call("/member/attentionUser", b.getSessionid(), "id", id(a), "isActive", "true");
		call("/member/attentionUser", a.getSessionid(), "id", id(b), "isActive", "true");
		// The expected state at each of three logins: followed, unfollowed after one click,
		// followed again after a second.
		String[] states = { "已关注", "关注", "已关注" };
		for (int i = 0; i < 3; i++) {
			// Each round logs in afresh, so the state shown must come from what the login reloads.
			MyFansActivity fans = open(mine(login("13940001001", "pw")).findViewById(R.id.ll_fans), MyFansActivity.class);
			ListView fl = view(fans, R.id.content_list);
			waitFor("my fan", () -> shown(fl).contains(b.getNickName()));
			tap(fl, 1);
			OthersDetailActivity other = next(OthersDetailActivity.class);
			TextView atten = view(other, R.id.tv_atten);
			String now = states[i];
			waitFor("the state " + now + " after a login", () -> texts(other).contains(b.getNickName()) && atten.getText().toString().equals(now));
			// The third round only checks the state that survived the login.
			if (i == 2)
				break;
			String after = states[i + 1];
			view(other, R.id.rl_atten).performClick();
			waitFor("the state " + after, () -> atten.getText().toString().equals(after));
			// After round 0's click a no longer follows b; after round 1's click a follows b
			// again.
			assertEquals(i == 1, list("/open/getUserAttention", null, "id", id(a)).contains("\"id\":" + id(b) + ","));
		}
	}

	// ---- job 39 ----
	@Test
	public void chatArrivesWithDotAndUnreadCountThenReplies() {
		UserModel a = newAccount("13940001101", "pw"), b = newAccount("13940001102", "pw");
		MainActivity main = login("13940001101", "pw");
		View dot = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(2)).getChildAt(1);
		// The chat session must be logged in as a before a message can arrive.
		waitFor("chat login", () -> a.getLoginName().equals(com.easemob.chat.EMChatManager.getInstance().getCurrentUser()));
		waitFor("no dot yet", () -> dot.getVisibility() == View.GONE);
		// Has the stub server deliver a message from b to a; the body is percent-encoded.
		raw("/chat/send", "from=" + b.getLoginName() + "&to=" + a.getLoginName() + "&body=%E5%9C%A8%E5%90%97");
		waitFor("the unread dot", () -> dot.getVisibility() == View.VISIBLE);
		MyActivity my = open(mine(main).findViewById(R.id.rl_my_message), MyActivity.class);
		ViewPager vp = my.findViewById(R.id.vp_my_pager);
		// Page 0 of the messages screen holds the conversation list.
		Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(0);
		waitFor("the conversation list", () -> f.getView() != null && shown(f.getView()).contains("在吗"));
		ListView lv = f.getView().findViewById(R.id.lv_chat_history);
		// One message from b, so the row shows an unread count of 1.
		assertEquals("1", ((TextView) row(lv, 0).findViewById(R.id.my_chat_item_unReadNum)).getText().toString());
		assertTrue(shown(lv).contains(b.getLoginName()));
		tap(lv, 0);
		ChatActivity chat = next(ChatActivity.class);
		waitFor("the message in the chat", () -> texts(chat).contains("在吗"));
		((EditText) view(chat, R.id.et_chat_input)).setText("在的");
		view(chat, R.id.btn_chat_send).performClick();
		waitFor("my reply shown", () -> texts(chat).contains("在的"));
		// Polls the stub server's mailbox for b until the reply arrives.
		waitFor("the reply sent to the other user", () -> raw("/chat/fetch?user=" + b.getLoginName(), null).contains("在的"));
	}
}
