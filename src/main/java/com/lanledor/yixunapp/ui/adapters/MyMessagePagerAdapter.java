/*
 * Builds two ViewPager pages for messaging. Page 0 is a new ChatAllHistoryFragment, and page 1 is
 * a CollectFragment of the message type with a null id. Both are created once in the constructor
 * and returned by position.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanledor.yixunapp.ui.activitys.chat.ChatAllHistoryFragment;
import com.lanledor.yixunapp.ui.fragment.CollectFragment;

import java.util.ArrayList;
import java.util.List;

public class MyMessagePagerAdapter extends FragmentPagerAdapter {
	private String[] titleTag;
	private List<Fragment> fragmentList;

	public MyMessagePagerAdapter(FragmentManager fm) {
		super(fm);
		titleTag = new String[] { "聊天", "消息" };
		fragmentList = new ArrayList<Fragment>();
		initFragment();
	}

	private void initFragment() {
		// Titles and cases must stay in step, since getCount returns titleTag's length and getItem
		// indexes fragmentList by the same position.
		for (int i = 0; i < titleTag.length; i++) {
			Fragment fragment = null;
			switch (i) {
			case 0:
				fragment = new ChatAllHistoryFragment();
				break;
			case 1:
				fragment = CollectFragment
						.getFragment(CollectFragment.FragmentType.TYPE_MESSAGE,null);
				break;
			}
			fragmentList.add(fragment);
		}
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titleTag[position];
	}

	@Override
	public int getCount() {
		return titleTag.length;
	}
}
