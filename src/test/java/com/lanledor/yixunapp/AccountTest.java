/*
 * Robolectric tests that drive the account screens end to end against a test server. They cover
 * password login and restart, third-party login with phone binding, sign-up with the agreement
 * page, password reset, profile completion and editing, the settings screen, refused input and
 * WelcomeActivity routing. Helpers fill EditTexts and click views by id, wait on toasts or server
 * state with waitFor, and go from screen to screen with next(cls). Users are set up directly
 * through server calls such as newAccount and call. Picker, gallery and crop answers are fed back
 * with receiveResult. Each test uses its own phone number, so accounts from different tests do not
 * collide.
 */
package com.lanledor.yixunapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanledor.yixunapp.model.UserModel;
import com.lanledor.yixunapp.ui.dialog.MustDialog;
import com.lanledor.yixunapp.ui.activitys.*;
import com.lanledor.yixunapp.ui.activitys.collegeselect.*;
import com.lanledor.yixunapp.utils.StringUtils;
import com.lanledor.yixunapp.utils.UserManagerUtil;

/** Jobs 2-11 (account): login, third-party login, sign-up, agreement, password reset, phone, profile, settings; WelcomeActivity routing. */
public class AccountTest extends AppTest {

	/**
	 * The Robolectric application is the Context used for the preference and UserManagerUtil reads
	 * and writes.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	private static void click(Activity a, int id) {
		view(a, id).performClick();
	}

	private static void waitToast(String text) {
		// Polls until the latest toast equals text; an older toast with the same text stops
		// counting once a newer one is shown.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The app started past the guide with nothing stored: the login screen. */
	private static LoginActivity toLogin() {
		// Marks the guide as seen in my_pref, so WelcomeActivity skips GuideActivity. With no
		// stored user, it then lands on LoginActivity.
		app().getSharedPreferences("my_pref", 0).edit().putString("guide_activity", "false").commit();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		return next(LoginActivity.class);
	}

	private static void login(LoginActivity a, String name, String password) {
		type(a, R.id.edt_username, name);
		type(a, R.id.edt_userpassword, password);
		click(a, R.id.logging_btn);
	}

	/** Taps the get-code button and returns the new code the SMS gateway sent to the phone. */
	private static String sms(Activity a, String phone) {
		// The code is noted before the tap, so the wait below ends only on a new code and not on
		// one left from an earlier request for this phone.
		String old = server.smsCode(phone);
		type(a, R.id.edt_phone, phone);
		click(a, R.id.btn_getcheckcode);
		waitFor("SMS code", () -> server.smsCode(phone) != null && !server.smsCode(phone).equals(old));
		return server.smsCode(phone);
	}

	/** A new account with a city, so a login with it goes on to the main screen. */
	private static UserModel account(String phone, String password) {
		String sid = newAccount(phone, password).getSessionid();
		// The user JSON that updateUserDetail returns is read into a UserModel by Gson; its
		// session id is what startAs and serverUser use later.
		return new Gson().fromJson(call("/member/updateUserDetail", sid, "province", "广东省", "city", "广州市", "colId", "1"), UserModel.class);
	}

	/** The user as the server holds it, seen by that user. */
	private static JsonObject serverUser(String sid) {
		return call("/open/getUserPageInfo", sid).getAsJsonObject();
	}

