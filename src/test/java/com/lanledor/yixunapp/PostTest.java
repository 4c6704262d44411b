/*
 * Robolectric tests that drive the post feed, post detail, publishing, people search and
 * full-screen picture screens against the stub server. Each test first builds its data with server
 * calls (accounts, follows, posts, comments, events) and then signs a user in. It then taps views
 * and waits on the main looper until the screen or the server shows the expected result. The
 * helpers at the bottom find list rows, scroll, send touch events and answer the photo picker. The
 * one piece of shared state is the JVM-wide proxy selector: outOfReach swaps it to cut one path
 * off, and the @After method puts the saved default back.
 */
package com.lanledor.yixunapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanledor.yixunapp.db.PerUserInfoDBService;
import com.lanledor.yixunapp.model.UserModel;
import com.lanledor.yixunapp.ui.activitys.EventDetailActivity;
import com.lanledor.yixunapp.ui.activitys.ImagePagerActivity;
import com.lanledor.yixunapp.ui.activitys.MainActivity;
import com.lanledor.yixunapp.ui.activitys.OthersDetailActivity;
import com.lanledor.yixunapp.ui.activitys.PostDetailActivity;
import com.lanledor.yixunapp.ui.activitys.PublishPostActivity;
import com.lanledor.yixunapp.ui.activitys.ReportActivity;
import com.lanledor.yixunapp.ui.activitys.SearchCircleActivity;
import com.lanledor.yixunapp.ui.dialog.UserInfoType;
import com.lanledor.yixunapp.ui.fragment.NewsTabFragment;
import com.lanledor.yixunapp.ui.widget.NineGridlayout;
import com.lanledor.yixunapp.ui.widget.selectphoto.MultiImageSelectorActivity;

/** Jobs 25-30: the feed, praise and comments, the post detail, publishing, finding people, pictures full screen. */
public class PostTest extends AppTest {

