/*
 * Fills WorkGroundFragment's two view fields by looking each one up by id and casting it to the
 * field's type, and clears them in unbind. A missing id or a view of the wrong type makes bind
 * fail, with the quoted field name in the message.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class WorkGroundFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.spraypesticide.WorkGroundFragment> implements ButterKnife.ViewBinder<T> {
    public WorkGroundFragment$$ViewBinder() {
    }

    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view = (View)finder.findRequiredView(source, R.id.rl_search, "field \'mRlSearch\'");
        target.mRlSearch = (RelativeLayout)finder.castView(view, R.id.rl_search, "field \'mRlSearch\'");
        view = (View)finder.findRequiredView(source, R.id.fl_content, "field \'mFlContent\'");
        target.mFlContent = (FrameLayout)finder.castView(view, R.id.fl_content, "field \'mFlContent\'");
    }

    /**
     * Nulling the fields drops references to the destroyed view tree.
     */
    public void unbind(T target) {
        target.mRlSearch = null;
        target.mFlContent = null;
    }
}
