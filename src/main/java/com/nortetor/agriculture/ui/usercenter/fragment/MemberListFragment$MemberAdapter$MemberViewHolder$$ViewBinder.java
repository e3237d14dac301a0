/*
 * Wires a member row's name and phone text views into a MemberViewHolder: bind finds each view by
 * id in the row and stores it in the holder, and unbind nulls both fields.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class MemberListFragment$MemberAdapter$MemberViewHolder$$ViewBinder<T extends MemberListFragment.MemberAdapter.MemberViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail, and its message names the field.
    view = finder.findRequiredView(source, R.id.tv_member_name, "field 'memberName'");
    target.memberName = finder.castView(view, R.id.tv_member_name, "field 'memberName'");
    view = finder.findRequiredView(source, R.id.tv_member_phone, "field 'memberPhone'");
    target.memberPhone = finder.castView(view, R.id.tv_member_phone, "field 'memberPhone'");
  }

  @Override public void unbind(T target) {
    target.memberName = null;
    target.memberPhone = null;
  }
}