	/** Opens a picker from a row, taps the named item, confirms, and hands the result back. */
	private static void pick(Activity from, int rowId, Class<? extends Activity> cls, String name) {
		click(from, rowId);
		Activity p = next(cls);
		// The picker's list is found by type, searching the picker's whole view tree.
		ListView lv = find(p.getWindow().getDecorView(), ListView.class);
		// The list fills without blocking the test, so the index is read only after the name has
		// appeared.
		waitFor(name + " listed", () -> indexOf(lv, name) >= 0);
		int i = indexOf(lv, name);
		// performItemClick needs a row view, so a fresh one is built from the adapter, with the
		// index passed as both position and id.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		// Every picker except the class picker is expected to paint the chosen row's tv_city in
		// color BL. The row is rebuilt from the adapter to read that state.
		if (cls != ClassSelectActivity.class)
			assertEquals(p.getResources().getColor(R.color.BL),
					((ColorDrawable) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_city).getBackground()).getColor());
		// btn_right confirms the choice, and the test waits for the picker to finish before
		// handing back its result.
		click(p, R.id.btn_right);
		waitFor(cls.getSimpleName() + " to return", p::isFinishing);
		// The picker's result code and intent are delivered to from through receiveResult, keyed
		// by the picker's starting intent.
		shadowOf(from).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	/**
	 * Linear search by region name; each item is cast to MyCollegeRegion. Returns -1 when the name
	 * is absent, for example while the list is still loading.
	 */
	private static int indexOf(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (((MyCollegeRegion) lv.getAdapter().getItem(i)).getName().equals(name))
				return i;
		return -1;
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> V find(View v, Class<V> cls) {
		if (cls.isInstance(v))
			return (V) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V f = find(((ViewGroup) v).getChildAt(i), cls);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Taps a row that opens a drop-down list and picks the given entry. */
	private static void spinner(Activity a, int rowId, String entry) {
		click(a, rowId);
		// The drop-down is a PopupWindow whose content is a ListView; the most recent popup is
		// taken to be the one just opened.
		ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Every entry equal to the given text is clicked; an entry missing from the list clicks
		// nothing and is not asserted.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (entry.equals(lv.getAdapter().getItem(i)))
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	private static void mineTab(MainActivity main) {
		((ViewGroup) view(main, R.id.tab_widget)).getChildAt(2).performClick();
		waitFor("mine tab", () -> main.findViewById(R.id.tv_my_setting) != null);
	}

	@Test
	public void loginWithPasswordThenRestart() {
		UserModel u = account("13610000001", "pw0001");
		login(toLogin(), "13610000001", "pw0001");
		MainActivity main = next(MainActivity.class);
		// MainActivity must receive the same session id that was stored, so the restart below can
		// reuse it without a new login.
		assertEquals(main.getIntent().getStringExtra("sessionid"), UserManagerUtil.getSessionID(app()));
		assertEquals(String.valueOf(u.getId()), main.getIntent().getStringExtra("user_id"));
		main.finish();
		// A second launch with the stored session goes straight to MainActivity.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		next(MainActivity.class);
	}

	@Test
	public void thirdPartyLoginThenBindPhone() {
		LoginActivity login = toLogin();
		// Each provider button logs in through that provider and stores a login name prefixed with
		// it. With no phone bound yet, it opens CheckPhoneActivity.
		click(login, R.id.img_weibo_login);
		next(CheckPhoneActivity.class);
		assertTrue(UserManagerUtil.getLoginName(app()).startsWith("weibo_"));
		// A fresh LoginActivity is built for each provider, since the previous one has already
		// moved on.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.img_weixin_login);
		next(CheckPhoneActivity.class);
		assertTrue(UserManagerUtil.getLoginName(app()).startsWith("wechat_"));
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.img_qq_login);
		CheckPhoneActivity check = next(CheckPhoneActivity.class);
		assertTrue(UserManagerUtil.getLoginName(app()).startsWith("qq_"));
		assertTrue(check.getIntent().getStringExtra("third_auth").equals("true"));
		// Binding a phone to the QQ account: afterwards the server holds that phone and a nickname
		// starting with QQ用户.
		type(check, R.id.et_code, sms(check, "13610000002"));
		click(check, R.id.btn_next);
		AddUserInfoActivity2 add = next(AddUserInfoActivity2.class);
		assertEquals("13610000002", ((TextView) view(add, R.id.tv_tel)).getText().toString());
		JsonObject s = serverUser(UserManagerUtil.getSessionID(app()));
		assertEquals("13610000002", s.get("phone").getAsString());
		assertTrue(s.get("nickName").getAsString().startsWith("QQ用户"));
	}

	@Test
	public void signUpWithSmsCodeAndReadAgreement() throws Exception {
		click(toLogin(), R.id.tv_signup);
		SignUpActivity signUp = next(SignUpActivity.class);
		click(signUp, R.id.tx_register_corperation);
		RegisterCorperationActivity agreement = next(RegisterCorperationActivity.class);
		WebView page = find(agreement.getWindow().getDecorView(), WebView.class);
		// The agreement is a local asset page loaded in a WebView. The asset is also read directly
		// to check that it holds the agreement text.
		assertEquals("file:///android_asset/register_corperation.html", shadowOf(page).getLastLoadedUrl());
		try (java.io.InputStream in = agreement.getAssets().open("register_corperation.html")) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("用户协议"));
		}
		// Typing goes into the sign-up screen, not the agreement screen that was opened from it.
		type(signUp, R.id.et_code, sms(signUp, "13610000003"));
		type(signUp, R.id.edt_password, "pw0003");
		click(signUp, R.id.btn_signup);
		// A new account has no profile yet, so sign-up lands on AddUserInfoActivity2 with the
		// phone shown and stored as the login name.
		AddUserInfoActivity2 add = next(AddUserInfoActivity2.class);
		assertEquals("13610000003", ((TextView) view(add, R.id.tv_tel)).getText().toString());
		assertEquals("13610000003", UserManagerUtil.getLoginName(app()));
		assertFalse(UserManagerUtil.getSessionID(app()).isEmpty());
	}

