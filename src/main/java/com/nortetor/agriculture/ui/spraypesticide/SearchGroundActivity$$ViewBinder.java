/*
 * Connects SearchGroundActivity to its layout by filling its seven view fields and releasing them
 * again. bind looks up each required view by id in the source and casts it to the field's type,
 * and unbind later clears the same fields. The target is expected to call bind before it touches
 * the fields and unbind when its views go away.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class SearchGroundActivity$$ViewBinder<T extends com.nortetor.agriculture.ui.spraypesticide.SearchGroundActivity> implements ButterKnife.ViewBinder<T> {
    public SearchGroundActivity$$ViewBinder() {
    }

    /**
     * Each view is required, so a missing id makes findRequiredView fail, with the quoted field
     * name used to say which one. castView likewise fails if the found view is not the field's
     * type, for example an et_keyword that is not an EditText.
     */
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view = (View)finder.findRequiredView(source, R.id.et_keyword, "field \'mEtKeyword\'");
        target.mEtKeyword = (EditText)finder.castView(view, R.id.et_keyword, "field \'mEtKeyword\'");
        view = (View)finder.findRequiredView(source, R.id.iv_delete_keyword, "field \'mIvDeleteKeyword\'");
        target.mIvDeleteKeyword = (ImageView)finder.castView(view, R.id.iv_delete_keyword, "field \'mIvDeleteKeyword\'");
        view = (View)finder.findRequiredView(source, R.id.rv_history, "field \'mRvHistory\'");
        target.mRvHistory = (RecyclerView)finder.castView(view, R.id.rv_history, "field \'mRvHistory\'");
        view = (View)finder.findRequiredView(source, R.id.btn_clear_history, "field \'mBtnClearHistory\'");
        target.mBtnClearHistory = (TextView)finder.castView(view, R.id.btn_clear_history, "field \'mBtnClearHistory\'");
        view = (View)finder.findRequiredView(source, R.id.fl_search_history, "field \'mFlSearchHistory\'");
        target.mFlSearchHistory = (FrameLayout)finder.castView(view, R.id.fl_search_history, "field \'mFlSearchHistory\'");
        view = (View)finder.findRequiredView(source, R.id.fl_search_content, "field \'mFlSearchContent\'");
        target.mFlSearchContent = (FrameLayout)finder.castView(view, R.id.fl_search_content, "field \'mFlSearchContent\'");
        view = (View)finder.findRequiredView(source, R.id.tv_cancle, "field \'mTvCancle\'");
        target.mTvCancle = (TextView)finder.castView(view, R.id.tv_cancle, "field \'mTvCancle\'");
    }

    /**
     * Nulls the same seven fields that bind set, so the target holds no references to the old view
     * tree after it is torn down.
     */
    public void unbind(T target) {
        target.mEtKeyword = null;
        target.mIvDeleteKeyword = null;
        target.mRvHistory = null;
        target.mBtnClearHistory = null;
        target.mFlSearchHistory = null;
        target.mFlSearchContent = null;
        target.mTvCancle = null;
    }
}
