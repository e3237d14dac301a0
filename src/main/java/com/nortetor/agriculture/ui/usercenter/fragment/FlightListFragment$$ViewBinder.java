/*
 * Binds the five selection and password-panel views of FlightListFragment's layout into the
 * fragment's fields, after the base list binder binds its own, and sets them back to null on
 * unbind. bind must run against the inflated layout, because every lookup here is required.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.base.BaseListFragment$$ViewBinder;

public class FlightListFragment$$ViewBinder<T extends FlightListFragment> extends BaseListFragment$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The parent runs first, so the inherited list views are bound before these five.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // layout, and castView converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.ffl_rl_settingpwd, "field 'settingPwdRL'");
    target.settingPwdRL = finder.castView(view, R.id.ffl_rl_settingpwd, "field 'settingPwdRL'");
    view = finder.findRequiredView(source, R.id.ffl_iv_chooseall, "field 'chooseAllIV'");
    target.chooseAllIV = finder.castView(view, R.id.ffl_iv_chooseall, "field 'chooseAllIV'");
    view = finder.findRequiredView(source, R.id.ffl_tv_pwdsetting, "field 'pwdSettingTV'");
    target.pwdSettingTV = finder.castView(view, R.id.ffl_tv_pwdsetting, "field 'pwdSettingTV'");
    view = finder.findRequiredView(source, R.id.ffl_tv_pwdclear, "field 'clearPwdTV'");
    target.clearPwdTV = finder.castView(view, R.id.ffl_tv_pwdclear, "field 'clearPwdTV'");
    view = finder.findRequiredView(source, R.id.ffl_iv_lock, "field 'lockIV'");
    target.lockIV = finder.castView(view, R.id.ffl_iv_lock, "field 'lockIV'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // The parent unbind clears the inherited fields, and these lines release the fragment's own
    // view references.
    target.settingPwdRL = null;
    target.chooseAllIV = null;
    target.pwdSettingTV = null;
    target.clearPwdTV = null;
    target.lockIV = null;
  }
}
