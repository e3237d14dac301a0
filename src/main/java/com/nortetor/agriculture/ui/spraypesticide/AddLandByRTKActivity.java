/*
 * Builds a land-parcel outline from an RTK receiver's positions. The screen shows GPS and RTK
 * status over the map and adds border or barrier points only when the latest GGA fix quality is 4
 * or 5. On connect it asks the receiver for its mode: it either opens the RTK settings page, or
 * for mode 0 it configures the receiver and then fetches an account to open a WzRtcmManager. GGA
 * messages arriving off the UI thread update the status text and map marker and are forwarded to
 * that manager, whose correction data comes back through onRtcmDatachanged and is written to the
 * receiver. Disconnect and onDestroy close the manager and release the account on the server.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.BaseResult;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.PolygonBarrierPointUnit;
import com.nortetor.agriculture.model.QxAccount;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.rtk.RTKManager;
import com.nortetor.agriculture.rtk.callback.RTKConfigListener;
import com.nortetor.agriculture.rtk.callback.RTKStatusListener;
import com.nortetor.agriculture.rtk.message.RTKMessageGpgga;
import com.nortetor.agriculture.ui.spraypesticide.base.BaseAddLandActivity;
import com.nortetor.appbase.util.LogUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通过RTK测绘添加作业地块
 */

public class AddLandByRTKActivity extends BaseAddLandActivity implements WzRtcmListener{

    /**
     * Request code for the RTK settings page opened in getRtkStatus; onActivityResult re-reads the
     * receiver mode only when RESULT_OK comes back with this code.
     */
    public static final int REQUEST_CODE_ROVER = 101;

    /**
     * Both labels live in the view_rtk_state overlay inflated in initView; the GPS text follows
     * each GGA fix and the RTK text follows connection state.
     */
    TextView mTvGpsStatus;
    TextView mTvRtkStatus;

    /**
     * Latest GGA message, written in onEventBackgroundThread and read by the posted UI runnables
     * and the add-point listeners; it is null until the first GGA arrives, which the listeners
     * check before using it.
     */
    RTKMessageGpgga mRTKMessageGpgga;
    /**
     * Null until initRTCMManager gets an account, and set back to null on disconnect so a later
     * connection creates a new one.
     */
    WzRtcmManager mRtcmManager;

    @Override
    public void initView() {
        super.initView();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("作业地块.RTK测绘");
        // Passing mapFL as root attaches the overlay to the map container and returns mapFL
        // itself, so the two lookups below search the whole container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_rtk_state,mapFL);
        mTvGpsStatus = (TextView) view.findViewById(R.id.tv_gps_status);
        mTvRtkStatus = (TextView) view.findViewById(R.id.tv_rtk_status);
        hideInputPointBtn();
    }

    @Override
    public void initData() {
        // Starting parcel type; getRtkStatus overwrites it with 7 or 8 once the receiver reports
        // mode 0 or 1.
        mGroundItem.setType(2);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The receiver may already be connected from an earlier screen, so the labels and
        // add-point button follow the current state each time the screen resumes; when not
        // connected, the device scan list opens.
        if(RTKManager.getInstance().isConnected()){
            mTvRtkStatus.setText(String.format(getString(R.string.rtk_connection_status),getString(R.string.connnected)));
            showAddPointBtn();
        } else{
            mTvRtkStatus.setText(String.format(getString(R.string.rtk_connection_status),getString(R.string.no_connected)));
            hideAddPointBtn();
            showScanDeviceList(1);
        }
    }


    @Override
    public void addBorderPointListener() {
        super.addBorderPointListener();
        // Three outcomes: with no receiver connection the scan list opens; a fix quality of 4 or 5
        // (labelled RTK fixed and RTK float in the status text) adds the fix as a border point;
        // anything else, including no GGA yet, only shows a retry toast. Example: gpsStatus 1
        // gives the retry toast.
        if(!RTKManager.getInstance().isConnected()){
            AppContext.toastShort(R.string.please_connect_rtk);
            showScanDeviceList(1);

        } else if(mRTKMessageGpgga !=null && (mRTKMessageGpgga.gpsStatus == 4 || mRTKMessageGpgga.gpsStatus == 5)){
            BorderPoint borderPoint = BorderPoint.build(mRTKMessageGpgga.getLat(),mRTKMessageGpgga.getLon(),1);
            addBorderPoint(borderPoint);
        } else{
            AppContext.toastShort(R.string.gps_fail_retry_later);
        }
    }

