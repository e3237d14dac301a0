/*
 * Binds the purchase record list. bind first lets BaseListFragment's binder fill the inherited
 * fields, then sets listuv to the required recycler view. unbind clears the parent's fields before
 * listuv.
 */
package com.nortetor.agriculture.ui.usercenter.vip;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.base.BaseListFragment$$ViewBinder;

public class BuyRecordFragment$$ViewBinder<T extends BuyRecordFragment> extends BaseListFragment$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.ultimate_recycler_view, "field 'listuv'");
    target.listuv = finder.castView(view, R.id.ultimate_recycler_view, "field 'listuv'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.listuv = null;
  }
}
