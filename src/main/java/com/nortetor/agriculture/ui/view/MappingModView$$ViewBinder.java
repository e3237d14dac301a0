/*
 * Wires a MappingModView to the views inflated into it. bind looks up six required children by
 * resource id, stores each in the matching field of the target and attaches a click listener that
 * forwards to the target's onViewClicked; unbind clears those six fields again. The single view
 * variable is reused for each lookup, so each field assignment and its listener must follow their
 * own findRequiredView call. The target's layout must already be inflated, because every lookup is
 * required.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nortetor.agriculture.R;

public class MappingModView$$ViewBinder<T extends MappingModView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails if the id is missing from source or the view's type doesn't match the field;
   * the quoted string names the field and method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    target.mTvCancel = finder.castView(view, R.id.tv_cancel, "field 'mTvCancel'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a fast double tap reaches onViewClicked once. All six listeners pass the clicked
    // view, so the target can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_mapping_rtk, "field 'mLlMappingRtk' and method 'onViewClicked'");
    target.mLlMappingRtk = finder.castView(view, R.id.ll_mapping_rtk, "field 'mLlMappingRtk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_mapping_gps, "field 'mLlMappingGps' and method 'onViewClicked'");
    target.mLlMappingGps = finder.castView(view, R.id.ll_mapping_gps, "field 'mLlMappingGps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_mapping_externalGps, "field 'mLlMappingExternalGps' and method 'onViewClicked'");
    target.mLlMappingExternalGps = finder.castView(view, R.id.ll_mapping_externalGps, "field 'mLlMappingExternalGps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_mapping_fcc, "field 'mLlMappingFcc' and method 'onViewClicked'");
    target.mLlMappingFcc = finder.castView(view, R.id.ll_mapping_fcc, "field 'mLlMappingFcc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_mapping_manual, "field 'mLlMappingManual' and method 'onViewClicked'");
    target.mLlMappingManual = finder.castView(view, R.id.ll_mapping_manual, "field 'mLlMappingManual'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mTvCancel = null;
    target.mLlMappingRtk = null;
    target.mLlMappingGps = null;
    target.mLlMappingExternalGps = null;
    target.mLlMappingFcc = null;
    target.mLlMappingManual = null;
  }
}
