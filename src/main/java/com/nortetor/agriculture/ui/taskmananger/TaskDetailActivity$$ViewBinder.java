/*
 * Connects the task detail screen's views to its fields: bind finds each required view by id in
 * the source, casts it and stores it on the target, and unbind clears the same three fields so the
 * screen holds no view references afterwards.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.widget.HackyViewPager;
import com.nortetor.agriculture.widget.tab.SlidingTabLayout;

public class TaskDetailActivity$$ViewBinder<T extends com.nortetor.agriculture.ui.taskmananger.TaskDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of calls first requires the view to exist under the id, then checks it against the
    // field's type; the quoted text names the field being filled.
    view = (View) finder.findRequiredView(source, R.id.btn_recevie_task, "field 'btnGetTask'");
    target.btnGetTask = (Button) finder.castView(view, R.id.btn_recevie_task, "field 'btnGetTask'");
    view = (View) finder.findRequiredView(source, R.id.stl_tabs, "field 'mSlidingTabLayout'");
    target.mSlidingTabLayout = (SlidingTabLayout) finder.castView(view, R.id.stl_tabs, "field 'mSlidingTabLayout'");
    view = (View) finder.findRequiredView(source, R.id.pager_container, "field 'mViewPager'");
    target.mViewPager = (HackyViewPager) finder.castView(view, R.id.pager_container, "field 'mViewPager'");
  }

  @Override
  public void unbind(T target) {
    target.btnGetTask = null;
    target.mSlidingTabLayout = null;
    target.mViewPager = null;
  }
}
