/*
 * Binds the views of an inflated layout into thirteen fields of a BaseAddLandView and clears them
 * again. bind looks up each id with findRequiredView, then casts the result with castView to the
 * field's declared type. unbind nulls the same thirteen fields, so any code that reads these
 * fields must run between a bind and the next unbind.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.mapping;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * The type parameter is bounded by BaseAddLandView, so the same binder also fills these fields on
 * any subclass of it.
 */
public class BaseAddLandView$$ViewBinder<T extends BaseAddLandView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.ll_content, "field 'mLlContent'");
        target.mLlContent = (FrameLayout) finder.castView(view, R.id.ll_content, "field 'mLlContent'");
        view = (View) finder.findRequiredView(source, R.id.abal_tv_barrier_comfirm, "field 'barrierComfirmTV'");
        target.barrierComfirmTV = (TextView) finder.castView(view, R.id.abal_tv_barrier_comfirm, "field 'barrierComfirmTV'");
        view = (View) finder.findRequiredView(source, R.id.abal_tv_clear_point, "field 'clearPointTV'");
        target.clearPointTV = (TextView) finder.castView(view, R.id.abal_tv_clear_point, "field 'clearPointTV'");
        view = (View) finder.findRequiredView(source, R.id.abal_tv_add_point, "field 'addPointTV'");
        target.addPointTV = (TextView) finder.castView(view, R.id.abal_tv_add_point, "field 'addPointTV'");
        view = (View) finder.findRequiredView(source, R.id.abal_tv_input_point, "field 'inputPointTV'");
        target.inputPointTV = (TextView) finder.castView(view, R.id.abal_tv_input_point, "field 'inputPointTV'");

        // The radio group is bound before its three buttons, but the order has no effect, since
        // each lookup is independent and searches all of source.
        view = (View) finder.findRequiredView(source, R.id.abal_rg_point_type, "field 'pointTypeRG'");
        target.pointTypeRG = (RadioGroup) finder.castView(view, R.id.abal_rg_point_type, "field 'pointTypeRG'");
        view = (View) finder.findRequiredView(source, R.id.abal_rb_border_point, "field 'borderPointRB'");
        target.borderPointRB = (RadioButton) finder.castView(view, R.id.abal_rb_border_point, "field 'borderPointRB'");
        view = (View) finder.findRequiredView(source, R.id.abal_rb_barrier_point, "field 'barrierPointRB'");
        target.barrierPointRB = (RadioButton) finder.castView(view, R.id.abal_rb_barrier_point, "field 'barrierPointRB'");
        view = (View) finder.findRequiredView(source, R.id.abal_rb_reference_point, "field 'referencePointRB'");
        target.referencePointRB = (RadioButton) finder.castView(view, R.id.abal_rb_reference_point, "field 'referencePointRB'");

        view = (View) finder.findRequiredView(source, R.id.rl_add_barrier, "field 'mRlAddBarrier'");
        target.mRlAddBarrier = (RelativeLayout) finder.castView(view, R.id.rl_add_barrier, "field 'mRlAddBarrier'");
        view = (View) finder.findRequiredView(source, R.id.tv_save, "field 'mTvSave'");
        target.mTvSave = (TextView) finder.castView(view, R.id.tv_save, "field 'mTvSave'");
        view = (View) finder.findRequiredView(source, R.id.tv_flight_status_top, "field 'mTvFlightStatusTop'");
        target.mTvFlightStatusTop = (TextView) finder.castView(view, R.id.tv_flight_status_top, "field 'mTvFlightStatusTop'");
        view = (View) finder.findRequiredView(source, R.id.tv_flight_status_bottom, "field 'mTvFlightStatusBottom'");
        target.mTvFlightStatusBottom = (TextView) finder.castView(view, R.id.tv_flight_status_bottom, "field 'mTvFlightStatusBottom'");
    }

    @Override
    public void unbind(T target) {
        target.mLlContent = null;
        target.barrierComfirmTV = null;
        target.clearPointTV = null;
        target.addPointTV = null;
        target.inputPointTV = null;

        target.pointTypeRG = null;
        target.borderPointRB = null;
        target.barrierPointRB = null;
        target.referencePointRB = null;

        target.mRlAddBarrier = null;
        target.mTvSave = null;
        target.mTvFlightStatusTop = null;
        target.mTvFlightStatusBottom = null;
    }
}
