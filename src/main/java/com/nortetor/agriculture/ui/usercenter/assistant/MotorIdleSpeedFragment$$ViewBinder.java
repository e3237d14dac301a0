/*
 * Wires the views of the motor idle speed screen into a MotorIdleSpeedFragment. bind looks up
 * fifteen required views by resource id in the source and stores each one in the fragment field
 * named in its description. It also attaches debounced click listeners to the FAQ icon, the test
 * view and the set-up view, and all three forward to onViewClicked. unbind later nulls every one
 * of those fields. bind must run before the fragment reads any of these fields, and the fragment
 * calls unbind when its view is destroyed.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nortetor.agriculture.R;

public class MotorIdleSpeedFragment$$ViewBinder<T extends MotorIdleSpeedFragment> extends Object implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call throws an exception naming the quoted field when the id is absent
     * from the source. A layout edit that drops one of these ids therefore breaks binding instead
     * of leaving a null field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // The five level views are declared as plain View, so the found view is assigned directly
        // without castView.
        view = finder.findRequiredView(source, R.id.view_one_level, "field 'mViewOneLevel'");
        target.mViewOneLevel = view;
        view = finder.findRequiredView(source, R.id.view_two_level, "field 'mViewTwoLevel'");
        target.mViewTwoLevel = view;
        view = finder.findRequiredView(source, R.id.view_three_level, "field 'mViewThreeLevel'");
        target.mViewThreeLevel = view;
        view = finder.findRequiredView(source, R.id.view_four_level, "field 'mViewFourLevel'");
        target.mViewFourLevel = view;
        view = finder.findRequiredView(source, R.id.view_five_level, "field 'mViewFiveLevel'");
        target.mViewFiveLevel = view;
        view = finder.findRequiredView(source, R.id.ll_rect, "field 'mLlRect'");
        // castView converts the found view to the field's declared type, here LinearLayout, and
        // reports the quoted field if the layout holds a different widget type.
        target.mLlRect = finder.castView(view, R.id.ll_rect, "field 'mLlRect'");
        view = finder.findRequiredView(source, R.id.rb_one_level, "field 'mRbOneLevel'");
        target.mRbOneLevel = finder.castView(view, R.id.rb_one_level, "field 'mRbOneLevel'");
        view = finder.findRequiredView(source, R.id.rb_two_level, "field 'mRbTwoLevel'");
        target.mRbTwoLevel = finder.castView(view, R.id.rb_two_level, "field 'mRbTwoLevel'");
        view = finder.findRequiredView(source, R.id.rb_three_level, "field 'mRbThreeLevel'");
        target.mRbThreeLevel = finder.castView(view, R.id.rb_three_level, "field 'mRbThreeLevel'");
        view = finder.findRequiredView(source, R.id.rb_four_level, "field 'mRbFourLevel'");
        target.mRbFourLevel = finder.castView(view, R.id.rb_four_level, "field 'mRbFourLevel'");
        view = finder.findRequiredView(source, R.id.rb_five_level, "field 'mRbFiveLevel'");
        target.mRbFiveLevel = finder.castView(view, R.id.rb_five_level, "field 'mRbFiveLevel'");
        // The description names both the field and the click method, so a missing view is reported
        // against both of them.
        view = finder.findRequiredView(source, R.id.iv_faq, "field 'mIvFaq' and method 'onViewClicked'");
        target.mIvFaq = finder.castView(view, R.id.iv_faq, "field 'mIvFaq'");
        // After a click, DebouncingOnClickListener ignores further clicks on this or any other
        // debounced view until a re-enable, posted to the main thread, has run. A quick double tap
        // on set-up therefore sends one command. The clicked view is passed on so that
        // onViewClicked can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.radio_group, "field 'mRadioGroup'");
        target.mRadioGroup = finder.castView(view, R.id.radio_group, "field 'mRadioGroup'");
        view = finder.findRequiredView(source, R.id.tv_test, "field 'mTvTest' and method 'onViewClicked'");
        target.mTvTest = finder.castView(view, R.id.tv_test, "field 'mTvTest'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_set_up, "field 'mTvSetUp' and method 'onViewClicked'");
        target.mTvSetUp = finder.castView(view, R.id.tv_set_up, "field 'mTvSetUp'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the fields that bind assigned; the click listeners set on the views are
        // not removed here.
        target.mViewOneLevel = null;
        target.mViewTwoLevel = null;
        target.mViewThreeLevel = null;
        target.mViewFourLevel = null;
        target.mViewFiveLevel = null;
        target.mLlRect = null;
        target.mRbOneLevel = null;
        target.mRbTwoLevel = null;
        target.mRbThreeLevel = null;
        target.mRbFourLevel = null;
        target.mRbFiveLevel = null;
        target.mIvFaq = null;
        target.mRadioGroup = null;
        target.mTvTest = null;
        target.mTvSetUp = null;
    }
}
