/*
 * Fills the twelve view fields of a purchase record row and clears them again. bind looks up each
 * view by id in the row's source view and casts it to the field's type. unbind sets the same
 * twelve fields back to null, so the holder keeps no views after unbinding.
 */
package com.nortetor.agriculture.ui.usercenter.vip;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class BuyRecordFragment$BuyRecordAdapter$RecordViewHolder$$ViewBinder<T extends BuyRecordFragment.BuyRecordAdapter.RecordViewHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so the item layout must contain all twelve ids, and a missing one
   * fails with the quoted field name. tvValidity is read from tv_order_validity rather than from
   * an id of the same name, so renaming either side means updating this pairing as well.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_record_group_date, "field 'tvRecordGroupDate'");
    target.tvRecordGroupDate = finder.castView(view, R.id.tv_record_group_date, "field 'tvRecordGroupDate'");
    view = finder.findRequiredView(source, R.id.tv_order_name, "field 'tvOrderName'");
    target.tvOrderName = finder.castView(view, R.id.tv_order_name, "field 'tvOrderName'");
    view = finder.findRequiredView(source, R.id.tv_valid_date, "field 'tvValidDate'");
    target.tvValidDate = finder.castView(view, R.id.tv_valid_date, "field 'tvValidDate'");
    view = finder.findRequiredView(source, R.id.tv_valid_integral, "field 'tvValidIntegral'");
    target.tvValidIntegral = finder.castView(view, R.id.tv_valid_integral, "field 'tvValidIntegral'");
    view = finder.findRequiredView(source, R.id.tv_record_time, "field 'tvRecordTime'");
    target.tvRecordTime = finder.castView(view, R.id.tv_record_time, "field 'tvRecordTime'");
    view = finder.findRequiredView(source, R.id.tv_buy_money, "field 'tvBuyMoney'");
    target.tvBuyMoney = finder.castView(view, R.id.tv_buy_money, "field 'tvBuyMoney'");
    view = finder.findRequiredView(source, R.id.btn_apply_refund, "field 'btnApplyRefund'");
    target.btnApplyRefund = finder.castView(view, R.id.btn_apply_refund, "field 'btnApplyRefund'");
    view = finder.findRequiredView(source, R.id.tv_order_validity, "field 'tvValidity'");
    target.tvValidity = finder.castView(view, R.id.tv_order_validity, "field 'tvValidity'");
    view = finder.findRequiredView(source, R.id.tv_has_claim, "field 'tvHasClaim'");
    target.tvHasClaim = finder.castView(view, R.id.tv_has_claim, "field 'tvHasClaim'");
    view = finder.findRequiredView(source, R.id.tv_fcc_info, "field 'tvFccInfo'");
    target.tvFccInfo = finder.castView(view, R.id.tv_fcc_info, "field 'tvFccInfo'");
    view = finder.findRequiredView(source, R.id.tv_effective_date, "field 'tvEffectiveDate'");
    target.tvEffectiveDate = finder.castView(view, R.id.tv_effective_date, "field 'tvEffectiveDate'");
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime'");
    target.tvEndTime = finder.castView(view, R.id.tv_end_time, "field 'tvEndTime'");
  }

  /**
   * Nulls exactly the fields that bind assigned, in the same order. Keep both lists in step when
   * the row layout gains or loses a view.
   */
  @Override public void unbind(T target) {
    target.tvRecordGroupDate = null;
    target.tvOrderName = null;
    target.tvValidDate = null;
    target.tvValidIntegral = null;
    target.tvRecordTime = null;
    target.tvBuyMoney = null;
    target.btnApplyRefund = null;
    target.tvValidity = null;
    target.tvHasClaim = null;
    target.tvFccInfo = null;
    target.tvEffectiveDate = null;
    target.tvEndTime = null;
  }
}
