/*
 * Wires an EditMuDosageView to the views of its inflated layout. bind looks up each id in source
 * through the finder, casts the view to the field's type and stores it on the target; unbind later
 * nulls the same fields. Every lookup is required, so bind must run after the layout exists, and a
 * missing id fails with the quoted field name in the message. The four add and subtract icons also
 * get click listeners, and all of them forward to the target's onViewClicked, which tells them
 * apart by view id.
 */
package com.nortetor.agriculture.ui.view;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nortetor.agriculture.R;

/**
 * Generic over T so the same binder serves EditMuDosageView and its subclasses. It writes the
 * fields directly, so the bound fields must stay non-private.
 */
public class EditMuDosageView$$ViewBinder<T extends EditMuDosageView> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are searched in; for this view ButterKnife.bind(this) makes the
   * view itself the source, so lookups run against its own children.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener below attaches to the view
    // found just before it.
    View view;
    view = finder.findRequiredView(source, R.id.tv_sprayer_model, "field 'mTvSprayerModel'");
    target.mTvSprayerModel = finder.castView(view, R.id.tv_sprayer_model, "field 'mTvSprayerModel'");
    view = finder.findRequiredView(source, R.id.tv_select, "field 'mTvSelect'");
    target.mTvSelect = finder.castView(view, R.id.tv_select, "field 'mTvSelect'");
    view = finder.findRequiredView(source, R.id.iv_arrow_down, "field 'mIvArrowDown'");
    target.mIvArrowDown = finder.castView(view, R.id.iv_arrow_down, "field 'mIvArrowDown'");
    view = finder.findRequiredView(source, R.id.rl_sprayer_model, "field 'mRlSprayerModel'");
    target.mRlSprayerModel = finder.castView(view, R.id.rl_sprayer_model, "field 'mRlSprayerModel'");
    view = finder.findRequiredView(source, R.id.tv_mu_dose, "field 'mTvMuDose'");
    target.mTvMuDose = finder.castView(view, R.id.tv_mu_dose, "field 'mTvMuDose'");
    view = finder.findRequiredView(source, R.id.et_input, "field 'mEtInput'");
    target.mEtInput = finder.castView(view, R.id.et_input, "field 'mEtInput'");
    view = finder.findRequiredView(source, R.id.rl_dose, "field 'mRlDose'");
    target.mRlDose = finder.castView(view, R.id.rl_dose, "field 'mRlDose'");
    view = finder.findRequiredView(source, R.id.cl_view, "field 'mClView'");
    target.mClView = finder.castView(view, R.id.cl_view, "field 'mClView'");
    view = finder.findRequiredView(source, R.id.tv_spraying_speed, "field 'mTvSprayingSpeed'");
    target.mTvSprayingSpeed = finder.castView(view, R.id.tv_spraying_speed, "field 'mTvSprayingSpeed'");
    view = finder.findRequiredView(source, R.id.tv_edit_title, "field 'mTvEditTitle'");
    target.mTvEditTitle = finder.castView(view, R.id.tv_edit_title, "field 'mTvEditTitle'");
    view = finder.findRequiredView(source, R.id.sb_value, "field 'mSbValue'");
    target.mSbValue = finder.castView(view, R.id.sb_value, "field 'mSbValue'");
    view = finder.findRequiredView(source, R.id.tv_value, "field 'mTvValue'");
    target.mTvValue = finder.castView(view, R.id.tv_value, "field 'mTvValue'");
    view = finder.findRequiredView(source, R.id.tv_unit, "field 'mTvUnit'");
    target.mTvUnit = finder.castView(view, R.id.tv_unit, "field 'mTvUnit'");
    view = finder.findRequiredView(source, R.id.tv_fs_edit_title, "field 'mTvFsEditTitle'");
    target.mTvFsEditTitle = finder.castView(view, R.id.tv_fs_edit_title, "field 'mTvFsEditTitle'");
    view = finder.findRequiredView(source, R.id.sb_fs_value, "field 'mSbFsValue'");
    target.mSbFsValue = finder.castView(view, R.id.sb_fs_value, "field 'mSbFsValue'");
    view = finder.findRequiredView(source, R.id.tv_fs_value, "field 'mTvFsValue'");
    target.mTvFsValue = finder.castView(view, R.id.tv_fs_value, "field 'mTvFsValue'");
    view = finder.findRequiredView(source, R.id.tv_fs_unit, "field 'mTvFsUnit'");
    target.mTvFsUnit = finder.castView(view, R.id.tv_fs_unit, "field 'mTvFsUnit'");
    // The blank region is used as a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.view_blank_region, "field 'mViewBlankRegion'");
    target.mViewBlankRegion = view;
    // The description also names onViewClicked, so a missing id reports both the field and the
    // handler that needed it.
    view = finder.findRequiredView(source, R.id.iv_speed_subtract, "field 'mIvSpeedSubtract' and method 'onViewClicked'");
    target.mIvSpeedSubtract = finder.castView(view, R.id.iv_speed_subtract, "field 'mIvSpeedSubtract'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been posted
    // back, so a fast double tap on a step icon counts once. doClick then hands the tapped view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_speed_add, "field 'mIvSpeedAdd' and method 'onViewClicked'");
    target.mIvSpeedAdd = finder.castView(view, R.id.iv_speed_add, "field 'mIvSpeedAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same forwarding for the width icons; onViewClicked maps add and subtract to steps of 0.1 on
    // the width.
    view = finder.findRequiredView(source, R.id.iv_spray_width_subtract, "field 'mIvSprayWidthSubtract' and method 'onViewClicked'");
    target.mIvSprayWidthSubtract = finder.castView(view, R.id.iv_spray_width_subtract, "field 'mIvSprayWidthSubtract'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_spray_width_add, "field 'mIvSprayWidthAdd' and method 'onViewClicked'");
    target.mIvSprayWidthAdd = finder.castView(view, R.id.iv_spray_width_add, "field 'mIvSprayWidthAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_text, "field 'mTvText'");
    target.mTvText = finder.castView(view, R.id.tv_text, "field 'mTvText'");
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm'");
    target.mTvConfirm = finder.castView(view, R.id.tv_confirm, "field 'mTvConfirm'");
  }

  /**
   * Clears every field that bind assigned, so the target stops holding its views; the click
   * listeners set in bind remain on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.mTvSprayerModel = null;
    target.mTvSelect = null;
    target.mIvArrowDown = null;
    target.mRlSprayerModel = null;
    target.mTvMuDose = null;
    target.mEtInput = null;
    target.mRlDose = null;
    target.mClView = null;
    target.mTvSprayingSpeed = null;
    target.mTvEditTitle = null;
    target.mSbValue = null;
    target.mTvValue = null;
    target.mTvUnit = null;
    target.mTvFsEditTitle = null;
    target.mSbFsValue = null;
    target.mTvFsValue = null;
    target.mTvFsUnit = null;
    target.mViewBlankRegion = null;
    target.mIvSpeedSubtract = null;
    target.mIvSpeedAdd = null;
    target.mIvSprayWidthSubtract = null;
    target.mIvSprayWidthAdd = null;
    target.mTvText = null;
    target.mTvConfirm = null;
  }
}