    @Override
    public void addBarrierPointListener() {
        super.addBarrierPointListener();
        // Same gate as addBorderPointListener, but an accepted fix becomes a barrier point.
        if(!RTKManager.getInstance().isConnected()){
            AppContext.toastShort(R.string.please_connect_rtk);
            showScanDeviceList(1);
        } else if(mRTKMessageGpgga != null && (mRTKMessageGpgga.gpsStatus == 4 || mRTKMessageGpgga.gpsStatus == 5)){
            PolygonBarrierPointUnit polygonBarrierPointUnit = PolygonBarrierPointUnit.build(mRTKMessageGpgga.getLat(),mRTKMessageGpgga.getLon(),1);
            addPolyonBarrierPointUnit(polygonBarrierPointUnit);
        } else{
            AppContext.toastShort(R.string.gps_fail_retry_later);
        }
    }

    @Override
    public void onEventMainThread(RTKConnectStatusEvent event) {
        super.onEventMainThread(event);
        // Status 2 marks the link as up and queries the receiver mode; 3 only reports a failed
        // connect; 0 resets both labels, hides the add button, closes the correction manager and
        // releases the account.
        if(event.status == 2){
            mTvRtkStatus.setText(String.format(getString(R.string.rtk_connection_status),getString(R.string.connnected)));
            showAddPointBtn();
            getRtkStatus();
        }else if(event.status == 3){
            AppContext.toastLong(R.string.rtk_connnect_fail);
        }else if(event.status == 0){
            AppContext.toastLong(R.string.rtk_disconnected);
            mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.no_location)));
            mTvRtkStatus.setText(String.format(getString(R.string.rtk_connection_status),getString(R.string.no_connected)));
            hideAddPointBtn();
            // The listener is removed before closing; an exception from either call is printed and
            // does not stop the account release below.
            try {
                if(mRtcmManager != null){
                    mRtcmManager.removeUpdate(this);
                    mRtcmManager.close();
                    mRtcmManager = null;
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            realseQxAccount();
        }
    }

    private void getRtkStatus(){

        // Mode 2 sends the user to the RTK settings page and rechecks on return; mode 0 sends a
        // configuration command and opens the correction stream only after the receiver accepts
        // it; mode 1 only sets the parcel type. Any other mode changes nothing.
        RTKManager.getInstance().getRTKStatusFromComConfig(new RTKStatusListener(){


            @Override
            public void onSuccess(int status) {
                if(status == 2){
                    AppContext.toastShort(R.string.please_set_rtk_mapping_mode);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromSetting",false);
                    Router.showSimpleBackForResult(AddLandByRTKActivity.this,REQUEST_CODE_ROVER,SimpleBackPage.RTK_SETTING,bundle);
                } else if(status == 0){
                    // Fixed command text for the receiver; initRTCMManager runs only from
                    // onSuccess, so a failed configuration leaves the correction manager unopened.
                    RTKManager.getInstance().configRTK("SET UART CONFIG\r\nCONCOM35\r\nSAVE LIST\r\n", new RTKConfigListener() {
                        @Override
                        public void onSuccess() {
                            initRTCMManager();
                        }

                        @Override
                        public void onFailed(String errorMsg) {

                        }
                    });
                    // Set as soon as the config request is sent, not after it succeeds.
                    mGroundItem.setType(7);
                } else if(status == 1){
                    mGroundItem.setType(8);
                }

            }

            @Override
            public void onFailed(String error) {
                AppContext.toastShort(R.string.rtk_mode_unkown_restart_rtk);
            }
        });
    }

    private void realseQxAccount(){
        // Runs on the io scheduler, with the result delivered on the main thread to a plain
        // BaseSubscriber, so only that class's default handling applies; called on disconnect and
        // in onDestroy.
        ApiFactory.getAgriApi().releaseQxAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber());
    }


    public void onEventBackgroundThread(RTKMessageEvent event){
        // Only GGA messages are used; other message types are ignored.
        if(event.message instanceof RTKMessageGpgga){
            mRTKMessageGpgga = (RTKMessageGpgga) event.message;
            // The label update is posted to the UI thread and reads the field when it runs, so it
            // shows whichever GGA is latest by then; codes 0 to 9 have their own labels and any
            // other code shows unknown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mRTKMessageGpgga.gpsStatus == 0){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.no_location)));
                    } else if(mRTKMessageGpgga.gpsStatus == 1){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.point_postioning)));
                    } else if(mRTKMessageGpgga.gpsStatus== 2){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.pseudo_positioning)));
                    } else if(mRTKMessageGpgga.gpsStatus == 3){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.invalid_pps)));
                    } else if(mRTKMessageGpgga.gpsStatus== 4){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.rtk_fixed)));
                    } else if(mRTKMessageGpgga.gpsStatus == 5){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.rtk_float)));
                    } else if(mRTKMessageGpgga.gpsStatus == 6){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.estimating)));
                    } else if(mRTKMessageGpgga.gpsStatus == 7){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.manual_input_mode)));
                    } else if(mRTKMessageGpgga.gpsStatus == 8){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.simulator_mode)));
                    } else if(mRTKMessageGpgga.gpsStatus == 9){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.wass)));
                    } else{
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.unkown)));
                    }
                }
            });
            // Any fix above 0 moves the map marker to the receiver position and forwards the raw
            // GGA sentence to the correction manager; with 0 neither happens. Example: gpsStatus 1
            // moves the marker and sends GGA even though points cannot be added yet.
            if(mRTKMessageGpgga.gpsStatus > 0){
                if(mAddPointMapFeature != null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The map's own location display is stopped before the receiver
                            // position is drawn in its place.
                            mAddPointMapFeature.destroyLocation();
                            BasePoint basePoint = new BasePoint();
                            basePoint.initPointer(mRTKMessageGpgga.getLat(), mRTKMessageGpgga.getLon(), 1);
                            mAddPointMapFeature.showPerson(basePoint);
                        }
                    });

                }
                try {
                    if (mRtcmManager != null) {
                        // Sending is skipped until initRTCMManager has created the manager; errors
                        // are printed and ignored so GGA handling continues.
                        mRtcmManager.sendGGA(((RTKMessageGpgga)mRTKMessageGpgga).msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown releases the account, drops the receiver connection and closes the correction
        // manager; the last step is guarded because the manager may be null or throw.
        realseQxAccount();
        RTKManager.getInstance().disconnect();
        try {
            if (mRtcmManager != null) {
                mRtcmManager.removeUpdate(this);
                mRtcmManager.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void initRTCMManager(){
        // A manager that already holds an account means the stream is open, so no second account
        // is requested; a manager without one falls through and is replaced.
        if (mRtcmManager != null) {
            WzRtcmAccount account = mRtcmManager.getRtcmAccount();
            if (account != null) {
                return;
            }
        }

        ApiFactory.getAgriApi().getQxAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResult<QxAccount>>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(BaseResult<QxAccount> qxAccountBaseResult) {
                        super.onNext(qxAccountBaseResult);
                        // Account fields from the server response become the manager credentials,
                        // with sn passed as the device id.
                        String appKey = qxAccountBaseResult.data.appkey;
                        String appSecret = qxAccountBaseResult.data.appsecret;
                        String deviceType = qxAccountBaseResult.data.type;
                        String deviceId = qxAccountBaseResult.data.sn;
                        WzSdkSwitcher.getInstance().setDevelopConfigType(1);
                        try {
                            mRtcmManager = WzRtcmFactory.getWzRtcmManager(AddLandByRTKActivity.this, appKey, appSecret, deviceId, deviceType, null);
                            // Registers this activity as listener, so onRtcmDatachanged and
                            // onStatusChanaged start receiving callbacks; any error from creation
                            // or registration is only printed.
                            mRtcmManager.requestRtcmUpdate(AddLandByRTKActivity.this, 0, 0, null);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onRtcmDatachanged(RtcmSnippet rtcmSnippet) {
        // The buffer is logged as text, but the unchanged bytes are what go to the receiver, and
        // only while it is connected; otherwise the snippet is dropped.
        String msg = new String(rtcmSnippet.getBuffer());
        LogUtils.d("RTCM",msg);
        if(RTKManager.getInstance().isConnected()){
            RTKManager.getInstance().sendByteArray(rtcmSnippet.getBuffer());
        }
    }

    @Override
    public void onStatusChanaged(int i, String info) {
        LogUtils.d("RTCM",i+":"+info);
        // Every status is logged; any code other than 1000 also shows its info text as a toast.
        if (i != 1000) {
            AppContext.toastShort(info);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the settings page re-runs the mode check; cancelling leaves
        // the current mode as it is.
        if(resultCode == RESULT_OK){
            if(requestCode == REQUEST_CODE_ROVER){
                getRtkStatus();
            }
        }
    }

    /**
     * 保存地块
     */
    @Override
    public void save() {
        // The analytics event is sent after the base save returns.
        super.save();
        AppContext.getInstance().getAnalyticsFeature().sendEvent("创建地块.RTK测绘.保存");
    }
}
