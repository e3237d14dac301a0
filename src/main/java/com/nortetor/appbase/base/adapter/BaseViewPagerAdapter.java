/*
 * Abstract pager adapter whose constructor only hands the FragmentManager to the caching
 * fragment-state adapter it extends.
 */
package com.nortetor.appbase.base.adapter;

import android.support.v4.app.FragmentManager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

/**
 * BaseViewPagerAdapter
 * PagerFragment的基础ViewPagerAdapter
 */
public abstract class BaseViewPagerAdapter extends CacheFragmentStatePagerAdapter {

    public BaseViewPagerAdapter(FragmentManager fm) {
        super(fm);

    }

}
