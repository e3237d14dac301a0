/*
 * Base fragment for the app's screens that only forwards onCreate to BaseFragment, adding nothing.
 */
package com.nortetor.agriculture.ui.base;

import android.os.Bundle;

import com.nortetor.appbase.base.ui.BaseFragment;

public abstract class BaseAgriFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
