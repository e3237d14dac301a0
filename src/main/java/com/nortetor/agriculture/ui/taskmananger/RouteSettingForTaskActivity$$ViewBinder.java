/*
 * Connects the activity's view fields to the views in its layout and later drops those references.
 * For each field, bind looks up the view with the matching resource id in the source through the
 * ButterKnife finder, casts it to the field's declared type and stores it on the target. unbind
 * sets the same fields back to null. bind must run before the activity touches any of these
 * fields, and after unbind they are null again, so code that uses them then throws
 * NullPointerException.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * Each field is written directly through the target reference, so the matching fields in the
 * activity must stay non-private for these assignments to compile. The type bound lets the binder
 * accept the activity or any subclass of it.
 */
public class RouteSettingForTaskActivity$$ViewBinder<T extends RouteSettingForTaskActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for views; ButterKnife.bind(this) in the activity passes the
   * activity itself. Lookups run in the order written, so a failure partway leaves the earlier
   * fields already set and the later ones null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an IllegalStateException naming the quoted field when the id is
    // missing from the layout being searched, so every id listed here must exist in the layout the
    // activity shows. The quoted text appears only in error messages.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    // castView casts to the field's declared type and throws naming the field if the view is of
    // another class, so changing a widget type in the layout also needs the field type changed in
    // the activity.
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.btn_start, "field 'mBtnStart'");
    target.mBtnStart = finder.castView(view, R.id.btn_start, "field 'mBtnStart'");
    view = finder.findRequiredView(source, R.id.map_controller, "field 'mMapController'");
    target.mMapController = finder.castView(view, R.id.map_controller, "field 'mMapController'");
    view = finder.findRequiredView(source, R.id.ll_head, "field 'mLlHead'");
    target.mLlHead = finder.castView(view, R.id.ll_head, "field 'mLlHead'");
    view = finder.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset'");
    target.mBtnReset = finder.castView(view, R.id.btn_reset, "field 'mBtnReset'");
    view = finder.findRequiredView(source, R.id.btn_up, "field 'mBtnUp'");
    target.mBtnUp = finder.castView(view, R.id.btn_up, "field 'mBtnUp'");
    view = finder.findRequiredView(source, R.id.btn_down, "field 'mBtnDown'");
    target.mBtnDown = finder.castView(view, R.id.btn_down, "field 'mBtnDown'");
    view = finder.findRequiredView(source, R.id.btn_left, "field 'mBtnLeft'");
    target.mBtnLeft = finder.castView(view, R.id.btn_left, "field 'mBtnLeft'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'mBtnRight'");
    target.mBtnRight = finder.castView(view, R.id.btn_right, "field 'mBtnRight'");
    view = finder.findRequiredView(source, R.id.fl_postion_opt, "field 'mFlPostionOpt'");
    target.mFlPostionOpt = finder.castView(view, R.id.fl_postion_opt, "field 'mFlPostionOpt'");
    view = finder.findRequiredView(source, R.id.btn_cancle, "field 'mBtnCancle'");
    target.mBtnCancle = finder.castView(view, R.id.btn_cancle, "field 'mBtnCancle'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk'");
    target.mBtnOk = finder.castView(view, R.id.btn_ok, "field 'mBtnOk'");
    view = finder.findRequiredView(source, R.id.tv_change_info, "field 'mTvChangeInfo'");
    target.mTvChangeInfo = finder.castView(view, R.id.tv_change_info, "field 'mTvChangeInfo'");
    view = finder.findRequiredView(source, R.id.cb_tips, "field 'mCbTips'");
    target.mCbTips = finder.castView(view, R.id.cb_tips, "field 'mCbTips'");
    view = finder.findRequiredView(source, R.id.tv_tips, "field 'mTvTips'");
    target.mTvTips = finder.castView(view, R.id.tv_tips, "field 'mTvTips'");
    view = finder.findRequiredView(source, R.id.rb_flight_turn, "field 'mRbFlightTurn'");
    target.mRbFlightTurn = finder.castView(view, R.id.rb_flight_turn, "field 'mRbFlightTurn'");
    view = finder.findRequiredView(source, R.id.rb_flight_height, "field 'mRbFlightHeight'");
    target.mRbFlightHeight = finder.castView(view, R.id.rb_flight_height, "field 'mRbFlightHeight'");
    view = finder.findRequiredView(source, R.id.rb_flight_speed, "field 'mRbFlightSpeed'");
    target.mRbFlightSpeed = finder.castView(view, R.id.rb_flight_speed, "field 'mRbFlightSpeed'");
    view = finder.findRequiredView(source, R.id.rb_spary_width, "field 'mRbSparyWidth'");
    target.mRbSparyWidth = finder.castView(view, R.id.rb_spary_width, "field 'mRbSparyWidth'");
    view = finder.findRequiredView(source, R.id.rb_zone_div, "field 'mRbZoneDiv'");
    target.mRbZoneDiv = finder.castView(view, R.id.rb_zone_div, "field 'mRbZoneDiv'");
    view = finder.findRequiredView(source, R.id.tv_change_postion, "field 'mTvChangePostion'");
    target.mTvChangePostion = finder.castView(view, R.id.tv_change_postion, "field 'mTvChangePostion'");
    view = finder.findRequiredView(source, R.id.rg_route_setting, "field 'mRgRouteSetting'");
    target.mRgRouteSetting = finder.castView(view, R.id.rg_route_setting, "field 'mRgRouteSetting'");
    view = finder.findRequiredView(source, R.id.tv_flight_height, "field 'mTvFlightHeight'");
    target.mTvFlightHeight = finder.castView(view, R.id.tv_flight_height, "field 'mTvFlightHeight'");
    view = finder.findRequiredView(source, R.id.tv_flight_speed, "field 'mTvFlightSpeed'");
    target.mTvFlightSpeed = finder.castView(view, R.id.tv_flight_speed, "field 'mTvFlightSpeed'");
    view = finder.findRequiredView(source, R.id.tv_flight_spary_width, "field 'mTvFlightSparyWidth'");
    target.mTvFlightSparyWidth = finder.castView(view, R.id.tv_flight_spary_width, "field 'mTvFlightSparyWidth'");
    view = finder.findRequiredView(source, R.id.tv_flight_zone_div, "field 'mTvFlightZoneDiv'");
    target.mTvFlightZoneDiv = finder.castView(view, R.id.tv_flight_zone_div, "field 'mTvFlightZoneDiv'");
    // Ids and fields are matched by their pairing here, not by spelling; the id
    // tv_flight_trun_type feeds mTvFlightTurnType. Renaming either side alone breaks the compile
    // or the lookup.
    view = finder.findRequiredView(source, R.id.tv_flight_trun_type, "field 'mTvFlightTurnType'");
    target.mTvFlightTurnType = finder.castView(view, R.id.tv_flight_trun_type, "field 'mTvFlightTurnType'");
    view = finder.findRequiredView(source, R.id.fl_route_info, "field 'mFlRouteInfo'");
    target.mFlRouteInfo = finder.castView(view, R.id.fl_route_info, "field 'mFlRouteInfo'");
    view = finder.findRequiredView(source, R.id.scaleView, "field 'mScaleView'");
    target.mScaleView = finder.castView(view, R.id.scaleView, "field 'mScaleView'");
    view = finder.findRequiredView(source, R.id.btn_comfirm, "field 'btnComfirm'");
    target.btnComfirm = finder.castView(view, R.id.btn_comfirm, "field 'btnComfirm'");
    view = finder.findRequiredView(source, R.id.iv_efence_enter, "field 'efenceEnterIV'");
    target.efenceEnterIV = finder.castView(view, R.id.iv_efence_enter, "field 'efenceEnterIV'");
  }

  /**
   * Clears every field that bind sets, in the same order, so the activity no longer holds its
   * views. A field added to bind but not here keeps its view referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mBtnStart = null;
    target.mMapController = null;
    target.mLlHead = null;
    target.mBtnReset = null;
    target.mBtnUp = null;
    target.mBtnDown = null;
    target.mBtnLeft = null;
    target.mBtnRight = null;
    target.mFlPostionOpt = null;
    target.mBtnCancle = null;
    target.mBtnOk = null;
    target.mTvChangeInfo = null;
    target.mCbTips = null;
    target.mTvTips = null;
    target.mRbFlightTurn = null;
    target.mRbFlightHeight = null;
    target.mRbFlightSpeed = null;
    target.mRbSparyWidth = null;
    target.mRbZoneDiv = null;
    target.mTvChangePostion = null;
    target.mRgRouteSetting = null;
    target.mTvFlightHeight = null;
    target.mTvFlightSpeed = null;
    target.mTvFlightSparyWidth = null;
    target.mTvFlightZoneDiv = null;
    target.mTvFlightTurnType = null;
    target.mFlRouteInfo = null;
    target.mScaleView = null;
    target.btnComfirm = null;
    target.efenceEnterIV = null;
  }
}
