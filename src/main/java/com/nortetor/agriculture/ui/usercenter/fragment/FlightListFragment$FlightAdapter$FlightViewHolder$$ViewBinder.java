/*
 * Binds the five row views of a flight list item (name, time, id, password badge and choose icon)
 * into a FlightViewHolder, and clears them on unbind. It is reached from the holder's constructor
 * through ButterKnife.bind.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class FlightListFragment$FlightAdapter$FlightViewHolder$$ViewBinder<T extends FlightListFragment.FlightAdapter.FlightViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {

    View view;
    // Each id must exist in the row layout; a missing one makes findRequiredView fail with the
    // quoted field description.
    view = finder.findRequiredView(source, R.id.tv_fcc_name, "field 'fccName'");
    target.fccName = finder.castView(view, R.id.tv_fcc_name, "field 'fccName'");
    view = finder.findRequiredView(source, R.id.tv_fcc_time, "field 'fccTime'");
    target.fccTime = finder.castView(view, R.id.tv_fcc_time, "field 'fccTime'");
    view = finder.findRequiredView(source, R.id.tv_fcc_id, "field 'fccId'");
    target.fccId = finder.castView(view, R.id.tv_fcc_id, "field 'fccId'");
    view = finder.findRequiredView(source, R.id.tv_fcc_haspwd, "field 'hasPwdTV'");
    target.hasPwdTV = finder.castView(view, R.id.tv_fcc_haspwd, "field 'hasPwdTV'");
    view = finder.findRequiredView(source, R.id.iv_fcc_choose, "field 'chooseIV'");
    target.chooseIV = finder.castView(view, R.id.iv_fcc_choose, "field 'chooseIV'");
  }

  @Override
  public void unbind(T target) {

    // There is no parent binder here, so only these five fields are reset.
    target.fccName = null;
    target.fccTime = null;
    target.fccId = null;
    target.hasPwdTV = null;
    target.chooseIV = null;
  }
}
