/*
 * Wires the six views of a field tile in the spray list into a GroundViewHolder's fields by
 * resource id, and clears them again on unbind.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class SprayPesticideFragment$GroundAdapter$GroundViewHolder$$ViewBinder<T extends SprayPesticideFragment.GroundAdapter.GroundViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required and then cast to the field's declared type, so a layout
   * lacking one of these ids, or holding a view of another type, fails here with the quoted field
   * name in the error rather than later with a null field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_ground, "field 'mIvGround'");
    target.mIvGround = finder.castView(view, R.id.iv_ground, "field 'mIvGround'");
    view = finder.findRequiredView(source, R.id.tv_ground_name, "field 'mTvGroundName'");
    target.mTvGroundName = finder.castView(view, R.id.tv_ground_name, "field 'mTvGroundName'");
    view = finder.findRequiredView(source, R.id.tv_gound_area, "field 'mTvGoundArea'");
    target.mTvGoundArea = finder.castView(view, R.id.tv_gound_area, "field 'mTvGoundArea'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'mTvDate'");
    target.mTvDate = finder.castView(view, R.id.tv_date, "field 'mTvDate'");
    view = finder.findRequiredView(source, R.id.ll_item_info, "field 'mLlItemInfo'");
    target.mLlItemInfo = finder.castView(view, R.id.ll_item_info, "field 'mLlItemInfo'");
    view = finder.findRequiredView(source, R.id.rl_add_ground, "field 'mRlAddGround'");
    target.mRlAddGround = finder.castView(view, R.id.rl_add_ground, "field 'mRlAddGround'");
  }

  /**
   * Nulls every field that bind filled, so the holder no longer keeps references to the views once
   * it is unbound.
   */
  @Override
  public void unbind(T target) {
    target.mIvGround = null;
    target.mTvGroundName = null;
    target.mTvGoundArea = null;
    target.mTvDate = null;
    target.mLlItemInfo = null;
    target.mRlAddGround = null;
  }
}
