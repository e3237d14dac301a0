/*
 * Connects the filter dialog's layout to its view fields through the ButterKnife binder interface.
 * bind looks up each required view by its resource id in the inflated source and stores it, cast,
 * in the matching field of FlightDataFilterFragment. unbind sets those same fourteen fields back
 * to null. bind must run before the fragment's listeners touch any field, since each one is null
 * until then.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.view.CustomCheckBox;
import com.nortetor.agriculture.ui.view.FilterGridView;
import com.nortetor.agriculture.ui.view.FilterTimeSelectView;

/**
 * The type parameter lets the binder also fill subclasses of the fragment, since it only writes
 * fields declared on FlightDataFilterFragment.
 */
public class FlightDataFilterFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.dataservice.FlightDataFilterFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup uses findRequiredView, so a layout without one of these ids makes binding fail
     * instead of leaving that field null; the quoted text names the field in that failure.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The same id goes to both calls so that a failed cast can report which view and which
        // field were involved.
        view = finder.findRequiredView(source, R.id.view_time_range, "field 'vTimeSelect'");
        target.vTimeSelect = finder.castView(view, R.id.view_time_range, "field 'vTimeSelect'");
        view = finder.findRequiredView(source, R.id.cb_ground, "field 'cbGround'");
        target.cbGround = finder.castView(view, R.id.cb_ground, "field 'cbGround'");
        view = finder.findRequiredView(source, R.id.gv_ground, "field 'gvGround'");
        target.gvGround = finder.castView(view, R.id.gv_ground, "field 'gvGround'");
        view = finder.findRequiredView(source, R.id.cb_fcc, "field 'cbFcc'");
        target.cbFcc = finder.castView(view, R.id.cb_fcc, "field 'cbFcc'");
        view = finder.findRequiredView(source, R.id.gv_flight, "field 'gvFlight'");
        target.gvFlight = finder.castView(view, R.id.gv_flight, "field 'gvFlight'");
        view = finder.findRequiredView(source, R.id.cb_member, "field 'cbMember'");
        target.cbMember = finder.castView(view, R.id.cb_member, "field 'cbMember'");
        view = finder.findRequiredView(source, R.id.ll_member, "field 'llMember'");
        target.llMember = finder.castView(view, R.id.ll_member, "field 'llMember'");
        view = finder.findRequiredView(source, R.id.gv_member, "field 'gvMember'");
        target.gvMember = finder.castView(view, R.id.gv_member, "field 'gvMember'");
        view = finder.findRequiredView(source, R.id.iv_line, "field 'ivLine'");
        target.ivLine = finder.castView(view, R.id.iv_line, "field 'ivLine'");
        view = finder.findRequiredView(source, R.id.iv_waiting, "field 'ivWaiting'");
        target.ivWaiting = finder.castView(view, R.id.iv_waiting, "field 'ivWaiting'");
        view = finder.findRequiredView(source, R.id.rl_condition, "field 'rlCondition'");
        target.rlCondition = finder.castView(view, R.id.rl_condition, "field 'rlCondition'");
        view = finder.findRequiredView(source, R.id.bt_reset, "field 'btnReset'");
        target.btnReset = finder.castView(view, R.id.bt_reset, "field 'btnReset'");
        view = finder.findRequiredView(source, R.id.bt_ok, "field 'btnOK'");
        target.btnOK = finder.castView(view, R.id.bt_ok, "field 'btnOK'");
        view = finder.findRequiredView(source, R.id.rg_data, "field 'rgData'");
        target.rgData = finder.castView(view, R.id.rg_data, "field 'rgData'");
    }

    /**
     * Clears exactly the fields that bind sets, so that the fragment no longer holds the inflated
     * views once it is unbound.
     */
    @Override public void unbind(T target) {
        target.vTimeSelect = null;
        target.cbGround = null;
        target.gvGround = null;
        target.cbFcc = null;
        target.gvFlight = null;
        target.cbMember = null;
        target.llMember = null;
        target.gvMember = null;
        target.ivLine = null;
        target.ivWaiting = null;
        target.rlCondition = null;
        target.btnReset = null;
        target.btnOK = null;
        target.rgData = null;
    }
}
