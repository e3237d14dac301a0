/*
 * Binds the fragment's listuv field to the view with id ultimate_recycler_view found in the
 * source, and sets that field back to null on unbind.
 */
package com.nortetor.agriculture.ui.base;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.view.MCustomUltimateRecyclerview;

public class BaseListFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.base.BaseListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ultimate_recycler_view, "field 'listuv'");
    target.listuv = finder.castView(view, R.id.ultimate_recycler_view, "field 'listuv'");
  }

  @Override
  public void unbind(T target) {
    // Once this is null, the null checks in BaseListFragment's data callbacks skip any late
    // results.
    target.listuv = null;
  }
}
