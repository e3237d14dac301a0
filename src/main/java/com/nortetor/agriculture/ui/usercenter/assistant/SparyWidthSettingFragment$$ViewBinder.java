package com.nortetor.agriculture.ui.usercenter.assistant;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * Binds the three views of the spray width layout into the fragment's fields and clears them again
 * on unbind.
 */
public class SparyWidthSettingFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.usercenter.assistant.SparyWidthSettingFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * This method associates your interface variables to their resource views in {@code fragment_spary_width_setting.xml}.
   *
   * @param finder Interface to find views
   * @param target Target fragment class
   * @param source Layout view for the fragment
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the layout lacks this id, so renaming an id needs the
    // @Bind annotation changed too.
    view = finder.findRequiredView(source, R.id.et_spray_width, "field 'mEtSprayWidth'");
    target.mEtSprayWidth = finder.castView(view, R.id.et_spray_width, "field 'mEtSprayWidth'");
    view = finder.findRequiredView(source, R.id.iv_faq, "field 'mIvFaq'");
    target.mIvFaq = finder.castView(view, R.id.iv_faq, "field 'mIvFaq'");
    view = finder.findRequiredView(source, R.id.tv_set_spraywith, "field 'mTvSetSpraywith'");
    target.mTvSetSpraywith = finder.castView(view, R.id.tv_set_spraywith, "field 'mTvSetSpraywith'");
  }

  /**
   * This method unbinds bound resources in {@code fragment_spary_width_setting.xml} from your interface variables.
   *
   * @param target Target fragment class
   */
  @Override
  public void unbind(T target) {
    // Nulling the fields releases the views. Callbacks that arrive after this must not touch them,
    // which is why the fragment checks isAdded first.
    target.mEtSprayWidth = null;
    target.mIvFaq = null;
    target.mTvSetSpraywith = null;
  }
}
