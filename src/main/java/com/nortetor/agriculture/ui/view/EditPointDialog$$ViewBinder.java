/*
 * Wires the latitude, longitude and radius inputs of EditPointDialog, together with their
 * containing rows, into its fields by resource id, and clears them on unbind.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class EditPointDialog$$ViewBinder<T extends EditPointDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * All six views are required; if an id is missing from the inflated layout, or a view has the
   * wrong type, binding fails with the quoted field name.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_lon, "field 'mEtLon'");
    target.mEtLon = finder.castView(view, R.id.et_lon, "field 'mEtLon'");
    view = finder.findRequiredView(source, R.id.ll_lon, "field 'mLlLon'");
    target.mLlLon = finder.castView(view, R.id.ll_lon, "field 'mLlLon'");
    view = finder.findRequiredView(source, R.id.et_lat, "field 'mEtLat'");
    target.mEtLat = finder.castView(view, R.id.et_lat, "field 'mEtLat'");
    view = finder.findRequiredView(source, R.id.ll_lat, "field 'mLlLat'");
    target.mLlLat = finder.castView(view, R.id.ll_lat, "field 'mLlLat'");
    view = finder.findRequiredView(source, R.id.et_radius, "field 'mEtRadius'");
    target.mEtRadius = finder.castView(view, R.id.et_radius, "field 'mEtRadius'");
    view = finder.findRequiredView(source, R.id.ll_radius, "field 'mLlRadius'");
    target.mLlRadius = finder.castView(view, R.id.ll_radius, "field 'mLlRadius'");
  }

  /**
   * Drops the references to the six views so the dialog no longer holds them after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.mEtLon = null;
    target.mLlLon = null;
    target.mEtLat = null;
    target.mLlLat = null;
    target.mEtRadius = null;
    target.mLlRadius = null;
  }
}
