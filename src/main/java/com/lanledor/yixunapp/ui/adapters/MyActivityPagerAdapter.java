/*
 * Supplies two ViewPager pages for one user: activities they started and activities they joined.
 * Both are CollectFragment pages built for the user id passed to the constructor. All fragments
 * are created up front and held in fragmentList in the same order as the titles.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanledor.yixunapp.ui.fragment.CollectFragment;

import java.util.ArrayList;
import java.util.List;

public class MyActivityPagerAdapter extends FragmentPagerAdapter {
	private String[] titleTag;
	private List<Fragment> fragmentList;

	public MyActivityPagerAdapter(FragmentManager fm, String currPage_userid) {
		super(fm);
		titleTag = new String[] { "我发起的", "我参与的" };
		fragmentList = new ArrayList<Fragment>();
		initFragment(currPage_userid);
	}

	private void initFragment(String id) {
		// Each index of titleTag needs a case below, because fragment starts as null and an index
		// with no case would add null to fragmentList.
		for (int i = 0; i < titleTag.length; i++) {
			Fragment fragment = null;
			switch (i) {
			case 0:
				fragment = CollectFragment.getFragment(
						CollectFragment.FragmentType.TYPE_ACTIVITY_CREATED, id);
				break;
			case 1:
				fragment = CollectFragment.getFragment(
						CollectFragment.FragmentType.TYPE_ACTIVITY_JOINED, id);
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
