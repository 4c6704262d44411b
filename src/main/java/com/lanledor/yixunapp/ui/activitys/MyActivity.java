/*
 * Builds a tabbed pager for one of four personal lists, chosen by the MyActivityType passed in the
 * intent. A missing extra falls back to MY_EVENT. The type sets both the title bar text and which
 * FragmentPagerAdapter fills the pager. The TabPageIndicator is bound only after the adapter is
 * set, since it draws its tabs from that pager.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.ui.adapters.MyActivityPagerAdapter;
import com.lanledor.yixunapp.ui.adapters.MyCollectPagerAdapter;
import com.lanledor.yixunapp.ui.adapters.MyMessagePagerAdapter;
import com.lanledor.yixunapp.ui.adapters.MyPostPagerAdapter;
import com.lanledor.yixunapp.ui.widget.pagerindicator.TabPageIndicator;
import com.lanledor.yixunapp.utils.UserManagerUtil;

/**
 * 我的活动/收藏/消息/发布：one tabbed page per MyActivityType (extra "my_activity_type").
 */
public class MyActivity extends BaseActivity {

	/**
	 * Sent to this screen as a Serializable extra. Each constant carries the text shown in the
	 * title bar.
	 */
	public enum MyActivityType {
		MY_EVENT("我的活动"), MY_COLLECT("我的收藏"), MY_MESSAGE("我的消息"), MY_POST("我的发布");
		private final String title;

		MyActivityType(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		MyActivityType type = (MyActivityType) getIntent().getSerializableExtra("my_activity_type");
		if (type == null) {
			type = MyActivityType.MY_EVENT;
		}
		initTitleBar(type.getTitle(), "");
		// The stored user ID as a string. Only the post and event adapters take it.
		String userId = String.valueOf(UserManagerUtil.getUserID(this));
		FragmentManager fm = getSupportFragmentManager();
		FragmentPagerAdapter adapter;
		switch (type) {
		case MY_COLLECT:
			adapter = new MyCollectPagerAdapter(fm);
			break;
		case MY_MESSAGE:
			adapter = new MyMessagePagerAdapter(fm);
			break;
		case MY_POST:
			adapter = new MyPostPagerAdapter(fm, userId);
			break;
		// Reached by MY_EVENT and by any type without its own case.
		default:
			adapter = new MyActivityPagerAdapter(fm, userId);
			break;
		}
		ViewPager pager = (ViewPager) findViewById(R.id.vp_my_pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.ti_my_indicator);
		indicator.setViewPager(pager);
	}
}
