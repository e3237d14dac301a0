/*
 * Binds each of WorkMoreView's eleven view fields to the view with the matching resource id inside
 * source, and sets them back to null on unbind. For each field, findRequiredView looks the id up
 * in source and castView converts the result to the field's declared type; the quoted description
 * names the field in ButterKnife's error if the view is missing or has the wrong type. bind needs
 * the layout already inflated into source, which WorkMoreView.init does before it calls
 * ButterKnife.bind.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class WorkMoreView$$ViewBinder<T extends WorkMoreView> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view is reused for every lookup, and each lookup is followed by a cast into the
   * target field, so a failure stops binding at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rb_setting, "field 'mRbSetting'");
    target.mRbSetting = finder.castView(view, R.id.rb_setting, "field 'mRbSetting'");
    view = finder.findRequiredView(source, R.id.rb_work, "field 'mRbWork'");
    target.mRbWork = finder.castView(view, R.id.rb_work, "field 'mRbWork'");
    view = finder.findRequiredView(source, R.id.rb_status, "field 'mRbStatus'");
    target.mRbStatus = finder.castView(view, R.id.rb_status, "field 'mRbStatus'");
    view = finder.findRequiredView(source, R.id.rb_task_manager, "field 'mRbTaskManager'");
    target.mRbTaskManager = finder.castView(view, R.id.rb_task_manager, "field 'mRbTaskManager'");
    view = finder.findRequiredView(source, R.id.rb_data_service, "field 'mRbDataService'");
    target.mRbDataService = finder.castView(view, R.id.rb_data_service, "field 'mRbDataService'");
    view = finder.findRequiredView(source, R.id.rb_user_center, "field 'mRbUserCenter'");
    target.mRbUserCenter = finder.castView(view, R.id.rb_user_center, "field 'mRbUserCenter'");
    view = finder.findRequiredView(source, R.id.rb_adjusting_parameter, "field 'mRbAdjustingParameter'");
    target.mRbAdjustingParameter = finder.castView(view, R.id.rb_adjusting_parameter, "field 'mRbAdjustingParameter'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
    target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
    // mRgMore must be bound before WorkMoreView installs its checked-change listener on it, which
    // init's order guarantees.
    view = finder.findRequiredView(source, R.id.rg_more, "field 'mRgMore'");
    target.mRgMore = finder.castView(view, R.id.rg_more, "field 'mRgMore'");
    view = finder.findRequiredView(source, R.id.tv_more_title, "field 'mTvMoreTitle'");
    target.mTvMoreTitle = finder.castView(view, R.id.tv_more_title, "field 'mTvMoreTitle'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
    target.mIvClose = finder.castView(view, R.id.iv_close, "field 'mIvClose'");
  }

  /**
   * Clears every field set in bind so the target no longer holds the view hierarchy; after this,
   * any WorkMoreView method that touches these fields hits null.
   */
  @Override public void unbind(T target) {
    target.mRbSetting = null;
    target.mRbWork = null;
    target.mRbStatus = null;
    target.mRbTaskManager = null;
    target.mRbDataService = null;
    target.mRbUserCenter = null;
    target.mRbAdjustingParameter = null;
    target.mFlContent = null;
    target.mRgMore = null;
    target.mTvMoreTitle = null;
    target.mIvClose = null;
  }
}
