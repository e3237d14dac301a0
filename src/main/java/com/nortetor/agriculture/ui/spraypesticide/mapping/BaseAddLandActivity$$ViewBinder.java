/*
 * Connects the views of a land-adding screen's layout to fields of BaseAddLandActivity or one of
 * its subclasses. bind looks up each view by its resource id in source, casts it to the field's
 * type and stores it in the target. unbind sets the same eighteen fields back to null. bind must
 * run before the activity reads any of these fields, and the fields are null again after unbind.
 */
package com.nortetor.agriculture.ui.spraypesticide.mapping;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * The type parameter lets a subclass of BaseAddLandActivity be bound through this class, filling
 * the fields it inherits.
 */
public class BaseAddLandActivity$$ViewBinder<T extends BaseAddLandActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each looked-up view just long enough to cast it into its field.
    View view;
    // The quoted text names the field in the error the finder raises when a required id is not
    // found under source, so a missing view stops binding at that line.
    view = finder.findRequiredView(source, R.id.abal_fl_content, "field 'contentFL'");
    // castView converts the plain View to the declared type of contentFL, so a layout element of
    // another type fails here rather than at first use.
    target.contentFL = finder.castView(view, R.id.abal_fl_content, "field 'contentFL'");
    view = finder.findRequiredView(source, R.id.abal_fl_map, "field 'mapFL'");
    target.mapFL = finder.castView(view, R.id.abal_fl_map, "field 'mapFL'");
    view = finder.findRequiredView(source, R.id.action_bar_title, "field 'actionBarTitleTV'");
    target.actionBarTitleTV = finder.castView(view, R.id.action_bar_title, "field 'actionBarTitleTV'");
    view = finder.findRequiredView(source, R.id.tv_save, "field 'saveTV'");
    target.saveTV = finder.castView(view, R.id.tv_save, "field 'saveTV'");
    view = finder.findRequiredView(source, R.id.iv_edit_name, "field 'editNameIV'");
    target.editNameIV = finder.castView(view, R.id.iv_edit_name, "field 'editNameIV'");
    view = finder.findRequiredView(source, R.id.actionbar_add_more, "field 'actionBarAddMore'");
    target.actionBarAddMore = finder.castView(view, R.id.actionbar_add_more, "field 'actionBarAddMore'");
    view = finder.findRequiredView(source, R.id.abal_tv_barrier_comfirm, "field 'barrierComfirmTV'");
    target.barrierComfirmTV = finder.castView(view, R.id.abal_tv_barrier_comfirm, "field 'barrierComfirmTV'");
    view = finder.findRequiredView(source, R.id.actionBar, "field 'mActionBar'");
    target.mActionBar = finder.castView(view, R.id.actionBar, "field 'mActionBar'");
    view = finder.findRequiredView(source, R.id.ae_tv_flight_status, "field 'mAeTvFlightStatus'");
    target.mAeTvFlightStatus = finder.castView(view, R.id.ae_tv_flight_status, "field 'mAeTvFlightStatus'");
    view = finder.findRequiredView(source, R.id.map_controller, "field 'mapController'");
    target.mapController = finder.castView(view, R.id.map_controller, "field 'mapController'");
    view = finder.findRequiredView(source, R.id.scaleView, "field 'mScaleView'");
    target.mScaleView = finder.castView(view, R.id.scaleView, "field 'mScaleView'");
    view = finder.findRequiredView(source, R.id.abal_tv_clear_point, "field 'clearPointTV'");
    target.clearPointTV = finder.castView(view, R.id.abal_tv_clear_point, "field 'clearPointTV'");
    view = finder.findRequiredView(source, R.id.abal_tv_add_point, "field 'addPointTV'");
    target.addPointTV = finder.castView(view, R.id.abal_tv_add_point, "field 'addPointTV'");
    view = finder.findRequiredView(source, R.id.abal_tv_input_point, "field 'inputPointTV'");
    target.inputPointTV = finder.castView(view, R.id.abal_tv_input_point, "field 'inputPointTV'");
    // The radio group and its three buttons are each looked up from source on their own, not
    // through the group.
    view = finder.findRequiredView(source, R.id.abal_rg_point_type, "field 'pointTypeRG'");
    target.pointTypeRG = finder.castView(view, R.id.abal_rg_point_type, "field 'pointTypeRG'");
    view = finder.findRequiredView(source, R.id.abal_rb_border_point, "field 'borderPointRB'");
    target.borderPointRB = finder.castView(view, R.id.abal_rb_border_point, "field 'borderPointRB'");
    view = finder.findRequiredView(source, R.id.abal_rb_barrier_point, "field 'barrierPointRB'");
    target.barrierPointRB = finder.castView(view, R.id.abal_rb_barrier_point, "field 'barrierPointRB'");
    view = finder.findRequiredView(source, R.id.abal_rb_reference_point, "field 'referencePointRB'");
    target.referencePointRB = finder.castView(view, R.id.abal_rb_reference_point, "field 'referencePointRB'");
  }

  /**
   * Only the fields are cleared; nothing else on the target or the views is changed.
   */
  @Override
  public void unbind(T target) {
    // Any code that reads these fields after unbind gets null, so callers must stop using the
    // views first.
    target.contentFL = null;
    target.mapFL = null;
    target.actionBarTitleTV = null;
    target.saveTV = null;
    target.editNameIV = null;
    target.actionBarAddMore = null;
    target.barrierComfirmTV = null;
    target.mActionBar = null;
    target.mAeTvFlightStatus = null;
    target.mapController = null;
    target.mScaleView = null;
    target.clearPointTV = null;
    target.addPointTV = null;
    target.inputPointTV = null;
    target.pointTypeRG = null;
    target.borderPointRB = null;
    target.barrierPointRB = null;
    target.referencePointRB = null;
  }
}
