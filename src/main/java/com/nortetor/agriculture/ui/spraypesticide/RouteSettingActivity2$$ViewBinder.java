/*
 * Wires each widget field of a RouteSettingActivity2 to a view in its layout and releases those
 * references again. bind runs first, looking up each field's resource id in the source and casting
 * the view to the field's type; unbind later nulls the same fields so the activity stops holding
 * views.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * Generic over T so the same binder serves RouteSettingActivity2 and any subclass of it, which
 * inherits every field assigned here.
 */
public class RouteSettingActivity2$$ViewBinder<T extends RouteSettingActivity2> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is a findRequiredView followed by castView, both using the same id and field
   * label. If any id is absent from the source, findRequiredView fails, with the label naming the
   * field in the error. A view of the wrong class fails at castView instead, so a layout change
   * must keep both the id and the widget type that the field expects.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for every lookup; it only carries each result from find to
    // cast, so the order of these pairs does not matter.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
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
    view = finder.findRequiredView(source, R.id.tv_flight_trun_type, "field 'mTvFlightTurnType'");
    target.mTvFlightTurnType = finder.castView(view, R.id.tv_flight_trun_type, "field 'mTvFlightTurnType'");
    view = finder.findRequiredView(source, R.id.fl_route_info, "field 'mFlRouteInfo'");
    target.mFlRouteInfo = finder.castView(view, R.id.fl_route_info, "field 'mFlRouteInfo'");
    view = finder.findRequiredView(source, R.id.scaleView, "field 'mScaleView'");
    target.mScaleView = finder.castView(view, R.id.scaleView, "field 'mScaleView'");
    // The map view is bound like any other field, although the activity also looks it up by id
    // itself in initView.
    view = finder.findRequiredView(source, R.id.mapview, "field 'mapview'");
    target.mapview = finder.castView(view, R.id.mapview, "field 'mapview'");
    view = finder.findRequiredView(source, R.id.rb_ground_route, "field 'rbGroundRoute'");
    target.rbGroundRoute = finder.castView(view, R.id.rb_ground_route, "field 'rbGroundRoute'");
    view = finder.findRequiredView(source, R.id.rb_side_route, "field 'rbSideRoute'");
    target.rbSideRoute = finder.castView(view, R.id.rb_side_route, "field 'rbSideRoute'");
    view = finder.findRequiredView(source, R.id.rg_route_type, "field 'rgRouteType'");
    target.rgRouteType = finder.castView(view, R.id.rg_route_type, "field 'rgRouteType'");
  }

  /**
   * Nulls the same 34 fields that bind assigned. A field added to bind must also be cleared here,
   * or the activity keeps a reference to its view after unbinding.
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
    target.mapview = null;
    target.rbGroundRoute = null;
    target.rbSideRoute = null;
    target.rgRouteType = null;
  }
}
