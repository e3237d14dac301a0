/*
 * Connects ModifyPwdFragment's four widgets by resource id: the old, new and repeated password
 * fields and the finish button. bind fills the four fields, and unbind sets the same four back to
 * null. Each lookup fails with the quoted field name if the layout lacks the id or the view has
 * the wrong type, so the layout and the fields must change together.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class ModifyPwdFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.usercenter.fragment.account.ModifyPwdFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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

  @Override
  public void unbind(T target) {
    target.mEtOldPwd = null;
    target.mEtSetPwd = null;
    target.mEtComfirmPwd = null;
    target.mBtnComplete = null;
  }
}
