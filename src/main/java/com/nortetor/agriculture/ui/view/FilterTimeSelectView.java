/*
 * Shows a tappable time filter that records a start and end date in the FlightDataFilterManager
 * singleton. The clear icon's visibility serves as the state. While the icon is hidden, a tap
 * opens a start-date dialog whose next-step button stores the start and opens an end-date dialog.
 * While it is shown, a tap clears the stored range and restores the hint. The end dialog closes
 * only once the end is not earlier than the start, and then the chosen dates are displayed.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.FlightDataFilterManager;

public class FilterTimeSelectView extends RelativeLayout {

    public FilterTimeSelectView(Context context) {
        super(context);
        initUI();
    }

    public FilterTimeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    /**
     * Reassigned each time a dialog is built, so each listener reads whichever picker was built
     * last.
     */
    private DatePicker mDatePicker;
    private AlertDialog.Builder mDatePickerDialog;

    public FilterTimeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    @Bind(R.id.tv_hint)
    TextView tvHint;

    @Bind(R.id.iv_clear)
    ImageView ivClear;

    @Bind(R.id.ll_time_range)
    LinearLayout llTimeRange;

    @Bind(R.id.tv_start)
    TextView tvStartTime;
    @Bind(R.id.tv_end)
    TextView tvEndTime;

    /**
     * bind must run after inflate, because the bound views exist only once the layout is attached
     * to this view.
     */
    private void initUI() {
        inflate(getContext(), R.layout.view_filter_time_select, this);
        ButterKnife.bind(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click anywhere on the view lands here; GONE means no range is currently shown.
                if (View.GONE == ivClear.getVisibility()) {
                    showDataPickerDialog(true);
                } else if (ivClear.getVisibility() == View.VISIBLE) {
                    // The display and the stored range in FlightDataFilterManager are both cleared.
                    FlightDataFilterManager.getInstance().resetTimeRange();
                    llTimeRange.setVisibility(View.GONE);
                    ivClear.setVisibility(View.GONE);
                    tvHint.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only restores the hint display; the range stored in FlightDataFilterManager is left as it
     * is.
     */
    public void reset() {
        llTimeRange.setVisibility(View.GONE);
        ivClear.setVisibility(View.GONE);
        tvHint.setVisibility(View.VISIBLE);
    }


    /**
     * isStart picks the step: true builds the start dialog with a next-step button, and false
     * builds the end dialog with a confirm button that checks the range.
     */
    private void showDataPickerDialog(final boolean isStart) {

        int positiveId;
        if (isStart) {
            positiveId = R.string.next_step;
        } else {
            positiveId = R.string.confirm;
        }
        //设置标题
        int titleId;
        if(isStart){
            titleId = R.string.filter_time_start;
        }else {
            titleId = R.string.filter_time_end;
        }

        // The root is null because the dialog, not this view, takes ownership of the inflated
        // picker.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_data_picker, null);
        mDatePicker = (DatePicker) dialogView.findViewById(R.id.datePicker);
        mDatePickerDialog = new AlertDialog.Builder(getContext());
        mDatePickerDialog.setTitle(titleId);
        if (isStart) {
            mDatePickerDialog.setPositiveButton(positiveId, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int year = mDatePicker.getYear();
                    // DatePicker months count from zero, so a picker showing March returns 2 and 3
                    // is stored.
                    int month = mDatePicker.getMonth() + 1;
                    int dayOfMonth = mDatePicker.getDayOfMonth();
                    FlightDataFilterManager.getInstance().setStartDate(year,month,dayOfMonth);
                    // At this moment mDatePicker still refers to the start dialog's picker, since
                    // the end dialog is built only by this call.
                    showDataPickerDialog(false);
                }
            });
        }

        mDatePickerDialog.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling either step drops any partly chosen range from the manager.
                FlightDataFilterManager.getInstance().resetTimeRange();
                dialog.dismiss();
            }
        });
        mDatePickerDialog.setView(dialogView);
        if(isStart){
            mDatePickerDialog.show();
        }else {
            // The null listener, replaced after show, keeps this button from dismissing the dialog
            // on its own.
            mDatePickerDialog.setPositiveButton(positiveId, null);
            final AlertDialog alertDialog = mDatePickerDialog.create();
            alertDialog.show();
            // getButton returns the button only after show, which is why the listener is attached
            // afterwards.
            Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

            // The dialog stays open while the chosen range is invalid
            btnPositive.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int year = mDatePicker.getYear();
                    int month = mDatePicker.getMonth() + 1;
                    int dayOfMonth = mDatePicker.getDayOfMonth();
                    FlightDataFilterManager.getInstance().setEndDate(year,month,dayOfMonth);
                    // Both stamps are numeric strings. If the start stamp exceeds the end stamp,
                    // the toast appears and the dialog stays open for another pick; picking the
                    // same day for both passes, because equal values are allowed.
                    long start = Long.parseLong(FlightDataFilterManager.getInstance().getStartDateStamp());
                    long end = Long.parseLong(FlightDataFilterManager.getInstance().getEndDateStamp());

                    if(start>end){
                        Toast.makeText(getContext(),getContext().getString(R.string.filter_time_range_error),Toast.LENGTH_SHORT).show();
                    }else {
                        showSelectDataRange();
                        alertDialog.dismiss();
                    }
                }
            });
        }

    }

    private void showSelectDataRange() {
        tvHint.setVisibility(GONE);
        ivClear.setVisibility(VISIBLE);
        llTimeRange.setVisibility(VISIBLE);
        String start = FlightDataFilterManager.getInstance().getStartDate();
        String end = FlightDataFilterManager.getInstance().getEndDate();
        tvStartTime.setText(start);
        tvEndTime.setText(end);
    }
}
