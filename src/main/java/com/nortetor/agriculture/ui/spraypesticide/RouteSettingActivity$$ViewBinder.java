/*
 * Connects the views of RouteSettingActivity's layout to its fields through ButterKnife. bind
 * looks up each id through the given Finder, casts the view to the field's declared type and
 * stores it on the target; unbind sets those same fields back to null in the same order. bind must
 * run after the layout is in place and before the fields are used, and after unbind the fields
 * stay null until bind runs again. The class registers no listeners; it only assigns fields.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.map.MapController;
import com.nortetor.agriculture.widget.touchbar.RouteDirectionCtrl;
import com.nortetor.imap.core.MapView;

public class RouteSettingActivity$$ViewBinder<T extends RouteSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The Finder decides how source is searched, so the same code serves whether source is the
   * activity itself or a view holding the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each found view is written to its field before the
    // next lookup overwrites it.
    View view;
    // findRequiredView throws an exception naming the description string when the id is absent, so
    // every view listed here must exist in the layout; none is optional.
    view = finder.findRequiredView(source, R.id.fl_map_wrap, "field 'mapWrap'");
    // castView checks the view against FrameLayout and reports the same description if the layout
    // declares another class, so changing a widget's type in the layout means changing the field
    // type here too.
    target.mapWrap = (FrameLayout) finder.castView(view, R.id.fl_map_wrap, "field 'mapWrap'");
    view = finder.findRequiredView(source, R.id.view_route_direction_ctrl, "field 'routeDirectionCtrl'");
    target.routeDirectionCtrl = (RouteDirectionCtrl) finder.castView(view, R.id.view_route_direction_ctrl, "field 'routeDirectionCtrl'");
    view = finder.findRequiredView(source, R.id.ars_ll_head, "field 'mHeadLL'");
    target.mHeadLL = (LinearLayout) finder.castView(view, R.id.ars_ll_head, "field 'mHeadLL'");
    // The fields are set directly on target, so none of them may be private in
    // RouteSettingActivity.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.ars_tv_link, "field 'linkTV'");
    target.linkTV = (TextView) finder.castView(view, R.id.ars_tv_link, "field 'linkTV'");
    view = finder.findRequiredView(source, R.id.fl_postion_opt, "field 'mFlPostionOpt'");
    target.mFlPostionOpt = (FrameLayout) finder.castView(view, R.id.fl_postion_opt, "field 'mFlPostionOpt'");
    view = finder.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset'");
    target.mBtnReset = (Button) finder.castView(view, R.id.btn_reset, "field 'mBtnReset'");
    // The four direction controls and the cancel and ok controls are ImageButton, while reset
    // beside them is a plain Button; each cast must match what the layout inflates.
    view = finder.findRequiredView(source, R.id.btn_up, "field 'mBtnUp'");
    target.mBtnUp = (ImageButton) finder.castView(view, R.id.btn_up, "field 'mBtnUp'");
    view = finder.findRequiredView(source, R.id.btn_down, "field 'mBtnDown'");
    target.mBtnDown = (ImageButton) finder.castView(view, R.id.btn_down, "field 'mBtnDown'");
    view = finder.findRequiredView(source, R.id.btn_left, "field 'mBtnLeft'");
    target.mBtnLeft = (ImageButton) finder.castView(view, R.id.btn_left, "field 'mBtnLeft'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'mBtnRight'");
    target.mBtnRight = (ImageButton) finder.castView(view, R.id.btn_right, "field 'mBtnRight'");
    view = finder.findRequiredView(source, R.id.btn_cancle, "field 'mBtnCancle'");
    target.mBtnCancle = (ImageButton) finder.castView(view, R.id.btn_cancle, "field 'mBtnCancle'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk'");
    target.mBtnOk = (ImageButton) finder.castView(view, R.id.btn_ok, "field 'mBtnOk'");
    view = finder.findRequiredView(source, R.id.ars_btn_reference, "field 'referenceBtn'");
    target.referenceBtn = (Button) finder.castView(view, R.id.ars_btn_reference, "field 'referenceBtn'");
    // The correction group binds its LinearLayout container and its two Buttons as three separate
    // fields, each found by its own id.
    view = finder.findRequiredView(source, R.id.ars_ll_correction, "field 'correctionLL'");
    target.correctionLL = (LinearLayout) finder.castView(view, R.id.ars_ll_correction, "field 'correctionLL'");
    view = finder.findRequiredView(source, R.id.ars_btn_correction, "field 'correctionBtn'");
    target.correctionBtn = (Button) finder.castView(view, R.id.ars_btn_correction, "field 'correctionBtn'");
    view = finder.findRequiredView(source, R.id.ars_btn_cancel, "field 'correctionCancelBtn'");
    target.correctionCancelBtn = (Button) finder.castView(view, R.id.ars_btn_cancel, "field 'correctionCancelBtn'");
    // MapController is this app's own view class, so the layout must name that class or a subclass
    // for this cast to pass.
    view = finder.findRequiredView(source, R.id.map_controller, "field 'mMapController'");
    target.mMapController = (MapController) finder.castView(view, R.id.map_controller, "field 'mMapController'");
    view = finder.findRequiredView(source, R.id.ars_tv_startwork, "field 'startWorkTV'");
    target.startWorkTV = (TextView) finder.castView(view, R.id.ars_tv_startwork, "field 'startWorkTV'");
    view = finder.findRequiredView(source, R.id.ars_tv_routeClockWise, "field 'routeReverseTV'");
    target.routeReverseTV = (TextView) finder.castView(view, R.id.ars_tv_routeClockWise, "field 'routeReverseTV'");
    view = finder.findRequiredView(source, R.id.tv_change_info, "field 'mTvChangeInfo'");
    target.mTvChangeInfo = (TextView) finder.castView(view, R.id.tv_change_info, "field 'mTvChangeInfo'");
    view = finder.findRequiredView(source, R.id.cb_tips, "field 'mCbTips'");
    target.mCbTips = (CheckBox) finder.castView(view, R.id.cb_tips, "field 'mCbTips'");
    view = finder.findRequiredView(source, R.id.tv_tips, "field 'mTvTips'");
    target.mTvTips = (TextView) finder.castView(view, R.id.tv_tips, "field 'mTvTips'");
    // Despite their rb_ prefix, these six ids, like rb_mu_dosage further down, are cast to
    // LinearLayout rather than RadioButton; castView accepts them only while the layout keeps them
    // as LinearLayout or a subclass of it.
    view = finder.findRequiredView(source, R.id.rb_flight_turn, "field 'mRbFlightTurn'");
    target.mRbFlightTurn = (LinearLayout) finder.castView(view, R.id.rb_flight_turn, "field 'mRbFlightTurn'");
    view = finder.findRequiredView(source, R.id.rb_flight_height, "field 'mRbFlightHeight'");
    target.mRbFlightHeight = (LinearLayout) finder.castView(view, R.id.rb_flight_height, "field 'mRbFlightHeight'");
    view = finder.findRequiredView(source, R.id.rb_flight_speed, "field 'mRbFlightSpeed'");
    target.mRbFlightSpeed = (LinearLayout) finder.castView(view, R.id.rb_flight_speed, "field 'mRbFlightSpeed'");
    view = finder.findRequiredView(source, R.id.rb_spary_width, "field 'mRbSparyWidth'");
    target.mRbSparyWidth = (LinearLayout) finder.castView(view, R.id.rb_spary_width, "field 'mRbSparyWidth'");
    view = finder.findRequiredView(source, R.id.rb_zone_div, "field 'mRbZoneDiv'");
    target.mRbZoneDiv = (LinearLayout) finder.castView(view, R.id.rb_zone_div, "field 'mRbZoneDiv'");
    view = finder.findRequiredView(source, R.id.rb_barr_dis, "field 'mRbBarrierDis'");
    target.mRbBarrierDis = (LinearLayout) finder.castView(view, R.id.rb_barr_dis, "field 'mRbBarrierDis'");
    view = finder.findRequiredView(source, R.id.tv_change_postion, "field 'mTvChangePostion'");
    target.mTvChangePostion = (TextView) finder.castView(view, R.id.tv_change_postion, "field 'mTvChangePostion'");
    view = finder.findRequiredView(source, R.id.rg_route_setting, "field 'mRgRouteSetting'");
    target.mRgRouteSetting = (RadioGroup) finder.castView(view, R.id.rg_route_setting, "field 'mRgRouteSetting'");
    view = finder.findRequiredView(source, R.id.ars_ll_settinggroup, "field 'settingGroupLL'");
    target.settingGroupLL = (LinearLayout) finder.castView(view, R.id.ars_ll_settinggroup, "field 'settingGroupLL'");
    // bind stops at the first missing or mistyped id, leaving the fields before it assigned and
    // every field after it null; a failure at mapview, for example, leaves rbGroundRoute and all
    // later fields unset.
    view = finder.findRequiredView(source, R.id.ars_tv_flight_turn_type, "field 'mTvFlightTurnType'");
    target.mTvFlightTurnType = (TextView) finder.castView(view, R.id.ars_tv_flight_turn_type, "field 'mTvFlightTurnType'");
    view = finder.findRequiredView(source, R.id.ars_tv_flight_height, "field 'mTvFlightHeight'");
    target.mTvFlightHeight = (TextView) finder.castView(view, R.id.ars_tv_flight_height, "field 'mTvFlightHeight'");
    view = finder.findRequiredView(source, R.id.ars_tv_flight_speed, "field 'mTvFlightSpeed'");
    target.mTvFlightSpeed = (TextView) finder.castView(view, R.id.ars_tv_flight_speed, "field 'mTvFlightSpeed'");
    view = finder.findRequiredView(source, R.id.ars_tv_spary_width, "field 'mTvFlightSparyWidth'");
    target.mTvFlightSparyWidth = (TextView) finder.castView(view, R.id.ars_tv_spary_width, "field 'mTvFlightSparyWidth'");
    view = finder.findRequiredView(source, R.id.ars_tv_zone_div, "field 'mTvFlightZoneDiv'");
    target.mTvFlightZoneDiv = (TextView) finder.castView(view, R.id.ars_tv_zone_div, "field 'mTvFlightZoneDiv'");
    view = finder.findRequiredView(source, R.id.ars_tv_bardis, "field 'mBarrierDisTV'");
    target.mBarrierDisTV = (TextView) finder.castView(view, R.id.ars_tv_bardis, "field 'mBarrierDisTV'");
    view = finder.findRequiredView(source, R.id.ars_iv_headtoggle, "field 'headToggleIV'");
    target.headToggleIV = (ImageView) finder.castView(view, R.id.ars_iv_headtoggle, "field 'headToggleIV'");
    view = finder.findRequiredView(source, R.id.fl_route_info, "field 'mFlRouteInfo'");
    target.mFlRouteInfo = (FrameLayout) finder.castView(view, R.id.fl_route_info, "field 'mFlRouteInfo'");
    // MapScaleView comes from the mapscaleview library and MapView from the map core package; both
    // must appear in the layout under those classes or subclasses of them.
    view = finder.findRequiredView(source, R.id.scaleView, "field 'mScaleView'");
    target.mScaleView = (MapScaleView) finder.castView(view, R.id.scaleView, "field 'mScaleView'");
    view = finder.findRequiredView(source, R.id.mapview, "field 'mapview'");
    target.mapview = (MapView) finder.castView(view, R.id.mapview, "field 'mapview'");
    // rbGroundRoute and rbSideRoute are bound as RadioButton and rgRouteType as RadioGroup, each
    // by its own id, so the binder does not depend on where the buttons sit in the layout.
    view = finder.findRequiredView(source, R.id.rb_ground_route, "field 'rbGroundRoute'");
    target.rbGroundRoute = (RadioButton) finder.castView(view, R.id.rb_ground_route, "field 'rbGroundRoute'");
    view = finder.findRequiredView(source, R.id.rb_side_route, "field 'rbSideRoute'");
    target.rbSideRoute = (RadioButton) finder.castView(view, R.id.rb_side_route, "field 'rbSideRoute'");
    view = finder.findRequiredView(source, R.id.rg_route_type, "field 'rgRouteType'");
    target.rgRouteType = (RadioGroup) finder.castView(view, R.id.rg_route_type, "field 'rgRouteType'");
    view = finder.findRequiredView(source, R.id.iv_efence_enter, "field 'efenceEnterIV'");
    target.efenceEnterIV = (ImageView) finder.castView(view, R.id.iv_efence_enter, "field 'efenceEnterIV'");
    // mArsTvMuDosage and mRbMuDosage are the last pair bound; mRbMuDosage, like the earlier rb_
    // rows, is cast to LinearLayout.
    view = finder.findRequiredView(source, R.id.ars_tv_mu_dosage, "field 'mArsTvMuDosage'");
    target.mArsTvMuDosage = (TextView) finder.castView(view, R.id.ars_tv_mu_dosage, "field 'mArsTvMuDosage'");
    view = finder.findRequiredView(source, R.id.rb_mu_dosage, "field 'mRbMuDosage'");
    target.mRbMuDosage = (LinearLayout) finder.castView(view, R.id.rb_mu_dosage, "field 'mRbMuDosage'");
  }

  /**
   * unbind touches only the target's fields and neither the views nor the Finder, so it does not
   * detach the views themselves; it just drops the activity's references to them.
   */
  @Override public void unbind(T target) {
    // Every field assigned in bind is cleared here in the same order; a field added to bind needs
    // a matching line here or the activity keeps holding that view after unbind.
    target.mapWrap = null;
    target.routeDirectionCtrl = null;
    target.mHeadLL = null;
    target.mIvBack = null;
    target.linkTV = null;
    target.mFlPostionOpt = null;
    target.mBtnReset = null;
    target.mBtnUp = null;
    target.mBtnDown = null;
    target.mBtnLeft = null;
    target.mBtnRight = null;
    target.mBtnCancle = null;
    target.mBtnOk = null;
    target.referenceBtn = null;
    target.correctionLL = null;
    target.correctionBtn = null;
    target.correctionCancelBtn = null;
    target.mMapController = null;
    target.startWorkTV = null;
    target.routeReverseTV = null;
    target.mTvChangeInfo = null;
    target.mCbTips = null;
    target.mTvTips = null;
    target.mRbFlightTurn = null;
    target.mRbFlightHeight = null;
    target.mRbFlightSpeed = null;
    target.mRbSparyWidth = null;
    target.mRbZoneDiv = null;
    target.mRbBarrierDis = null;
    target.mTvChangePostion = null;
    target.mRgRouteSetting = null;
    target.settingGroupLL = null;
    target.mTvFlightTurnType = null;
    target.mTvFlightHeight = null;
    target.mTvFlightSpeed = null;
    target.mTvFlightSparyWidth = null;
    target.mTvFlightZoneDiv = null;
    target.mBarrierDisTV = null;
    target.headToggleIV = null;
    target.mFlRouteInfo = null;
    target.mScaleView = null;
    // Nulling mapview only drops the reference; the binder makes no call on the map view itself.
    target.mapview = null;
    target.rbGroundRoute = null;
    target.rbSideRoute = null;
    target.rgRouteType = null;
    target.efenceEnterIV = null;
    target.mArsTvMuDosage = null;
    // After this last line every bound field is null, so code still running against the activity
    // must check them before use.
    target.mRbMuDosage = null;
  }
}
