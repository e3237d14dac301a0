/*
 * Binds the fl_container view of the login layout to LoginActivity.mFlContainer, failing with the
 * field name if the id is missing; unbind nulls it again.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.account;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fl_container, "field 'mFlContainer'");
        target.mFlContainer = finder.castView(view, R.id.fl_container, "field 'mFlContainer'");
    }

    @Override
    public void unbind(T target) {
        target.mFlContainer = null;
    }
}
