/*
 * Binds the feedback form's title, content and contact inputs, the picture grid and the submit
 * button to FeedbackFragment's fields by resource id. unbind clears all five, so the fragment does
 * not keep the old view hierarchy.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class FeedbackFragment$$ViewBinder<T extends FeedbackFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_title, "field 'mEtTitle'");
    target.mEtTitle = finder.castView(view, R.id.et_title, "field 'mEtTitle'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'mEtContent'");
    target.mEtContent = finder.castView(view, R.id.et_content, "field 'mEtContent'");
    view = finder.findRequiredView(source, R.id.et_contact, "field 'mEtContact'");
    target.mEtContact = finder.castView(view, R.id.et_contact, "field 'mEtContact'");
    view = finder.findRequiredView(source, R.id.rv_pic, "field 'mRvPic'");
    target.mRvPic = finder.castView(view, R.id.rv_pic, "field 'mRvPic'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit'");
    target.mBtnSubmit = finder.castView(view, R.id.btn_submit, "field 'mBtnSubmit'");
  }

  /**
   * Each field set in bind must be nulled here; a field added to bind without a matching line
   * would outlive its view.
   */
  @Override
  public void unbind(T target) {
    target.mEtTitle = null;
    target.mEtContent = null;
    target.mEtContact = null;
    target.mRvPic = null;
    target.mBtnSubmit = null;
  }
}
