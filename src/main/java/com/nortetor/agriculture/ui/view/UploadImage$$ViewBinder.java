/*
 * Binds the four annotated child views of an UploadImage by id, failing with the quoted field
 * description if one is missing, and clears them in unbind.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class UploadImage$$ViewBinder<T extends UploadImage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_uploadiamge_iv_defaultimage, "field 'defaultIV'");
    target.defaultIV = finder.castView(view, R.id.view_uploadiamge_iv_defaultimage, "field 'defaultIV'");
    view = finder.findRequiredView(source, R.id.view_uploadiamge_iv_curimage, "field 'curIV'");
    target.curIV = finder.castView(view, R.id.view_uploadiamge_iv_curimage, "field 'curIV'");
    view = finder.findRequiredView(source, R.id.view_uploadimage_iv_close, "field 'closeIV'");
    target.closeIV = finder.castView(view, R.id.view_uploadimage_iv_close, "field 'closeIV'");
    // castView converts each view to its field's declared type, so this id must refer to a
    // TextView in the layout.
    view = finder.findRequiredView(source, R.id.view_uploadimage_iv_uploading, "field 'uploadingTV'");
    target.uploadingTV = finder.castView(view, R.id.view_uploadimage_iv_uploading, "field 'uploadingTV'");
  }

  /**
   * Nulls the same four fields that bind set.
   */
  @Override public void unbind(T target) {
    target.defaultIV = null;
    target.curIV = null;
    target.closeIV = null;
    target.uploadingTV = null;
  }
}
