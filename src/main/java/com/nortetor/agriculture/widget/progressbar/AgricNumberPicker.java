/*
 * Presents a wheel of interval labels from one to thirty seconds in a non-cancelable dialog.
 * Confirm passes the chosen label and its index to the listener, cancel only signals cancellation,
 * and either button closes the dialog. The wheel is built in the constructor, so setSelection can
 * preselect an entry as soon as the dialog exists.
 */
package com.nortetor.agriculture.widget.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.widget.MWheelView;

import java.util.Arrays;

public class AgricNumberPicker extends Dialog {
    MWheelView timeIntervalWV;
    TextView chooseCancel;
    TextView chooseOk;
    /**
     * Thirty labels, one per second from 1s to 30s, are handed to the wheel in this order.
     */
    private String[] timeInterval={"1s","2s","3s","4s","5s","6s","7s","8s","9s","10s","11s","12s","13s","14s","15s","16s","17s",
        "18s","19s","20s","21s","22s","23s","24s","25s","26s","27s","28s","29s","30s"};
    AgricNumberPickerListener agricNumberPickerListener;

    public AgricNumberPicker(@NonNull Context context, final AgricNumberPickerListener agricNumberPickerListener) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.view_numberpicker_agric);
        this.agricNumberPickerListener = agricNumberPickerListener;
        timeIntervalWV = (MWheelView) findViewById(R.id.view_wv_timeinterval);
        timeIntervalWV.setItems(Arrays.asList(timeInterval));
        chooseCancel = (TextView) findViewById(R.id.view_tv_choose_cancel);
        chooseOk = (TextView) findViewById(R.id.view_tv_choose_ok);
        chooseOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item and the index are read from the wheel at click time, so they reflect
                // where the user left it.
                agricNumberPickerListener.onChooseOk(timeIntervalWV.getSeletedItem(), timeIntervalWV.getSeletedIndex());
                dismiss();
            }
        });
        chooseCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agricNumberPickerListener.onChooseCancel();
                dismiss();
            }
        });
        // The back key and outside touches do not close the dialog, so closing normally goes
        // through one of the two buttons and therefore through a listener callback.
        this.setCancelable(false);
    }

    /**
     * The position goes straight to the wheel with no range check against the thirty labels.
     */
    public void setSelection(int position){
        if(timeIntervalWV != null){
            timeIntervalWV.setSeletion(position);
        }
    }

    public interface AgricNumberPickerListener{
        void onChooseOk(String selectedItem, int position);
        void onChooseCancel();
    }
}
