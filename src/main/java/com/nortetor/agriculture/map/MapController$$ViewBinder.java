/*
 * Wires a MapController's fields to the children of its inflated layout. bind looks up each
 * required view by id in the given source and, where the field has a narrower type, casts it
 * before assigning. unbind clears the same nine fields so the target stops holding the views. The
 * text passed with each lookup names the field, so a missing or mistyped view can be reported by
 * field name.
 */
package com.nortetor.agriculture.map;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class MapController$$ViewBinder<T extends com.nortetor.agriculture.map.MapController> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_root, "field 'rootLL'");
    target.rootLL = finder.castView(view, R.id.ll_root, "field 'rootLL'");
    view = finder.findRequiredView(source, R.id.iv_move_to_efence, "field 'mIvMoveToEfence'");
    target.mIvMoveToEfence = finder.castView(view, R.id.iv_move_to_efence, "field 'mIvMoveToEfence'");
    view = finder.findRequiredView(source, R.id.iv_move_to_efence_split, "field 'splitVEfence'");
    // The split fields are declared as plain View, so the found view is assigned without a cast.
    target.splitVEfence = view;
    view = finder.findRequiredView(source, R.id.iv_move_to_plane, "field 'mIvMoveToPlane'");
    target.mIvMoveToPlane = finder.castView(view, R.id.iv_move_to_plane, "field 'mIvMoveToPlane'");
    view = finder.findRequiredView(source, R.id.iv_move_to_plane_split, "field 'splitVPlane'");
    target.splitVPlane = view;
    view = finder.findRequiredView(source, R.id.iv_move_to_person, "field 'mIvMoveToPerson'");
    target.mIvMoveToPerson = finder.castView(view, R.id.iv_move_to_person, "field 'mIvMoveToPerson'");
    view = finder.findRequiredView(source, R.id.iv_move_to_person_split, "field 'splitVPerson'");
    target.splitVPerson = view;
    view = finder.findRequiredView(source, R.id.cb_map_type, "field 'mCbMapType'");
    target.mCbMapType = finder.castView(view, R.id.cb_map_type, "field 'mCbMapType'");
    view = finder.findRequiredView(source, R.id.compass_view, "field 'compassView'");
    target.compassView = finder.castView(view, R.id.compass_view, "field 'compassView'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind set, in the same order, so none keeps a reference to a view
    // after unbinding.
    target.rootLL = null;
    target.mIvMoveToEfence = null;
    target.splitVEfence = null;
    target.mIvMoveToPlane = null;
    target.splitVPlane = null;
    target.mIvMoveToPerson = null;
    target.splitVPerson = null;
    target.mCbMapType = null;
    target.compassView = null;
  }
}
