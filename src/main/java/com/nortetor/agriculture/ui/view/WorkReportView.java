package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.WorkReportModel;

/**
 * The work report shown when a job ends: the report rows of WorkReportTopOffView for the given
 * view type, and a confirm button. Confirm hands the shown type to the OnConfirmListener;
 * refreshView then shows the full report (VIEW_TYPE_TOP_OFF) of the same job.
 */
public class WorkReportView extends LinearLayout {

    public interface OnConfirmListener {
        void onPopupConfirm(int viewType);
    }

    private WorkReportTopOffView mReportView;
    private Button mBtnConfirm;
    private WorkReportModel model;
    private int viewType;
    private OnConfirmListener listener;

    public WorkReportView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mBtnConfirm = new Button(context);
        mBtnConfirm.setText(R.string.confirm);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Hands over the type shown at the time of the tap; after refreshView that is
                    // VIEW_TYPE_TOP_OFF.
                    listener.onPopupConfirm(viewType);
                }
            }
        });
        addView(mBtnConfirm, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setViewData(int viewType, WorkReportModel model) {
        this.viewType = viewType;
        this.model = model;
        // The old report is removed first, so only one is ever shown.
        if (mReportView != null) {
            removeView(mReportView);
        }
        // WorkReportTopOffView only hides rows, so a new one is made for each type shown.
        mReportView = new WorkReportTopOffView(getContext());
        mReportView.setViewData(viewType, model);
        // Index 0 keeps the report above the confirm button.
        addView(mReportView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void refreshView() {
        // Reuses the model of the last setViewData call; before any call that model is null.
        setViewData(WorkReportTopOffView.VIEW_TYPE_TOP_OFF, model);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
