/*
 * Binds the help screen's close icon and web view fields by id, failing at once if the layout
 * lacks either view or gives it another type. unbind clears both fields again.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class HelpActivity$$ViewBinder<T extends HelpActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
        target.mIvClose = finder.castView(view, R.id.iv_close, "field 'mIvClose'");
        view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
    }

    @Override public void unbind(T target) {
        target.mIvClose = null;
        target.mWebView = null;
    }
}
