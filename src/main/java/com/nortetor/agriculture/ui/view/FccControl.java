/*
 * Adds a two-button panel for sending return and landing commands, with init inflating the layout
 * and wiring each image to a confirmation dialog. Confirming fetches the current connection from
 * the TXGSdkManager singleton and, if one exists, calls autoReturn or autoLand on its control API.
 * The callback toasts the result's message on success or the error message on failure. With no
 * connection, confirming sends nothing and shows nothing.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;

public class FccControl extends LinearLayout {

    /**
     * Both are looked up in the inflated comp_fcc_control layout, so that layout must contain
     * iv_return and iv_land or the listener calls in init fail on a null view.
     */
    ImageView returnIV, landIV;

    /**
     * Each constructor calls init, so the panel is built the same way whether it is created in
     * code or inflated from XML.
     */
    public FccControl(Context context) {
        super(context);
        init();
    }

    public FccControl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FccControl(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // Passing this as the root attaches the layout's views to the panel itself, which is why
        // findViewById below can find them.
        inflate(getContext(), R.layout.comp_fcc_control, this);

        returnIV = (ImageView) findViewById(R.id.iv_return);
        landIV = (ImageView) findViewById(R.id.iv_land);


        // A click only opens a confirmation; no command is sent until the user confirms.
        returnIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fccReturn();
            }
        });

        landIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fccLand();
            }
        });
    }

    private void fccLand() {
        showLandingDialog();
    }

    private void fccReturn() {
        showReturnDialog();
    }


    /**
     * Public so other code can open the same prompt; the command goes out only from the positive
     * button.
     */
    public void showReturnDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.is_return);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The connection is looked up when the user confirms, not when the dialog opens,
                // so a link made or lost in between is taken into account.
                TXGConnection connection = TXGSdkManager.getInstance().getConnection();
                if (connection != null) {
                    connection.getControlApi().autoReturn(new ApiCallback<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult baseResult) {
                            AppContext.toastShort(baseResult.message);
                        }

                        @Override
                        public void onFail(int code, String message) {
                            AppContext.toastShort(message);
                        }
                    });
                }

            }
        });

        // The empty listener still closes the dialog, because AlertDialog dismisses on any button
        // click by default.
        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();

    }

    /**
     * Same flow as showReturnDialog, but with the is_land prompt and autoLand.
     */
    public void showLandingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.is_land);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                TXGConnection connection = TXGSdkManager.getInstance().getConnection();
                if (connection != null) {
                    connection.getControlApi().autoLand(new ApiCallback<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult baseResult) {
                            AppContext.toastShort(baseResult.message);
                        }

                        @Override
                        public void onFail(int code, String message) {
                            AppContext.toastShort(message);
                        }
                    });
                }

            }
        });

        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
}
