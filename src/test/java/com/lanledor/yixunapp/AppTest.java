package com.lanledor.yixunapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanledor.yixunapp.model.UserModel;
import com.lanledor.yixunapp.ui.activitys.MainActivity;
import com.lanledor.yixunapp.ui.activitys.WelcomeActivity;
import com.lanledor.yixunapp.utils.UserManagerUtil;

import stubserver.StubServer;

/** Base of the job tests: the stub server, the proxy setting that points the app at it, and waiting helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Each test is a new process of the app: statics that Robolectric would carry over are reset. */
	@Before
	public void freshProcess() {
		com.j256.ormlite.android.apptools.OpenHelperManager.setHelper(null);
		YXApplication.user = null;
		YXApplication.MineMessNum = 0;
	}

	/** Idles the main looper (advancing its clock) until the condition holds, or fails after 20 s. */
	protected static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (cond.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits until the app starts the given activity, then creates it as the system would. */
	protected static <T extends Activity> T next(Class<T> cls) {
		final Intent[] found = new Intent[1];
		waitFor(cls.getSimpleName() + " to start", () -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(cls, found[0]).setup().get();
	}

	/** The texts that the activity shows, in view order. */
	protected static String texts(Activity a) {
		return shown(a.getWindow().getDecorView());
	}

	/** The texts that the view and those under it show, in view order. */
	protected static String shown(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	protected static <V extends View> V view(Activity a, int id) {
		V v = a.findViewById(id);
		assertNotNull(v);
		return v;
	}

	/** Calls the stub server as another client would (test set-up only): form params, optional session; returns "data". */
	protected static JsonElement call(String path, String sessionid, String... kv) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			if (sessionid != null)
				c.setRequestProperty("sessionid", sessionid);
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2)
				body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(buf);
			}
			JsonObject o = JsonParser.parseString(buf.toString("UTF-8")).getAsJsonObject();
			if (o.has("flag") && !o.get("flag").getAsBoolean())
				throw new AssertionError(path + " refused: " + o);
			return o.has("flag") ? o.get("data") : o;
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** A new account made on the stub server with an SMS code, as sign-up makes it. */
	protected static UserModel newAccount(String phone, String password) {
		call("/sms/send", null, "zone", "86", "phone", phone);
		JsonElement u = call("/open/register", null, "phone", phone, "password", password, "code", server.smsCode(phone));
		return new Gson().fromJson(u, UserModel.class);
	}

	/** Stores the user as a login does, starts the app past the guide, and returns the main screen it reaches. */
	protected static MainActivity startAs(UserModel user) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("my_pref", 0).edit().putString("guide_activity", "false").commit();
		UserManagerUtil.saveUser(app, user);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		return next(MainActivity.class);
	}
}
