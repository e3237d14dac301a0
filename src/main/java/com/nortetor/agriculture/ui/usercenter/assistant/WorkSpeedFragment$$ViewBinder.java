package com.nortetor.agriculture.ui.usercenter.assistant;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * Binds the speed input, help icon and set button of the working-speed layout into the fragment's
 * fields.
 */
public class WorkSpeedFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.usercenter.assistant.WorkSpeedFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * This method associates your interface variables to their resource views in {@code fragment_workspeed_setting.xml}.
   *
   * @param finder Interface to find views
   * @param target Target fragment class
   * @param source Layout view for the fragment
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A layout missing any of these ids fails at bind time, so the ids here must stay in step with
    // the fragment's annotations.
    view = finder.findRequiredView(source, R.id.et_work_speed, "field 'etWorkSpeed'");
    target.etWorkSpeed = finder.castView(view, R.id.et_work_speed, "field 'etWorkSpeed'");
    view = finder.findRequiredView(source, R.id.iv_faq, "field 'ivFaq'");
    target.ivFaq = finder.castView(view, R.id.iv_faq, "field 'ivFaq'");
    view = finder.findRequiredView(source, R.id.tv_set_workspeed, "field 'tvSetWorkspeed'");
    target.tvSetWorkspeed = finder.castView(view, R.id.tv_set_workspeed, "field 'tvSetWorkspeed'");
  }

  /**
   * This method unbinds bound resources in {@code fragment_workspeed_setting.xml} from your interface variables.
   *
   * @param target Target fragment class
   */
  @Override
  public void unbind(T target) {
    // Clearing the fields drops the view references when the fragment's view is destroyed.
    target.etWorkSpeed = null;
    target.ivFaq = null;
    target.tvSetWorkspeed = null;
  }
}
