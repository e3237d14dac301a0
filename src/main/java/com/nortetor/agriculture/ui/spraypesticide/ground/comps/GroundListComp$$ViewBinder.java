/*
 * Attaches the four sort-control views of the ground list screen (two labels and two indicator
 * views) to a GroundListComp, after the base list fragment's own views are bound. Unbind clears
 * the same fields again. Every lookup is required, so a layout that lacks one of these ids makes
 * binding fail instead of leaving a null field.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.comps;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.base.BaseListFragment$$ViewBinder;

public class GroundListComp$$ViewBinder<T extends GroundListComp> extends BaseListFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binding runs first so the inherited list views exist before these fields are set;
    // unbind follows the same order.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_sort_by_time, "field 'sortByTimeTV'");
    target.sortByTimeTV = finder.castView(view, R.id.tv_sort_by_time, "field 'sortByTimeTV'");
    view = finder.findRequiredView(source, R.id.v_sort_by_time, "field 'sortByTimeV'");
    target.sortByTimeV = view;
    view = finder.findRequiredView(source, R.id.tv_sort_by_location, "field 'sortByLocationTV'");
    target.sortByLocationTV = finder.castView(view, R.id.tv_sort_by_location, "field 'sortByLocationTV'");
    view = finder.findRequiredView(source, R.id.v_sort_by_location, "field 'sortByLocationV'");
    target.sortByLocationV = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.sortByTimeTV = null;
    target.sortByTimeV = null;
    target.sortByLocationTV = null;
    target.sortByLocationV = null;
  }
}
