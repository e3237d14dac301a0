/*
 * Binds the fragment's view fields to views in its layout and later releases them. bind looks up
 * each of nineteen views by resource id on the given source, casts each to its field's declared
 * type and assigns it to the target. unbind sets the same nineteen fields back to null. The fields
 * listed here have to stay in step with the @Bind annotations on the fragment, because a field
 * annotated there without a matching pair of lines here is never assigned.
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
 * Generic over the fragment type, so the same binder also serves subclasses. It writes the fields
 * directly, which works only because the fragment declares them package-visible in this same
 * package.
 */
public class UserManagerFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.usercenter.fragment.usercenter.UserManagerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the source, so
    // every one of these views must exist in the inflated layout. castView then fails with the
    // same description if the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.ll_modify_pwd, "field 'mLlModifyPwd'");
    target.mLlModifyPwd = (LinearLayout) finder.castView(view, R.id.ll_modify_pwd, "field 'mLlModifyPwd'");
    view = finder.findRequiredView(source, R.id.ll_logout, "field 'mLlLogout'");
    target.mLlLogout = (LinearLayout) finder.castView(view, R.id.ll_logout, "field 'mLlLogout'");
    view = finder.findRequiredView(source, R.id.ll_verified, "field 'verifiedLL'");
    target.verifiedLL = (LinearLayout) finder.castView(view, R.id.ll_verified, "field 'verifiedLL'");
    view = finder.findRequiredView(source, R.id.fum_tv_verified_state, "field 'verifiedStateTV'");
    target.verifiedStateTV = (TextView) finder.castView(view, R.id.fum_tv_verified_state, "field 'verifiedStateTV'");
    view = finder.findRequiredView(source, R.id.fum_ll_exchange, "field 'exchangeLL'");
    target.exchangeLL = (LinearLayout) finder.castView(view, R.id.fum_ll_exchange, "field 'exchangeLL'");
    view = finder.findRequiredView(source, R.id.fum_ll_buy_again, "field 'buyAgain'");
    target.buyAgain = (LinearLayout) finder.castView(view, R.id.fum_ll_buy_again, "field 'buyAgain'");
    view = finder.findRequiredView(source, R.id.fum_ll_record, "field 'recordLL'");
    target.recordLL = (LinearLayout) finder.castView(view, R.id.fum_ll_record, "field 'recordLL'");
    view = finder.findRequiredView(source, R.id.fum_rl_level_time, "field 'levelTimeRL'");
    target.levelTimeRL = (RelativeLayout) finder.castView(view, R.id.fum_rl_level_time, "field 'levelTimeRL'");
    view = finder.findRequiredView(source, R.id.fum_tv_cur_level_time, "field 'curLevelTimeTV'");
    target.curLevelTimeTV = (TextView) finder.castView(view, R.id.fum_tv_cur_level_time, "field 'curLevelTimeTV'");
    // The progress view is stored as a plain View, so no cast is needed. The fragment only resizes
    // it through its layout params.
    view = finder.findRequiredView(source, R.id.fum_v_cur_level_progress, "field 'curLevelProV'");
    target.curLevelProV = view;
    view = finder.findRequiredView(source, R.id.fun_rl_vip_adv, "field 'vipAdvRL'");
    target.vipAdvRL = (RelativeLayout) finder.castView(view, R.id.fun_rl_vip_adv, "field 'vipAdvRL'");
    // Despite its dialog_ prefix, this id is looked up in the same source as the others, so it
    // must be present in the fragment's own layout.
    view = finder.findRequiredView(source, R.id.dialog_tv_know, "field 'knowProtectionPlanTV'");
    target.knowProtectionPlanTV = (TextView) finder.castView(view, R.id.dialog_tv_know, "field 'knowProtectionPlanTV'");
    view = finder.findRequiredView(source, R.id.fum_ll_protection_plan_info, "field 'protectionPlanInfoLL'");
    target.protectionPlanInfoLL = (LinearLayout) finder.castView(view, R.id.fum_ll_protection_plan_info, "field 'protectionPlanInfoLL'");
    view = finder.findRequiredView(source, R.id.fum_tv_integral, "field 'integralTV'");
    target.integralTV = (TextView) finder.castView(view, R.id.fum_tv_integral, "field 'integralTV'");
    view = finder.findRequiredView(source, R.id.fum_ll_myintegral, "field 'myIntegralLL'");
    target.myIntegralLL = (LinearLayout) finder.castView(view, R.id.fum_ll_myintegral, "field 'myIntegralLL'");
    view = finder.findRequiredView(source, R.id.fum_tv_vip_name, "field 'vipNameTV'");
    target.vipNameTV = (TextView) finder.castView(view, R.id.fum_tv_vip_name, "field 'vipNameTV'");
    view = finder.findRequiredView(source, R.id.fum_tv_expiratdate, "field 'exporatDateTV'");
    target.exporatDateTV = (TextView) finder.castView(view, R.id.fum_tv_expiratdate, "field 'exporatDateTV'");
    view = finder.findRequiredView(source, R.id.fum_ll_protection_plan_exchange, "field 'protectionPlanExchangeLL'");
    target.protectionPlanExchangeLL = (LinearLayout) finder.castView(view, R.id.fum_ll_protection_plan_exchange, "field 'protectionPlanExchangeLL'");
    view = finder.findRequiredView(source, R.id.fum_iv_level_icon, "field 'levelIconIV'");
    target.levelIconIV = (ImageView) finder.castView(view, R.id.fum_iv_level_icon, "field 'levelIconIV'");
  }

  @Override
  public void unbind(T target) {
    // Clears every reference taken in bind, so the fragment holds no views after unbinding. Any
    // code that runs afterwards and touches these fields sees null.
    target.mLlModifyPwd = null;
    target.mLlLogout = null;
    target.verifiedLL = null;
    target.verifiedStateTV = null;
    target.exchangeLL = null;
    target.buyAgain = null;
    target.recordLL = null;
    target.levelTimeRL = null;
    target.curLevelTimeTV = null;
    target.curLevelProV = null;
    target.vipAdvRL = null;
    target.knowProtectionPlanTV = null;
    target.protectionPlanInfoLL = null;
    target.integralTV = null;
    target.myIntegralLL = null;
    target.vipNameTV = null;
    target.exporatDateTV = null;
    target.protectionPlanExchangeLL = null;
    target.levelIconIV = null;
  }
}