	@Test
	public void feedRefreshesPagesAndLeadsToFindPeople() throws Exception {
		// Account a follows nobody yet, so the feed must open on its empty state.
		UserModel a = newAccount("13830000001", "pw"), b = newAccount("13830000002", "pw");
		MainActivity main = startAs(a);
		View feed = feed(main);
		TextView empty = feed.findViewById(R.id.tv_search_news);
		// The empty-state text is the only visible way into people search here; tapping it must
		// open SearchCircleActivity.
		waitFor("empty feed", () -> empty.getVisibility() == View.VISIBLE);
		empty.performClick();
		next(SearchCircleActivity.class);
		// The follow and the 15 posts arrive after the feed has loaded, so only the pull below can
		// bring them in.
		follow(a, b);
		for (int i = 1; i <= 15; i++)
			post(b, "第" + i + "条");
		ListView lv = list(feed, R.id.list_post);
		Thread.sleep(2100);
		pull(feed.findViewById(R.id.list_post));
		// The first page holds 10 of the 15 posts, newest first, so row 1 is 第15条.
		waitFor("page 1", () -> rows(lv) == 10);
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals("第15条", text(row(lv, 1), R.id.tv_content_post));
		assertEquals("用户0002", text(row(lv, 1), R.id.tv_usernickname_post));
		// Reaching the end loads the next page: 10 + 5 = 15 rows, with the oldest post 第1条 last.
		scroll(lv, 1);
		waitFor("page 2", () -> rows(lv) == 15);
		assertEquals("第1条", text(row(lv, 15), R.id.tv_content_post));
		// Going up and back down again must not load a third page or repeat rows; the count stays
		// at 15.
		scroll(lv, -1);
		scroll(lv, 1);
		idle(1000);
		assertEquals(15, rows(lv));
		// The last position is the list's footer, and clicking it must start no activity.
		lv.performItemClick(lv.getChildAt(lv.getChildCount() - 1), lv.getCount() - 1, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		lv.performItemClick(row(lv, 15), 15, 15);
		PostDetailActivity d = next(PostDetailActivity.class);
		waitFor("detail", () -> texts(d).contains("第1条"));
	}

	/**
	 * Two taps land before the first answer, and the row view is rebound to another post before
	 * the answers arrive.
	 */
	@Test
	public void praiseTogglesAndCountsOnceAndCommentFromFeed() throws Exception {
		UserModel a = newAccount("13830010001", "pw"), b = newAccount("13830010002", "pw");
		follow(a, b);
		// The id is for the older post, so it is shown at row 2, under 另一条.
		int id = post(b, "求点赞");
		post(b, "另一条");
		MainActivity main = startAs(a);
		View feed = feed(main);
		ListView lv = list(feed, R.id.list_post);
		waitFor("feed", () -> rows(lv) == 2);
		View r = row(lv, 2);
		assertEquals("赞", text(r, R.id.tv_praise_count));
		r.findViewById(R.id.rl_praise).performClick();
		r.findViewById(R.id.rl_praise).performClick(); // a second tap before the first answer
		lv.getAdapter().getView(1, r, lv); // the row scrolled to the other post before the answers
		// The double tap must leave the server at exactly one praise.
		waitFor("praised", () -> "1".equals(info(a, id).get("praiserNum").getAsString()));
		Thread.sleep(500); // both answers in
		idle(100);
		// Answers that arrive late must not be written into a row view now bound to the other
		// post, so it keeps the plain label.
		assertEquals("赞", text(r, R.id.tv_praise_count));
		// Binding the view back to position 2 reads the praise state from the adapter's data,
		// which shows 1.
		lv.getAdapter().getView(2, r, lv);
		assertEquals("1", text(r, R.id.tv_praise_count));
		// Toggles praise off and then on again, checking the row and the server each time; the
		// post ends up praised.
		for (String want : new String[]{"0", "1"}) {
			r.findViewById(R.id.rl_praise).performClick();
			waitFor("praise " + want, () -> text(r, R.id.tv_praise_count).equals(want));
			assertEquals(want, info(a, id).get("praiserNum").getAsString());
		}
		assertEquals(View.VISIBLE, r.findViewById(R.id.img_praised).getVisibility());
		// The reply button opens the detail, which must show the praised state carried over from
		// the feed.
		r.findViewById(R.id.rl_reply).performClick();
		PostDetailActivity d = next(PostDetailActivity.class);
		waitFor("praised in detail", () -> "1".equals(text(d.getWindow().getDecorView(), R.id.tv_praise_count)));
		assertEquals(View.VISIBLE, d.findViewById(R.id.img_praised).getVisibility());
		send("沙发");
		waitFor("comment shown", () -> texts(d).contains("沙发"));
		d.findViewById(R.id.rl_praise).performClick();
		waitFor("unpraised", () -> "0".equals(text(d.getWindow().getDecorView(), R.id.tv_praise_count)));
		assertEquals("0", info(a, id).get("praiserNum").getAsString());
		ListView dl = list(d.getWindow().getDecorView(), R.id.list_post_detail);
		// Row 1 of the detail list is the post itself, so tapping it reopens the reply input after
		// the unpraise.
		dl.performItemClick(row(dl, 1), 1, 1); // the post itself: a comment after the praise changed
		send("板凳");
		waitFor("second comment shown", () -> texts(d).contains("板凳"));
		// Both comments count on the server: 沙发 and 板凳.
		assertEquals("2", info(a, id).get("replyNum").getAsString());
		d.finish();
		// Pausing and resuming the main activity must bring the row's reply and praise counts back
		// in line with the server.
		Instrumentation in = new Instrumentation();
		in.callActivityOnPause(main);
		in.callActivityOnResume(main);
		waitFor("feed row updated", () -> text(row(lv, 2), R.id.tv_reply_count).equals("2"));
		assertEquals("赞", text(row(lv, 2), R.id.tv_praise_count));
		// Row 1, the other post, has no replies, so it shows the plain label.
		assertEquals("评论", text(row(lv, 1), R.id.tv_reply_count));
		row(lv, 2).findViewById(R.id.rl_reply).performClick(); // opened to reply, closed before its comments came
		// The detail is run through its whole lifecycle before its comments load; afterwards the
		// reply popup must not stay open.
		Robolectric.buildActivity(PostDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
				.create().start().resume().pause().stop().destroy();
		idle(1000);
		assertFalse(popup().isShowing());
	}

	@Test
	public void postDetailCommentsReplyPraiseCollectReportShareEventAndAuthor() throws Exception {
		// a reads the feed, b writes the posts and the event, and c comments.
		UserModel a = newAccount("13830020001", "pw"), b = newAccount("13830020002", "pw"), c = newAccount("13830020003", "pw");
		follow(a, b);
		post(b, "先来一条");
		int id = post(b, "周末去爬山");
		// c comments through the server, so the detail opens with one comment already in place.
		call("/member/commentPosts", c.getSessionid(), "postsId", "" + id, "replayContent", "算我一个");
		int ev = call("/member/publishActivity", b.getSessionid(), "name", "香山徒步", "content", "山顶集合").getAsJsonObject().get("id").getAsInt();
		// A form post on the event page adds a third, newest feed item that is linked to the
		// event, so it becomes row 1.
		web("/web/getActivity/" + ev + "?sid=" + b.getSessionid(), "content=一起来");
		View feed = feed(startAs(a));
		ListView lv = list(feed, R.id.list_post);
		waitFor("feed", () -> rows(lv) == 3);
		View linked = row(lv, 1);
		assertEquals("香山徒步", text(linked, R.id.tv_event_name));
		linked.findViewById(R.id.rl_is_event).performClick();
		assertEquals("" + ev, next(EventDetailActivity.class).getIntent().getStringExtra("eventID"));
		// Row 2 is 周末去爬山; row 3 is 先来一条.
		row(lv, 2).findViewById(R.id.rl_reply).performClick();
		PostDetailActivity d = next(PostDetailActivity.class);
		send("我也去");
		waitFor("comments", () -> texts(d).contains("算我一个") && texts(d).contains("我也去"));
		assertEquals("2", text(d.getWindow().getDecorView(), R.id.tv_reply_count));
		ListView dl = list(d.getWindow().getDecorView(), R.id.list_post_detail);
		// Row 2 is c's comment; tapping it makes the next send a nested reply to c.
		dl.performItemClick(row(dl, 2), 2, 2);
		send("几点出发");
		waitFor("nested reply", () -> texts(d).contains("用户0001 回复 用户0003 几点出发"));
		View cRow = row(dl, 2);
		cRow.findViewById(R.id.rl_img_praised).performClick();
		waitFor("comment praised", () -> text(cRow, R.id.tv_img_praise).equals("1"));
		// Fetched without a session: the first comment carries the praise and the nested reply as
		// its first child.
		JsonElement cs = call("/open/posts/getPostsComments", null, "id", "" + id, "page", "1");
		assertEquals("1", cs.getAsJsonArray().get(0).getAsJsonObject().get("praiseNum").getAsString());
		assertEquals("几点出发", cs.getAsJsonArray().get(0).getAsJsonObject().get("childCommentList").getAsJsonArray().get(0).getAsJsonObject().get("content").getAsString());
		d.findViewById(R.id.rl_praise).performClick();
		waitFor("post praised", () -> text(d.getWindow().getDecorView(), R.id.tv_praise_count).equals("1"));
		// Menu entry 0 collects the post and stores a local flag; entry 1 opens the report screen.
		menu(d, 0);
		waitFor("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new PerUserInfoDBService(d).HasInfo("" + id, UserInfoType.IsPostColl));
		assertEquals(1, call("/member/getUserCollectInfo", a.getSessionid(), "type", "1", "page", "1").getAsJsonArray().size());
		// A second collect removes only the local flag here; the server's collect list is not
		// checked again.
		menu(d, 0);
		waitFor("local collect toggled off", () -> !new PerUserInfoDBService(d).HasInfo("" + id, UserInfoType.IsPostColl));
		menu(d, 1);
		ReportActivity rep = next(ReportActivity.class);
		// The check box gets real touch events instead of performClick.
		tap(rep.findViewById(R.id.cb_others));
		rep.findViewById(R.id.tv_right).performClick();
		waitFor("reported", () -> rep.isFinishing());
		assertEquals("已提交，谢谢您的支持", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.img_share_event).performClick();
		// Sharing starts a chooser whose wrapped intent carries the text, which ends with the
		// post's web path.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/web/getPosts/" + id));
		d.findViewById(R.id.img_userhead_post).performClick();
		assertEquals("" + b.getId(), next(OthersDetailActivity.class).getIntent().getStringExtra("userId"));
		// The post is deleted on the server, and then the same feed row is opened again.
		call("/member/deletePosts", b.getSessionid(), "id", "" + id);
		Thread.sleep(2100);
		lv.performItemClick(row(lv, 2), 2, 2);
		PostDetailActivity gone = next(PostDetailActivity.class);
		waitFor("gone dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("此动态或许已经不存在"));
		// Confirming the 'no longer exists' dialog finishes the detail.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertTrue(gone.isFinishing());
	}

	@Test
	public void publishPostWithPictures() throws Exception {
		UserModel a = newAccount("13830030001", "pw");
		View feed = feed(startAs(a));
		feed.findViewById(R.id.img_publish_event).performClick();
		PublishPostActivity p = next(PublishPostActivity.class);
		GridView g = p.findViewById(R.id.noScrollgridview);
		// With no pictures, cell 0 is the add cell, which has no delete mark.
		assertEquals(View.GONE, g.getAdapter().getView(0, null, g).findViewById(R.id.item_grida_delete).getVisibility()); // the add cell
		p.findViewById(R.id.tv_right).performClick();
		assertEquals("请输入帖子内容", ShadowToast.getTextOfLatestToast());
		((EditText) p.findViewById(R.id.edt_post_content)).setText("   ");
		p.findViewById(R.id.tv_right).performClick();
		assertEquals(0, call("/open/getUserPosts", null, "id", "" + a.getId(), "page", "1").getAsJsonArray().size());
		p.findViewById(R.id.iv_add_image).performClick();
		pick(p, pictures(p, 1));
		// The picked file is deleted, so the upload fails: a toast is shown and the progress
		// dialog closes.
		new File(p.getFilesDir(), "pic0.png").delete(); // the picture is gone from the phone before publishing
		((EditText) p.findViewById(R.id.edt_post_content)).setText("没了的照片");
		p.findViewById(R.id.tv_right).performClick();
		waitFor("told", () -> "图片发送失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Writes pic0 to pic2 again, so pic0 exists once more; 4 grid children means 3 pictures
		// plus the add cell.
		ArrayList<String> files = pictures(p, 3);
		p.findViewById(R.id.iv_add_image).performClick();
		pick(p, new ArrayList<>(files));
		waitFor("3 cells", () -> g.getChildCount() == 4);
		drag(g, 0, 2);
		g.getChildAt(0).findViewById(R.id.item_grida_delete).performClick();
		waitFor("2 cells", () -> g.getChildCount() == 3);
		// After the drag and the delete, cell 1 is expected to hold the first file, and the pager
		// opens on that one picture alone.
		g.performItemClick(g.getChildAt(1), 1, 0);
		ImagePagerActivity pager = next(ImagePagerActivity.class);
		assertEquals("file://" + files.get(0), pager.getIntent().getStringArrayListExtra("image_urls").get(0));
		assertEquals(0, pager.getIntent().getIntExtra("image_index", -1));
		assertTrue(texts(pager).contains("1/1"));
		((EditText) p.findViewById(R.id.edt_post_content)).setText("新照片");
		// The counter is expected to read 3 after three characters are set.
		assertEquals("3", ((TextView) p.findViewById(R.id.tv_count)).getText().toString());
		// Clears earlier toasts, so the wait below cannot match the earlier failure toast.
		ShadowToast.reset();
		outOfReach("/member/getImageUploadToken"); // no upload token
		p.findViewById(R.id.tv_right).performClick();
		waitFor("told", () -> "图片发送失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		outOfReach("/member/publishPosts"); // the pictures upload, the post does not get through
		p.findViewById(R.id.tv_right).performClick();
		waitFor("the post refused", () -> "小伙伴，你的网络不给力噢".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
		outOfReach(null);
		// With the server reachable again, the same two pictures are sent once more.
		p.findViewById(R.id.tv_right).performClick(); // published again: the same two pictures
		waitFor("published", () -> p.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		String[] imgs = call("/open/getUserPosts", null, "id", "" + a.getId(), "page", "1").getAsJsonArray().get(0)
				.getAsJsonObject().get("image").getAsString().split(",");
		// Two PNG pictures were picked, and the server keeps both as .jpg addresses.
		assertEquals(2, imgs.length);
		for (String u : imgs)
			assertTrue(u, u.endsWith(".jpg"));
	}

	@Test
	public void nineIsTheMostPictures() throws Exception {
		// No account is used; the activity is built directly, with the media permission granted so
		// the picker can start.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
		PublishPostActivity p = Robolectric.buildActivity(PublishPostActivity.class).setup().get();
		p.findViewById(R.id.iv_add_image).performClick();
		// 8 pictures give 9 grid children: 8 cells plus the add cell inside the grid, while the
		// separate add button is hidden.
		pick(p, pictures(p, 8));
		GridView g = p.findViewById(R.id.noScrollgridview);
		waitFor("8 cells", () -> g.getChildCount() == 9);
		assertEquals(View.GONE, p.findViewById(R.id.iv_add_image).getVisibility());
		// Cell 8 is the in-grid add cell, and it opens the picker with a limit of 9.
		g.getChildAt(8).findViewById(R.id.item_grida_image).performClick();
		Intent it = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(9, it.getIntExtra("max_select_count", 0));
		MultiImageSelectorActivity sel = Robolectric.buildActivity(MultiImageSelectorActivity.class, it).setup().get();
		assertTrue(texts(sel).contains("完成(8/9)"));
		GridView sg = find(sel.getWindow().getDecorView(), GridView.class);
		// The selector's first cell is the camera. Its bitmap result adds a ninth picture and
		// finishes the selector.
		sg.performItemClick(sg.getChildAt(0), 0, 0);
		Intent cam = shadowOf(sel).getNextStartedActivityForResult().intent;
		shadowOf(sel).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertTrue(sel.isFinishing());
		shadowOf(p).receiveResult(it, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
		waitFor("9 cells", () -> g.getChildCount() == 10);
		// At 9 pictures the trailing cell hides its image, so nothing more can be added.
		assertEquals(View.GONE, g.getChildAt(9).findViewById(R.id.item_grida_image).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.iv_add_image).getVisibility());
		// Reopens the selector with the 9 chosen paths already selected; the camera cell then only
		// toasts the limit.
		it.putExtra("default_list", shadowOf(sel).getResultIntent().getStringArrayListExtra("select_result"));
		MultiImageSelectorActivity full = Robolectric.buildActivity(MultiImageSelectorActivity.class, it).setup().get();
		GridView fg = find(full.getWindow().getDecorView(), GridView.class);
		fg.performItemClick(fg.getChildAt(0), 0, 0);
		assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(full).getNextStartedActivityForResult());
	}

	@Test
	public void findPeopleRecommendSearchPagesAndOpenProfile() {
		// Phone numbers 13830050010 to 13830050021 all share the prefix 13830050 that is searched
		// for below.
		UserModel[] u = new UserModel[12];
		for (int i = 0; i < 12; i++)
			u[i] = newAccount("138300500" + (10 + i), "pw");
		// Three followers make u[0] the recommended partner, which is found by its new nickname.
		for (int i = 1; i <= 3; i++)
			follow(u[i], u[0]);
		call("/member/updateUserDetail", u[0].getSessionid(), "nickName", "推荐伙伴");
		View feed = feed(startAs(newAccount("13830059999", "pw")));
		feed.findViewById(R.id.img_magnifier).performClick();
		SearchCircleActivity s = next(SearchCircleActivity.class);
		waitFor("recommended", () -> find(s.getWindow().getDecorView(), "推荐伙伴") != null);
		((View) find(s.getWindow().getDecorView(), "推荐伙伴").getParent()).performClick();
		assertEquals("" + u[0].getId(), next(OthersDetailActivity.class).getIntent().getStringExtra("userId"));
		s.findViewById(R.id.btn_search).performClick();
		assertEquals("请您输入关键字进行查询", ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.edt_search)).setText("13830050");
		s.findViewById(R.id.btn_search).performClick();
		ListView lv = list(s.getWindow().getDecorView(), R.id.list_event);
		// The results come in pages of 10: first 10, then the remaining 2.
		waitFor("page 1", () -> rows(lv) == 10);
		scroll(lv, 1);
		waitFor("page 2", () -> rows(lv) == 12);
		scroll(lv, 1);
		// A third scroll finds no more results; the footer says all are loaded, and the row count
		// stays at 12.
		waitFor("last page", () -> texts(s).contains("已加载全部"));
		idle(1000);
		assertEquals(12, rows(lv));
		lv.performItemClick(row(lv, lv.getCount() - 1), lv.getCount() - 1, 0); // the footer opens nothing
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Result rows start after the header views. With one header, the twelfth result (index 11)
		// is at position 12, and it is u[11].
		int pos = lv.getHeaderViewsCount() + 11;
		lv.performItemClick(row(lv, pos), pos, pos);
		assertEquals("" + u[11].getId(), next(OthersDetailActivity.class).getIntent().getStringExtra("userId"));
	}

	@Test
	public void picturesFullScreen() throws Exception {
		UserModel a = newAccount("13830060001", "pw"), b = newAccount("13830060002", "pw");
		follow(a, b);
		// Base of the picture addresses the seeded posts and the event point at.
		String f = "http://api.app.example/files/seed_tag_";
		int ev = call("/member/publishActivity", b.getSessionid(), "name", "摄影展").getAsJsonObject().get("id").getAsInt();
		web("/web/getActivity/" + ev + "?sid=" + b.getSessionid(), "content=活动照片&image=" + f + "4.png");
		// Posts are shown newest first: row 1 has three pictures, row 2 one, rows 3 and 4 two
		// each, and row 5 is the event-linked post.
		for (int i = 0; i < 2; i++)
			call("/member/publishPosts", b.getSessionid(), "content", "两张", "images", f + "5.png," + f + "6.png");
		call("/member/publishPosts", b.getSessionid(), "content", "一张", "images", f + "1.png");
		call("/member/publishPosts", b.getSessionid(), "content", "三张", "images", f + "1.png," + f + "2.png," + f + "3.png");
		View feed = feed(startAs(a));
		ListView lv = list(feed, R.id.list_post);
		waitFor("feed", () -> rows(lv) == 5);
		NineGridlayout grid = row(lv, 1).findViewById(R.id.iv_ngrid_layout);
		assertEquals(3, grid.getChildCount());
		// Tapping the second of three pictures opens the pager at 2/3.
		grid.getChildAt(1).performClick();
		ImagePagerActivity p = next(ImagePagerActivity.class);
		assertTrue(texts(p).contains("2/3"));
		ViewPager vp = p.findViewById(R.id.vp_image_pager);
		vp.setCurrentItem(2);
		waitFor("third", () -> texts(p).contains("3/3"));
		// Tapping a page closes the pager.
		vp.getChildAt(0).performClick();
		assertTrue(p.isFinishing());
		row(lv, 2).findViewById(R.id.iv_oneimage).performClick();
		ImagePagerActivity one = next(ImagePagerActivity.class);
		assertTrue(texts(one).contains("1/1"));
		assertEquals(f + "1.png", one.getIntent().getStringArrayListExtra("image_urls").get(0));
		scroll(lv, 1);
		View linked = row(lv, 5);
		assertEquals("摄影展", text(linked, R.id.tv_event_name));
		// The event-linked post shows neither picture view, even though its event has a picture.
		assertEquals(View.GONE, linked.findViewById(R.id.iv_oneimage).getVisibility());
		assertEquals(View.GONE, linked.findViewById(R.id.iv_ngrid_layout).getVisibility());
	}

	// ---- helpers ----

	private static View feed(MainActivity main) {
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(1).performClick();
		// The tab click can commit the fragment later, so the code waits before reading its view.
		waitFor("feed tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.center_layout) instanceof NewsTabFragment);
		return main.getSupportFragmentManager().findFragmentById(R.id.center_layout).getView();
	}

	private static void follow(UserModel who, UserModel whom) {
		// The follow is switched on with isActive=true.
		call("/member/attentionUser", who.getSessionid(), "id", "" + whom.getId(), "isActive", "true");
	}

	private static int post(UserModel u, String content) {
		// Returns the server's id for the new post; posts made this way have no pictures.
		return call("/member/publishPosts", u.getSessionid(), "content", content).getAsJsonObject().get("id").getAsInt();
	}

	private static com.google.gson.JsonObject info(UserModel u, int id) {
		return call("/open/posts/getPostsInfo", u.getSessionid(), "id", "" + id).getAsJsonObject();
	}

	/** A form POST whose answer is a web page (set-up of a post on an event page). */
	private static void web(String path, String body) throws Exception {
		// Goes to the stub server directly; only the status code is checked, and the page body is
		// never read.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.port() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
	}

	/**
	 * The default selector, saved once at class load; each swap sends other paths on to it, and
	 * outOfReach(null) puts it back.
	 */
	private static final java.net.ProxySelector PROXIES = java.net.ProxySelector.getDefault();

	/** Requests to the path (null: none) go to a closed local port instead of the stub server, as if out of reach. */
	private static void outOfReach(String path) {
		java.net.ProxySelector.setDefault(path == null ? PROXIES : new java.net.ProxySelector() {
			public java.util.List<java.net.Proxy> select(java.net.URI u) {
				// Matches on the end of the path, so "/member/publishPosts" catches that call
				// whatever its host or query.
				return u.getPath() != null && u.getPath().endsWith(path)
						? java.util.List.of(new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress("127.0.0.1", 9)))
						: PROXIES.select(u);
			}

			// Failed connections are ignored, so the default selector is not told about them.
			public void connectFailed(java.net.URI u, java.net.SocketAddress a, java.io.IOException e) {}
		});
	}

	/**
	 * Runs after every test, so a test that fails while a path is cut off does not leave the next
	 * test cut off too.
	 */
	@org.junit.After
	public void serverUp() {
		outOfReach(null);
	}

	private static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	private static int rows(ListView lv) {
		// Counts only the data rows: an adapter of 12 with one header and one footer gives 10; a
		// list with no adapter gives 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The on-screen view of a list position, scrolling to it if needed. */
	private static View row(ListView lv, int pos) {
		// Jumps only when the position is off screen, then waits for layout to place it.
		if (pos < lv.getFirstVisiblePosition() || pos > lv.getLastVisiblePosition())
			lv.setSelection(pos);
		waitFor("row " + pos, () -> pos >= lv.getFirstVisiblePosition() && pos <= lv.getLastVisiblePosition());
		// The child index is relative to the first visible position.
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/** Scrolls the list as a finger does, to its end (1) or its top (-1). */
	private static void scroll(ListView lv, int dir) {
		// At most 30 steps of 300 px each. The cap bounds the loop when the list keeps growing as
		// pages load.
		for (int i = 0; i < 30 && (dir > 0 ? lv.getLastVisiblePosition() < lv.getCount() - 1 : lv.getFirstVisiblePosition() > 0); i++) {
			lv.scrollListBy(dir * 300);
			idle(50);
		}
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void idle(long ms) {
		// Moves the paused main looper's clock forward and runs the tasks that come due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Down time and event time are the same, and no meta keys are held.
	 */
	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 1, 1);
		touch(v, MotionEvent.ACTION_UP, 1, 1);
	}

	/** Pulls the list down from the top, as a finger does. */
	private static void pull(View ptr) {
		// Goes down near the top, then moves 290 px downward in two steps before lifting.
		touch(ptr, MotionEvent.ACTION_DOWN, 50, 10);
		touch(ptr, MotionEvent.ACTION_MOVE, 50, 150);
		touch(ptr, MotionEvent.ACTION_MOVE, 50, 300);
		touch(ptr, MotionEvent.ACTION_UP, 50, 300);
	}

	/** Long-presses a grid cell and lets it go over another. */
	private static void drag(GridView g, int from, int to) {
		// Both children are read before the touch, so the drop point is the target cell's place
		// before the move.
		View a = g.getChildAt(from), b = g.getChildAt(to);
		touch(g, MotionEvent.ACTION_DOWN, a.getLeft() + 5, a.getTop() + 5);
		// A second of looper time turns the press into a long press.
		idle(1000);
		touch(g, MotionEvent.ACTION_UP, b.getLeft() + 5, b.getTop() + 5);
		idle(100);
	}

	/** Writes n small PNG files to the app's files dir, as pictures on the device. */
	private static ArrayList<String> pictures(Activity a, int n) throws Exception {
		ArrayList<String> out = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			File f = new File(a.getFilesDir(), "pic" + i + ".png");
			try (FileOutputStream o = new FileOutputStream(f)) {
				Bitmap bm = Bitmap.createBitmap(20 + i, 10, Bitmap.Config.ARGB_8888);
				bm.eraseColor(0xFF00AA00 + i * 40);
				bm.compress(Bitmap.CompressFormat.PNG, 100, o);
			}
			out.add(f.getAbsolutePath());
		}
		return out;
	}

	/** The picker's answer, given as the system would: the started request comes back with the picked paths. */
	private static void pick(Activity a, ArrayList<String> paths) {
		// Takes the pending request, so each pick must follow exactly one tap that opened the
		// picker.
		Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MultiImageSelectorActivity.class.getName(), req.getComponent().getClassName());
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Types into the reply input popup and sends. */
	private static void send(String text) {
		// Waits until the latest popup is the reply input, not some other popup.
		waitFor("input", () -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.edt_reply) != null);
		PopupWindow p = popup();
		((EditText) p.getContentView().findViewById(R.id.edt_reply)).setText(text);
		p.getContentView().findViewById(R.id.btn_send_reply).performClick();
		// Sending must close the input.
		assertFalse(p.isShowing());
	}

	/** Opens the title bar's overflow menu and picks an entry. */
	private static void menu(Activity a, int pos) {
		a.findViewById(R.id.tv_right).performClick();
		// The title bar's right button opens a popup whose content view is itself a ListView.
		ListView l = (ListView) popup().getContentView();
		// A fresh view is built for the entry instead of using a child already on screen.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
	}

	/**
	 * Depth-first search; returns the first view whose text matches exactly, or null.
	 */
	private static TextView find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	/**
	 * Same search by type, including v itself.
	 */
	private static <V extends View> V find(View v, Class<V> cls) {
		if (cls.isInstance(v))
			return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null)
					return t;
			}
		return null;
	}
}
