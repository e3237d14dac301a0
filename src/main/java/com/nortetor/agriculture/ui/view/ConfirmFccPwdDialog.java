/*
 * Checks the flight-controller password of one drone before its pre-unlock command is sent. show
 * builds a single non-cancelable dialog held in static fields, then fetches the drone record from
 * the server on an IO thread. On the main thread the subscriber saves the password and lock flag
 * locally. It then shows the dialog, sends preUnlock(1) directly when the password is empty, or
 * does nothing when the lock flag is 1. If the request fails, the locally saved record for the
 * same id is used the same way, and dismiss clears all static state so the next show starts over.
 */
package com.nortetor.agriculture.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.db.OfflineDronePwdData;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.appbase.component.dialog.UniDialog;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConfirmFccPwdDialog {
    /**
     * Static, so at most one dialog exists for the whole app; it is set to null after a successful
     * unlock or by dismiss, which is what lets show build a new one.
     */
    private static UniDialog uniDialog;
    private static EditText pwdET;

    /**
     * Id of the drone the dialog belongs to; show compares against it to avoid rebuilding, and the
     * subscriber reads it to load or save the local record.
     */
    private static String boomid = "";//无人机id

    private static String curPwd = "";//输入的密码
    /**
     * Filled from the server response or the local record; an empty value means preUnlock is sent
     * without showing the dialog.
     */
    private static String pwdFromCloud = "";//从服务器获取的密码

    public static void show(Context context, String boomid) {
        // A second call for the same drone while the dialog is alive does nothing, not even a new
        // server request.
        if (uniDialog != null
                && ConfirmFccPwdDialog.boomid.equals(boomid)) {
            // 当前无人机的对话框已存在
        } else {
            // A dialog left over for another drone is closed first, so only one set of listeners
            // acts on the shared fields.
            if (uniDialog != null) {
                uniDialog.dismiss();
                uniDialog = null;
            }
            if (uniDialog == null){
                uniDialog = new UniDialog(context, R.layout.dialog_confirm_fccpwd);
                // Not cancelable, so back and outside taps cannot close it; the ways out are a
                // successful unlock, the cancel button, or dismiss.
                uniDialog.setCancelable(false);

                pwdET = (EditText)uniDialog.getViewById(R.id.dialog_et_pwd);

                uniDialog.getViewById(R.id.dialog_tv_confirm_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pwdStr = pwdET.getText().toString();
                        curPwd = pwdStr;
                        // Accepts 4 to 20 characters inclusive; e.g. "123" (3 characters) gets the
                        // fcc_pwd_tip2 toast and never reaches the comparison.
                        if (curPwd.length() >= 4 && curPwd.length() <= 20) {
                            // Exact, case-sensitive match against the stored password; only on a
                            // match and a live connection is preUnlock(1) sent.
                            if (curPwd.equals(pwdFromCloud)) {
                                if (TXGSdkManager.getInstance().hasConnected()) {
                                    TXGSdkManager.getInstance().getConnection().getControlApi()
                                            .preUnlock(1, new ApiCallback<BaseResult>() {
                                                @Override
                                                public void onSuccess(BaseResult baseResult) {
                                                    AppContext.toastShort(R.string.verification_success);
                                                    // The dialog is closed only after the controller
                                                    // confirms; on failure it stays open for another
                                                    // try.
                                                    uniDialog.dismiss();
                                                    uniDialog = null;
                                                }

                                                @Override
                                                public void onFail(int i, String s) {
                                                    AppContext.toastShort(R.string.error_unknown);
                                                }
                                            });
                                } else {
                                    AppContext.toastShort(R.string.flight_not_connected);
                                }
                            } else {
                                AppContext.toastShort(R.string.verification_failed);
                            }
                        } else {
                            AppContext.toastLong(R.string.fcc_pwd_tip2);
                        }
                    }
                });
                uniDialog.getViewById(R.id.dialog_tv_confirm_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel does not close the dialog itself; it finishes the hosting
                        // activity, and does nothing when the context is not an activity.
                        if (context instanceof Activity) {
                            ((Activity)context).finish();
                        }
                    }
                });
            }
            // Stored before the request so the subscriber uses the new id when it saves or loads
            // the local record. The dialog is not shown here; it appears only once a password is
            // known.
            ConfirmFccPwdDialog.boomid = boomid;
            // 去服务器获取密码
            ApiFactory.getAgriApi().getPlane(ConfirmFccPwdDialog.boomid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getSubscriber());
        }
    }

    /**
     * Resets every static field, so a later show for the same drone rebuilds the dialog and
     * fetches again.
     */
    public static void dismiss() {
        if (uniDialog != null) {
            uniDialog.dismiss();
        }
        uniDialog = null;
        boomid = "";
        curPwd = "";
        pwdFromCloud = "";
    }

    private static Subscriber getSubscriber() {
        return new BaseSubscriber<ApiBaseResult>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // On a network or server failure this falls back to the last saved record for this
                // drone; with no saved record nothing is shown and no unlock is sent.
                super.onError(e);

                // 去本地数据库找
                OfflineDronePwdData offlineDronePwdData = AppContext.getInstance().getDataBase().offlineDronePwdDao().load(ConfirmFccPwdDialog.boomid);
                if (offlineDronePwdData != null) {
                    pwdFromCloud = offlineDronePwdData.getPassword();
                    // Lock flag 1 leaves the dialog hidden and sends nothing.
                    if (offlineDronePwdData.getLock() == 1) {

                    } else {
                        if (!TextUtils.isEmpty(pwdFromCloud)) {
                            uniDialog.show();
                        } else {
                            // 如果还是没有则直接验证
                            if (TXGSdkManager.getInstance().hasConnected()) {
                                TXGSdkManager.getInstance().getConnection().getControlApi()
                                        .preUnlock(1, new ApiCallback<BaseResult>() {
                                            @Override
                                            public void onSuccess(BaseResult baseResult) {
                                                uniDialog = null;
                                            }

                                            @Override
                                            public void onFail(int i, String s) {
                                                AppContext.toastShort(R.string.error_unknown);
                                            }
                                        });
                            } else {
                                AppContext.toastShort(R.string.flight_not_connected);
                            }
                        }
                    }
                }
            }

            @Override
            public void onNext(ApiBaseResult result) {
                super.onNext(result);

                Map<String, Object> dataMap = (Map<String, Object>) result.data;
                String pwd = (String)dataMap.get("password");
                // The lock value must arrive as a Double, e.g. 1.0, which is narrowed to 1; any
                // other type makes the cast throw.
                int lock = (int) ((double)(dataMap.get("lock")));
                pwdFromCloud = pwd;
                OfflineDronePwdData offlineDronePwdData = new OfflineDronePwdData();
                offlineDronePwdData.setBoomid(boomid);
                offlineDronePwdData.setPassword(pwdFromCloud);
                // Both branches save the record, so a later failed request can reuse the password
                // and lock state offline.
                if (lock == 1) {
                    offlineDronePwdData.setLock(1);
                    // 本地保存设备和锁的状态
                    AppContext.getInstance().getDataBase().offlineDronePwdDao().save(offlineDronePwdData);
                } else {
                    // 本地保存密码
                    offlineDronePwdData.setLock(0);
                    AppContext.getInstance().getDataBase().offlineDronePwdDao().save(offlineDronePwdData);
                    // 验证密码
                    if (!TextUtils.isEmpty(pwdFromCloud)) {
                        uniDialog.show();
                    } else {
                        // 如果还是没有则直接验证
                        if (TXGSdkManager.getInstance().hasConnected()) {
                            TXGSdkManager.getInstance().getConnection().getControlApi()
                                    .preUnlock(1, new ApiCallback<BaseResult>() {
                                        @Override
                                        public void onSuccess(BaseResult baseResult) {
                                            uniDialog = null;
                                        }

                                        @Override
                                        public void onFail(int i, String s) {
                                            AppContext.toastShort(R.string.error_unknown);
                                        }
                                    });
                        } else {
                            AppContext.toastShort(R.string.flight_not_connected);
                        }
                    }
                }
            }
        };
    }
}
