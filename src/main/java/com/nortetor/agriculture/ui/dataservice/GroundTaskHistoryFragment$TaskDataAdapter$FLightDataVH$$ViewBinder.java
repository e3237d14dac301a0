/*
 * Assigns the five text views of one task history row to the fields of its view holder, and nulls
 * them again on unbind. Each field is found by ID with findRequiredView, which throws when the ID
 * is missing from the row layout, and is then cast to the field's declared type.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class GroundTaskHistoryFragment$TaskDataAdapter$FLightDataVH$$ViewBinder<T extends GroundTaskHistoryFragment.TaskDataAdapter.FLightDataVH> implements ButterKnife.ViewBinder<T> {
  /**
   * The source here is the row's item view, passed in when the holder calls ButterKnife.bind in
   * its constructor.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_date, "field 'mTvDate'");
    target.mTvDate = finder.castView(view, R.id.tv_date, "field 'mTvDate'");
    view = finder.findRequiredView(source, R.id.tv_create_name, "field 'mTvCreateName'");
    target.mTvCreateName = finder.castView(view, R.id.tv_create_name, "field 'mTvCreateName'");
    view = finder.findRequiredView(source, R.id.tv_crop, "field 'mTvCrop'");
    target.mTvCrop = finder.castView(view, R.id.tv_crop, "field 'mTvCrop'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'mTvAddress'");
    target.mTvAddress = finder.castView(view, R.id.tv_address, "field 'mTvAddress'");
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'mTvProgress'");
    target.mTvProgress = finder.<TextView>castView(view, R.id.tv_progress, "field 'mTvProgress'");
  }

  /**
   * Must clear the same five fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.mTvDate = null;
    target.mTvCreateName = null;
    target.mTvCrop = null;
    target.mTvAddress = null;
    target.mTvProgress = null;
  }
}
