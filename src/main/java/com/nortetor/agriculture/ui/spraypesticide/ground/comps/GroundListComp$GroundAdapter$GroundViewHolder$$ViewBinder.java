/*
 * Attaches the name, area and date text views of one ground row to its view holder, and sets them
 * back to null on unbind. Every lookup is required, so a row layout without one of the three ids
 * makes binding fail. castView turns a view of the wrong type into an error that names the field,
 * rather than a silent bad cast.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.comps;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class GroundListComp$GroundAdapter$GroundViewHolder$$ViewBinder<T extends GroundListComp.GroundAdapter.GroundViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.tv_ground_name, "field 'mTvGroundName'");
    target.mTvGroundName = finder.castView(view, R.id.tv_ground_name, "field 'mTvGroundName'");
    view = finder.findRequiredView(source, R.id.tv_gound_area, "field 'mTvGoundArea'");
    target.mTvGoundArea = finder.castView(view, R.id.tv_gound_area, "field 'mTvGoundArea'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'mTvDate'");
    target.mTvDate = finder.castView(view, R.id.tv_date, "field 'mTvDate'");
  }

  @Override public void unbind(T target) {

    target.mTvGroundName = null;
    target.mTvGoundArea = null;
    target.mTvDate = null;
  }
}
