/*
 * Butter Knife binder for MappingMod: bind looks up the required ll_mapping_mod view in the source
 * and casts it into mLlMappingMod, and unbind sets that field back to null.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.mods;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class MappingMod$$ViewBinder<T extends MappingMod> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the inflated layout has no view
    // with this id.
    view = finder.findRequiredView(source, R.id.ll_mapping_mod, "field 'mLlMappingMod'");
    target.mLlMappingMod = finder.castView(view, R.id.ll_mapping_mod, "field 'mLlMappingMod'");
  }

  @Override
  public void unbind(T target) {
    target.mLlMappingMod = null;
  }
}
