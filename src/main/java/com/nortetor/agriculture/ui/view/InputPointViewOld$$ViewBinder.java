/*
 * Wires the fifteen widgets of InputPointViewOld to its package-private fields and releases them
 * again. bind looks up each id under source with findRequiredView, which throws with the quoted
 * field description if the inflated layout lacks that id, then castView casts the view to the
 * field's declared type. unbind sets the same fields back to null, so the view stops holding the
 * widgets.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class InputPointViewOld$$ViewBinder<T extends InputPointViewOld> implements ButterKnife.ViewBinder<T> {
  /**
   * Called from InputPointViewOld.init through ButterKnife.bind(this) after the layout has been
   * inflated, so every id here must already exist among the view's children or binding fails at
   * construction.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_lon_d, "field 'mEtLonD'");
    target.mEtLonD = finder.castView(view, R.id.et_lon_d, "field 'mEtLonD'");
    view = finder.findRequiredView(source, R.id.et_lon_m, "field 'mEtLonM'");
    target.mEtLonM = finder.castView(view, R.id.et_lon_m, "field 'mEtLonM'");
    view = finder.findRequiredView(source, R.id.et_lon_s, "field 'mEtLonS'");
    target.mEtLonS = finder.castView(view, R.id.et_lon_s, "field 'mEtLonS'");
    // The layout rows are bound as well as the edit fields because the view toggles their
    // visibility when switching between the degree/minute/second and decimal entry modes.
    view = finder.findRequiredView(source, R.id.ll_lon_dms, "field 'mLlLonDms'");
    target.mLlLonDms = finder.castView(view, R.id.ll_lon_dms, "field 'mLlLonDms'");
    view = finder.findRequiredView(source, R.id.et_lon, "field 'mEtLon'");
    target.mEtLon = finder.castView(view, R.id.et_lon, "field 'mEtLon'");
    view = finder.findRequiredView(source, R.id.ll_lon, "field 'mLlLon'");
    target.mLlLon = finder.castView(view, R.id.ll_lon, "field 'mLlLon'");
    view = finder.findRequiredView(source, R.id.et_lat_d, "field 'mEtLatD'");
    target.mEtLatD = finder.castView(view, R.id.et_lat_d, "field 'mEtLatD'");
    view = finder.findRequiredView(source, R.id.et_lat_m, "field 'mEtLatM'");
    target.mEtLatM = finder.castView(view, R.id.et_lat_m, "field 'mEtLatM'");
    view = finder.findRequiredView(source, R.id.et_lat_s, "field 'mEtLatS'");
    target.mEtLatS = finder.castView(view, R.id.et_lat_s, "field 'mEtLatS'");
    view = finder.findRequiredView(source, R.id.ll_lat_dms, "field 'mLlLatDms'");
    target.mLlLatDms = finder.castView(view, R.id.ll_lat_dms, "field 'mLlLatDms'");
    view = finder.findRequiredView(source, R.id.et_lat, "field 'mEtLat'");
    target.mEtLat = finder.castView(view, R.id.et_lat, "field 'mEtLat'");
    view = finder.findRequiredView(source, R.id.ll_lat, "field 'mLlLat'");
    target.mLlLat = finder.castView(view, R.id.ll_lat, "field 'mLlLat'");
    view = finder.findRequiredView(source, R.id.et_radius, "field 'mEtRadius'");
    target.mEtRadius = finder.castView(view, R.id.et_radius, "field 'mEtRadius'");
    view = finder.findRequiredView(source, R.id.ll_radius, "field 'mLlRadius'");
    target.mLlRadius = finder.castView(view, R.id.ll_radius, "field 'mLlRadius'");
    // The checkbox must be bound here before init attaches its change listener, otherwise
    // mCbLatlonType would still be null at that point.
    view = finder.findRequiredView(source, R.id.cb_latlon_type, "field 'mCbLatlonType'");
    target.mCbLatlonType = finder.castView(view, R.id.cb_latlon_type, "field 'mCbLatlonType'");
  }

  /**
   * Only the field references are cleared; text, listeners and visibility on the widgets
   * themselves are left as they are.
   */
  @Override public void unbind(T target) {
    target.mEtLonD = null;
    target.mEtLonM = null;
    target.mEtLonS = null;
    target.mLlLonDms = null;
    target.mEtLon = null;
    target.mLlLon = null;
    target.mEtLatD = null;
    target.mEtLatM = null;
    target.mEtLatS = null;
    target.mLlLatDms = null;
    target.mEtLat = null;
    target.mLlLat = null;
    target.mEtRadius = null;
    target.mLlRadius = null;
    target.mCbLatlonType = null;
  }
}
