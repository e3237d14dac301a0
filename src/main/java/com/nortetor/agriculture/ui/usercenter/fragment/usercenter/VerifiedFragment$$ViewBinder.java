/*
 * Looks up each of VerifiedFragment's eight bound views by resource id in the given source and
 * stores it in the matching field, then clears those fields again on unbind.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.usercenter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.view.UploadImage;

public class VerifiedFragment$$ViewBinder<T extends VerifiedFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of yielding null when an id is absent from the source, and
    // castView converts the view to the field's declared type; the quoted field name is the
    // description used in those failures.
    view = finder.findRequiredView(source, R.id.fv_v_ic_card_front, "field 'icCardFUI'");
    target.icCardFUI = finder.castView(view, R.id.fv_v_ic_card_front, "field 'icCardFUI'");
    view = finder.findRequiredView(source, R.id.fv_v_ic_card_back, "field 'icCardBUI'");
    target.icCardBUI = finder.castView(view, R.id.fv_v_ic_card_back, "field 'icCardBUI'");
    view = finder.findRequiredView(source, R.id.fv_v_fly_card_front, "field 'flyCardFUI'");
    target.flyCardFUI = finder.castView(view, R.id.fv_v_fly_card_front, "field 'flyCardFUI'");
    view = finder.findRequiredView(source, R.id.fv_v_fly_card_back, "field 'flyCardBUI'");
    target.flyCardBUI = finder.castView(view, R.id.fv_v_fly_card_back, "field 'flyCardBUI'");
    view = finder.findRequiredView(source, R.id.fv_v_more1, "field 'more1UI'");
    target.more1UI = finder.castView(view, R.id.fv_v_more1, "field 'more1UI'");
    view = finder.findRequiredView(source, R.id.fv_v_more2, "field 'more2UI'");
    target.more2UI = finder.castView(view, R.id.fv_v_more2, "field 'more2UI'");
    view = finder.findRequiredView(source, R.id.fv_tv_skip, "field 'skipTV'");
    target.skipTV = finder.castView(view, R.id.fv_tv_skip, "field 'skipTV'");
    view = finder.findRequiredView(source, R.id.fv_tv_error_info, "field 'errorInfoTV'");
    target.errorInfoTV = finder.castView(view, R.id.fv_tv_error_info, "field 'errorInfoTV'");
  }

  @Override
  public void unbind(T target) {
    // Every reference set in bind is nulled here, so after unbind the fragment's view fields no
    // longer point at the inflated layout.
    target.icCardFUI = null;
    target.icCardBUI = null;
    target.flyCardFUI = null;
    target.flyCardBUI = null;
    target.more1UI = null;
    target.more2UI = null;
    target.skipTV = null;
    target.errorInfoTV = null;
  }
}
