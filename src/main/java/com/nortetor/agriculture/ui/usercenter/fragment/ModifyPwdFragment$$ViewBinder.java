/*
 * Binds ModifyPwdFragment's three password inputs and its completion button to views by id, and
 * unbind nulls all four fields so the fragment holds no views once released.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class ModifyPwdFragment$$ViewBinder<T extends ModifyPwdFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Each id is looked up as required and cast to the field's type; the quoted field name appears
   * only in the error raised when a view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_old_pwd, "field 'mEtOldPwd'");
    target.mEtOldPwd = finder.castView(view, R.id.et_old_pwd, "field 'mEtOldPwd'");
    view = finder.findRequiredView(source, R.id.et_set_pwd, "field 'mEtSetPwd'");
    target.mEtSetPwd = finder.castView(view, R.id.et_set_pwd, "field 'mEtSetPwd'");
    view = finder.findRequiredView(source, R.id.et_comfirm_pwd, "field 'mEtComfirmPwd'");
    target.mEtComfirmPwd = finder.castView(view, R.id.et_comfirm_pwd, "field 'mEtComfirmPwd'");
    view = finder.findRequiredView(source, R.id.btn_complete, "field 'mBtnComplete'");
    target.mBtnComplete = finder.castView(view, R.id.btn_complete, "field 'mBtnComplete'");
  }

  @Override public void unbind(T target) {
    target.mEtOldPwd = null;
    target.mEtSetPwd = null;
    target.mEtComfirmPwd = null;
    target.mBtnComplete = null;
  }
}
