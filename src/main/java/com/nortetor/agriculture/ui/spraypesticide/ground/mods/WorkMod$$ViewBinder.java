/*
 * Binds the ten view fields of a WorkMod to views found by resource id in the given source, and
 * clears them again. bind looks up each id through the finder as a required view, then casts it to
 * the field's declared type. unbind sets each of those fields back to null, so the target no
 * longer holds the views. bind needs the layout containing those ids to exist first.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.mods;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.view.RouteIndexView;

/**
 * auto generate
 */
public class WorkMod$$ViewBinder<T extends WorkMod> implements ButterKnife.ViewBinder<T> {

    /**
     * Each lookup passes a field description, so a missing or wrongly typed view is reported by
     * field name. The local view variable is reused for every id.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.iv_groundListOpen, "field 'groundListOpenIV'");
        target.groundListOpenIV = (ImageView) finder.castView(view, R.id.iv_groundListOpen, "field 'groundListOpenIV'");

        view = (View) finder.findRequiredView(source, R.id.tv_cancel_ground, "field 'cancelGroundTV'");
        target.cancelGroundTV = (TextView) finder.castView(view, R.id.tv_cancel_ground, "field 'cancelGroundTV'");

        // The two split views are stored as plain View, so they need no cast step.
        view = (View) finder.findRequiredView(source, R.id.tv_cancel_ground_split, "field 'cancelGroundSplitV'");
        target.cancelGroundSplitV = view;

        view = (View) finder.findRequiredView(source, R.id.tv_use_ground, "field 'useGroundTV'");
        target.useGroundTV = (TextView) finder.castView(view, R.id.tv_use_ground, "field 'useGroundTV'");

        view = (View) finder.findRequiredView(source, R.id.tv_close_work, "field 'mTvCloseWork'");
        target.mTvCloseWork = (TextView) finder.castView(view, R.id.tv_close_work, "field 'mTvCloseWork'");

        view = (View) finder.findRequiredView(source, R.id.tv_pause_work, "field 'mTVPauseWork'");
        target.mTVPauseWork = (TextView) finder.castView(view, R.id.tv_pause_work, "field 'mTVPauseWork'");

        view = (View) finder.findRequiredView(source, R.id.tv_pause_work_split, "field 'pauseWorkVSplit'");
        target.pauseWorkVSplit = view;

        view = (View) finder.findRequiredView(source, R.id.tv_flight_status_top, "field 'flowMeterInfoTV'");
        target.flowMeterInfoTV = (TextView) finder.castView(view, R.id.tv_flight_status_top, "field 'flowMeterInfoTV'");

        view = (View) finder.findRequiredView(source, R.id.tv_flight_status_bottom, "field 'flightStatusTV'");
        target.flightStatusTV = (TextView) finder.castView(view, R.id.tv_flight_status_bottom, "field 'flightStatusTV'");

        view = (View) finder.findRequiredView(source, R.id.view_routeIndex, "field 'routeIndexView'");
        target.routeIndexView = (RouteIndexView) finder.castView(view, R.id.view_routeIndex, "field 'routeIndexView'");


    }

    /**
     * Only the ten bound fields are cleared; other state of the target is left as it is.
     */
    @Override
    public void unbind(T target) {
        target.groundListOpenIV = null;
        target.cancelGroundTV = null;
        target.cancelGroundSplitV = null;
        target.useGroundTV = null;
        target.mTvCloseWork = null;
        target.mTVPauseWork = null;
        target.pauseWorkVSplit = null;
        target.flowMeterInfoTV = null;
        target.flightStatusTV = null;
        target.routeIndexView = null;

    }
}
