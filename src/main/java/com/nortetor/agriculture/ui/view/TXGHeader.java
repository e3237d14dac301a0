/*
 * Turns the ultra-ptr PtrUIHandler callbacks into spinner and text changes. Reset and prepare show
 * the pull prompt with the spinner hidden. Refresh begin shows the spinner and the refreshing
 * text, and complete hides the spinner and shows the done text. While a finger pulls,
 * onUIPositionChange switches between the pull and release prompts depending on whether the offset
 * has passed the refresh point.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortetor.agriculture.R;
import com.nortetor.appbase.util.DensityUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header of the lists: a spinner and a line of text telling the pull state
 * (pull, release, refreshing, done).
 */
public class TXGHeader extends LinearLayout implements PtrUIHandler {

    private ProgressBar mProgressBar;
    private TextView mTvState;

    public TXGHeader(Context context) {
        this(context, null);
    }

    public TXGHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels, used as the row's top and bottom padding and as the gap
        // between the spinner and the text.
        int padding = DensityUtil.dp2px(context, 12);
        setPadding(0, padding, 0, padding);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar);
        mTvState = new TextView(context);
        mTvState.setPadding(padding, 0, 0, 0);
        mTvState.setText(R.string.cube_ptr_pull_down_to_refresh);
        addView(mTvState);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mProgressBar.setVisibility(GONE);
        mTvState.setText(R.string.cube_ptr_pull_down_to_refresh);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mProgressBar.setVisibility(GONE);
        mTvState.setText(R.string.cube_ptr_pull_down_to_refresh);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mProgressBar.setVisibility(VISIBLE);
        mTvState.setText(R.string.cube_ptr_refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mProgressBar.setVisibility(GONE);
        mTvState.setText(R.string.cube_ptr_refresh_complete);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // The text changes only while a finger pulls in the prepare state. Once the finger is
        // released or refreshing starts, the text is left to the refresh callbacks.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            mTvState.setText(ptrIndicator.isOverOffsetToRefresh() ? R.string.cube_ptr_release_to_refresh : R.string.cube_ptr_pull_down_to_refresh);
        }
    }
}
