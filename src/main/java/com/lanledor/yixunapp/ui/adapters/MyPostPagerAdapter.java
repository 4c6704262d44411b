/*
 * Gives a ViewPager two pages for one user, a post list and a topic list. Each is a
 * CollectFragment made in the constructor for the user id passed in. fragmentList keeps them in
 * title order, so a position maps to the same page in getItem and getPageTitle.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanledor.yixunapp.ui.fragment.CollectFragment;

import java.util.ArrayList;
import java.util.List;

public class MyPostPagerAdapter extends FragmentPagerAdapter {
	private String[] titleTag;
	private List<Fragment> fragmentList;

	public MyPostPagerAdapter(FragmentManager fm, String currPage_userid) {
		super(fm);
		titleTag = new String[] { "帖子", "话题" };
		fragmentList = new ArrayList<Fragment>();
		initFragment(currPage_userid);
	}

	private void initFragment(String id) {
		// A title without a case here would add a null fragment, because fragment starts as null.
		for (int i = 0; i < titleTag.length; i++) {
			Fragment fragment = null;
			switch (i) {
			case 0:
				fragment = CollectFragment.getFragment(
						CollectFragment.FragmentType.TYPE_MINE_POST, id);
				break;
			case 1:
				fragment = CollectFragment.getFragment(
						CollectFragment.FragmentType.TYPE_MINE_TOPIC, id);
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
