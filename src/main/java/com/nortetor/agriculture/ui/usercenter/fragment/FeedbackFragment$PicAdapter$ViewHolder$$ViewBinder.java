/*
 * Binds the four views of one picture-grid cell to the adapter's view holder: the thumbnail, its
 * delete icon, the frame wrapping both, and the add-picture icon shown instead of the frame on the
 * last cell. unbind clears them so the holder lets go of the cell's views.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class FeedbackFragment$PicAdapter$ViewHolder$$ViewBinder<T extends FeedbackFragment.PicAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'mIvPic'");
    target.mIvPic = finder.castView(view, R.id.iv_pic, "field 'mIvPic'");
    view = finder.findRequiredView(source, R.id.del_pic, "field 'mDelPic'");
    target.mDelPic = finder.castView(view, R.id.del_pic, "field 'mDelPic'");
    // The frame is bound on its own because the adapter shows or hides it as a whole.
    view = finder.findRequiredView(source, R.id.fl_pic, "field 'mFlPic'");
    target.mFlPic = finder.castView(view, R.id.fl_pic, "field 'mFlPic'");
    view = finder.findRequiredView(source, R.id.iv_add_pic, "field 'mIvAddPic'");
    target.mIvAddPic = finder.castView(view, R.id.iv_add_pic, "field 'mIvAddPic'");
  }

  @Override
  public void unbind(T target) {
    target.mIvPic = null;
    target.mDelPic = null;
    target.mFlPic = null;
    target.mIvAddPic = null;
  }
}
