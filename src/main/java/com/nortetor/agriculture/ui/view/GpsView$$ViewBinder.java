/*
 * Fills the seven text-label fields of a GpsView with views looked up by id in the source, and
 * clears them again. bind must run after the matching layout has been inflated into the source, or
 * the required lookups fail. unbind sets every field to null so the target stops holding those
 * views.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class GpsView$$ViewBinder<T extends GpsView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The required lookup fails with an error if no view has this id, and the quoted field
        // name goes into that error message.
        view = finder.findRequiredView(source, R.id.tv_sat_um, "field 'mTvSatUm'");
        // castView returns the found view as the field's type, here TextView.
        target.mTvSatUm = finder.castView(view, R.id.tv_sat_um, "field 'mTvSatUm'");
        view = finder.findRequiredView(source, R.id.tv_lnglat, "field 'mTvLnglat'");
        target.mTvLnglat = finder.castView(view, R.id.tv_lnglat, "field 'mTvLnglat'");
        view = finder.findRequiredView(source, R.id.tv_alt, "field 'mTvAlt'");
        target.mTvAlt = finder.castView(view, R.id.tv_alt, "field 'mTvAlt'");
        view = finder.findRequiredView(source, R.id.tv_h_speed, "field 'mTvHSpeed'");
        target.mTvHSpeed = finder.castView(view, R.id.tv_h_speed, "field 'mTvHSpeed'");
        view = finder.findRequiredView(source, R.id.tv_v_speed, "field 'mTvVSpeed'");
        target.mTvVSpeed = finder.castView(view, R.id.tv_v_speed, "field 'mTvVSpeed'");
        view = finder.findRequiredView(source, R.id.tv_h_acc, "field 'mTvHAcc'");
        target.mTvHAcc = finder.castView(view, R.id.tv_h_acc, "field 'mTvHAcc'");
        view = finder.findRequiredView(source, R.id.tv_state, "field 'mTvState'");
        target.mTvState = finder.castView(view, R.id.tv_state, "field 'mTvState'");
    }

    @Override
    public void unbind(T target) {
        // The fields are cleared in the same set and order as bind assigned them.
        target.mTvSatUm = null;
        target.mTvLnglat = null;
        target.mTvAlt = null;
        target.mTvHSpeed = null;
        target.mTvVSpeed = null;
        target.mTvHAcc = null;
        target.mTvState = null;
    }
}
