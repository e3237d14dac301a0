/*
 * Binds the six view fields of ExcIntegralAccFragment to views in its layout, and clears them
 * again. bind finds each id in source with findRequiredView, then castView turns it into the
 * field's type. unbind nulls the same six fields, so the fragment stops holding its views.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class ExcIntegralAccFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.usercenter.fragment.ExcIntegralAccFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // One local is reused for each lookup. The quoted field name is what ButterKnife reports if
    // the id is missing or has the wrong view type.
    View view;
    view = finder.findRequiredView(source, R.id.feia_tv_commit_exchange, "field 'commitExchangeTV'");
    target.commitExchangeTV = finder.castView(view, R.id.feia_tv_commit_exchange, "field 'commitExchangeTV'");
    view = finder.findRequiredView(source, R.id.feia_tv_max_limit, "field 'maxLimitTV'");
    target.maxLimitTV = finder.castView(view, R.id.feia_tv_max_limit, "field 'maxLimitTV'");
    view = finder.findRequiredView(source, R.id.feia_et_money, "field 'moneyET'");
    target.moneyET = finder.castView(view, R.id.feia_et_money, "field 'moneyET'");
    view = finder.findRequiredView(source, R.id.feia_tv_choose_all, "field 'chooseAllTV'");
    target.chooseAllTV = finder.castView(view, R.id.feia_tv_choose_all, "field 'chooseAllTV'");
    view = finder.findRequiredView(source, R.id.feia_et_alipay_name, "field 'alipayNameET'");
    target.alipayNameET = finder.castView(view, R.id.feia_et_alipay_name, "field 'alipayNameET'");
    view = finder.findRequiredView(source, R.id.feia_et_alipay_account, "field 'alipayAccountET'");
    target.alipayAccountET = finder.castView(view, R.id.feia_et_alipay_account, "field 'alipayAccountET'");
  }

  @Override
  public void unbind(T target) {
    // After this, the fragment's listeners and event handlers would see null for these fields.
    target.commitExchangeTV = null;
    target.maxLimitTV = null;
    target.moneyET = null;
    target.chooseAllTV = null;
    target.alipayNameET = null;
    target.alipayAccountET = null;
  }
}
