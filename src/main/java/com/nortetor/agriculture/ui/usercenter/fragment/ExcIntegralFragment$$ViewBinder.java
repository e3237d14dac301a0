/*
 * Copies views from a layout into the twelve view fields of an ExcIntegralFragment and clears them
 * again later. bind looks up each field's view by its resource id, casts it to the field's type
 * and assigns it; unbind sets the same twelve fields back to null. Views must exist before bind
 * runs, and the fragment should not touch these fields after unbind.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.appbase.component.recycleview.SwipeRefreshView;

public class ExcIntegralFragment$$ViewBinder<T extends ExcIntegralFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; each view is only needed until it has been
    // cast and stored in its field.
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from source,
    // so a layout lacking any of these twelve ids stops binding at that id. castView then converts
    // the view to the field's declared type, such as RecyclerView, SwipeRefreshView, TextView or
    // LinearLayout.
    view = finder.findRequiredView(source, R.id.fei_rv_flight_data, "field 'flightDatasRV'");
    target.flightDatasRV = finder.castView(view, R.id.fei_rv_flight_data, "field 'flightDatasRV'");
    view = finder.findRequiredView(source, R.id.fei_srv_data, "field 'swipeRefreshViewForFD'");
    target.swipeRefreshViewForFD = finder.castView(view, R.id.fei_srv_data, "field 'swipeRefreshViewForFD'");
    view = finder.findRequiredView(source, R.id.fei_rv_vouchers, "field 'vouchersRV'");
    target.vouchersRV = finder.castView(view, R.id.fei_rv_vouchers, "field 'vouchersRV'");
    view = finder.findRequiredView(source, R.id.fei_srv_product, "field 'swipeRefreshViewForVouchers'");
    target.swipeRefreshViewForVouchers = finder.castView(view, R.id.fei_srv_product, "field 'swipeRefreshViewForVouchers'");
    view = finder.findRequiredView(source, R.id.fei_tv_toggle_left, "field 'toggleLeftTV'");
    target.toggleLeftTV = finder.castView(view, R.id.fei_tv_toggle_left, "field 'toggleLeftTV'");
    view = finder.findRequiredView(source, R.id.fei_tv_toggle_right, "field 'toggleRightTV'");
    target.toggleRightTV = finder.castView(view, R.id.fei_tv_toggle_right, "field 'toggleRightTV'");
    view = finder.findRequiredView(source, R.id.fei_tv_commit, "field 'commitRepairTV'");
    target.commitRepairTV = finder.castView(view, R.id.fei_tv_commit, "field 'commitRepairTV'");
    view = finder.findRequiredView(source, R.id.fei_ll_repair, "field 'repairLL'");
    target.repairLL = finder.castView(view, R.id.fei_ll_repair, "field 'repairLL'");
    view = finder.findRequiredView(source, R.id.fei_ll_product, "field 'productLL'");
    target.productLL = finder.castView(view, R.id.fei_ll_product, "field 'productLL'");
    view = finder.findRequiredView(source, R.id.fei_tv_changelist, "field 'changeListTV'");
    target.changeListTV = finder.castView(view, R.id.fei_tv_changelist, "field 'changeListTV'");
    view = finder.findRequiredView(source, R.id.fei_ll_no_flightdata, "field 'noFlightDataLL'");
    target.noFlightDataLL = finder.castView(view, R.id.fei_ll_no_flightdata, "field 'noFlightDataLL'");
    view = finder.findRequiredView(source, R.id.fei_ll_no_vouchersdata, "field 'noVouchersDataLL'");
    target.noVouchersDataLL = finder.castView(view, R.id.fei_ll_no_vouchersdata, "field 'noVouchersDataLL'");
  }

  /**
   * Releases the fragment's references to the views so they are not kept after the view hierarchy
   * is torn down.
   */
  @Override
  public void unbind(T target) {
    // The fields are cleared in the same order they were bound; every field set in bind is nulled
    // here.
    target.flightDatasRV = null;
    target.swipeRefreshViewForFD = null;
    target.vouchersRV = null;
    target.swipeRefreshViewForVouchers = null;
    target.toggleLeftTV = null;
    target.toggleRightTV = null;
    target.commitRepairTV = null;
    target.repairLL = null;
    target.productLL = null;
    target.changeListTV = null;
    target.noFlightDataLL = null;
    target.noVouchersDataLL = null;
  }
}
