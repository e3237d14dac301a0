/*
 * BaseFragment subclass that reports layout id 0 and adds nothing else.
 */
package com.nortetor.appbase.base.ui;

public class BaseTabFragment extends BaseFragment {


    @Override
    protected int getLayoutId() {
        return 0;
    }
}
