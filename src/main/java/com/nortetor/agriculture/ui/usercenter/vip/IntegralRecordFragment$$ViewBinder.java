/*
 * Attaches the fragment's recycler view, coin label and cash-out view from the inflated layout to
 * its fields, after the base list binder fills the inherited ones, and unbind sets them back to
 * null.
 */
package com.nortetor.agriculture.ui.usercenter.vip;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.base.BaseListFragment$$ViewBinder;

public class IntegralRecordFragment$$ViewBinder<T extends IntegralRecordFragment> extends BaseListFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first in both methods, so inherited list fields are bound before these
    // and released before these are nulled.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.ultimate_recycler_view, "field 'listuv'");
    target.listuv = finder.castView(view, R.id.ultimate_recycler_view, "field 'listuv'");
    view = finder.findRequiredView(source, R.id.tv_coin_num, "field 'tvCoinNum'");
    target.tvCoinNum = finder.castView(view, R.id.tv_coin_num, "field 'tvCoinNum'");
    view = finder.findRequiredView(source, R.id.tv_cash_out, "field 'tvCashOut'");
    target.tvCashOut = finder.castView(view, R.id.tv_cash_out, "field 'tvCashOut'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.listuv = null;
    target.tvCoinNum = null;
    target.tvCashOut = null;
  }
}
