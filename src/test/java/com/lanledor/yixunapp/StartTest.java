/*
 * Launch tests: a fresh start from WelcomeActivity goes to the guide and then to login, and a
 * stored session goes straight to the main screen. Each screen's texts are printed.
 */
package com.lanledor.yixunapp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.lanledor.yixunapp.ui.activitys.GuideActivity;
import com.lanledor.yixunapp.ui.activitys.LoginActivity;
import com.lanledor.yixunapp.ui.activitys.MainActivity;
import com.lanledor.yixunapp.ui.activitys.WelcomeActivity;

/** Job 1 and 2: the app starts from WelcomeActivity; first open shows the guide, then login. Also the README's start command. */
public class StartTest extends AppTest {

	@Test
	public void firstOpenShowsGuideThenLogin() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		GuideActivity guide = next(GuideActivity.class);
		System.out.println("Screen: GuideActivity: " + texts(guide));
		guide.findViewById(R.id.btn_guide_start).performClick();
		LoginActivity login = next(LoginActivity.class);
		System.out.println("Screen: LoginActivity: " + texts(login));
		// Leaving the guide stores its flag as "false", so the next start skips the guide.
		assertTrue(login.getSharedPreferences("my_pref", 0).getString("guide_activity", "").equals("false"));
	}

	@Test
	public void storedSessionOpensMain() {
		MainActivity main = startAs(newAccount("13800000001", "secret1"));
		System.out.println("Screen: MainActivity: " + texts(main));
	}
}
