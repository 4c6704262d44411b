/*
 * Robolectric tests that drive the app's event screens against the stub server started in AppTest.
 * Each test first creates accounts, events, comments or joins over HTTP through call, publish and
 * join, so this set-up never goes through the UI. It then starts the app as one user with start,
 * taps views and reads the results through waitFor, which idles the main looper until asynchronous
 * loads land. Checks compare on-screen text with server state read back through get. started, ctl
 * and open drain the application's queue of started intents, forResult drains one activity's
 * for-result queue, and popup, menu and send read whichever popup window was shown last.
 */
package com.lanledor.yixunapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import java.io.*;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import com.duanqu.qupai.sdk.android.QupaiRecordActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.model.AttenedUserModel;
import com.lanledor.yixunapp.model.EventModel.Event;
import com.lanledor.yixunapp.model.UserModel;
import com.lanledor.yixunapp.ui.activitys.*;
import com.lanledor.yixunapp.ui.activitys.baidumap.EventLocationActivity;
import com.lanledor.yixunapp.ui.activitys.baidumap.GeoCoderDemo;
import com.lanledor.yixunapp.ui.activitys.chat.ChatActivity;
import com.lanledor.yixunapp.ui.fragment.AttenedFragment;
import com.lanledor.yixunapp.ui.widget.timepicker.DateTimePicker;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.UserManagerUtil;

/** Jobs 12-24: main shell, home and events, event detail and its actions, publishing, web events. */
public class EventTest extends AppTest {
	/**
	 * One hour in milliseconds. publish builds its default window from it: one hour before now to
	 * 48 hours after, so a default event is already running.
	 */
	static final long H = 3600000L;
	static UserModel user(String phone) {
		return newAccount(phone, "pw1234");
	}

	/** The main screen for this user. */
	static MainActivity start(UserModel u) {
		return startAs(u);
	}

	/** The attend tab's page of the main screen's home tab (null until that tab was opened). */
	static AttenedFragment attend(MainActivity main) {
		// The outer lookup finds the home-tab fragment in center_layout, and its child manager
		// holds the attend page. That inner lookup gives null until the page has been added.
		return (AttenedFragment) main.getSupportFragmentManager().findFragmentById(R.id.center_layout)
				.getChildFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Set-up: a user publishes an event (running now, free, category 1 unless kv says otherwise); returns its id. */
	static String publish(UserModel u, String name, String... kv) {
		long now = System.currentTimeMillis();
		// Default key/value pairs, then three empty pairs that serve as free slots for keys not in
		// the defaults. A call can add at most three such keys, because a fourth would find no ""
		// slot.
		String[] all = {"name", name, "content", name + "的介绍", "address", "西湖区文三路", "planAmount", "30", "cost", "0",
				"scheduleStartAt", "" + (now - H), "scheduleEndAt", "" + (now + 48 * H), "categoryTagId", "1", "", "", "", "", "", ""};
		for (int i = 0; i < kv.length; i += 2) {
			// Arrays.asList is backed by the array, so every lookup sees earlier writes. A known
			// key is overwritten in place: "categoryTagId","2" finds index 14 and replaces the
			// pair at 14 and 15.
			int j = java.util.Arrays.asList(all).indexOf(kv[i]);
			// An unknown key takes the first empty slot. For
			// "activityType","VOTE","voteType","IMAGETEXT", activityType goes to 16/17 and
			// voteType to the next free pair at 18/19.
			if (j < 0) j = java.util.Arrays.asList(all).indexOf("");
			all[j] = kv[i];
			all[j + 1] = kv[i + 1];
		}
		// The server returns the created event as "data", and its id is read as a string.
		return call("/member/publishActivity", u.getSessionid(), all).getAsJsonObject().get("id").getAsString();
	}

	static JsonArray get(String path, String sid, String... kv) {
		return call(path, sid, kv).getAsJsonArray();
	}

	static ListView list(Activity a, int id) {
		// The layout holds the pull-to-refresh wrapper. Rows, headers, footers and clicks all
		// belong to the inner ListView it returns.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Data rows of a list (headers and footers left out). */
	static int rows(ListView lv) {
		// With headers or footers added, the adapter count includes them. For example, 13 entries
		// minus 2 banner headers minus 1 footer gives 10 rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static String foot(ListView lv) {
		// Gives "" when the list has no footer with that id, so comparisons against footer texts
		// fail instead of throwing.
		TextView t = lv.findViewById(R.id.listview_footer_text);
		return t == null ? "" : t.getText().toString();
	}

	/** Taps a list row: the row view when shown, the position as the list counts it. */
	static void clickRow(ListView lv, int pos) {
		// getChildAt counts only on-screen views, so the position is shifted by the first visible
		// one. An off-screen row gives null, and a fresh adapter view is passed instead.
		View v = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		lv.performItemClick(v != null ? v : lv.getAdapter().getView(pos, null, lv), pos, lv.getItemIdAtPosition(pos));
	}

	static int rowOf(ListView lv, String name) {
		// Walks every adapter entry, headers and footers included, so the index is a list position
		// that clickRow takes directly. Entries that are not Event objects are skipped.
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof Event && name.equals(((Event) lv.getAdapter().getItem(i)).getName()))
				return i;
		// Absent gives -1. The category search sums two lookups to -2 to prove both events are
		// missing.
		return -1;
	}

	/** Scrolls the list to its last row, as a swipe would, and lets the load run. */
	static void scrollEnd(ListView lv) {
		// Selects the last data row, which sits just before the footers, putting the list's end in
		// view.
		lv.setSelection(lv.getCount() - lv.getFooterViewsCount() - 1);
		// The condition holds at once, so waitFor idles the looper for exactly one 100 ms step.
		// That lets scroll callbacks and any load they post run.
		waitFor("scroll", () -> true);
	}

	static void tap(View v) {
		// A down and an up 50 ms apart at (1,1) in the view's own coordinates. Unlike
		// performClick, this goes through the view's touch handling; it is used for the switch and
		// check box.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static View popup() {
		// The most recent popup window of the whole application. If the expected popup did not
		// open, an older one's view comes back.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Opens the title bar's overflow menu and picks an item. */
	static void menu(Activity a, int item) {
		a.findViewById(R.id.tv_right).performClick();
		ListView m = (ListView) popup();
		// A fresh row view from the popup's adapter is passed, with the item index used as both
		// position and id.
		m.performItemClick(m.getAdapter().getView(item, null, m), item, item);
	}

	/** Types into the open comment box and presses send. */
	static void send(String text) {
		((EditText) popup().findViewById(R.id.edt_reply)).setText(text);
		// popup() is read again so the click goes to the popup showing now.
		popup().findViewById(R.id.btn_send_reply).performClick();
	}

	/** The next screen the app starts of that class, or a chooser for Intent.class (the intent only). */
	static Intent started(Class<?> cls) {
		Intent[] found = new Intent[1];
		waitFor(cls.getSimpleName() + " to start", () -> {
			// Each intent is taken off the application's queue as it is read, and non-matching
			// ones are discarded. Tests must therefore ask for screens in the order the app starts
			// them. Since && binds tighter than ||, the chooser case matches only when cls is
			// Intent.class.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())
						|| Intent.ACTION_CHOOSER.equals(i.getAction()) && cls == Intent.class)
					return (found[0] = i) != null;
			// False keeps waitFor idling. The queue is already empty, so only intents started
			// later are examined.
			return false;
		});
		return found[0];
	}

	static <T extends Activity> ActivityController<T> ctl(Class<T> cls) {
		// setup runs create, start and resume. The controller is returned so a test can pause and
		// resume the screen later, as the publish test does after the location screen.
		return Robolectric.buildActivity(cls, started(cls)).setup();
	}

	static <T extends Activity> T open(Class<T> cls) {
		return ctl(cls).get();
	}

	/** The next screen started for a result: with that action, or (null) any component. */
	static Intent forResult(Activity a, String action) {
		// Drains the activity's own queue of startActivityForResult calls. A null action accepts
		// the first entry naming a component, such as the recorder. There is no waiting, so the
		// app must already have started it.
		for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null;)
			if (action == null ? r.intent.getComponent() != null : action.equals(r.intent.getAction()))
				return r.intent;
		throw new AssertionError("nothing started for " + action);
	}

