/*
 * Wires the three return-height widgets of a ReturnHeightFragment to their views and clears them
 * again. bind looks up each view by id in the source, failing through findRequiredView when one is
 * missing, and casts it to the field's type. unbind sets the same three fields to null so the
 * fragment keeps no views after teardown.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class ReturnHeightFragment$$ViewBinder<T extends ReturnHeightFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_return_height, "field 'etReturnHeight'");
        target.etReturnHeight = finder.castView(view, R.id.et_return_height, "field 'etReturnHeight'");
        view = finder.findRequiredView(source, R.id.tv_set_returnheight, "field 'tvSetReturnheight'");
        target.tvSetReturnheight = finder.castView(view, R.id.tv_set_returnheight, "field 'tvSetReturnheight'");
        view = finder.findRequiredView(source, R.id.iv_faq, "field 'ivFaq'");
        target.ivFaq = finder.castView(view, R.id.iv_faq, "field 'ivFaq'");
    }

    @Override
    public void unbind(T target) {
        target.etReturnHeight = null;
        target.tvSetReturnheight = null;
        target.ivFaq = null;
    }
}
