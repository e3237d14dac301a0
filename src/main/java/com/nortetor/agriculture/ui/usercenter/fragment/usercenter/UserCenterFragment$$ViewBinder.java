/*
 * Copies the fragment's layout views into its annotated fields and later clears them. bind looks
 * up each view by id under the given source with the ButterKnife finder, casts it to the field's
 * widget type and assigns it to the target. unbind sets the same twenty-two fields back to null.
 * bind needs the view hierarchy to exist already, and unbind pairs with it when that hierarchy is
 * torn down.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * The type parameter lets one binder serve UserCenterFragment or any subclass, because it only
 * writes fields the parent declares, and it writes them directly rather than by reflection.
 */
public class UserCenterFragment$$ViewBinder<T extends UserCenterFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws rather than returning null when an id is absent under source, so a
   * layout missing any of these ids fails here, and the quoted description names the field
   * concerned.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each pair of lines finds the view and then casts it,
    // so a widget of the wrong type is reported with the same field description.
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_user_avatar, "field 'mIvUserAvatar'");
    target.mIvUserAvatar = (ImageView) finder.castView(view, R.id.iv_user_avatar, "field 'mIvUserAvatar'");
    view = (View) finder.findRequiredView(source, R.id.tv_username, "field 'mTvUsername'");
    target.mTvUsername = (TextView) finder.castView(view, R.id.tv_username, "field 'mTvUsername'");
    view = (View) finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
    target.mTvPhone = (TextView) finder.castView(view, R.id.tv_phone, "field 'mTvPhone'");
    view = (View) finder.findRequiredView(source, R.id.rl_user, "field 'mRlUser'");
    target.mRlUser = (RelativeLayout) finder.castView(view, R.id.rl_user, "field 'mRlUser'");
    view = (View) finder.findRequiredView(source, R.id.ll_setting, "field 'mLlSetting'");
    target.mLlSetting = (LinearLayout) finder.castView(view, R.id.ll_setting, "field 'mLlSetting'");
    view = (View) finder.findRequiredView(source, R.id.ll_check_update, "field 'mLlCheckUpdate'");
    target.mLlCheckUpdate = (LinearLayout) finder.castView(view, R.id.ll_check_update, "field 'mLlCheckUpdate'");
    view = (View) finder.findRequiredView(source, R.id.tv_cur_version, "field 'mTvCurVersion'");
    target.mTvCurVersion = (TextView) finder.castView(view, R.id.tv_cur_version, "field 'mTvCurVersion'");
    view = (View) finder.findRequiredView(source, R.id.ll_add_fcc, "field 'mLlAddFcc'");
    target.mLlAddFcc = (LinearLayout) finder.castView(view, R.id.ll_add_fcc, "field 'mLlAddFcc'");
    view = (View) finder.findRequiredView(source, R.id.ll_rtk_setting, "field 'mLlRtkSetting'");
    target.mLlRtkSetting = (LinearLayout) finder.castView(view, R.id.ll_rtk_setting, "field 'mLlRtkSetting'");
    view = (View) finder.findRequiredView(source, R.id.ll_feedback, "field 'mLlFeedback'");
    target.mLlFeedback = (LinearLayout) finder.castView(view, R.id.ll_feedback, "field 'mLlFeedback'");
    view = (View) finder.findRequiredView(source, R.id.ll_work_setting, "field 'mLlWorkSetting'");
    target.mLlWorkSetting = (LinearLayout) finder.castView(view, R.id.ll_work_setting, "field 'mLlWorkSetting'");
    // These assignments name the target fields exactly as declared, such as mllMember and
    // mllworkStatistics. Renaming a field in the fragment means renaming it here too, along with
    // the matching description text.
    view = (View) finder.findRequiredView(source, R.id.ll_member_item, "field 'mllMember'");
    target.mllMember = (LinearLayout) finder.castView(view, R.id.ll_member_item, "field 'mllMember'");
    view = (View) finder.findRequiredView(source, R.id.ll_help_center, "field 'mllHelpCenter'");
    target.mllHelpCenter = (LinearLayout) finder.castView(view, R.id.ll_help_center, "field 'mllHelpCenter'");
    view = (View) finder.findRequiredView(source, R.id.ll_work_statistics, "field 'mllworkStatistics'");
    target.mllworkStatistics = (LinearLayout) finder.castView(view, R.id.ll_work_statistics, "field 'mllworkStatistics'");
    view = (View) finder.findRequiredView(source, R.id.fuc_tv_join, "field 'joinTV'");
    target.joinTV = (TextView) finder.castView(view, R.id.fuc_tv_join, "field 'joinTV'");
    view = (View) finder.findRequiredView(source, R.id.fuc_tv_vip_level, "field 'vipLevelTV'");
    target.vipLevelTV = (TextView) finder.castView(view, R.id.fuc_tv_vip_level, "field 'vipLevelTV'");
    view = (View) finder.findRequiredView(source, R.id.fuc_ll_vip_info, "field 'vipInfoLL'");
    target.vipInfoLL = (LinearLayout) finder.castView(view, R.id.fuc_ll_vip_info, "field 'vipInfoLL'");
    view = (View) finder.findRequiredView(source, R.id.fuc_tv_integral, "field 'integralTV'");
    target.integralTV = (TextView) finder.castView(view, R.id.fuc_tv_integral, "field 'integralTV'");
    view = (View) finder.findRequiredView(source, R.id.fuc_iv_new, "field 'newIconIV'");
    target.newIconIV = (ImageView) finder.castView(view, R.id.fuc_iv_new, "field 'newIconIV'");
    view = (View) finder.findRequiredView(source, R.id.fuc_tv_level_quota, "field 'levelQuotaTV'");
    target.levelQuotaTV = (TextView) finder.castView(view, R.id.fuc_tv_level_quota, "field 'levelQuotaTV'");
    view = (View) finder.findRequiredView(source, R.id.fuc_tv_level_time, "field 'levelTimeTV'");
    target.levelTimeTV = (TextView) finder.castView(view, R.id.fuc_tv_level_time, "field 'levelTimeTV'");
    view = (View) finder.findRequiredView(source, R.id.fuc_tv_level_data, "field 'levelDataTV'");
    target.levelDataTV = (TextView) finder.castView(view, R.id.fuc_tv_level_data, "field 'levelDataTV'");
  }

  /**
   * Nulls exactly the fields that bind set, so the destroyed view hierarchy can be released while
   * the fragment object lives on. Any field added to bind needs a matching line here.
   */
  @Override
  public void unbind(T target) {
    target.mIvUserAvatar = null;
    target.mTvUsername = null;
    target.mTvPhone = null;
    target.mRlUser = null;
    target.mLlSetting = null;
    target.mLlCheckUpdate = null;
    target.mTvCurVersion = null;
    target.mLlAddFcc = null;
    target.mLlRtkSetting = null;
    target.mLlFeedback = null;
    target.mLlWorkSetting = null;
    target.mllMember = null;
    target.mllHelpCenter = null;
    target.mllworkStatistics = null;
    target.joinTV = null;
    target.vipLevelTV = null;
    target.vipInfoLL = null;
    target.integralTV = null;
    target.newIconIV = null;
    target.levelQuotaTV = null;
    target.levelTimeTV = null;
    target.levelDataTV = null;
  }
}
