/*
 * Shows a three-page coloured intro whose "n/3" indicator and start button follow the selected
 * page. On the last page, the start button records that the guide has been seen and then routes to
 * login or main. Page content comes from two parallel arrays indexed by pager position. onCreate
 * calls onPageSelected(0) itself, so the indicator and button are set up before any swipe. Routing
 * may wait for a server check, and goOn finishes this screen once the next one starts.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.UserManagerUtil;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * First-open guide: a few pages; the start button on the last one stores my_pref/guide_activity
 * = "false" (so WelcomeActivity skips the guide from then on) and routes as WelcomeActivity does.
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Page texts. Their count sets getCount, the indicator total and which page shows the start
	 * button.
	 */
	private static final String[] PAGES = { "校园活动，一网打尽", "动态分享，结识同学", "随时聊天，一起出发" };
	/**
	 * Background for each page, read with the same index as PAGES, so it needs at least
	 * PAGES.length entries or instantiateItem throws for the later pages.
	 */
	private static final int[] COLORS = { 0xFF4EB84A, 0xFF3F8FD2, 0xFFF08A24 };
	private TextView tvIndicator;
	private View btnStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		tvIndicator = (TextView) findViewById(R.id.tv_guide_indicator);
		btnStart = findViewById(R.id.btn_guide_start);
		// Clicks go to this activity's onClick, which ignores any view other than this button.
		btnStart.setOnClickListener(this);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_guide);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(container.getContext());
				page.setText(PAGES[position]);
				page.setTextSize(24);
				page.setTextColor(Color.WHITE);
				page.setGravity(Gravity.CENTER);
				page.setBackgroundColor(COLORS[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(this);
		// Setting the adapter and listener reports no selection for the first page, so this sets
		// "1/3" and hides the button by hand.
		onPageSelected(0);
	}

	@Override
	public void onPageSelected(int position) {
		// For example, position 0 shows "1/3" and position 2 shows "3/3".
		tvIndicator.setText((position + 1) + "/" + PAGES.length);
		// The button is visible only on the last page, position 2 when there are three pages.
		btnStart.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_guide_start) {
			return;
		}
		getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit()
				.putString("guide_activity", "false").commit();
		// Disabled so a second tap can't start another route while the verify request is still
		// pending.
		v.setEnabled(false);
		// As WelcomeActivity: no session -> login; a session the server verifies (or no network)
		// -> main when a phone is stored, else login.
		if (TextUtils.isEmpty(UserManagerUtil.getSessionID(this))) {
			goOn(LoginActivity.class);
		} else if (CommonUtils.isNetworkAvailable(this) == 0) {
			goHome();
		} else {
			// The stored session ID is handed to initAccount before the verify request is sent.
			YXManager.getInstance(this).initAccount(UserManagerUtil.getSessionID(this));
			YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET,
					YiXunAPI.VerifyLoginStatu, null, new YXObjectCallBack<String>() {
						@Override
						public void onSuccess(String result) {
							goHome();
						}

						@Override
						public void onError(int error, String msg) {
							goOn(LoginActivity.class);
						}
					});
		}
	}

	private void goHome() {
		// Even with a valid session, the user lands on login when no phone number is stored.
		goOn(TextUtils.isEmpty(UserManagerUtil.getPhone(this)) ? LoginActivity.class : MainActivity.class);
	}

	private void goOn(Class<?> next) {
		startActivity(new Intent(this, next));
		// Finishing removes the guide from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}
}
