/*
 * Connects the fragment's eleven view fields to views from its layout by resource id, and clears
 * them again. bind looks up each view in the source and casts it to the field's type. unbind sets
 * every field back to null, so the fragment must not touch those views until it is bound again.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * The bound on T lets each cast write straight into the fragment's package-visible fields.
 */
public class LowVoltageProtectionFragment$$ViewBinder<T extends LowVoltageProtectionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each view is required. If an id is missing from the source, or the view has the wrong type,
    // the finder throws, and the quoted field name in the message shows which one failed.
    View view;
    view = finder.findRequiredView(source, R.id.cb_protection, "field 'cbProtection'");
    target.cbProtection = finder.castView(view, R.id.cb_protection, "field 'cbProtection'");
    view = finder.findRequiredView(source, R.id.tv_cur_voltage, "field 'tvCurVoltage'");
    target.tvCurVoltage = finder.castView(view, R.id.tv_cur_voltage, "field 'tvCurVoltage'");
    view = finder.findRequiredView(source, R.id.et_voltage_adjust, "field 'etVoltageAdjust'");
    target.etVoltageAdjust = finder.castView(view, R.id.et_voltage_adjust, "field 'etVoltageAdjust'");
    view = finder.findRequiredView(source, R.id.tv_adjust, "field 'tvAdjust'");
    target.tvAdjust = finder.castView(view, R.id.tv_adjust, "field 'tvAdjust'");
    view = finder.findRequiredView(source, R.id.tv_lv1_protect_value, "field 'tvLv1ProtectValue'");
    target.tvLv1ProtectValue = finder.castView(view, R.id.tv_lv1_protect_value, "field 'tvLv1ProtectValue'");
    view = finder.findRequiredView(source, R.id.et_lv1_volt, "field 'etLv1Volt'");
    target.etLv1Volt = finder.castView(view, R.id.et_lv1_volt, "field 'etLv1Volt'");
    view = finder.findRequiredView(source, R.id.tv_lv2_protect_value, "field 'tvLv2ProtectValue'");
    target.tvLv2ProtectValue = finder.castView(view, R.id.tv_lv2_protect_value, "field 'tvLv2ProtectValue'");
    view = finder.findRequiredView(source, R.id.et_lv2_volt, "field 'etLv2Volt'");
    target.etLv2Volt = finder.castView(view, R.id.et_lv2_volt, "field 'etLv2Volt'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.ll_protect_way, "field 'llProtectWay'");
    target.llProtectWay = finder.castView(view, R.id.ll_protect_way, "field 'llProtectWay'");
    view = finder.findRequiredView(source, R.id.tv_set, "field 'tvSet'");
    target.tvSet = finder.castView(view, R.id.tv_set, "field 'tvSet'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the fragment's references to the views once it is unbound.
    target.cbProtection = null;
    target.tvCurVoltage = null;
    target.etVoltageAdjust = null;
    target.tvAdjust = null;
    target.tvLv1ProtectValue = null;
    target.etLv1Volt = null;
    target.tvLv2ProtectValue = null;
    target.etLv2Volt = null;
    target.rootLayout = null;
    target.llProtectWay = null;
    target.tvSet = null;
  }
}
