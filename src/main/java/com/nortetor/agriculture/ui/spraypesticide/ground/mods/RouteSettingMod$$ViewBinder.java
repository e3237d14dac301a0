/*
 * Copies eleven views from an inflated layout into the matching fields of a RouteSettingMod, and
 * clears them again on unbind. ButterKnife calls bind when the mod binds itself after inflating
 * its layout, so every field is set before any listener in that class uses it. bind and unbind
 * touch the same eleven fields, so a view added to one must be added to the other.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.mods;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.spraypesticide.ground.comps.CorrectionGroundComp;
import com.nortetor.agriculture.ui.spraypesticide.ground.comps.ZoneMarginComp;
import com.nortetor.agriculture.widget.RangeSeekBar;
import com.nortetor.agriculture.widget.touchbar.RouteDirectionCtrl;

public class RouteSettingMod$$ViewBinder<T extends RouteSettingMod> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by its layout id and then cast to the field's type. The string names
   * the field, so a missing id or a view of the wrong type ends binding with an error that says
   * which field failed, instead of leaving the field null.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.view_route_direction_ctrl, "field 'routeDirectionCtrl'");
    target.routeDirectionCtrl = (RouteDirectionCtrl) finder.castView(view, R.id.view_route_direction_ctrl, "field 'routeDirectionCtrl'");
    view = (View) finder.findRequiredView(source, R.id.rg_route_type, "field 'routeTypeRG'");
    target.routeTypeRG = (RadioGroup) finder.castView(view, R.id.rg_route_type, "field 'routeTypeRG'");
    view = (View) finder.findRequiredView(source, R.id.rb_ground_route, "field 'groundRouteRB'");
    target.groundRouteRB = (RadioButton) finder.castView(view, R.id.rb_ground_route, "field 'groundRouteRB'");
    view = (View) finder.findRequiredView(source, R.id.rb_side_route, "field 'sideRouteRB'");
    target.sideRouteRB = (RadioButton) finder.castView(view, R.id.rb_side_route, "field 'sideRouteRB'");
    view = (View) finder.findRequiredView(source, R.id.cb_tips, "field 'mCbTips'");
    target.mCbTips = (CheckBox) finder.castView(view, R.id.cb_tips, "field 'mCbTips'");
    view = (View) finder.findRequiredView(source, R.id.tv_tips, "field 'mTvTips'");
    target.mTvTips = (TextView) finder.castView(view, R.id.tv_tips, "field 'mTvTips'");
    view = (View) finder.findRequiredView(source, R.id.tv_correction, "field 'correctionTV'");
    target.correctionTV = (TextView) finder.castView(view, R.id.tv_correction, "field 'correctionTV'");
    view = (View) finder.findRequiredView(source, R.id.tv_start_work, "field 'startWorkTV'");
    target.startWorkTV = (TextView) finder.castView(view, R.id.tv_start_work, "field 'startWorkTV'");
    view = (View) finder.findRequiredView(source, R.id.range_seek_bar, "field 'rangeSeekBar'");
    target.rangeSeekBar = (RangeSeekBar) finder.castView(view, R.id.range_seek_bar, "field 'rangeSeekBar'");
    view = (View) finder.findRequiredView(source, R.id.comp_zone_margin, "field 'zoneMarginComp'");
    target.zoneMarginComp = (ZoneMarginComp) finder.castView(view, R.id.comp_zone_margin, "field 'zoneMarginComp'");
    view = (View) finder.findRequiredView(source, R.id.comp_correction, "field 'correctionGroundComp'");
    target.correctionGroundComp = (CorrectionGroundComp) finder.castView(view, R.id.comp_correction, "field 'correctionGroundComp'");
  }

  /**
   * Drops every reference set in bind, so the detached mod no longer holds on to the views of its
   * layout.
   */
  @Override public void unbind(T target) {
    target.routeDirectionCtrl = null;
    target.routeTypeRG = null;
    target.groundRouteRB = null;
    target.sideRouteRB = null;
    target.mCbTips = null;
    target.mTvTips = null;
    target.correctionTV = null;
    target.startWorkTV = null;
    target.rangeSeekBar = null;
    target.zoneMarginComp = null;
    target.correctionGroundComp = null;
  }
}
