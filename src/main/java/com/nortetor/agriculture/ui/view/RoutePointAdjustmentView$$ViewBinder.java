/*
 * Connects RoutePointAdjustmentView's fields to the child views of its inflated layout, and sends
 * clicks on the delete icon and the confirm text to its onViewClicked. bind looks up each view by
 * id as a required view, casts it to the field's type and stores it in the target. unbind clears
 * the same sixteen fields. bind expects the layout to be inflated into the target already, which
 * RoutePointAdjustmentView.init does before it calls ButterKnife.bind.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nortetor.agriculture.R;

public class RoutePointAdjustmentView$$ViewBinder<T extends RoutePointAdjustmentView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout has no view with this id. The description string names
    // the field (and method) in that error, so it must stay in step with the field names.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete' and method 'onViewClicked'");
    target.mIvDelete = (ImageView) finder.castView(view, R.id.iv_delete, "field 'mIvDelete'");
    // DebouncingOnClickListener ignores clicks that follow too quickly after one it has just
    // handled, so a fast double tap on delete reaches onViewClicked once. onViewClicked tells the
    // two buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_lon, "field 'mTvLon'");
    target.mTvLon = (TextView) finder.castView(view, R.id.tv_lon, "field 'mTvLon'");
    view = finder.findRequiredView(source, R.id.tv_lat, "field 'mTvLat'");
    target.mTvLat = (TextView) finder.castView(view, R.id.tv_lat, "field 'mTvLat'");
    view = finder.findRequiredView(source, R.id.rb_radius, "field 'mRbRadius'");
    target.mRbRadius = (RadioButton) finder.castView(view, R.id.rb_radius, "field 'mRbRadius'");
    view = finder.findRequiredView(source, R.id.rb_position, "field 'mRbPosition'");
    target.mRbPosition = (RadioButton) finder.castView(view, R.id.rb_position, "field 'mRbPosition'");
    view = finder.findRequiredView(source, R.id.rg_obstacle_point_type, "field 'mRgObstaclePointType'");
    target.mRgObstaclePointType = (RadioGroup) finder.castView(view, R.id.rg_obstacle_point_type, "field 'mRgObstaclePointType'");
    view = finder.findRequiredView(source, R.id.steering_wheel, "field 'mSteeringWheel'");
    target.mSteeringWheel = (CircleSteeringWheelView) finder.castView(view, R.id.steering_wheel, "field 'mSteeringWheel'");
    view = finder.findRequiredView(source, R.id.tv_move_up_down, "field 'mTvMoveUpDown'");
    target.mTvMoveUpDown = (TextView) finder.castView(view, R.id.tv_move_up_down, "field 'mTvMoveUpDown'");
    view = finder.findRequiredView(source, R.id.tv_move_up_down_distance, "field 'mTvMoveUpDownDistance'");
    target.mTvMoveUpDownDistance = (TextView) finder.castView(view, R.id.tv_move_up_down_distance, "field 'mTvMoveUpDownDistance'");
    view = finder.findRequiredView(source, R.id.tv_move_left_right_distance, "field 'mTvMoveLeftRightDistance'");
    target.mTvMoveLeftRightDistance = (TextView) finder.castView(view, R.id.tv_move_left_right_distance, "field 'mTvMoveLeftRightDistance'");
    view = finder.findRequiredView(source, R.id.tv_move_left_right, "field 'mTvMoveLeftRight'");
    target.mTvMoveLeftRight = (TextView) finder.castView(view, R.id.tv_move_left_right, "field 'mTvMoveLeftRight'");
    view = finder.findRequiredView(source, R.id.rl_local, "field 'mRlLocal'");
    target.mRlLocal = (RelativeLayout) finder.castView(view, R.id.rl_local, "field 'mRlLocal'");
    view = finder.findRequiredView(source, R.id.et_radius, "field 'mEtRadius'");
    target.mEtRadius = (EditText) finder.castView(view, R.id.et_radius, "field 'mEtRadius'");
    view = finder.findRequiredView(source, R.id.ll_radius, "field 'mLlRadius'");
    target.mLlRadius = (LinearLayout) finder.castView(view, R.id.ll_radius, "field 'mLlRadius'");
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onViewClicked'");
    target.mTvConfirm = (TextView) finder.castView(view, R.id.tv_confirm, "field 'mTvConfirm'");
    // Confirm shares the same debounced forwarding as delete. The view id that reaches
    // onViewClicked selects the confirm branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the field references are cleared. The click listeners set in bind stay on their views and
   * still hold the target.
   */
  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mIvDelete = null;
    target.mTvLon = null;
    target.mTvLat = null;
    target.mRbRadius = null;
    target.mRbPosition = null;
    target.mRgObstaclePointType = null;
    target.mSteeringWheel = null;
    target.mTvMoveUpDown = null;
    target.mTvMoveUpDownDistance = null;
    target.mTvMoveLeftRightDistance = null;
    target.mTvMoveLeftRight = null;
    target.mRlLocal = null;
    target.mEtRadius = null;
    target.mLlRadius = null;
    target.mTvConfirm = null;
  }
}
