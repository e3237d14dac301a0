/*
 * Binds the pump calibration fragment's widgets to its fields and clears them again. bind looks up
 * each view by resource id under the given source, casts it to the field's type, and stores it on
 * the target. unbind sets the same 21 fields back to null. The two methods must list the same
 * fields. A widget added to one and not the other is either never filled or kept alive after
 * teardown.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * The type bound lets the code reach the fragment's widget fields. Those fields have no access
 * modifier, so this class only compiles while it stays in the same package as PumpCalFragment.
 */
public class PumpCalFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.usercenter.assistant.PumpCalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup. It holds only the view just found until the following
    // cast stores it on the target.
    View view;
    // findRequiredView fails with an error naming the quoted field when the layout has no view
    // with this id. A missing widget therefore stops binding here instead of leaving a null field
    // behind.
    view = finder.findRequiredView(source, R.id.tv_spraying_speed, "field 'tvSprayingSpeed'");
    // castView checks that the found view really is a TextView. If the layout changes this id to
    // another widget type, the error names the field instead of failing later at a use site.
    target.tvSprayingSpeed = (TextView) finder.castView(view, R.id.tv_spraying_speed, "field 'tvSprayingSpeed'");
    view = finder.findRequiredView(source, R.id.iv_faq_spraying_speed, "field 'ivFaqSprayingSpeed'");
    target.ivFaqSprayingSpeed = (ImageView) finder.castView(view, R.id.iv_faq_spraying_speed, "field 'ivFaqSprayingSpeed'");
    view = finder.findRequiredView(source, R.id.cb_switch_spraying_speed, "field 'cbSwitchSprayingSpeed'");
    target.cbSwitchSprayingSpeed = (CheckBox) finder.castView(view, R.id.cb_switch_spraying_speed, "field 'cbSwitchSprayingSpeed'");
    view = finder.findRequiredView(source, R.id.tv_spray_speed_precent, "field 'tvSpraySpeedPrecent'");
    target.tvSpraySpeedPrecent = (TextView) finder.castView(view, R.id.tv_spray_speed_precent, "field 'tvSpraySpeedPrecent'");
    view = finder.findRequiredView(source, R.id.sb_spray_speed, "field 'sbSpraySpeed'");
    target.sbSpraySpeed = (SeekBar) finder.castView(view, R.id.sb_spray_speed, "field 'sbSpraySpeed'");
    view = finder.findRequiredView(source, R.id.tv_min_spraying_speed, "field 'tvMinSprayingSpeed'");
    target.tvMinSprayingSpeed = (TextView) finder.castView(view, R.id.tv_min_spraying_speed, "field 'tvMinSprayingSpeed'");
    view = finder.findRequiredView(source, R.id.iv_faq_min_spraying_speed, "field 'ivFaqMinSprayingSpeed'");
    target.ivFaqMinSprayingSpeed = (ImageView) finder.castView(view, R.id.iv_faq_min_spraying_speed, "field 'ivFaqMinSprayingSpeed'");
    view = finder.findRequiredView(source, R.id.cb_switch_min_spraying_speed, "field 'cbSwitchMinSprayingSpeed'");
    target.cbSwitchMinSprayingSpeed = (CheckBox) finder.castView(view, R.id.cb_switch_min_spraying_speed, "field 'cbSwitchMinSprayingSpeed'");
    view = finder.findRequiredView(source, R.id.tv_min_spray_speed_precent, "field 'tvMinSpraySpeedPrecent'");
    target.tvMinSpraySpeedPrecent = (TextView) finder.castView(view, R.id.tv_min_spray_speed_precent, "field 'tvMinSpraySpeedPrecent'");
    view = finder.findRequiredView(source, R.id.sb_min_spray_speed, "field 'sbMinSpraySpeed'");
    target.sbMinSpraySpeed = (SeekBar) finder.castView(view, R.id.sb_min_spray_speed, "field 'sbMinSpraySpeed'");
    view = finder.findRequiredView(source, R.id.tv_atomizer_speed, "field 'tvAtomizerSpeed'");
    target.tvAtomizerSpeed = (TextView) finder.castView(view, R.id.tv_atomizer_speed, "field 'tvAtomizerSpeed'");
    view = finder.findRequiredView(source, R.id.iv_faq_atomizer_speed, "field 'ivFaqAtomizerSpeed'");
    target.ivFaqAtomizerSpeed = (ImageView) finder.castView(view, R.id.iv_faq_atomizer_speed, "field 'ivFaqAtomizerSpeed'");
    view = finder.findRequiredView(source, R.id.tv_atomizer_speed_percent_front, "field 'tvAtomizerSpeedPercentFront'");
    target.tvAtomizerSpeedPercentFront = (TextView) finder.castView(view, R.id.tv_atomizer_speed_percent_front, "field 'tvAtomizerSpeedPercentFront'");
    view = finder.findRequiredView(source, R.id.sb_atomizer_speed_percent_front, "field 'sbAtomizerSpeedPercentFront'");
    target.sbAtomizerSpeedPercentFront = (SeekBar) finder.castView(view, R.id.sb_atomizer_speed_percent_front, "field 'sbAtomizerSpeedPercentFront'");
    view = finder.findRequiredView(source, R.id.tv_atomizer_speed_percent_end, "field 'tvAtomizerSpeedPercentEnd'");
    target.tvAtomizerSpeedPercentEnd = (TextView) finder.castView(view, R.id.tv_atomizer_speed_percent_end, "field 'tvAtomizerSpeedPercentEnd'");
    view = finder.findRequiredView(source, R.id.sb_atomizer_speed_percent_end, "field 'sbAtomizerSpeedPercentEnd'");
    target.sbAtomizerSpeedPercentEnd = (SeekBar) finder.castView(view, R.id.sb_atomizer_speed_percent_end, "field 'sbAtomizerSpeedPercentEnd'");
    // The two LinearLayout fields are containers, not inputs. The fragment measures this one for
    // atomizer label placement and uses the work-mode one as a click target.
    view = finder.findRequiredView(source, R.id.ll_atomizer_speed_percent, "field 'llAtomizerSpeedPercent'");
    target.llAtomizerSpeedPercent = (LinearLayout) finder.castView(view, R.id.ll_atomizer_speed_percent, "field 'llAtomizerSpeedPercent'");
    view = finder.findRequiredView(source, R.id.tv_speed_front, "field 'tvSpeedFront'");
    target.tvSpeedFront = (TextView) finder.castView(view, R.id.tv_speed_front, "field 'tvSpeedFront'");
    view = finder.findRequiredView(source, R.id.tv_speed_end, "field 'tvSpeedEnd'");
    target.tvSpeedEnd = (TextView) finder.castView(view, R.id.tv_speed_end, "field 'tvSpeedEnd'");
    view = finder.findRequiredView(source, R.id.tv_esc_work_mode, "field 'tvEscWorkMode'");
    target.tvEscWorkMode = (TextView) finder.castView(view, R.id.tv_esc_work_mode, "field 'tvEscWorkMode'");
    view = finder.findRequiredView(source, R.id.ll_esc_work_mode, "field 'llEscWorkMode'");
    target.llEscWorkMode = (LinearLayout) finder.castView(view, R.id.ll_esc_work_mode, "field 'llEscWorkMode'");
  }

  /**
   * Nulls every field that bind set, so the fragment holds no view references after its view is
   * destroyed. Any new binding in bind needs a matching line here.
   */
  @Override
  public void unbind(T target) {
    target.tvSprayingSpeed = null;
    target.ivFaqSprayingSpeed = null;
    target.cbSwitchSprayingSpeed = null;
    target.tvSpraySpeedPrecent = null;
    target.sbSpraySpeed = null;
    target.tvMinSprayingSpeed = null;
    target.ivFaqMinSprayingSpeed = null;
    target.cbSwitchMinSprayingSpeed = null;
    target.tvMinSpraySpeedPrecent = null;
    target.sbMinSpraySpeed = null;
    target.tvAtomizerSpeed = null;
    target.ivFaqAtomizerSpeed = null;
    target.tvAtomizerSpeedPercentFront = null;
    target.sbAtomizerSpeedPercentFront = null;
    target.tvAtomizerSpeedPercentEnd = null;
    target.sbAtomizerSpeedPercentEnd = null;
    target.llAtomizerSpeedPercent = null;
    target.tvSpeedFront = null;
    target.tvSpeedEnd = null;
    target.tvEscWorkMode = null;
    target.llEscWorkMode = null;
  }
}
