/*
 * Binds the review activity's view fields to the views in its layout, and releases them again.
 * bind looks up each required view by resource id in the given source and casts it to the field's
 * type. It passes a field description that the finder uses in its error message. unbind sets the
 * same fields back to null. Both methods cover the same fourteen fields, so a field added to one
 * must also be added to the other.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.map.MapController;
import com.nortetor.agriculture.ui.view.FlightStatusView;
import com.nortetor.agriculture.widget.AttitudeView;

public class ReviewFlightRecordActivity$$ViewBinder<T extends ReviewFlightRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each pair of lines finds the view, then casts it into
    // the matching field of the target.
    View view;
    view = finder.findRequiredView(source, R.id.view_status, "field 'mViewStatus'");
    target.mViewStatus = finder.castView(view, R.id.view_status, "field 'mViewStatus'");
    view = finder.findRequiredView(source, R.id.map_controller, "field 'mMapController'");
    target.mMapController = finder.castView(view, R.id.map_controller, "field 'mMapController'");
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.tv_spray_flow, "field 'mTvSprayFlow'");
    target.mTvSprayFlow = finder.castView(view, R.id.tv_spray_flow, "field 'mTvSprayFlow'");
    view = finder.findRequiredView(source, R.id.tv_working_area, "field 'mTvWorkingArea'");
    target.mTvWorkingArea = finder.castView(view, R.id.tv_working_area, "field 'mTvWorkingArea'");
    view = finder.findRequiredView(source, R.id.vw_attitude, "field 'mVwAttitude'");
    target.mVwAttitude = finder.castView(view, R.id.vw_attitude, "field 'mVwAttitude'");
    view = finder.findRequiredView(source, R.id.btn_control, "field 'mBtnControl'");
    target.mBtnControl = finder.castView(view, R.id.btn_control, "field 'mBtnControl'");
    view = finder.findRequiredView(source, R.id.tv_progress_time, "field 'mTvProgressTime'");
    target.mTvProgressTime = finder.castView(view, R.id.tv_progress_time, "field 'mTvProgressTime'");
    view = finder.findRequiredView(source, R.id.sb_progress, "field 'mSbProgress'");
    target.mSbProgress = finder.castView(view, R.id.sb_progress, "field 'mSbProgress'");
    view = finder.findRequiredView(source, R.id.tv_all_time, "field 'mTvAllTime'");
    target.mTvAllTime = finder.castView(view, R.id.tv_all_time, "field 'mTvAllTime'");
    view = finder.findRequiredView(source, R.id.ll_record_controller, "field 'mLlRecordController'");
    target.mLlRecordController = finder.castView(view, R.id.ll_record_controller, "field 'mLlRecordController'");
    view = finder.findRequiredView(source, R.id.tv_status_detail, "field 'mTvStatusDetail'");
    target.mTvStatusDetail = finder.castView(view, R.id.tv_status_detail, "field 'mTvStatusDetail'");
    // mVwTop is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.vw_top, "field 'mVwTop'");
    target.mVwTop = view;
    view = finder.findRequiredView(source, R.id.scaleView, "field 'mScaleView'");
    target.mScaleView = finder.castView(view, R.id.scaleView, "field 'mScaleView'");
  }

  @Override
  public void unbind(T target) {
    target.mViewStatus = null;
    target.mMapController = null;
    target.mRoot = null;
    target.mTvSprayFlow = null;
    target.mTvWorkingArea = null;
    target.mVwAttitude = null;
    target.mBtnControl = null;
    target.mTvProgressTime = null;
    target.mSbProgress = null;
    target.mTvAllTime = null;
    target.mLlRecordController = null;
    target.mTvStatusDetail = null;
    target.mVwTop = null;
    target.mScaleView = null;
  }
}
