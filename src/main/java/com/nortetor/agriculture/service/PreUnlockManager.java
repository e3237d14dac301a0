/*
 * Runs the pre-unlock step for a connected flight controller through a singleton. The singleton
 * allows one check per 10 seconds and skips checks while its password dialog is showing.
 * checkPreUnlock asks the lease storage API about the boomId; code 200 with true data leads to a
 * lease account check, which either pre-unlocks as lease or shows a balance toast. Otherwise
 * getPwd fetches the plane's password and lock flag, caches them locally and falls back to that
 * cache when the request fails. A locked plane stops, a non-empty password must be matched in a
 * dialog, and an empty password pre-unlocks directly.
 */
package com.nortetor.agriculture.service;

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
import com.nortetor.agriculture.model.LeaseAccountCheck;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.appbase.component.dialog.UniDialog;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGFccInfo;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PreUnlockManager {

    /**
     * Time in milliseconds of the last check that passed the throttle; it starts at 0, so the
     * first call passes.
     */
    private long lastCheckTime;

    /**
     * Created eagerly when the class loads.
     */
    private static final PreUnlockManager ourInstance = new PreUnlockManager();

    public static PreUnlockManager getInstance() {
        return ourInstance;
    }

    private PreUnlockManager() {
    }

    /**
     * Current password dialog; checkPreUnlock skips while it shows, and a successful pre-unlock
     * clears it.
     */
    private UniDialog uniDialog;

    /**
     * Minimum gap between checks, in milliseconds.
     */
    private int checkTime = 10 * 1000;

    public void checkPreUnlock(final Context context, final String boomId){
        long nowTime = System.currentTimeMillis();
        TXGFccInfo txgFccInfo = TXGSdkManager.getInstance().getFccInfo();
        // With calls at 0, 4000 and 10000 ms, the first and third proceed. lastCheckTime is
        // updated before the type and version test, so a controller that fails that test still
        // uses up the window.
        if (nowTime - lastCheckTime >= checkTime && (uniDialog == null || !uniDialog.isShowing())){
            lastCheckTime = nowTime;
            // Only the controller type and version compared here reach the server checks;
            // txgFccInfo must be non-null, and so must getVersion() whenever the type is not 6.
            if (txgFccInfo.getType() == 6 || txgFccInfo.getVersion().equals("4.63"))
            ApiFactory.getLeaseStorageApi().checkPlaneExits(boomId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ApiBaseResult<Boolean>>(){
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onNext(ApiBaseResult<Boolean> baseResult) {
                    super.onNext(baseResult);
                    // Any non-200 code or false data takes the password path below.
                    if (baseResult.code == 200 && baseResult.data) {
                        ApiFactory.getLeaseApi().leaseAccountCheck().subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ApiBaseResult<LeaseAccountCheck>>(){
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }

                            @Override
                            public void onNext(ApiBaseResult<LeaseAccountCheck> leaseAccountCheckApiBaseResult) {
                                super.onNext(leaseAccountCheckApiBaseResult);
                                // allow equal to 1 pre-unlocks as lease (type 3); any other value
                                // only shows the balance toast.
                                if (leaseAccountCheckApiBaseResult.data.allow == 1)
                                    preUnlockFcc(true);
                                else {
                                    AppContext.toastLong(R.string.tip_lease_account_balance_not_enough);
                                }

                            }
                        });
                    }else {
                        getPwd(boomId).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<OfflineDronePwdData>(){
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }

                            @Override
                            public void onNext(OfflineDronePwdData offlineDronePwdData) {
                                super.onNext(offlineDronePwdData);
                                // A locked plane ends the flow silently, with no dialog and no
                                // pre-unlock.
                                if (offlineDronePwdData.getLock() == 1)
                                    return;
                                // A non-empty password must be confirmed in the dialog; an empty
                                // or null one pre-unlocks directly with type 1.
                                if (!TextUtils.isEmpty(offlineDronePwdData.getPassword()))
                                    showConfirmFccPwdDialog(context,boomId,offlineDronePwdData.getPassword());
                                else
                                    preUnlockFcc(false);
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * 显示确认飞控密码弹窗
     */
    private void showConfirmFccPwdDialog(final Context context,final String boomId,final String fccPwd) {
        // A new dialog is built only when none is showing, so repeated calls while it is open do
        // nothing.
        if (uniDialog == null || !uniDialog.isShowing()) {
            uniDialog = new UniDialog(context, R.layout.dialog_confirm_fccpwd);
            // Not cancelable, so the user must confirm or press cancel.
            uniDialog.setCancelable(false);

            final EditText pwdET = (EditText) uniDialog.getViewById(R.id.dialog_et_pwd);

            uniDialog.getViewById(R.id.dialog_tv_confirm_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userPwd = pwdET.getText().toString();
                    // Length must be 4 to 20 inclusive before any comparison, so "123" only shows
                    // the fcc_pwd_tip2 toast.
                    if (userPwd.length() < 4 || userPwd.length() > 20) {
                        AppContext.toastLong(R.string.fcc_pwd_tip2);
                    } else {
                        checkPwd(userPwd,fccPwd);
                    }
                }
            });

            uniDialog.getViewById(R.id.dialog_tv_confirm_cancel).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Dismisses the dialog and finishes the host only when the context is an
                    // Activity; for other contexts the click does nothing.
                    if (context instanceof Activity) {
                        uniDialog.dismiss();
                        ((Activity) context).finish();
                    }
                }
            });

            uniDialog.showDialog();
        }
    }

    /**
     * Wraps getPlane in a deferred Observable, so each subscription sends a new request.
     */
    private Observable<OfflineDronePwdData> getPwd(final String boomId) {
        Observable<OfflineDronePwdData> getFccPwdObserver = Observable.create(new Observable.OnSubscribe<OfflineDronePwdData>(){

            @Override
            public void call(final Subscriber<? super OfflineDronePwdData> subscriber) {
                ApiFactory.getAgriApi().getPlane(boomId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ApiBaseResult>(){

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // On a network failure, the cached row for boomId is emitted instead; only
                        // when no row exists does the error reach the subscriber.
                        OfflineDronePwdData offlineDronePwdData = AppContext.getInstance().getDataBase().offlineDronePwdDao().load(boomId);
                        if (offlineDronePwdData != null) { // 本地有数据
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(offlineDronePwdData);
                                subscriber.onCompleted();
                            }
                        }else {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(e);
                            }
                        }
                    }

                    @Override
                    public void onNext(ApiBaseResult baseResult) {
                        super.onNext(baseResult);

                        // data is read as an untyped Map with "password" and "lock" entries; lock
                        // arrives as a Double and is narrowed to int, so 1.0 becomes 1.
                        Map map = (Map) baseResult.data;

                        String fccPwd = (String) map.get("password");
                        int lock = (int) ((double)map.get("lock"));

                        OfflineDronePwdData offlineDronePwdData = new OfflineDronePwdData();
                        offlineDronePwdData.setBoomid(boomId);
                        offlineDronePwdData.setPassword(fccPwd);
                        // Both branches save the row so the offline fallback in onError sees the
                        // latest values; lock 1 is stored as 1 and any other value as 0.
                        if (lock == 1){
                            offlineDronePwdData.setLock(1);
                            AppContext.getInstance().getDataBase().offlineDronePwdDao().save(offlineDronePwdData);
                        } else {
                            offlineDronePwdData.setLock(0);
                            AppContext.getInstance().getDataBase().offlineDronePwdDao().save(offlineDronePwdData);
                        }
                        // Emits only while the subscriber is still attached.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(offlineDronePwdData);
                            subscriber.onCompleted();
                        }
                    }
                });
            }

        });

        return getFccPwdObserver;
    }

    /**
     * 预解锁
     */
    private void preUnlockFcc(boolean isLease) {
        // Needs a live controller connection; otherwise only the flight_not_connected toast
        // appears.
        if (TXGSdkManager.getInstance().hasConnected()) {
            // Type 1 serves the password and no-password paths, and type 3 the lease path.
            int type = 1;
            if (isLease)
                type = 3;
            TXGSdkManager.getInstance().getConnection().getControlApi().preUnlock(type,new ApiCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    AppContext.toastShort(R.string.verification_success);
                    // Dropping the dialog lets checkPreUnlock proceed again once the throttle
                    // window has passed.
                    if (uniDialog != null) {
                        uniDialog.dismiss();
                        uniDialog = null;
                    }
                }

                @Override
                public void onFail(int errorCode, String message) {
                    AppContext.toastShort(message);
                }
            });
        } else {
            AppContext.toastShort(R.string.flight_not_connected);
        }
    }

    private void checkPwd(String userPwd,String fccPwd){
        // Exact, case-sensitive comparison; on a match the dialog stays open until the pre-unlock
        // callback succeeds.
        if (userPwd.equals(fccPwd)){
            preUnlockFcc(false);
        }else {
            AppContext.toastShort(R.string.verification_failed);
        }
    }

}
