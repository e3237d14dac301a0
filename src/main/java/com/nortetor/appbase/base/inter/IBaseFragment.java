/*
 * Contract for fragments to set up views from a given root view and load data.
 */
package com.nortetor.appbase.base.inter;

import android.view.View;

/**
 * IBaseFragment
 * Fragment相关接口
 */
public interface IBaseFragment {
    void initView(View view);
    void initData();
}
