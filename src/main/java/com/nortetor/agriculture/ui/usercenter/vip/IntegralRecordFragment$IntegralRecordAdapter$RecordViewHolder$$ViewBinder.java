/*
 * Looks up each of the seven views of one integral-record row by id inside the row's view and
 * stores it on the holder's fields, and unbind sets those fields back to null so the holder no
 * longer points at them. The text passed with each id names the field, so a failed lookup or cast
 * can report which one it was.
 */
package com.nortetor.agriculture.ui.usercenter.vip;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class IntegralRecordFragment$IntegralRecordAdapter$RecordViewHolder$$ViewBinder<T extends IntegralRecordFragment.IntegralRecordAdapter.RecordViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing, so a row layout
    // lacking any of these ids cannot be bound.
    view = finder.findRequiredView(source, R.id.tv_record_group_date, "field 'tvRecordGroupDate'");
    target.tvRecordGroupDate = finder.castView(view, R.id.tv_record_group_date, "field 'tvRecordGroupDate'");
    view = finder.findRequiredView(source, R.id.tv_integral_from, "field 'tvIntegralFrom'");
    target.tvIntegralFrom = finder.castView(view, R.id.tv_integral_from, "field 'tvIntegralFrom'");
    view = finder.findRequiredView(source, R.id.tv_record_time, "field 'tvRecordTime'");
    target.tvRecordTime = finder.castView(view, R.id.tv_record_time, "field 'tvRecordTime'");
    view = finder.findRequiredView(source, R.id.tv_integral_record, "field 'tvIntegralRecord'");
    target.tvIntegralRecord = finder.castView(view, R.id.tv_integral_record, "field 'tvIntegralRecord'");
    view = finder.findRequiredView(source, R.id.rl_group_title, "field 'rlGroupTitle'");
    target.rlGroupTitle = finder.castView(view, R.id.rl_group_title, "field 'rlGroupTitle'");
    view = finder.findRequiredView(source, R.id.tv_exchange_to, "field 'tvExchangeTo'");
    target.tvExchangeTo = finder.castView(view, R.id.tv_exchange_to, "field 'tvExchangeTo'");
    view = finder.findRequiredView(source, R.id.tv_fcc_info, "field 'tvFccInfo'");
    target.tvFccInfo = finder.castView(view, R.id.tv_fcc_info, "field 'tvFccInfo'");
  }

  /**
   * Only the holder's fields are cleared; the holder keeps its itemView.
   */
  @Override public void unbind(T target) {
    target.tvRecordGroupDate = null;
    target.tvIntegralFrom = null;
    target.tvRecordTime = null;
    target.tvIntegralRecord = null;
    target.rlGroupTitle = null;
    target.tvExchangeTo = null;
    target.tvFccInfo = null;
  }
}