	@Test
	public void forgottenPasswordThenLogin() {
		// The account starts with the old password; the reset is proven by a login with the new
		// one.
		account("13610000004", "old0004");
		LoginActivity login = toLogin();
		click(login, R.id.tx_forgetpassword);
		ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
		type(forget, R.id.et_code, sms(forget, "13610000004"));
		click(forget, R.id.btn_next);
		PasswordAgainActivity again = next(PasswordAgainActivity.class);
		type(again, R.id.edt_password, "new0004");
		type(again, R.id.et_password_commit, "new0004");
		click(again, R.id.btn_commit);
		waitToast("密码修改成功");
		// After the success toast the app returns to LoginActivity, where only the new password is
		// used.
		login(next(LoginActivity.class), "13610000004", "new0004");
		next(MainActivity.class);
	}

	@Test
	public void completeProfile() throws Exception {
		// newAccount sets no profile fields, so this login opens AddUserInfoActivity2 instead of
		// MainActivity.
		UserModel u = newAccount("13610000005", "pw0005");
		login(toLogin(), "13610000005", "pw0005");
		AddUserInfoActivity2 add = next(AddUserInfoActivity2.class);
		// chooseAvatar uploads the 64-pixel crop first; the later picks must not replace it, as
		// the width check at the end shows.
		chooseAvatar(add);
		// a small picture's crop cancelled, then a large picture cropped to its file, then a picture that cannot be opened
		pickAndCrop(add, 2, picture(120), Activity.RESULT_CANCELED, null);
		pickAndCrop(add, 3, picture(400), Activity.RESULT_OK, null);
		pickAndCrop(add, 4, null, Activity.RESULT_CANCELED, null);
		// The choices are made top-down, from province to class, and the server's copy of the
		// profile is checked against them at the end.
		pick(add, R.id.ll_provinces, ProvinceSelectActivity.class, "广东省");
		pick(add, R.id.ll_city, CitySelectActivity2.class, "广州市");
		pick(add, R.id.ll_college, SchoolSelectActivity.class, "中山大学");
		pick(add, R.id.ll_academy, AcademySelectActivity.class, "数据科学与计算机学院");
		pick(add, R.id.ll_profress, ProfSelectActivity.class, "软件工程");
		pick(add, R.id.ll_class, ClassSelectActivity.class, "软件工程2班");
		assertEquals("软件工程2班", ((TextView) view(add, R.id.tv_class)).getText().toString());
		// btn_next leads on to the grade and sex drop-downs, which are chosen before
		// btn_next_signup submits the form.
		click(add, R.id.btn_next);
		spinner(add, R.id.ll_grade, "2024");
		spinner(add, R.id.ll_sex, "女");
		click(add, R.id.btn_next_signup);
		next(MainActivity.class);
		JsonObject s = serverUser(u.getSessionid());
		assertEquals("广州市", s.get("city").getAsString());
		assertEquals("中山大学", s.get("collegeName").getAsString());
		assertEquals("数据科学与计算机学院", s.get("academyName").getAsString());
		assertEquals("软件工程", s.get("profName").getAsString());
		assertEquals("2024", s.get("classLevel").getAsString());
		// Choosing 女 is stored on the server as sex "2".
		assertEquals("2", s.get("sex").getAsString());
		assertTrue(s.get("headimgurl").getAsString().contains("/files/"));
		assertEquals(64, width(s.get("headimgurl").getAsString())); // the crop, not the picked picture
	}

