/*
 * Connects ZoneMarginComp's ten view fields to their views by resource id, and clears them again.
 * bind looks up each id in source with findRequiredView, which fails if the view is absent, and
 * castView converts the result to the field's type. unbind sets each of those fields back to null.
 * ZoneMarginComp.init reaches bind through ButterKnife.bind(this), and it does so before any click
 * listener touches the fields.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.comps;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class ZoneMarginComp$$ViewBinder<T extends ZoneMarginComp> implements ButterKnife.ViewBinder<T> {
  /**
   * The text passed with each id names the target field, so a failed lookup or cast can say which
   * field it concerned. The local view is reused from one lookup to the next.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.tv_title, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.iv_schematic, "field 'schematicIV'");
    target.schematicIV = finder.castView(view, R.id.iv_schematic, "field 'schematicIV'");
    view = finder.findRequiredView(source, R.id.tv_value, "field 'valueTV'");
    target.valueTV = finder.castView(view, R.id.tv_value, "field 'valueTV'");
    view = finder.findRequiredView(source, R.id.iv_less, "field 'lessIV'");
    target.lessIV = finder.castView(view, R.id.iv_less, "field 'lessIV'");
    view = finder.findRequiredView(source, R.id.iv_plus, "field 'plusIV'");
    target.plusIV = finder.castView(view, R.id.iv_plus, "field 'plusIV'");
    view = finder.findRequiredView(source, R.id.ll_change_border, "field 'changeBorderLL'");
    target.changeBorderLL = finder.castView(view, R.id.ll_change_border, "field 'changeBorderLL'");
    view = finder.findRequiredView(source, R.id.tv_previous, "field 'previousTV'");
    target.previousTV = finder.castView(view, R.id.tv_previous, "field 'previousTV'");
    view = finder.findRequiredView(source, R.id.tv_next, "field 'nextTV'");
    target.nextTV = finder.castView(view, R.id.tv_next, "field 'nextTV'");
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'confirmTV'");
    target.confirmTV = finder.castView(view, R.id.tv_confirm, "field 'confirmTV'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'cancelTV'");
    target.cancelTV = finder.castView(view, R.id.tv_cancel, "field 'cancelTV'");
  }

  /**
   * Clears exactly the fields that bind sets. After this call, any ZoneMarginComp code that uses
   * them would get a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.titleTV = null;
    target.schematicIV = null;
    target.valueTV = null;
    target.lessIV = null;
    target.plusIV = null;
    target.changeBorderLL = null;
    target.previousTV = null;
    target.nextTV = null;
    target.confirmTV = null;
    target.cancelTV = null;
  }
}
