/*
 * Binds the activity's view fields to the inflated layout and releases them again. bind looks up
 * each required view by its resource id through the ButterKnife finder, casts it to the field's
 * declared type and stores it on the target. unbind sets the same fields back to null. bind must
 * run after the layout exists and before any activity code reads these fields.
 */
package com.nortetor.agriculture.ui.spraypesticide.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.map.MapController;

/**
 * Generic over the activity type, so subclasses of BaseAddLandActivity reuse this binding for the
 * fields they inherit.
 */
public class BaseAddLandActivity$$ViewBinder<T extends BaseAddLandActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is not found under source, naming the field from the
        // description string. A layout missing any of these ids stops binding at that view instead
        // of leaving a null field.
        view = finder.findRequiredView(source, R.id.abal_fl_content, "field 'contentFL'");
        // castView casts to the field's type, so a layout view of another class fails here with
        // the field named in the error.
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
        // The map controller and scale view are custom view classes, looked up and cast the same
        // way as the platform widgets.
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
        // The radio group and both of its buttons are bound separately, because the activity reads
        // each button's checked state directly.
        view = finder.findRequiredView(source, R.id.abal_rg_point_type, "field 'pointTypeRG'");
        target.pointTypeRG = finder.castView(view, R.id.abal_rg_point_type, "field 'pointTypeRG'");
        view = finder.findRequiredView(source, R.id.abal_rb_border_point, "field 'borderPointRB'");
        target.borderPointRB = finder.castView(view, R.id.abal_rb_border_point, "field 'borderPointRB'");
        view = finder.findRequiredView(source, R.id.abal_rb_barrier_point, "field 'barrierPointRB'");
        target.barrierPointRB = finder.castView(view, R.id.abal_rb_barrier_point, "field 'barrierPointRB'");
    }

    @Override
    public void unbind(T target) {
        // Clears every field set in bind, so no view stays reachable through the activity
        // afterwards. The activity's show and hide helpers for the clear, add and input buttons
        // check for null before use.
        target.contentFL = null;
        target.mapFL = null;
        target.actionBarTitleTV = null;
        target.saveTV = null;
        target.editNameIV = null;
        target.actionBarAddMore = null;
        target.barrierComfirmTV = null;
        target.mapController = null;
        target.mScaleView = null;
        target.clearPointTV = null;
        target.addPointTV = null;
        target.inputPointTV = null;
        target.pointTypeRG = null;
        target.borderPointRB = null;
        target.barrierPointRB = null;
    }
}
