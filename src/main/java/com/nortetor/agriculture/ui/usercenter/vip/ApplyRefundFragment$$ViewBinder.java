/*
 * Connects the refund form's widgets to the fields of an ApplyRefundFragment, and releases them
 * again. bind looks up each of the nine views by resource id in the given source and stores it in
 * the matching target field. unbind nulls the same nine fields, so the fragment holds no view
 * references afterwards.
 */
package com.nortetor.agriculture.ui.usercenter.vip;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class ApplyRefundFragment$$ViewBinder<T extends ApplyRefundFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout that lacks one of these ids makes binding fail
   * with the quoted field text in the message. castView then fits the view to the field's declared
   * type, for example EditText for etRefund.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
    view = finder.findRequiredView(source, R.id.tv_order_status, "field 'tvOrderStatus'");
    target.tvOrderStatus = finder.castView(view, R.id.tv_order_status, "field 'tvOrderStatus'");
    view = finder.findRequiredView(source, R.id.et_refund_, "field 'etRefund'");
    target.etRefund = finder.castView(view, R.id.et_refund_, "field 'etRefund'");
    view = finder.findRequiredView(source, R.id.tv_refund_money, "field 'tvRefundMoney'");
    target.tvRefundMoney = finder.castView(view, R.id.tv_refund_money, "field 'tvRefundMoney'");
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit'");
    target.tvCommit = finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
  }

  /**
   * Must clear exactly the fields that bind set. A field added to bind but not here would keep its
   * view reachable from the fragment.
   */
  @Override public void unbind(T target) {
    target.tvOrderName = null;
    target.tvValidDate = null;
    target.tvValidIntegral = null;
    target.tvRecordTime = null;
    target.tvBuyMoney = null;
    target.tvOrderStatus = null;
    target.etRefund = null;
    target.tvRefundMoney = null;
    target.tvCommit = null;
  }
}
