/*
 * Binds the MoreTaskStatus panel's views to the target's fields and wires one click handler. bind
 * looks up each view by its resource id, casts it and assigns it to the matching field. It
 * attaches a debouncing click listener to the location text view that calls showLocationClick.
 * unbind sets the same twelve fields back to null. The quoted description strings appear only in
 * the exception ButterKnife throws when a required view is missing or has the wrong type.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nortetor.agriculture.R;

public class MoreTaskStatus$$ViewBinder<T extends com.nortetor.agriculture.ui.view.MoreTaskStatus> implements ButterKnife.ViewBinder<T> {
  /**
   * Must run after the layout is inflated into source, because findRequiredView throws if an id is
   * absent. The target is declared final so the anonymous listener below can call back into it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vt_linecart_shock, "field 'shockLC'");
    target.shockLC = finder.castView(view, R.id.vt_linecart_shock, "field 'shockLC'");
    view = finder.findRequiredView(source, R.id.vt_barcart_ctrl, "field 'ctrlBC'");
    target.ctrlBC = finder.castView(view, R.id.vt_barcart_ctrl, "field 'ctrlBC'");
    view = finder.findRequiredView(source, R.id.vt_linecart_throttleOut, "field 'throttleOutLC'");
    target.throttleOutLC = finder.castView(view, R.id.vt_linecart_throttleOut, "field 'throttleOutLC'");
    view = finder.findRequiredView(source, R.id.vt_tv_radar_height, "field 'radarHeightTV'");
    target.radarHeightTV = finder.castView(view, R.id.vt_tv_radar_height, "field 'radarHeightTV'");
    view = finder.findRequiredView(source, R.id.vt_tv_gps_height, "field 'gpsHeightTV'");
    target.gpsHeightTV = finder.castView(view, R.id.vt_tv_gps_height, "field 'gpsHeightTV'");
    view = finder.findRequiredView(source, R.id.vt_tv_gps_hs, "field 'gpsHsTV'");
    target.gpsHsTV = finder.castView(view, R.id.vt_tv_gps_hs, "field 'gpsHsTV'");
    view = finder.findRequiredView(source, R.id.vt_tv_gps_vs, "field 'gpsVsTV'");
    target.gpsVsTV = finder.castView(view, R.id.vt_tv_gps_vs, "field 'gpsVsTV'");
    view = finder.findRequiredView(source, R.id.vt_tv_fh, "field 'fhTV'");
    target.fhTV = finder.castView(view, R.id.vt_tv_fh, "field 'fhTV'");
    view = finder.findRequiredView(source, R.id.vt_tv_fm, "field 'fmTV'");
    target.fmTV = finder.castView(view, R.id.vt_tv_fm, "field 'fmTV'");
    view = finder.findRequiredView(source, R.id.vt_tv_fs, "field 'fsTV'");
    target.fsTV = finder.castView(view, R.id.vt_tv_fs, "field 'fsTV'");
    view = finder.findRequiredView(source, R.id.vt_tv_dis, "field 'fdisTV'");
    target.fdisTV = finder.castView(view, R.id.vt_tv_dis, "field 'fdisTV'");
    // This description names both the field and the method, because the same view is assigned to
    // showLocationTV and also receives the click listener.
    view = finder.findRequiredView(source, R.id.vt_tv_showlocation, "field 'showLocationTV' and method 'showLocationClick'");
    target.showLocationTV = finder.castView(view, R.id.vt_tv_showlocation, "field 'showLocationTV'");
    // DebouncingOnClickListener ignores repeat clicks until the main thread re-enables it. A fast
    // double tap therefore posts a single event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLocationClick();
      }
    });
  }

  /**
   * Only drops the field references. The click listener stays attached to the view and still holds
   * the target.
   */
  @Override public void unbind(T target) {
    target.shockLC = null;
    target.ctrlBC = null;
    target.throttleOutLC = null;
    target.radarHeightTV = null;
    target.gpsHeightTV = null;
    target.gpsHsTV = null;
    target.gpsVsTV = null;
    target.fhTV = null;
    target.fmTV = null;
    target.fsTV = null;
    target.fdisTV = null;
    target.showLocationTV = null;
  }
}
