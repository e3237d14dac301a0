/*
 * Pages follow the GroundHistroyTabs enum: the count is its number of constants, titles come from
 * each constant's string resource, and each page fragment is made by reflection from the
 * constant's class.
 */
package com.nortetor.agriculture.ui.dataservice.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.ui.dataservice.GroundHistroyTabs;
import com.nortetor.appbase.base.adapter.BaseViewPagerAdapter;

/**
 * Supplies one page per GroundHistroyTabs constant, in declaration order.
 */
public class GroundTabPagerAdapter extends BaseViewPagerAdapter {

	public GroundTabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		GroundHistroyTabs tab = GroundHistroyTabs.getTab(position);
		String tabTitle = AppContext.getInstance().getString(tab.getNameRes());
		if (TextUtils.isEmpty(tabTitle)) {
			tabTitle = "";
		}
		return tabTitle;
	}

	@Override
	protected Fragment createItem(int position) {
		// The modulo folds positions past the end back into range; with three tabs, position 4
		// gives tab 1. A failed instantiation prints its trace and returns null.
		int pat = position % getCount();
		GroundHistroyTabs[] values = GroundHistroyTabs.values();
		Fragment fragment = null;
		try {
			fragment = (Fragment) values[pat].getClazz().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return GroundHistroyTabs.values().length;
	}


}