	static String sharedText() {
		// The chooser carries the real share intent in EXTRA_INTENT, and the text is read from
		// that inner intent.
		return started(Intent.class).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
	}

	static String toast() {
		// This is the latest toast of the run, so an action that shows none leaves an older text
		// here. That is why tests wait until the text changes.
		return ShadowToast.getTextOfLatestToast();
	}

	static <V extends View> V find(View v, Class<V> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		V f = null;
		// Depth-first in child order. The loop stops at the first match, and null comes back when
		// nothing matches.
		for (int i = 0; f == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) f = find(((ViewGroup) v).getChildAt(i), cls);
		return f;
	}

	/** Opens the event from the home list. */
	static EventDetailActivity openFromHome(MainActivity main, String name) {
		ListView lv = list(main, R.id.list_event);
		waitFor(name + " in the hot list", () -> rowOf(lv, name) >= 0);
		clickRow(lv, rowOf(lv, name));
		EventDetailActivity d = open(EventDetailActivity.class);
		// The detail screen fills in asynchronously, so the event's name showing proves its data
		// arrived.
		waitFor("detail of " + name, () -> texts(d).contains(name));
		return d;
	}

	@Test
	public void mainShellShowsTabsUnreadDotAndAsksForProfile() {
		UserModel me = user("13720000001");
		// Another user comments on my event before the app starts; the mine tab's dot is checked
		// below.
		call("/member/commentActivity", user("13720000002").getSessionid(), "activityId", publish(me, "夜跑团"), "replayContent", "我也来");
		MainActivity main = start(me);
		// A new account from newAccount has no profile details, and startup is expected to show
		// the completion prompt.
		waitFor("the profile prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("您需完善必填资料", ((TextView) prompt.findViewById(R.id.tv_mess)).getText().toString());
		ViewGroup tabs = view(main, R.id.tab_widget);
		// Child 1 of the mine tab is the dot view.
		assertEquals(View.VISIBLE, ((ViewGroup) tabs.getChildAt(2)).getChildAt(1).getVisibility()); // unread dot
		assertEquals(me.getLoginName(), UserManagerUtil.getLoginName(main));
		// The home tab's title bar is the parent of rg_title_btn.
		readableOnBlue((ViewGroup) main.findViewById(R.id.rg_title_btn).getParent());
		tabs.getChildAt(1).performClick();
		waitFor("circle tab", () -> main.findViewById(R.id.list_post) != null && main.findViewById(R.id.list_post).isShown());
		// On the circle tab, the title bar is the first child of the post list's parent.
		readableOnBlue((ViewGroup) ((ViewGroup) main.findViewById(R.id.list_post).getParent()).getChildAt(0));
		tabs.getChildAt(2).performClick();
		waitFor("mine tab", () -> main.findViewById(R.id.img_mine_user_head) != null
				&& main.findViewById(R.id.img_mine_user_head).isShown() && !main.findViewById(R.id.list_post).isShown());
		prompt.findViewById(R.id.btn_add_userinfo).performClick();
		// The prompt's button starts profile entry with a "MainActivity" flag marking the screen
		// it came from.
		assertEquals("MainActivity", started(AddUserInfoActivity2.class).getStringExtra("flag"));
		// The first back press only shows the exit hint and keeps the screen. The second one
		// finishes it.
		main.onBackPressed();
		assertEquals("再按一次返回键程序退出", toast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void hotEventsShowBannerRefreshPageAndOpenByType() throws Exception {
		UserModel me = user("13720000011"), other = user("13720000012");
		// Nine ordinary events plus one vote and one lottery event, all by another user. Together
		// they are enough for the first page to fill with 10 rows.
		for (int i = 1; i <= 9; i++)
			publish(other, "热门活动" + i);
		publish(other, "投票活动", "activityType", "VOTE", "voteType", "IMAGETEXT");
		publish(other, "抽奖活动", "activityType", "USERS_LOTTERY");
		MainActivity main = start(me);
		ListView lv = list(main, R.id.list_event);
		waitFor("banner and first page", () -> lv.getHeaderViewsCount() == 2 && rowOf(lv, "投票活动") >= 0);
		assertEquals(10, rows(lv));
		int all = 0;
		// Events from earlier tests stay on the server, so the total is counted rather than fixed.
		// n starts at 10 to enter the loop, and paging stops at the first short page. For example,
		// 23 events give 10, 10 and 3, so all is 23.
		for (int p = 1, n = 10; n == 10; p++)
			all += n = get("/open/getActivityList", null, "page", "" + p).size();
		// At most five load-more scrolls, each waiting until the footer leaves its loading text.
		for (int k = 0; k < 5 && !foot(lv).equals("已加载全部"); k++) {
			scrollEnd(lv);
			waitFor("a page", () -> !foot(lv).equals("加载中..."));
		}
		assertEquals("已加载全部", foot(lv));
		// One more scroll after the last page must not add rows.
		scrollEnd(lv);
		assertEquals(all, rows(lv)); // paging stopped at the last page
		publish(other, "新鲜活动");
		Thread.sleep(2100);
		((PullToRefreshListView) main.findViewById(R.id.list_event)).setRefreshing();
		// After a refresh the newest event must be first, at the position right after the headers.
		waitFor("refreshed list", () -> rowOf(lv, "新鲜活动") == lv.getHeaderViewsCount());
		// the type picks the native or the web screen
		clickRow(lv, rowOf(lv, "投票活动"));
		// Vote and lottery events open the web screen with their own paths, while an ordinary
		// event opens the native detail.
		assertTrue(started(CommonWebActivity.class).getStringExtra("url").contains("/web/getVoteActivity/"));
		clickRow(lv, rowOf(lv, "抽奖活动"));
		assertTrue(started(CommonWebActivity.class).getStringExtra("url").contains("/web/getSelfLotteryActivity/"));
		clickRow(lv, rowOf(lv, "新鲜活动"));
		started(EventDetailActivity.class);
		ViewGroup pager = main.findViewById(R.id.top_news_viewpager);
		// The refresh reloads the banner. Its first page is clickable once the pager's first child
		// has children.
		waitFor("the reloaded banner's pages", () -> pager.getChildAt(0) instanceof ViewGroup && ((ViewGroup) pager.getChildAt(0)).getChildCount() > 0);
		((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
		assertEquals("欢迎来到易寻", started(CommonWebActivity.class).getStringExtra("title"));
	}

	@Test
	public void attendTabListsMyEvents() {
		UserModel me = user("13720000021");
		publish(me, "我发起的读书会");
		MainActivity main = start(me);
		main.findViewById(R.id.btn_attend).performClick();
		waitFor("my event in the attend tab", () -> texts(main).contains("我发起的读书会"));
		// The attend page's own list, found inside that fragment's view rather than the
		// activity's.
		ListView lv = attend(main).getView().<PullToRefreshListView>findViewById(R.id.list_event).getRefreshableView();
		clickRow(lv, rowOf(lv, "我发起的读书会"));
		started(EventDetailActivity.class);
	}

	@Test
	public void leavingWhileTheAttendTabLoads() throws Exception {
		UserModel me = user("13720000022");
		publish(me, "没看完的活动");
		MainActivity main = start(me);
		main.findViewById(R.id.btn_attend).performClick();
		// Runs one task at a time only until the attend page has a view. That leaves its list
		// request in flight with no answer delivered yet.
		while (attend(main) == null || attend(main).getView() == null)
			shadowOf(android.os.Looper.getMainLooper()).runOneTask(); // the tab is made and asks for its list
		new android.app.Instrumentation().callActivityOnDestroy(main); // the user leaves at once
		// Gives the background HTTP answers time to arrive before the looper delivers them to a
		// destroyed screen. The test passes if nothing throws.
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle(); // the answers come to a page without its screen
	}

	@Test
	public void searchByKeywordAndByCategoryFreeOnly() {
		UserModel other = user("13720000032");
		// Nineteen free events in category 2, one paid event there, and one event in category 3.
		// Both phrases match 20 events.
		for (int i = 1; i <= 19; i++)
			publish(other, "星空摄影免费课" + i, "categoryTagId", "2");
		publish(other, "星空摄影付费课", "categoryTagId", "2", "cost", "50");
		publish(other, "夜观星象", "categoryTagId", "3");
		MainActivity main = start(user("13720000031"));
		main.findViewById(R.id.img_magnifier).performClick();
		View pop = popup();
		pop.findViewById(R.id.btn_search).performClick();
		assertEquals("请您输入关键字进行查询", toast());
		((EditText) pop.findViewById(R.id.edt_search)).setText("星空摄影");
		// The keyword path: this search opens the category list screen with the typed word.
		pop.findViewById(R.id.btn_search).performClick();
		ListView kw = list(open(EventCategoryActivity.class), R.id.collect_list);
		waitFor("keyword results", () -> rowOf(kw, "星空摄影付费课") >= 0 && rowOf(kw, "星空摄影免费课1") >= 0);
		// With all 20 matches on the first page, the scroll asks for a second page that comes back
		// empty.
		scrollEnd(kw); // the second page is empty
		waitFor("last page", () -> foot(kw).equals("已加载全部"));
		assertEquals(20, rows(kw));
		clickRow(kw, kw.getCount() - 1); // the footer opens nothing
		clickRow(kw, rowOf(kw, "星空摄影付费课"));
		started(EventDetailActivity.class);
		main.findViewById(R.id.img_magnifier).performClick();
		// The free switch is turned on, then the popup is closed without searching. The next
		// opening expects the switch off again, since its results include the paid event.
		tap(popup().findViewById(R.id.sw_isfree));
		popup().findViewById(R.id.tv_back_left).performClick(); // closed without a search
		main.findViewById(R.id.img_magnifier).performClick();
		View pop1 = popup();
		GridView grid1 = pop1.findViewById(R.id.gv_circle_categroy);
		waitFor("categories", () -> grid1.getAdapter() != null && grid1.getAdapter().getCount() > 1);
		grid1.performItemClick(grid1.getAdapter().getView(1, null, grid1), 1, 1);
		// Grid cell 1 is chosen with the free switch untouched, so paid events of that category
		// are listed too.
		pop1.findViewById(R.id.btn_ok).performClick(); // the switch shows off: paid ones too
		ListView all = list(open(EventCategoryActivity.class), R.id.collect_list);
		waitFor("all results", () -> rowOf(all, "星空摄影免费课1") >= 0);
		assertTrue(rowOf(all, "星空摄影付费课") >= 0);
		main.findViewById(R.id.img_magnifier).performClick();
		View pop2 = popup();
		GridView grid = pop2.findViewById(R.id.gv_circle_categroy);
		waitFor("categories", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
		// Position 0's view is passed as convertView, to prove a recycled cell shows position 1's
		// title rather than keeping position 0's.
		View cell = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid); // a recycled cell
		assertEquals("学习", ((TextView) cell.findViewById(R.id.tv_title)).getText().toString());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		tap(pop2.findViewById(R.id.sw_isfree));
		pop2.findViewById(R.id.btn_ok).performClick();
		ListView lv = list(open(EventCategoryActivity.class), R.id.collect_list);
		waitFor("free results", () -> rowOf(lv, "星空摄影免费课1") >= 0);
		// -1 plus -1: neither the paid event nor the other category's event is listed.
		assertEquals(-2, rowOf(lv, "星空摄影付费课") + rowOf(lv, "夜观星象"));
		// Only the 19 free category-2 events remain.
		assertEquals(19, rows(lv));
	}

	@Test
	public void detailShowsHeaderParticipantsAndPagedComments() {
		UserModel other = user("13720000042"), third = user("13720000043");
		// Overrides for tags and plan size; these values, with the default address and zero cost,
		// are checked on the detail screen.
		String id = publish(other, "湖畔音乐节", "tags", "音乐,户外", "planAmount", "99");
		join(third, id);
		// Twelve comments are more than the first load of 10, so the remaining 2 need a scroll.
		for (int i = 1; i <= 12; i++)
			call("/member/commentActivity", third.getSessionid(), "activityId", id, "replayContent", "评论" + i);
		String gone = publish(other, "将取消的活动");
		MainActivity main = start(user("13720000041"));
		EventDetailActivity d = openFromHome(main, "湖畔音乐节");
		String t = texts(d);
		for (String s : new String[] {"西湖区文三路", "免费", "音乐", "户外", "99", "进行中"})
			assertTrue(t, t.contains(s));
		// After one join the participants row holds two child views.
		assertEquals(2, ((ViewGroup) d.findViewById(R.id.ll_users_layout)).getChildCount());
		ListView lv = list(d, R.id.event_detail_list);
		waitFor("first comments", () -> rows(lv) == 10);
		scrollEnd(lv);
		waitFor("all comments", () -> rows(lv) == 12 && foot(lv).equals("已加载全部"));
		// an event cancelled after it was listed shows a dialog
		call("/member/cancelActivity", other.getSessionid(), "id", gone);
		// The event was cancelled after the home list loaded, so its row is still there to tap.
		ListView home = list(main, R.id.list_event);
		waitFor("listed", () -> rowOf(home, "将取消的活动") >= 0);
		clickRow(home, rowOf(home, "将取消的活动"));
		open(EventDetailActivity.class);
		// The gone dialog is found by the text its window shows.
		waitFor("the gone dialog", () -> ShadowDialog.getLatestDialog().isShowing()
				&& shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("此活动或许已经不存在"));
	}

	static void join(UserModel u, String id) {
		call("/member/joinActivity", u.getSessionid(), "id", id, "isActive", "true");
	}

	static int joiners(String id) {
		return get("/open/getActivityJoinUsers", null, "id", id, "page", "1").size();
	}

	static JsonArray comments(String id) {
		return get("/open/getActivityComments", null, "id", id, "page", "1");
	}

	@Test
	public void commentReplyToCommentAndToReplyAndPraise() throws Exception {
		UserModel other = user("13720000052"), third = user("13720000053");
		String id = publish(other, "羽毛球约战");
		String c = call("/member/commentActivity", third.getSessionid(), "activityId", id, "replayContent", "谁带球拍")
				.getAsJsonObject().get("id").getAsString();
		// A reply from the publisher under the third user's comment. It is nested in that comment,
		// so the list shows one row.
		call("/member/replayUserComment", other.getSessionid(), "replyCommentId", c, "replayContent", "我带两副");
		EventDetailActivity d = openFromHome(start(user("13720000051")), "羽毛球约战");
		ListView lv = list(d, R.id.event_detail_list);
		waitFor("the comment loaded", () -> rows(lv) == 1);
		// Position 2 brings the comment row into view so its nested reply is rendered.
		lv.setSelection(2);
		waitFor("the comment", () -> texts(d).contains("谁带球拍") && texts(d).contains("我带两副"));
		d.findViewById(R.id.tv_sendreply).performClick();
		// Whitespace-only text is refused: the toast shows and nothing is posted.
		send("  ");
		assertEquals("请您输入内容", toast()); // an empty comment is not sent
		send("周六见");
		// A new top-level comment adds a row, and the server now holds two comments.
		waitFor("my comment", () -> rows(lv) == 2);
		assertEquals(2, comments(id).size());
		lv.setSelection(3);
		waitFor("my comment shown", () -> texts(d).contains("周六见"));
		// Tapping a comment row opens the reply box for that comment. The three children counted
		// below sit under comments(id).get(0).
		clickRow(lv, 2);
		send("我也带一副");
		waitFor("my reply", () -> texts(d).contains("我也带一副"));
		// Child 0 of ll_replytoreply is the publisher's earlier reply. Replying to it must set
		// replyToUserId to the publisher, which is checked on the third child.
		View row = lv.getChildAt(2 - lv.getFirstVisiblePosition());
		((ViewGroup) row.findViewById(R.id.ll_replytoreply)).getChildAt(0).performClick();
		send("那我不带了");
		waitFor("reply to the reply", () -> texts(d).contains("那我不带了"));
		JsonArray kids = comments(id).get(0).getAsJsonObject().getAsJsonArray("childCommentList");
		assertEquals(3, kids.size());
		assertEquals(other.getId() + "", kids.get(2).getAsJsonObject().get("replyToUserId").getAsString());
		View row2 = lv.getChildAt(2 - lv.getFirstVisiblePosition());
		row2.findViewById(R.id.rl_img_praised).performClick();
		// The count first changes on screen. The server's praiseNum is read only after the 2.1 s
		// pause.
		waitFor("praise count", () -> ((TextView) row2.findViewById(R.id.tv_img_praise)).getText().toString().equals("1"));
		Thread.sleep(2100);
		assertEquals("1", comments(id).get(0).getAsJsonObject().get("praiseNum").getAsString());
	}

	@Test
	public void joinNeedsPhoneAndRealNameIsRefusedWhenEndedAndLeaves() throws Exception {
		UserModel me = user("13720000061"), other = user("13720000062"), third = user("13720000063"), fourth = user("13720000064");
		long now = System.currentTimeMillis();
		// Started 48 hours ago and ended an hour ago, so joining is refused.
		publish(other, "已结束的展览", "scheduleStartAt", "" + (now - 48 * H), "scheduleEndAt", "" + (now - H));
		String id = publish(other, "周末登山");
		join(third, id);
		MainActivity main = start(me);
		EventDetailActivity ended = openFromHome(main, "已结束的展览");
		ended.findViewById(R.id.rl_add_event).performClick();
		assertEquals("活动已结束，无法报名参加或退出", toast());
		EventDetailActivity d = openFromHome(main, "周末登山");
		// A user without a real name gets a dialog instead of joining. Its button opens profile
		// editing, and the server's count stays at the third user alone.
		d.findViewById(R.id.rl_add_event).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.btn_add_userinfo).performClick();
		started(UpdateUserInfoActivity.class);
		assertEquals(1, joiners(id));
		// With a real name stored locally, the same tap joins: the row grows to 3 children and the
		// server lists 2 joiners.
		me.setRealName("李雷"); // as the profile edit stores it
		UserManagerUtil.saveUser(d, me);
		ViewGroup users = d.findViewById(R.id.ll_users_layout);
		d.findViewById(R.id.rl_add_event).performClick();
		waitFor("joined", () -> users.getChildCount() == 3);
		assertEquals(2, joiners(id));
		// The fourth user joins on the server only. The reopened detail must show all three
		// joiners.
		join(fourth, id);
		Thread.sleep(2100);
		EventDetailActivity again = openFromHome(main, "周末登山");
		ViewGroup users2 = again.findViewById(R.id.ll_users_layout);
		waitFor("three joined", () -> users2.getChildCount() == 4);
		// A second tap by a joined user leaves the event. The row drops back to 3 and the server
		// to 2.
		again.findViewById(R.id.rl_add_event).performClick();
		waitFor("left", () -> users2.getChildCount() == 3);
		assertEquals(2, joiners(id));
		// Child 2 now belongs to the fourth user. This shows the leaving user's own avatar was
		// removed, not the last one.
		users2.getChildAt(2).performClick(); // my own avatar went, not the last one
		assertEquals("" + fourth.getId(), started(OthersDetailActivity.class).getStringExtra("userId"));
	}

	@Test
	public void collectReportAndShareEvent() {
		UserModel me = user("13720000071");
		String id = publish(user("13720000072"), "城市定向赛");
		EventDetailActivity d = openFromHome(start(me), "城市定向赛");
		android.graphics.drawable.Drawable more = ((TextView) d.findViewById(R.id.tv_right)).getCompoundDrawables()[2];
		// The overflow drawable must be wider than tall.
		assertTrue(more instanceof android.graphics.drawable.BitmapDrawable && more.getIntrinsicWidth() > more.getIntrinsicHeight()); // the dot with its word beside it
		// Overflow item 1 collects. The server's collect list of type 3 must then start with this
		// event.
		menu(d, 1);
		waitFor("collected", () -> "收藏成功".equals(toast()));
		assertEquals(id, get("/member/getUserCollectInfo", me.getSessionid(), "type", "3", "page", "1").get(0).getAsJsonObject().get("id").getAsString());
		menu(d, 2);
		ReportActivity report = open(ReportActivity.class);
		report.findViewById(R.id.tv_right).performClick();
		// Submitting with no type ticked is refused with a toast. Ticking one lets the report go
		// through and close the screen.
		assertEquals("请您至少选择一个类型提交，谢谢", toast());
		tap(report.findViewById(R.id.cb_swindle));
		report.findViewById(R.id.tv_right).performClick();
		waitFor("report sent", () -> report.isFinishing());
		assertEquals("已提交，谢谢您的支持", toast());
		d.findViewById(R.id.img_share_event).performClick();
		// The shared text carries the event share link followed by the event id.
		assertTrue(sharedText().contains(YiXunAPI.SHAREEVENT + id));
	}

	@Test
	public void participantsListOpensProfileFollowsAndChats() {
		UserModel me = user("13720000081"), other = user("13720000082");
		String id = publish(other, "读书分享会");
		join(user("13720000083"), id);
		join(other, id);
		EventDetailActivity d = openFromHome(start(me), "读书分享会");
		d.findViewById(R.id.tv_event_user_more).performClick();
		ListView lv = open(JoinedUsersActivity.class).findViewById(R.id.content_list);
		waitFor("participants", () -> rows(lv) == 2);
		// The first data row sits at the header count, shifted by the first visible position. Its
		// user id is read from the adapter item.
		View row = lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
		String first = ((AttenedUserModel) lv.getAdapter().getItem(lv.getHeaderViewsCount())).getId();
		row.findViewById(R.id.rl_atten).performClick();
		// Following goes to the server: my attention list must hold exactly one user.
		waitFor("followed", () -> get("/open/getUserAttention", null, "id", "" + me.getId(), "page", "1").size() == 1);
		row.findViewById(R.id.ll_joiner_detail).performClick();
		assertEquals(first, started(OthersDetailActivity.class).getStringExtra("userId"));
		row.findViewById(R.id.img_chat).performClick();
		assertNotNull(started(ChatActivity.class).getStringExtra("userId"));
	}

	@Test
	public void groupChatMapAndPictures() throws Exception {
		UserModel me = user("13720000091"), other = user("13720000092");
		String id = publish(other, "摄影外拍", "image", "http://api.app.example/files/a.png,http://api.app.example/files/b.png");
		// The chat group id is the event id plus 100000; event 7, for example, gives group 100007.
		// The publisher is put in that group on the stub server.
		call("/chat/joinGroup", null, "user", other.getLoginName(), "groupId", "" + (100000 + Integer.parseInt(id)));
		// The chat password is the MD5 of the login name. The callback ignores the outcome.
		EMChatManager.getInstance().login(me.getLoginName(), CommonUtils.getMD5Str(me.getLoginName()), new EMCallBack() { // as login does
			public void onSuccess() {}
			public void onError(int c, String m) {}
			public void onProgress(int p, String s) {}
		});
		EventDetailActivity d = openFromHome(start(me), "摄影外拍");
		d.findViewById(R.id.img_groupchat).performClick();
		ChatActivity chat = open(ChatActivity.class);
		((EditText) chat.findViewById(R.id.et_chat_input)).setText("几点集合？");
		chat.findViewById(R.id.btn_chat_send).performClick();
		waitFor("sent", () -> texts(chat).contains("几点集合？"));
		// Reads the publisher's messages from the stub server to prove the message was delivered.
		try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/chat/fetch?user=" + other.getLoginName()).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("几点集合？"));
		}
		d.findViewById(R.id.ll_event_address).performClick();
		assertTrue(texts(open(GeoCoderDemo.class)).contains("西湖区文三路"));
		d.findViewById(R.id.img_event_detail).performClick();
		// Two image addresses were published, so the pager starts at "1/2".
		assertTrue(texts(open(ImagePagerActivity.class)).contains("1/2"));
	}

	/** Moves the year wheel of the open date-time picker by one and confirms. */
	static void nextYear() {
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first NumberPicker found in the dialog is taken as the year wheel.
		NumberPicker year = find(dlg.getWindow().getDecorView(), NumberPicker.class);
		int old = year.getValue();
		year.setValue(old + 1);
		// NumberPicker.setValue does not notify listeners, so the picker's onValueChange is called
		// by hand with the old and new years.
		find(dlg.getWindow().getDecorView(), DateTimePicker.class).onValueChange(year, old, old + 1);
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming closes the dialog, and the picked time is applied by then.
		waitFor("the picked time", () -> !dlg.isShowing());
	}

	/** The blue title bar's side buttons, a mark and a word each: a white word and a light mark. */
	static void readableOnBlue(ViewGroup bar) {
		// The first and last children are the two side buttons.
		for (View side : new View[] {bar.getChildAt(0), bar.getChildAt(bar.getChildCount() - 1)}) {
			// In each side button, child 1 is the word and child 0 is the mark.
			assertEquals(android.graphics.Color.WHITE, ((TextView) ((ViewGroup) side).getChildAt(1)).getCurrentTextColor());
			assertEquals(bar.getResources().getColor(R.color.BL), ((ImageView) ((ViewGroup) side).getChildAt(0)).getImageTintList().getDefaultColor());
		}
	}

	static void clickText(View v, String text) {
		// Every matching TextView in the tree is clicked, not only the first, and the walk goes on
		// into its children.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			v.performClick();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			clickText(((ViewGroup) v).getChildAt(i), text);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void publishAnEventThenEditIt() {
		UserModel me = user("13720000101");
		MainActivity main = start(me);
		main.findViewById(R.id.img_publish_event).performClick();
		// The controller is kept so the screen can be paused and resumed after the location
		// screen.
		ActivityController<PublishEventActivity> pc = ctl(PublishEventActivity.class);
		PublishEventActivity pub = pc.get();
		type(pub, R.id.edt_event_name, "桌游之夜");
		type(pub, R.id.edt_event_content, "狼人杀和阿瓦隆");
		type(pub, R.id.edt_event_plan, "12");
		type(pub, R.id.edt_event_tags, "桌游，周末");
		type(pub, R.id.edt_event_rules, "迟到请提前说");
		type(pub, R.id.edt_event_phone, "13720000101");
		pub.findViewById(R.id.tv_right).performClick();
		// Publishing without times is refused first.
		assertEquals("请选择活动时间", toast());
		pub.findViewById(R.id.tv_event_start).performClick();
		// Each pick moves the year one past the picker's starting value.
		nextYear();
		pub.findViewById(R.id.tv_event_end).performClick();
		nextYear();
		pub.findViewById(R.id.tv_event_category).performClick();
		GridView cats = popup().findViewById(R.id.girdview);
		// Grid item 2 shows "娱乐" and is stored as category 3, which the server record below
		// confirms.
		cats.performItemClick(cats.getAdapter().getView(2, null, cats), 2, 2);
		assertEquals("娱乐", ((TextView) pub.findViewById(R.id.tv_event_category)).getText().toString());
		pub.findViewById(R.id.tv_event_address).performClick();
		EventLocationActivity loc = open(EventLocationActivity.class);
		type(loc, R.id.edt_location_address, "文二路88号");
		loc.findViewById(R.id.tv_right).performClick();
		// A pause and resume, as when the user comes back from the location screen.
		pc.pause().resume();
		pub.findViewById(R.id.tv_right).performClick();
		// Waits until the earlier time toast is replaced by the publish result.
		waitFor("published", () -> !"请选择活动时间".equals(toast()));
		assertEquals("发布成功", toast());
		assertTrue(pub.isFinishing());
		JsonObject e = get("/open/getUserCreateActivity", null, "id", "" + me.getId(), "page", "1").get(0).getAsJsonObject();
		// The tags were typed with a full-width comma and are stored with an ASCII one: "桌游，周末"
		// becomes "桌游,周末".
		assertEquals("桌游之夜|文二路88号|3|桌游,周末|迟到请提前说|13720000101", e.get("name").getAsString() + "|" + e.get("address").getAsString() + "|"
				+ e.get("categoryTagId").getAsString() + "|" + e.get("tags").getAsString() + "|" + e.get("rules").getAsString() + "|" + e.get("phoneNumber").getAsString());
		// edit it from my events
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(2).performClick();
		waitFor("mine", () -> main.findViewById(R.id.tv_my_event) != null && main.findViewById(R.id.tv_my_event).isShown());
		main.findViewById(R.id.tv_my_event).performClick();
		ListView lv = list(open(MyActivity.class), R.id.collect_list);
		waitFor("my event", () -> rowOf(lv, "桌游之夜") >= 0);
		int pos = rowOf(lv, "桌游之夜");
		// Calls the long-click listener directly with the row's on-screen view.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, 0);
		// The popup's edit entry reopens the publish screen with the stored values filled in.
		clickText(popup(), "修改");
		PublishEventActivity edit = open(PublishEventActivity.class);
		assertEquals("桌游之夜", ((EditText) edit.findViewById(R.id.edt_event_name)).getText().toString());
		assertEquals("迟到请提前说", ((EditText) edit.findViewById(R.id.edt_event_rules)).getText().toString());
		type(edit, R.id.edt_event_name, "桌游之夜（改期）");
		edit.findViewById(R.id.tv_right).performClick();
		waitFor("saved", () -> edit.isFinishing());
		assertEquals("修改成功", toast());
		// The saved name and phone are read back from the server's detail.
		JsonObject saved = call("/open/getActivityDetail", null, "id", e.get("id").getAsString()).getAsJsonObject();
		assertEquals("桌游之夜（改期）|13720000101", saved.get("name").getAsString() + "|" + saved.get("phoneNumber").getAsString());
	}

	/** The phone's gallery as the picker reads it: one picture row with its file path. */
	public static class Gallery extends ContentProvider {
		/**
		 * The file path that every query answers with, set by the test before the picker reads it.
		 */
		static String path;
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {"_data"});
			c.addRow(new Object[] {path});
			return c;
		}
		public String getType(Uri u) { return "image/png"; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void voteEventAsWebPageRefreshCollectShareAndUploads() throws Exception {
		UserModel me = user("13720000111"), other = user("13720000112");
		String id = publish(other, "最美宿舍投票", "activityType", "VOTE", "voteType", "IMAGETEXT");
		ListView lv = list(start(me), R.id.list_event);
		waitFor("the vote", () -> rowOf(lv, "最美宿舍投票") >= 0);
		clickRow(lv, rowOf(lv, "最美宿舍投票"));
		CommonWebActivity web = open(CommonWebActivity.class);
		WebView wv = web.findViewById(R.id.wv_activity_type);
		// The page address is the vote path with :id replaced and the session appended as sid.
		assertEquals(YiXunAPI.VoteActivity.replace(":id", id) + "?sid=" + me.getSessionid(), shadowOf(wv).getLastLoadedUrl());
		// the page's own file input opens the picker; a cancelled pick answers the page with nothing
		Uri[][] got = {{}};
		// got starts as an empty array, so the assertNull below proves the callback received null.
		shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, v -> got[0] = v, null);
		shadowOf(web).receiveResult(forResult(web, Intent.ACTION_PICK), Activity.RESULT_CANCELED, null);
		assertNull(got[0]);
		// the vote result page's link back, which carries the session already, loads as it is
		String back = YiXunAPI.VoteActivity.replace(":id", id) + "?sid=" + me.getSessionid();
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, back);
		assertEquals(back, shadowOf(wv).getLastLoadedUrl());
		// Item 0 reloads the page, item 1 collects the event and item 2 shares it.
		menu(web, 0);
		assertEquals(1, shadowOf(wv).getReloadInvocations());
		menu(web, 1);
		waitFor("collected", () -> "收藏成功".equals(toast()));
		assertEquals(id, get("/member/getUserCollectInfo", me.getSessionid(), "type", "3", "page", "1").get(0).getAsJsonObject().get("id").getAsString());
		menu(web, 2);
		assertTrue(sharedText().contains(YiXunAPI.SHAREEVENT + id));
		// a picture picked for the file input of the upload page, reached by the vote page's link
		String up = "http://api.app.example/web/uploadimage/" + id + "?sid=" + me.getSessionid();
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, up);
		assertEquals(up, shadowOf(wv).getLastLoadedUrl());
		// A 64x64 PNG written to the cache directory is the file that the gallery row points at.
		File png = new File(web.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = png.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, v -> got[0] = v, null);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(web).receiveResult(forResult(web, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(photo));
		// The picked uri reaches the page callback as its first element.
		assertEquals(photo, got[0][0]);
		// an entry's page, reached by its link, shares the entry
		String pid = call("/member/publishPosts", other.getSessionid(), "content", "我们宿舍").getAsJsonObject().get("id").getAsString();
		// an entry sent from the vote page by its author: its author link, as the page writes it, opens the author's profile
		java.net.HttpURLConnection entry = (java.net.HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/web/getVoteActivity/" + id + "?sid=" + other.getSessionid()).openConnection();
		// Posts an entry to the vote page as the publisher, then reads back the HTML it returns.
		entry.setDoOutput(true);
		entry.getOutputStream().write("content=room".getBytes("UTF-8"));
		String html;
		try (InputStream in = entry.getInputStream()) {
			html = new String(in.readAllBytes(), "UTF-8");
		}
		// Matches a single-quoted href to the person page inside the returned HTML.
		java.util.regex.Matcher author = java.util.regex.Pattern.compile("href='([^']*/web/getPerson/[^']*)'").matcher(html);
		assertTrue(author.find());
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, author.group(1));
		OthersDetailActivity profile = open(OthersDetailActivity.class);
		waitFor("the author's profile", () -> texts(profile).contains(other.getNickName()));
		// A post page with voteType makes the share use the post link followed by "IMAGETEXT".
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://api.app.example/web/postDetails/" + pid + "?voteType=IMAGETEXT");
		menu(web, 2);
		assertTrue(sharedText().contains(YiXunAPI.GET_POST_ACTIVITY.replace(":id", pid) + "IMAGETEXT"));
		// a video recorded from the page's upload link, uploaded, its addresses handed to the page
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://api.app.example/web/uploadvideo");
		// The upload-video link starts an activity for a result. The recorder is built and its
		// result fed back.
		Intent rec = forResult(web, null);
		Activity recorder = Robolectric.buildActivity(QupaiRecordActivity.class, rec).setup().get();
		shadowOf(web).receiveResult(rec, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
		waitFor("urls sent to the page", () -> shadowOf(wv).getLastLoadedUrl().startsWith("javascript:callbackUrl('http"));
		// Split on single quotes: "javascript:callbackUrl('A','B')" gives
		// ["javascript:callbackUrl(", "A", ",", "B", ")"], so index 1 is the first address and
		// index 3 the second.
		String[] urls = shadowOf(wv).getLastLoadedUrl().split("'");
		try (InputStream in = new URL(urls[1]).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").startsWith("qupai stand-in recording"));
		}
		assertTrue(urls[3].contains("/files/"));
		// a link that no installed app opens is ignored
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, starting an intent that nothing resolves throws. The client
		// must still report the link as handled.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "weixin://dl/chat"));
		// the page closed and opened again: the next upload's progress shows on the new screen
		web.finish();
		// After the first page is finished, the vote event is opened again from the home list.
		clickRow(lv, rowOf(lv, "最美宿舍投票"));
		CommonWebActivity again = open(CommonWebActivity.class);
		WebView wv2 = again.findViewById(R.id.wv_activity_type);
		shadowOf(wv2).getWebViewClient().shouldOverrideUrlLoading(wv2, "http://api.app.example/web/uploadvideo");
		Intent rec2 = forResult(again, null);
		Activity recorder2 = Robolectric.buildActivity(QupaiRecordActivity.class, rec2).setup().get();
		shadowOf(again).receiveResult(rec2, shadowOf(recorder2).getResultCode(), shadowOf(recorder2).getResultIntent());
		waitFor("urls sent to the new page", () -> shadowOf(wv2).getLastLoadedUrl().startsWith("javascript:callbackUrl('http"));
		// The upload dialog must belong to the new screen, not the finished one.
		assertSame(again, ShadowDialog.getLatestDialog().getOwnerActivity());
	}
}
