/*
 * Finds the two required views in the inflated layout, the page pager and the dot row, casts each
 * to its field's type and stores it on the fragment. unbind sets both fields back to null so the
 * fragment holds no views once its view is gone.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class CopterTypeSettingFragment$$ViewBinder<T extends CopterTypeSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_copter_type, "field 'copterTypeVp'");
    target.copterTypeVp = finder.castView(view, R.id.vp_copter_type, "field 'copterTypeVp'");
    view = finder.findRequiredView(source, R.id.ll_page_controller, "field 'pageControllerLl'");
    target.pageControllerLl = finder.castView(view, R.id.ll_page_controller, "field 'pageControllerLl'");
  }

  @Override
  public void unbind(T target) {
    target.copterTypeVp = null;
    target.pageControllerLl = null;
  }
}
