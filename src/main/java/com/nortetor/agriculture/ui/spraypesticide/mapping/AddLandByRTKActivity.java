/*
 * Collects boundary points from an external RTK receiver instead of from the map. Connection
 * events update the status labels and show or hide the add-point button. Position messages arrive
 * on a background thread; each one updates the fix label and the person marker and is forwarded to
 * a differential-correction service. The corrections that service returns are written back to the
 * receiver. After each connection the receiver's mode is queried, and only mode 0 configures the
 * receiver and starts that service. The correction manager and the latest position message are
 * shared between these paths and are torn down on disconnect and on destroy.
 */
package com.nortetor.agriculture.ui.spraypesticide.mapping;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.QxAccount;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.rtk.RTKManager;
import com.nortetor.agriculture.rtk.callback.RTKConfigListener;
import com.nortetor.agriculture.rtk.callback.RTKStatusListener;
import com.nortetor.agriculture.rtk.connection.AbsRTKConnection;
import com.nortetor.agriculture.rtk.message.RTKMessageGpgga;
import com.nortetor.appbase.util.LogUtils;
import com.nortetor.imap.model.ILatLng;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddLandByRTKActivity  extends BaseAddLandActivity implements WzRtcmListener {

    /**
     * Labels added to the map frame showing the fix quality and the connection state.
     */
    TextView mTvGpsStatus,mTvRtkStatus;

    /**
     * Latest position message. It is written on the background event thread and read by UI
     * runnables and by getPointLocation.
     */
    RTKMessageGpgga mRTKMessageGpgga;

    @Override
    public void initView() {
        super.initView();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("作业地块.RTK测绘");
        View topView = LayoutInflater.from(getContext()).inflate(R.layout.view_rtk_state,null);
        mTvGpsStatus = (TextView) topView.findViewById(R.id.tv_gps_status);
        mTvRtkStatus = (TextView) topView.findViewById(R.id.tv_rtk_status);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        topView.setLayoutParams(params);
        mapFL.addView(topView);

        hideInputPointBtn();

        if(AppContext.getResBoolean(R.bool.module_ability_referencePoint)){
            showAddReferencePoint();
        }else {
            hideAddReferencePoint();
        }
    }

    @Override
    public void initData() {
        // Initial tag only; getRtkStatus later replaces it with 7 or 8 depending on the receiver
        // mode.
        mGroundItem.setType(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connection may change while the screen is paused, so the label and button are
        // rebuilt from the manager on each resume. If no receiver is connected, the device scan
        // list is opened.
        if(RTKManager.getInstance().isConnected()){
            mTvRtkStatus.setText(String.format(getString(R.string.rtk_connection_status),getString(R.string.connnected)));
            showAddPointBtn();
        }else {
            mTvRtkStatus.setText(String.format(getString(R.string.rtk_connection_status),getString(R.string.no_connected)));
            hideAddPointBtn();
            showScanDeviceList(1);
        }
    }

    @Override
    protected ILatLng getPointLocation(){
        ILatLng latLng = null;
        if(!RTKManager.getInstance().isConnected()){
            AppContext.toastShort(R.string.please_connect_rtk);
            showScanDeviceList(1);
        }else {
            // Only statuses 4 and 5 are accepted; the label mapping below calls them RTK fixed and
            // RTK float. For example, status 1 (point positioning) shows a retry toast and returns
            // null, as does a disconnected receiver.
            if(mRTKMessageGpgga!=null && (mRTKMessageGpgga.gpsStatus == 4 || mRTKMessageGpgga.gpsStatus == 5)){
                latLng = new ILatLng(mRTKMessageGpgga.getLat(),mRTKMessageGpgga.getLon());
            }else {
                AppContext.toastShort(R.string.gps_fail_retry_later);
            }
        }
        return latLng;
    }

    @Override
    public void onEventMainThread(RTKConnectStatusEvent event) {
        super.onEventMainThread(event);
        // On connect, the receiver's mode is queried at once, so correction setup follows every
        // reconnection.
        if(event.status == AbsRTKConnection.STATUS_CONNECTED){
            mTvRtkStatus.setText(String.format(getString(R.string.rtk_connection_status),getString(R.string.connnected)));
            showAddPointBtn();
            getRtkStatus();
        }else if(event.status == AbsRTKConnection.STATUS_CONNECT_FAIL){
            AppContext.toastLong(R.string.rtk_connnect_fail);
        }else if(event.status == AbsRTKConnection.STATUS_DISCONNECTED){
            AppContext.toastLong(R.string.rtk_disconnected);

            mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.no_location)));
            mTvRtkStatus.setText(String.format(getString(R.string.rtk_connection_status),getString(R.string.no_connected)));

            hideAddPointBtn();
            try {
                // The manager is set to null after closing so that the next initRTCMManager
                // fetches a fresh account instead of returning early.
                if(mRtcmManager != null) {
                    mRtcmManager.removeUpdate(this);
                    mRtcmManager.close();
                    mRtcmManager = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Gives the correction-service account back to the server on disconnect as well as on
            // destroy.
            realseQxAccount();
        }
    }

    private void getRtkStatus(){
        RTKManager.getInstance().getRTKStatusFromComConfig(new RTKStatusListener() {
            @Override
            public void onSuccess(int type) {
                // Mode 2 sends the user to the RTK settings page; a RESULT_OK under
                // REQUEST_CODE_ROVER repeats this query.
                if(type == 2){
                    AppContext.toastShort(R.string.please_set_rtk_mapping_mode);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromSetting",false);
                    Router.showSimpleBackForResult(AddLandByRTKActivity.this,REQUEST_CODE_ROVER, SimpleBackPage.RTK_SETTING,bundle);
                }else if(type == 0){
                    // The configuration text is sent to the receiver as is. The correction manager
                    // starts only after the receiver acknowledges it, and a failure is silently
                    // ignored.
                    RTKManager.getInstance().configRTK("SET UART CONFIG\r\nCONCOM35\r\nSAVE LIST\r\n",new RTKConfigListener(){
                        @Override
                        public void onSuccess() {
                            initRTCMManager();
                        }

                        @Override
                        public void onFailed(String msg) {

                        }
                    });
                    // The type is set right away, without waiting for the configuration result.
                    mGroundItem.setType(7);
                }else if(type == 1){
                    // Mode 1 tags the ground item, and no correction service is started from here.
                    mGroundItem.setType(8);
                }
            }

            @Override
            public void onFailed(String msg) {
                AppContext.toastShort(R.string.rtk_mode_unkown_restart_rtk);
            }
        });
    }

    private void realseQxAccount(){
        // Runs the release request on the io scheduler and delivers its result to the main thread
        // through a plain BaseSubscriber.
        ApiFactory.getAgriApi().releaseQxAccount().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber());
    }

    /**
     * Called off the UI thread, so every view change below is posted with runOnUiThread. Messages
     * other than position messages are ignored.
     */
    public void onEventBackgroundThread(RTKMessageEvent event) {
        if(event.message instanceof RTKMessageGpgga){
            mRTKMessageGpgga = (RTKMessageGpgga) event.message;

            // The runnable reads the shared field when it runs, so a newer message that has
            // arrived by then is the one displayed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mRTKMessageGpgga.gpsStatus == 0){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.no_location)));
                    }else if(mRTKMessageGpgga.gpsStatus == 1){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.point_postioning)));
                    }else if(mRTKMessageGpgga.gpsStatus == 2){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.pseudo_positioning)));
                    }else if(mRTKMessageGpgga.gpsStatus == 3){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.invalid_pps)));
                    }else if(mRTKMessageGpgga.gpsStatus == 4){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.rtk_fixed)));
                    }else if(mRTKMessageGpgga.gpsStatus == 5){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.rtk_float)));
                    }else if(mRTKMessageGpgga.gpsStatus == 6){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.estimating)));
                    }else if(mRTKMessageGpgga.gpsStatus == 7){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.manual_input_mode)));
                    }else if(mRTKMessageGpgga.gpsStatus == 8){
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.simulator_mode)));
                    }else if(mRTKMessageGpgga.gpsStatus == 9) {
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status), getString(R.string.wass)));
                    }else {
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status),getString(R.string.unkown)));
                    }
                }
            });


            // Status 0 means no location, so neither the marker nor the correction service
            // receives that message.
            if (mRTKMessageGpgga.gpsStatus > 0){
                //如果满足显示条件，显示当前位置
                if(mAddPointMapFeature != null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The old person marker is removed before a new one is drawn, so one
                            // position is shown at a time.
                            mAddPointMapFeature.destroyLocation();
                            BasePoint basePoint = new BasePoint();
                            basePoint.initPointer(mRTKMessageGpgga.getLat(),mRTKMessageGpgga.getLon(), 1);
                            mAddPointMapFeature.showPerson(basePoint);
                        }
                    });
                }

                //如果满足输入坐标，发送到指定的对端
                try {
                    if(mRtcmManager != null){
                        // The raw message text goes to the correction service, and it is what the
                        // service learns about the receiver's position. Errors are only logged so
                        // that message handling keeps going.
                        mRtcmManager.sendGGA(((RTKMessageGpgga) mRTKMessageGpgga).msg);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Returns the account, drops the receiver connection and stops correction updates. The
        // manager is not set to null here, unlike in the disconnect path.
        super.onDestroy();
        realseQxAccount();
        RTKManager.getInstance().disconnect();
        try {
            if(mRtcmManager != null) {
                mRtcmManager.removeUpdate(this);
                mRtcmManager.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**************************************************千寻位智连接***********************************************************/

    WzRtcmManager mRtcmManager;

    /**
     * Skips the request when a manager already holds an account. Otherwise it fetches the service
     * credentials and the device type and serial from the server, and on success creates the
     * manager and subscribes this activity to correction updates. The zero coordinates passed to
     * requestRtcmUpdate are placeholders in the call; position reaches the service through
     * sendGGA. An error during creation is logged and leaves mRtcmManager unset or partly set up.
     */
    private void initRTCMManager(){
         /*千寻账号相关*/
        if(mRtcmManager != null) {
            WzRtcmAccount account = mRtcmManager.getRtcmAccount();
            if(account != null){
                return;
            }
        }

        ApiFactory.getAgriApi().getQxAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiBaseResult<QxAccount>>() {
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
                        String appKey = qxAccountApiBaseResult.data.appkey;
                        String appSecret = qxAccountApiBaseResult.data.appsecret;

                        String deviceType = qxAccountApiBaseResult.data.type;
                        String deviceId = qxAccountApiBaseResult.data.sn;

                        WzSdkSwitcher.getInstance().setDevelopConfigType(1);

                        try {
                            mRtcmManager = WzRtcmFactory.getWzRtcmManager(AddLandByRTKActivity.this, appKey, appSecret, deviceId, deviceType, null);
                            mRtcmManager.requestRtcmUpdate(AddLandByRTKActivity.this, 0.0, 0.0, null);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * RTcm 差分数据回来回调
     *
     * @param snippet 快照数据对象
     */
    @Override
    public void onRtcmDatachanged(RtcmSnippet snippet) {
        // The buffer is also decoded as a string, but only for the log; the receiver gets the raw
        // bytes.
        String str = new String(snippet.getBuffer());
        LogUtils.d("RTCM", str);

        // 把差分数据 传递给无人机
        if (RTKManager.getInstance().isConnected()) {
            // Correction data that arrives while no receiver is connected is dropped.
            RTKManager.getInstance().sendByteArray(snippet.getBuffer());
        }
    }

    /**
     * RTcm 差分状态回调
     *
     * @param status 状态码
     * @param msg    错误信息
     */
    @Override
    public void onStatusChanaged(int status, String msg) {
        LogUtils.d("RTCM", status + ":" + msg);

        // Status 1000 is only logged; every other status shows the service's message as a toast.
        if (status != 1000) {
            AppContext.toastShort(msg);
        }
    }

    /**
     * Request code that links the settings page's result back to this screen, so the mode query
     * can run again.
     */
    public static final int REQUEST_CODE_ROVER = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the settings page does not repeat the query, so the mode stays unresolved
        // until the next connection.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ROVER) {
            getRtkStatus();
        }
    }

    @Override
    protected Boolean needReferencePoint(){
        // Follows the same module flag that initView uses to show or hide the reference-point
        // control.
        if(AppContext.getResBoolean(R.bool.module_ability_referencePoint)) {
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void save(){
        // Saving goes through the base class first, and the analytics event is sent afterwards.
        super.save();
        AppContext.getInstance().getAnalyticsFeature().sendEvent("创建地块.RTK测绘.保存");
    }
}
