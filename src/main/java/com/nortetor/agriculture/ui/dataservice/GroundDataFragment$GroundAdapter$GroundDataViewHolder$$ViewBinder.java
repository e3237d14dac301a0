/*
 * Binds the six row views of a ground list item to a GroundDataViewHolder. bind looks up each view
 * in the source by resource id, casts it to the field's type and stores it on the holder. unbind
 * sets the same six fields back to null.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class GroundDataFragment$GroundAdapter$GroundDataViewHolder$$ViewBinder<T extends GroundDataFragment.GroundAdapter.GroundDataViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field if the id is missing from
        // the row layout, so every id here must exist in item_ground_data.
        view = (View) finder.findRequiredView(source, R.id.iv_ground, "field 'mIvGround'");
        target.mIvGround = (ImageView) finder.castView(view, R.id.iv_ground, "field 'mIvGround'");
        view = (View) finder.findRequiredView(source, R.id.tv_ground_name, "field 'mTvGroundName'");
        target.mTvGroundName = (TextView) finder.castView(view, R.id.tv_ground_name, "field 'mTvGroundName'");
        view = (View) finder.findRequiredView(source, R.id.tv_ground_date_area, "field 'mTvGroundDateArea'");
        target.mTvGroundDateArea = (TextView) finder.castView(view, R.id.tv_ground_date_area, "field 'mTvGroundDateArea'");
        view = (View) finder.findRequiredView(source, R.id.tv_create_type, "field 'mTvCreateType'");
        target.mTvCreateType = (TextView) finder.castView(view, R.id.tv_create_type, "field 'mTvCreateType'");
        view = (View) finder.findRequiredView(source, R.id.tv_user_name, "field 'mTvUserName'");
        target.mTvUserName = (TextView) finder.castView(view, R.id.tv_user_name, "field 'mTvUserName'");
        view = (View) finder.findRequiredView(source, R.id.iv_delete_plots, "field 'mDeletePlots'");
        // The view behind iv_delete_plots is cast to RelativeLayout, so the layout must declare
        // that id on a RelativeLayout or a subclass of it, or castView fails.
        target.mDeletePlots = (RelativeLayout) finder.castView(view, R.id.iv_delete_plots, "field 'mDeletePlots'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields stops the holder from keeping the row's views alive after unbinding.
        target.mIvGround = null;
        target.mTvGroundName = null;
        target.mTvGroundDateArea = null;
        target.mTvCreateType = null;
        target.mTvUserName = null;
        target.mDeletePlots = null;
    }
}
