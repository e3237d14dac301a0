/*
 * Fills the flight data row holder's eight view fields from a row view, then clears them again.
 * bind looks up each view by its resource id and casts it to the field's type, and unbind sets
 * every one of those fields back to null.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class GroundFlightHistoryFragment$FlightDataAdapter$FLightDataVH$$ViewBinder<T extends GroundFlightHistoryFragment.FlightDataAdapter.FLightDataVH> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call fails with an error when the id is absent from the source view,
     * and the quoted field name is used in that message. The field mTvTeamMember is filled from
     * the tv_operator_name id.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_date, "field 'mTvDate'");
        target.mTvDate = finder.castView(view, R.id.tv_date, "field 'mTvDate'");
        view = finder.findRequiredView(source, R.id.tv_fcc_name, "field 'mTvFccName'");
        target.mTvFccName = finder.castView(view, R.id.tv_fcc_name, "field 'mTvFccName'");
        view = finder.findRequiredView(source, R.id.tv_operator_name, "field 'mTvTeamMember'");
        target.mTvTeamMember = finder.castView(view, R.id.tv_operator_name, "field 'mTvTeamMember'");
        view = finder.findRequiredView(source, R.id.tv_area, "field 'mTvArea'");
        target.mTvArea = finder.castView(view, R.id.tv_area, "field 'mTvArea'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
        target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
        view = finder.findRequiredView(source, R.id.btn_share, "field 'mBtnShare'");
        target.mBtnShare = finder.castView(view, R.id.btn_share, "field 'mBtnShare'");
        view = finder.findRequiredView(source, R.id.iv_review, "field 'ivReview'");
        target.ivReview = finder.castView(view, R.id.iv_review, "field 'ivReview'");
        view = finder.findRequiredView(source, R.id.btn_analysis, "field 'btnAnalysis'");
        target.btnAnalysis = finder.castView(view, R.id.btn_analysis, "field 'btnAnalysis'");
    }

    /**
     * Nulling the same eight fields that bind set means the holder keeps no reference to the
     * released views.
     */
    @Override
    public void unbind(T target) {
        target.mTvDate = null;
        target.mTvFccName = null;
        target.mTvTeamMember = null;
        target.mTvArea = null;
        target.mTvTime = null;
        target.mBtnShare = null;
        target.ivReview = null;
        target.btnAnalysis = null;
    }
}
