/*
 * Contract for a fragment that hosts a ViewPager, exposing the pager, its BaseViewPagerAdapter and
 * the fragment it reports as current.
 */
package com.nortetor.appbase.base.inter;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.nortetor.appbase.base.adapter.BaseViewPagerAdapter;

/**
 * IPagerFragment
 * PagerFragment相关接口
 */
public interface IPagerFragment {

    ViewPager getViewPager();

    BaseViewPagerAdapter getPagerAdapter();

    Fragment getCurrent();
}
