/*
 * Links the app to an RTK receiver and to the device reached through TXGSdkManager, and answers
 * position requests from the UI. Once start registers it on EventBus, it caches incoming position,
 * posture and GGA messages. When the RTK link reports connected, it reads the receiver mode and
 * then either sends the user to the RTK settings page or configures the receiver and opens an RTCM
 * correction session with an account fetched from the server. Correction data flows to the
 * receiver and GGA sentences flow back to the session. On disconnect the session is closed and the
 * account released.
 */
package com.nortetor.agriculture.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyrenex.android.net.WzSdkSwitcher;
import com.qx.wz.sdk.rtcm.RtcmSnippet;
import com.qx.wz.sdk.rtcm.WzRtcmAccount;
import com.qx.wz.sdk.rtcm.WzRtcmFactory;
import com.qx.wz.sdk.rtcm.WzRtcmListener;
import com.qx.wz.sdk.rtcm.WzRtcmManager;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.RTKConnectStatusEvent;
import com.nortetor.agriculture.event.RTKMessageEvent;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.QxAccount;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.rtk.RTKManager;
import com.nortetor.agriculture.rtk.callback.RTKConfigListener;
import com.nortetor.agriculture.rtk.callback.RTKStatusListener;
import com.nortetor.agriculture.rtk.connection.AbsRTKConnection;
import com.nortetor.agriculture.rtk.message.RTKMessageGpgga;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.base.BaseAgriActivity;
import com.nortetor.appbase.util.LogUtils;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGGpsPosData;
import com.nortetor.open.api.telemetry.TXGPostureData;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReferenceHelper implements WzRtcmListener{

    /**
     * Host activity, set by start and cleared by stop. The location getters, the mode check and
     * session creation all use it, so start must run first.
     */
    BaseAgriActivity context;

    /**
     * Latest posture event. getFccGPSLocation uses its coordinates before the SDK's own GPS data.
     */
    TXGPostureData txgPostureData;

    /**
     * Latest external position fix, paired with time to judge its age.
     */
    TXGGpsPosData txgGpsPosData;

    /**
     * Last GGA message from the RTK receiver. It is written on the EventBus background thread and
     * read on the main thread by getRTKLocation.
     */
    RTKMessageGpgga mRTKMessageGpgga;
    /**
     * Correction session. It stays null until an account is fetched and is reset to null when the
     * RTK link drops.
     */
    WzRtcmManager mRtcmManager;

    /**
     * Wall-clock millis of the last non-null TXGGpsPosData, used for the 3000 ms freshness check.
     */
    public long time = 0;

    /**
     * Registers before storing the host, so events may arrive from this call on. Pair each start
     * with stop.
     */
    public void start(BaseAgriActivity context){
        EventBus.getDefault().register(this);
        this.context = context;
    }

    public void stop(){
        context = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread by its method-name convention. The arrival time is
     * stamped together with the fix.
     */
    public void onEventMainThread(TXGGpsPosData event) {
        if(event != null){
            time = System.currentTimeMillis();
            txgGpsPosData = event;
        }
    }

    public void onEventMainThread(TXGPostureData event) {
        if(event != null){
            txgPostureData = event;
        }
    }

    /**
     * Drives the session lifecycle from the RTK link state. Status values other than the three
     * listed are ignored.
     */
    public void onEventMainThread(RTKConnectStatusEvent event){
        // 2: connected, 3: connect failed, 0: disconnected
        if(event.status == AbsRTKConnection.STATUS_CONNECTED){
            // A new connection starts the mode check, which may lead on to the correction session.
            getRtkStatus();
        }else if(event.status == AbsRTKConnection.STATUS_CONNECT_FAIL){

            AppContext.toastLong(R.string.rtk_connnect_fail);
        }else if(event.status == AbsRTKConnection.STATUS_DISCONNECTED){
            AppContext.toastLong(R.string.rtk_disconnected);

            // The listener is removed before close and the field is nulled, so GGA forwarding
            // stops and initRTCMManager builds a fresh session next time. Exceptions are caught so
            // the account below is still released.
            try {
                if(mRtcmManager != null){
                    mRtcmManager.removeUpdate(this);
                    mRtcmManager.close();
                    mRtcmManager = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            realseQxAccount();
        }
    }

    /**
     * Runs on an EventBus background thread. Only GGA messages are kept, and those with gpsStatus
     * above zero have their raw msg passed to the correction session if one exists.
     */
    public void onEventBackgroundThread(RTKMessageEvent event) {
        if(event.message instanceof RTKMessageGpgga){
            mRTKMessageGpgga= (RTKMessageGpgga) event.message;
            if(mRTKMessageGpgga.gpsStatus > 0 ) {
                try {
                    if (mRtcmManager != null) {
                        mRtcmManager.sendGGA(((RTKMessageGpgga) mRTKMessageGpgga).msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the external fix only when it is precise and fresh: hAcc under 2.5 and received
     * under 3000 ms ago. Example: hAcc 1.8 received 2000 ms ago gives a point. The same fix at
     * 3500 ms, or one with hAcc 3.0, gives null and a retry toast.
     */
    public ILatLng getExternalGPSLocation(){

        if(txgGpsPosData != null && txgGpsPosData.gethAcc() < 2.5 && System.currentTimeMillis() - time < 3000){
            return new ILatLng(txgGpsPosData.getLat(),  txgGpsPosData.getLon());
        }else{
            AppContext.toastShort(R.string.gps_fail_retry_later);
            return null;
        }
    }

    /**
     * Needs a connected TXGSdkManager link; otherwise it prompts, opens the device list and
     * returns null. When connected it uses cached posture coordinates, then the SDK's GPS data,
     * with no accuracy or age check. If neither exists it returns null with a toast.
     */
    public ILatLng getFccGPSLocation(){
        ILatLng iLatLng = null;

        if(!TXGSdkManager.getInstance().hasConnected()){
            AppContext.toastShort(R.string.please_connect_fcc);
            context.showScanDeviceList(2);
        }else{
            if(txgPostureData != null){
                iLatLng = new ILatLng(txgPostureData.getLat(),  txgPostureData.getLon());
            }else{
                TXGGPSData txgGpsData = TXGSdkManager.getInstance().getGpsData();
                if(txgGpsData != null){
                    iLatLng = new ILatLng(txgGpsData.getLat(),  txgGpsData.getLon());
                }else{
                    AppContext.toastShort(R.string.gps_fail_retry_later);
                }
            }
        }
        return iLatLng;
    }

    /**
     * Needs a connected RTK link; otherwise it prompts, opens the device list and returns null. A
     * point comes back only when the last GGA has gpsStatus 4 or 5. Any other status, or no GGA
     * yet, gives null and a retry toast.
     */
    public ILatLng getRTKLocation(){

        ILatLng iLatLng = null;
        if(!RTKManager.getInstance().isConnected()){
            AppContext.toastShort(R.string.please_connect_rtk);

            context.showScanDeviceList(1);
        }else{
            if(mRTKMessageGpgga != null && (mRTKMessageGpgga.gpsStatus == 4 || mRTKMessageGpgga.gpsStatus == 5)){
                iLatLng = new ILatLng(mRTKMessageGpgga.getLat(),  mRTKMessageGpgga.getLon());
            }else{
                AppContext.toastShort(R.string.gps_fail_retry_later);
            }
        }
        return iLatLng;
    }

    private void realseQxAccount(){
        // Fire-and-forget request. It runs on the IO scheduler and its result reaches a plain
        // BaseSubscriber on the main thread.
        ApiFactory.getAgriApi().releaseQxAccount().subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<>());
    }

    /**
     * Reads the receiver mode and acts only on 2 and 0; any other mode does nothing.
     */
    private void getRtkStatus() {
        RTKManager.getInstance().getRTKStatusFromComConfig(new RTKStatusListener() {
            @Override
            public void onSuccess(int mode) {
                // Opens the RTK settings page with request code 101. onActivityResult repeats this
                // check when that page returns RESULT_OK.
                if(mode == 2){
                    AppContext.toastShort(R.string.please_set_rtk_mapping_mode);

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromSetting", false);
                    Router.showSimpleBackForResult(
                            context, 101,SimpleBackPage.RTK_SETTING, bundle);

                }else if(mode == 0){

                    // The correction session is opened only after the receiver accepts this
                    // command. A rejected command ends the flow without a message.
                    RTKManager.getInstance().configRTK("SET UART CONFIG\r\nCONCOM35\r\nSAVE LIST\r\n", new RTKConfigListener() {
                        @Override
                        public void onSuccess() {
                            initRTCMManager();
                        }

                        @Override
                        public void onFailed(String msg) {

                        }
                    });
                }
            }

            @Override
            public void onFailed(String msg) {
                AppContext.toastShort(R.string.rtk_mode_unkown_restart_rtk);
            }
        });
    }

    /**
     * Fetches an account from the server and opens a correction session with it, registering this
     * object for the session's data and status callbacks.
     */
    private void initRTCMManager(){

        /*
         * Skip if the RTCM manager already holds an account
         */
        if(mRtcmManager != null) {
            WzRtcmAccount rtcmAccount = mRtcmManager.getRtcmAccount();
            if (rtcmAccount != null) {
                return;
            }
        }

        ApiFactory.getAgriApi().getQxAccount().subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ApiBaseResult<QxAccount>>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(ApiBaseResult<QxAccount> qxAccountApiBaseResult) {
                super.onNext(qxAccountApiBaseResult);
                String key = qxAccountApiBaseResult.data.appkey;
                String secret = qxAccountApiBaseResult.data.appsecret;
                String user_id = qxAccountApiBaseResult.data.sn;
                String devicetype = qxAccountApiBaseResult.data.type;
                WzSdkSwitcher.getInstance().setDevelopConfigType(1);
                try {
                    // The new manager replaces the field before updates are requested. If either
                    // call throws, the exception is only printed.
                    mRtcmManager = WzRtcmFactory.getWzRtcmManager(context, key, secret
                            , user_id, devicetype, null);
                    mRtcmManager.requestRtcmUpdate(ReferenceHelper.this, 0, 0, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onRtcmDatachanged(RtcmSnippet rtcmSnippet) {
        // Each correction snippet is logged as text and written as raw bytes to the receiver.
        // Snippets that arrive while the RTK link is down are dropped.
        String str = new String(rtcmSnippet.getBuffer());
        LogUtils.d("RTCM", str);
        if(RTKManager.getInstance().isConnected()){
            RTKManager.getInstance().sendByteArray(rtcmSnippet.getBuffer());
        }
    }

    @Override
    public void onStatusChanaged(int status, String msg) {
        LogUtils.d("RTCM", status +":"+msg);
        if(status != 1000 ) {
            AppContext.toastShort(msg);
        }
    }

    /**
     * ReferenceHelper is not an Activity, so this runs only when the host passes its result
     * through. Request 101 with RESULT_OK means the settings page closed normally, and the mode is
     * checked again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                getRtkStatus();
            }
        }
    }
}