	@Test
	public void profilePromptAfterRestart() {
		String sid = newAccount("13610000011", "pw0011").getSessionid();
		// A user with a province and a city but no college opens MainActivity, which prompts for
		// the rest of the profile with MustDialog.
		MainActivity main = startAs(new Gson().fromJson(call("/member/updateUserDetail", sid, "province", "广东省", "city", "广州市"), UserModel.class));
		waitFor("prompt", () -> ShadowDialog.getLatestDialog() instanceof MustDialog);
		long answered = System.currentTimeMillis() + 2000; // the profile asked at create and at resume
		// Two seconds of wall time let both profile answers arrive; after that, only one
		// MustDialog may be showing, not one for each answer.
		waitFor("both answers", () -> System.currentTimeMillis() > answered);
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MustDialog && d.isShowing()).count());
		// The dialog's btn_add_userinfo opens AddUserInfoActivity2 with the bound phone already
		// filled in.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_userinfo).performClick();
		AddUserInfoActivity2 add = next(AddUserInfoActivity2.class);
		assertEquals("13610000011", ((TextView) view(add, R.id.tv_tel)).getText().toString());
		type(add, R.id.edt_username, "阿明");
		pick(add, R.id.ll_college, SchoolSelectActivity.class, "华南理工大学");
		click(add, R.id.btn_signup);
		MainActivity again = next(MainActivity.class); // the first main screen still lives below it
		// The new MainActivity is identified by its hot list being shown, so the later checks do
		// not run against the older screen.
		waitFor("the new main screen's hot list", () -> again.findViewById(R.id.list_event) != null && again.findViewById(R.id.list_event).isShown());
		JsonObject s = serverUser(sid);
		assertEquals("阿明", s.get("nickName").getAsString());
		assertEquals("华南理工大学", s.get("collegeName").getAsString());
		// Editing the profile keeps the stored login name and session id unchanged.
		assertEquals("13610000011", UserManagerUtil.getLoginName(app()));
		assertEquals(sid, UserManagerUtil.getSessionID(app()));
		Robolectric.buildActivity(WelcomeActivity.class).setup(); // the next launch stays logged in
		next(MainActivity.class);
	}

	/** A square picture of that many pixels, as a JPEG file. */
	private static File picture(int size) throws Exception {
		File f = File.createTempFile("head", ".jpg");
		Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// The picture is a single solid color; only its pixel size matters to the checks.
		bm.eraseColor(0xFF3F8FD2);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** Picks gallery picture n (the file's bytes; none when null) from the avatar row and answers the crop: with the cropped bitmap, without one (a crop to a file), or cancelled. */
	private static void pickAndCrop(Activity a, int n, File f, int result, Bitmap crop) {
		// Each n gives a distinct media URI. When f is given, opening that URI through the shadow
		// resolver yields f's bytes; when f is null nothing is registered behind it.
		Uri photo = Uri.parse("content://media/external/images/media/" + n);
		if (f != null)
			shadowOf(a.getContentResolver()).registerInputStreamSupplier(photo, () -> {
				try {
					return new FileInputStream(f);
				} catch (java.io.IOException e) {
					// The supplier cannot throw a checked exception, so a missing file is rethrown
					// as UncheckedIOException.
					throw new java.io.UncheckedIOException(e);
				}
			});
		click(a, R.id.ll_userhead);
		// Answers the gallery pick first, with the photo URI as the chosen image. receiveResult
		// matches this intent to the request that the avatar row started.
		shadowOf(a).receiveResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"),
				Activity.RESULT_OK, new Intent().setData(photo));
		// Then answers the crop with the given result code: with a "data" bitmap when crop is set,
		// otherwise with an empty intent.
		shadowOf(a).receiveResult(new Intent("com.android.camera.action.CROP").setDataAndType(photo, "image/*"),
				result, crop == null ? new Intent() : new Intent().putExtra("data", crop));
	}

	/** Picks a 120-pixel photo from a gallery holding one picture, crops it to 64 pixels and waits for the upload. */
	private static void chooseAvatar(Activity a) throws Exception {
		File f = picture(120);
		// A minimal media provider: every query returns one row whose DATA column holds the
		// picture's file path, so a screen that resolves the picked URI to a file finds f.
		ContentProvider gallery = new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				c.addRow(new Object[] { f.getPath() });
				return c;
			}
			public String getType(Uri uri) { return "image/jpeg"; }
			public Uri insert(Uri uri, ContentValues v) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		};
		android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
		info.authority = "media";
		gallery.attachInfo(app(), info);
		ShadowContentResolver.registerProviderInternal("media", gallery);
		// The 64-pixel crop differs in size from the 120-pixel source, which lets the later width
		// checks tell which one was uploaded.
		Bitmap crop = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		crop.eraseColor(0xFF3F8FD2);
		pickAndCrop(a, 1, f, Activity.RESULT_OK, crop);
		// The success toast shows the upload finished before the test goes on.
		waitToast("头像上传成功");
	}

	/** The width of the picture stored at the address. */
	private static int width(String url) throws Exception {
		// Downloads the stored image from its URL and decodes it to read its pixel width.
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return android.graphics.BitmapFactory.decodeStream(in).getWidth();
		}
	}

	@Test
	public void editProfileAndChangePhone() throws Exception {
		UserModel u = account("13610000006", "pw0006");
		MainActivity main = startAs(u);
		// Waits until the main screen has fetched the profile and stored the college name before
		// opening the mine tab.
		waitFor("profile loaded", () -> UserManagerUtil.getCollegeName(app()).length() > 0);
		mineTab(main);
		click(main, R.id.img_mine_user_head);
		UpdateUserInfoActivity edit = next(UpdateUserInfoActivity.class);
		chooseAvatar(edit);
		type(edit, R.id.edt_username, "小林");
		type(edit, R.id.tv_realname, "林一");
		// Changing the phone goes through BandPhoneActivity with a fresh SMS code; the toast
		// confirms the newly bound number.
		click(edit, R.id.ll_tel);
		BandPhoneActivity band = next(BandPhoneActivity.class);
		type(band, R.id.et_code, sms(band, "13610000066"));
		click(band, R.id.btn_next);
		waitToast("手机号已绑定：13610000066");
		pick(edit, R.id.ll_provinces, ProvinceSelectActivity.class, "北京市");
		click(edit, R.id.tv_right);
		assertEquals("请您补全资料信息", ShadowToast.getTextOfLatestToast()); // a new province needs its city
		// With the matching city picked as well, saving with tv_right succeeds and sends every
		// field edited above.
		pick(edit, R.id.ll_city, CitySelectActivity2.class, "北京市");
		click(edit, R.id.tv_right);
		waitToast("资料已成功完善");
		JsonObject s = serverUser(u.getSessionid());
		assertEquals("小林", s.get("nickName").getAsString());
		assertEquals("林一", s.get("realName").getAsString());
		assertEquals("13610000066", s.get("phone").getAsString());
		assertEquals("北京市", s.get("province").getAsString());
		assertEquals(64, width(s.get("headimgurl").getAsString())); // the crop, not the picked picture
		// The new nickname is also stored on the device through UserManagerUtil.
		assertEquals("小林", UserManagerUtil.getNickName(app()));
	}

	@Test
	public void settings() throws Exception {
		// The settings screen is run with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = startAs(account("13610000007", "pw0007"));
		// A 2048-byte file in the cache dir makes the computed cache size non-zero.
		try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "c.bin"))) {
			out.write(new byte[2048]);
		}
		mineTab(main);
		click(main, R.id.tv_my_setting);
		SettingActivity set = next(SettingActivity.class);
		TextView size = view(set, R.id.tv_recover);
		// zero is the formatted text for an empty cache; calc is the text shown while the size is
		// still being computed.
		String zero = StringUtils.formatSizeStr(0.0), calc = set.getString(R.string.cale_caching);
		waitFor("cache size", () -> !size.getText().toString().equals(calc));
		assertFalse(size.getText().toString().equals(zero));
		click(set, R.id.about_app_layout);
		assertEquals("豆志APP简介", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		click(set, R.id.clear_cache_layout);
		// Confirming the dialog clears the cache: the label goes back to the zero text and c.bin
		// is deleted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("cache cleared", () -> size.getText().toString().equals(zero));
		assertFalse(new File(main.getCacheDir(), "c.bin").exists());
		click(set, R.id.app_update_layout);
		waitToast("您目前是最新版本");
		click(set, R.id.feedback_layout);
		FeedBackActivity fb = next(FeedBackActivity.class);
		type(fb, R.id.edt_feedback, "很好用");
		click(fb, R.id.tv_right);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Feedback is sent through a chooser. The started intent wraps the real one in
		// EXTRA_INTENT, and its EXTRA_TEXT is the typed feedback.
		assertEquals("很好用", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// Logout returns to LoginActivity, finishes the main screen and leaves no stored session.
		click(set, R.id.logout_btn);
		next(LoginActivity.class);
		assertTrue(main.isFinishing());
		assertTrue(UserManagerUtil.getSessionID(app()) == null || UserManagerUtil.getSessionID(app()).isEmpty());
	}

	@Test
	public void refusedInput() {
		newAccount("13610000008", "pw0008");
		LoginActivity login = toLogin();
		login(login, "13610000008", "");
		assertEquals("账号或者密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull("no progress dialog, no request", ShadowDialog.getLatestDialog());
		login(login, "13610000008", "bad");
		waitToast("用户名或密码错误");
		click(login, R.id.tv_signup);
		SignUpActivity signUp = next(SignUpActivity.class);
		type(signUp, R.id.edt_phone, "13610000009");
		// The dialog from the failed login is kept, so the check below can show that the empty
		// sign-up opened no newer dialog.
		android.app.Dialog loginProgress = ShadowDialog.getLatestDialog();
		click(signUp, R.id.btn_signup);
		assertEquals("手机号码或者密码或验证码不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(loginProgress == ShadowDialog.getLatestDialog());
		String code = sms(signUp, "13610000009");
		// Chooses a code sure to differ from the real one: 2222 when the real code is 1111, else
		// 1111.
		type(signUp, R.id.et_code, code.equals("1111") ? "2222" : "1111");
		type(signUp, R.id.edt_password, "pw0009");
		click(signUp, R.id.btn_signup);
		waitToast("验证码错误");
	}

	@Test
	public void welcomeRoutesEachStoredState() {
		Robolectric.buildActivity(WelcomeActivity.class).setup().get().onBackPressed(); // left during the splash
		// Running three seconds of delayed work lets the splash timer fire; nothing may start
		// after back was pressed.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The first full launch, with no guide flag stored, shows GuideActivity; its start button
		// leads to login.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		click(next(GuideActivity.class), R.id.btn_guide_start);
		next(LoginActivity.class);
		// A second launch goes straight to login, since the guide has been seen and no user is
		// stored.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		next(LoginActivity.class);
		UserModel u = account("13610000010", "pw0010");
		String sid = u.getSessionid();
		// A stored user whose session id the server does not know is sent to LoginActivity.
		u.setSessionid("expired-session");
		UserManagerUtil.saveUser(app(), u);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		next(LoginActivity.class);
		// A stored user from a QQ login is also routed to LoginActivity.
		UserModel third = new Gson().fromJson(call("/open/loginByQQ", null, "unionid", "w10"), UserModel.class);
		UserManagerUtil.saveUser(app(), third);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		next(LoginActivity.class);
		u.setSessionid(sid);
		UserManagerUtil.saveUser(app(), u);
		// With the valid session stored again and no active network, WelcomeActivity still routes
		// to MainActivity.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		next(MainActivity.class);
	}
}
