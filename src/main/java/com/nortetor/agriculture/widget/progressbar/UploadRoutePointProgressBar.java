/*
 * Keeps one shared, non-cancelable dialog with a circular 0 to 100 progress bar for uploading
 * route points. Static methods reach it through the instance field. showProgressBar builds the
 * dialog if needed and shows it, setTotalNum sets the expected point count, and the progress
 * methods turn counts into percentages. dismissProgressBar clears the field, so the next show
 * builds a new dialog.
 */
package com.nortetor.agriculture.widget.progressbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.nortetor.agriculture.R;

public class UploadRoutePointProgressBar extends Dialog {
    public static UploadRoutePointProgressBar instance = null;

    CircleProgressBar mProgressbar;
    Context mContext;
    /**
     * The value -1 means no total has been set, and both progress methods do nothing until the
     * total is positive.
     */
    private int totalNum = -1;
    private int num = 0;

    public UploadRoutePointProgressBar(@NonNull Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(R.layout.dialog_upload_route_point);
        mProgressbar = (CircleProgressBar) findViewById(R.id.progressbar);
        mProgressbar.setTotalProgress(100);
        mProgressbar.setProgress(0);
        this.setCancelable(false);
    }

    private static UploadRoutePointProgressBar getInstance(Context context) {
        if (instance == null){
            instance = new UploadRoutePointProgressBar(context);
        }
        return instance;
    }

    public static UploadRoutePointProgressBar showProgressBar(Context context) {
        UploadRoutePointProgressBar.getInstance(context).show();
        return instance;
    }

    public static void dismissProgressBar() {
        // The dialog is dismissed whenever it is showing, even while its activity is finishing;
        // a destroyed activity has already taken its window away.
        if (instance != null) {
            if (instance.isShowing() && !(instance.mContext instanceof Activity && ((Activity) instance.mContext).isDestroyed())) {
                instance.dismiss();
            }
            instance = null;
        }
    }

    /**
     * 设置预计总点数
     */
    public void setTotalNum(int totalNum) {
        // This writes to the shared instance, not necessarily to this object, and it is ignored
        // when no instance exists.
        if(instance != null){
            instance.totalNum = totalNum;
        }
    }

    /**
     * 根据点数更新
     */
    public static void progressByNum(int num){
        if(instance != null && instance.totalNum > 0){
            // The percentage is truncated, so 25 of 200 points gives 12.
            int pb = (int)(num * 1d * 100 / instance.totalNum);
            // The bar steps up from its current progress to pb, so a smaller count never moves it
            // back. Reaching 100 closes and clears the dialog.
            for(int i = instance.mProgressbar.getRealProgress(); i <= pb; i++){
                instance.mProgressbar.setProgress(i);
                if(i == 100){
                    dismissProgressBar();
                    break;
                }
            }
        }
    }

    /**
     * 每次 num+1，自己更新
     */
    public static void progressByNumAuto(){
        if(instance != null && instance.totalNum > 0){
            // The internal counter starts at 0 and is independent of progressByNum. This path does
            // not dismiss at 100.
            instance.num++;
            int pb = (int)(instance.num * 1d * 100 / instance.totalNum);
            for(int i = instance.mProgressbar.getRealProgress(); i <= pb; i++){
                instance.mProgressbar.setProgress(i);
            }
        }
    }

    /**
     * 双击返回键关闭
     */
    long clicktime = 0;
    @Override
    public void onBackPressed() {
        // Because the dialog is non-cancelable, the base handler does not close it. A second press
        // within 1000 ms of the previous one dismisses it.
        super.onBackPressed();
        if(System.currentTimeMillis() - clicktime <= 1000){
            dismissProgressBar();
        }
        clicktime = System.currentTimeMillis();
    }
}
