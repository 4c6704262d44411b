/*
 * Provides two ViewPager pages for the current user's collected items, an activity list and a news
 * list. Each page is a CollectFragment built up front in the constructor, and getFragment receives
 * a null id for both.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanledor.yixunapp.ui.fragment.CollectFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCollectPagerAdapter extends FragmentPagerAdapter {
	private String[] titleTag;
	private List<Fragment> fragmentList;

	public MyCollectPagerAdapter(FragmentManager fm) {
		super(fm);
		titleTag = new String[] { "活动", "动态" };
		fragmentList = new ArrayList<Fragment>();
		initFragment();
	}

	private void initFragment() {
		// titleTag drives both this loop and getCount, so an added title needs a matching case or
		// a null fragment goes into the list.
		for (int i = 0; i < titleTag.length; i++) {
			Fragment fragment = null;
			switch (i) {
			case 0:
				fragment = CollectFragment
						.getFragment(CollectFragment.FragmentType.TYPE_COLLECT_ACTIVITY,null);
				break;
			case 1:
				fragment = CollectFragment.getFragment(CollectFragment.FragmentType.TYPE_COLLECT_NEWS,null);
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
