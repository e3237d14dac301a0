/*
 * Wires the sensitivity fragment's twelve view fields to the views in its inflated layout, and
 * clears them again. ButterKnife calls bind when the fragment binds its root view, and calls
 * unbind when the fragment tears that view down. Between these two calls every field holds a live
 * view. The fragment's asynchronous controller callbacks check some of these fields for null, so
 * the nulling in unbind is what makes late replies return early instead of touching a discarded
 * layout.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import net.cachapa.expandablelayout.ExpandableLayout;
import com.nortetor.agriculture.ui.view.FlatTabGroup;

public class EnsitivityFragment$$ViewBinder<T extends EnsitivityFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each pair of calls looks up one id in the source view and casts it to the field's declared
     * type. findRequiredView fails with an error naming the quoted field if the id is absent, and
     * castView fails if the view has another type. A layout edit that drops or retypes one of
     * these ids therefore breaks binding at once rather than leaving a null field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.sb_sensrate_p, "field 'sbSensrateP'");
        target.sbSensrateP = finder.castView(view, R.id.sb_sensrate_p, "field 'sbSensrateP'");
        view = finder.findRequiredView(source, R.id.tv_sensrate_p, "field 'tvSensrateP'");
        target.tvSensrateP = finder.castView(view, R.id.tv_sensrate_p, "field 'tvSensrateP'");
        view = finder.findRequiredView(source, R.id.sb_sensrate_d, "field 'sbSensrateD'");
        target.sbSensrateD = finder.castView(view, R.id.sb_sensrate_d, "field 'sbSensrateD'");
        view = finder.findRequiredView(source, R.id.tv_sensrate_d, "field 'tvSensrateD'");
        target.tvSensrateD = finder.castView(view, R.id.tv_sensrate_d, "field 'tvSensrateD'");
        view = finder.findRequiredView(source, R.id.sb_altrate_p, "field 'sbAltrateP'");
        target.sbAltrateP = finder.castView(view, R.id.sb_altrate_p, "field 'sbAltrateP'");
        view = finder.findRequiredView(source, R.id.tv_altrate_p, "field 'tvAltrateP'");
        target.tvAltrateP = finder.castView(view, R.id.tv_altrate_p, "field 'tvAltrateP'");
        view = finder.findRequiredView(source, R.id.tv_set_ensitivity, "field 'tvSetEnsitivity'");
        target.tvSetEnsitivity = finder.castView(view, R.id.tv_set_ensitivity, "field 'tvSetEnsitivity'");
        view = finder.findRequiredView(source, R.id.tv_wheelbase, "field 'tvWheelbase'");
        target.tvWheelbase = finder.castView(view, R.id.tv_wheelbase, "field 'tvWheelbase'");
        view = finder.findRequiredView(source, R.id.iv_arr, "field 'ivArr'");
        target.ivArr = finder.castView(view, R.id.iv_arr, "field 'ivArr'");
        view = finder.findRequiredView(source, R.id.ll_wheelbase, "field 'llWheelbase'");
        target.llWheelbase = finder.castView(view, R.id.ll_wheelbase, "field 'llWheelbase'");
        view = finder.findRequiredView(source, R.id.rg_wheelbase, "field 'rgWheelbase'");
        target.rgWheelbase = finder.castView(view, R.id.rg_wheelbase, "field 'rgWheelbase'");
        view = finder.findRequiredView(source, R.id.el_rg_wheelbase, "field 'elRgWheelbase'");
        target.elRgWheelbase = finder.castView(view, R.id.el_rg_wheelbase, "field 'elRgWheelbase'");
    }

    /**
     * Nulls exactly the fields that bind set, so the fragment stops holding the old view
     * hierarchy.
     */
    @Override public void unbind(T target) {
        target.sbSensrateP = null;
        target.tvSensrateP = null;
        target.sbSensrateD = null;
        target.tvSensrateD = null;
        target.sbAltrateP = null;
        target.tvAltrateP = null;
        target.tvSetEnsitivity = null;
        target.tvWheelbase = null;
        target.ivArr = null;
        target.llWheelbase = null;
        target.rgWheelbase = null;
        target.elRgWheelbase = null;
    }
}
