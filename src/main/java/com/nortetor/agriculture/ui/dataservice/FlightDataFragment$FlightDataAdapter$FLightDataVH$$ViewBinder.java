/*
 * Fills and clears the view fields of a flight-data list row holder for ButterKnife. bind looks up
 * each of eleven views by resource id in the source with findRequiredView, casts it to the type of
 * the matching holder field and stores it there; the quoted text names that field in the error
 * raised when the id is absent. unbind sets the same eleven fields back to null.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class FlightDataFragment$FlightDataAdapter$FLightDataVH$$ViewBinder<T extends FlightDataFragment.FlightDataAdapter.FLightDataVH> implements ButterKnife.ViewBinder<T> {
  /**
   * Reached through ButterKnife.bind in the holder's constructor, with source being the row's item
   * view; each lookup must find its id or binding stops with an error.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_type, "field 'mTvType'");
    target.mTvType = finder.castView(view, R.id.tv_type, "field 'mTvType'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'mTvDate'");
    target.mTvDate = finder.castView(view, R.id.tv_date, "field 'mTvDate'");
    view = finder.findRequiredView(source, R.id.tv_ground_name, "field 'mTvGroundName'");
    target.mTvGroundName = finder.castView(view, R.id.tv_ground_name, "field 'mTvGroundName'");
    // The operator-name view id is stored in mTvUser, which the adapter fills with the record's
    // user name.
    view = finder.findRequiredView(source, R.id.tv_operator_name, "field 'mTvUser'");
    target.mTvUser = finder.castView(view, R.id.tv_operator_name, "field 'mTvUser'");
    view = finder.findRequiredView(source, R.id.tv_fcc_name, "field 'mTvFccName'");
    target.mTvFccName = finder.castView(view, R.id.tv_fcc_name, "field 'mTvFccName'");
    view = finder.findRequiredView(source, R.id.tv_area, "field 'mTvArea'");
    target.mTvArea = finder.castView(view, R.id.tv_area, "field 'mTvArea'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    // castView takes its type from the target field, so btn_share is held as a TextView.
    view = finder.findRequiredView(source, R.id.btn_share, "field 'mBtnShare'");
    target.mBtnShare = finder.castView(view, R.id.btn_share, "field 'mBtnShare'");
    view = finder.findRequiredView(source, R.id.iv_review, "field 'ivReview'");
    target.ivReview = finder.castView(view, R.id.iv_review, "field 'ivReview'");
    view = finder.findRequiredView(source, R.id.btn_analysis, "field 'btnAnalysis'");
    target.btnAnalysis = finder.castView(view, R.id.btn_analysis, "field 'btnAnalysis'");
    view = finder.findRequiredView(source, R.id.cb_charging, "field 'cbCharging'");
    target.cbCharging = finder.castView(view, R.id.cb_charging, "field 'cbCharging'");
  }

  /**
   * Drops every view reference set in bind, so the holder keeps no views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.mTvType = null;
    target.mTvDate = null;
    target.mTvGroundName = null;
    target.mTvUser = null;
    target.mTvFccName = null;
    target.mTvArea = null;
    target.mTvTime = null;
    target.mBtnShare = null;
    target.ivReview = null;
    target.btnAnalysis = null;
    target.cbCharging = null;
  }
}
