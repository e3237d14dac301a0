/*
 * Binds the two text views of the out-of-control protection screen to their fragment fields by
 * resource id, and clears them again in unbind. If either id is missing from the source, bind
 * fails.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class OutControlProtectionFragment$$ViewBinder<T extends OutControlProtectionFragment> extends Object implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.tv_lv1_protect_value, "field 'protectValueTV'");
        target.protectValueTV = finder.castView(view, R.id.tv_lv1_protect_value, "field 'protectValueTV'");
        view = finder.findRequiredView(source, R.id.aocp_tv_dec, "field 'decTV'");
        target.decTV = finder.castView(view, R.id.aocp_tv_dec, "field 'decTV'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listener the fragment set on protectValueTV stays
        // on the view.
        target.protectValueTV = null;
        target.decTV = null;
    }
}
