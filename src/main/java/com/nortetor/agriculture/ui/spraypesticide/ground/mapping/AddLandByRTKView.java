/*
 * Drives RTK mapping by tying together three sources: RTKConnectStatusEvent updates from the
 * receiver link, GGA sentences delivered as RTKMessageEvent, and an RTCM correction stream from a
 * WzRtcmManager opened with account details fetched from the server. When the link reports status
 * 2, getRtkStatus reads the receiver mode. For mode 0 it sends a command string through configRTK,
 * and on success initRTCMManager fetches an account and registers this view as the RTCM listener.
 * Each GGA with a positive status is relayed to the correction service through sendGGA, and each
 * correction snippet is forwarded to the receiver while it is connected. getPointLocation accepts
 * only the latest GGA with status 4 or 5, and both disconnect and exitMapping close the manager
 * and release the account.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.mapping;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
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
import com.nortetor.agriculture.rtk.message.RTKMessageGpgga;
import com.nortetor.appbase.util.LogUtils;
import com.nortetor.imap.model.ILatLng;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddLandByRTKView extends BaseAddLandView implements WzRtcmListener {
    TextView mTvGpsStatus;
    TextView mTvRtkStatus;

    //rtk账号及rtcm连接管理
    WzRtcmManager mRtcmManager;
    /**
     * Holds the latest GGA sentence of any status, written on the background event thread and read
     * on the UI thread and by getPointLocation; a later status 0 sentence replaces an earlier good
     * fix.
     */
    RTKMessageGpgga mRTKMessageGpgga;
    /**
     * Request code passed to Router when getRtkStatus sends the user to the RTK settings page.
     */
    public final static int REQUEST_CODE_ROVER = 101;

    public AddLandByRTKView(@NonNull Context context) {
        super(context);
    }

    public AddLandByRTKView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddLandByRTKView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("\u4f5c\u4e1a\u5730\u5757.RTK\u6d4b\u7ed8");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_rtk_state, null);
        mTvGpsStatus = (TextView) view.findViewById(R.id.tv_gps_status);
        mTvRtkStatus = (TextView) view.findViewById(R.id.tv_rtk_status);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        mLlContent.addView(view);
        hideInputPointBtn();
        if(AppContext.getResBoolean(R.bool.module_ability_referencePoint)){
            showAddReferencePoint();
        }else {
            hideAddReferencePoint();
        }
        // Turns on the external-position display that onEventBackgroundThread feeds; exitMapping
        // turns it off again.
        mAddPointMapFeature.setShowExternalGps(true);
    }

    @Override
    public void initData() {
        mGroundItem.setType(2);
        //如果rtk已连接，显示RTK已连接
        if (RTKManager.getInstance().isConnected()) {
            mTvRtkStatus.setText(String.format(getString(R.string.rtk_connection_status), getString(R.string.connnected)));
            // When the link is already up, the button is shown straight away; getRtkStatus runs
            // only on a later status 2 event.
            showAddPointBtn();
        } else {
            //如果不行，提示连接, 显示RTK未连接
            mTvRtkStatus.setText(String.format(getString(R.string.rtk_connection_status), getString(R.string.no_connected)));
            hideAddPointBtn();
            attachActivity.showScanDeviceList(1);
        }
    }

    @Override
    protected ILatLng getPointLocation() {
        ILatLng iLatLng = null;
        // Every failure path returns null: no link, no GGA yet, or a status other than 4 or 5,
        // which the status text labels rtk_fixed and rtk_float. A status 1 sentence, for example,
        // is refused with the retry toast.
        if (!RTKManager.getInstance().isConnected()) {
            AppContext.toastShort(R.string.please_connect_rtk);
            //如果不行，提示连接
            attachActivity.showScanDeviceList(1);
        }else {
            if(mRTKMessageGpgga!=null&&(mRTKMessageGpgga.gpsStatus==4||mRTKMessageGpgga.gpsStatus==5)){
                iLatLng = new ILatLng(mRTKMessageGpgga.getLat(), mRTKMessageGpgga.getLon());
            }else {
                AppContext.toastShort(R.string.gps_fail_retry_later);
            }
        }
        return iLatLng;
    }

    public void onEventMainThread(RTKConnectStatusEvent event) {
        // Status 2 is treated as connected, 3 as a failed attempt and 0 as a disconnect; any other
        // value is ignored.
        if (event.status == 2) {
            //如果RTK已连接显示按钮
            mTvRtkStatus.setText(String.format(getString(R.string.rtk_connection_status), getString(R.string.connnected)));
            showAddPointBtn();
            // Starts the mode check that, for mode 0, ends in initRTCMManager.
            getRtkStatus();
        } else if (event.status == 3) {
            AppContext.toastLong(R.string.rtk_connnect_fail);
        } else if (event.status == 0) {
            AppContext.toastLong(R.string.rtk_disconnected);
            //如果RTK未连接提示连接,隐藏按钮,将gps,rtk状态显示为未连接

            mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status), getString(R.string.no_location)));
            mTvRtkStatus.setText(String.format(getString(R.string.rtk_connection_status), getString(R.string.no_connected)));
            hideAddPointBtn();
            // The listener is removed before close so no callback runs during shutdown. Nulling
            // the field makes later sendGGA calls skip and lets initRTCMManager build a new
            // manager.
            try {
                //释放连接
                if (mRtcmManager != null) {
                    mRtcmManager.removeUpdate(this);
                    mRtcmManager.close();
                    mRtcmManager = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On this path the account release runs even when no manager was ever created.
            realseQxAccount();
        }
    }

    private void getRtkStatus() {
        //开启RTK后，获取当前的RTK状态，设置RTK标志位
        RTKManager.getInstance().getRTKStatusFromComConfig(new RTKStatusListener() {
            @Override
            public void onSuccess(int rtkStatus) {
                // Mode 2 opens the RTK settings page for a result. Mode 0 sends a CRLF-terminated
                // command list and moves on to RTCM setup only when configRTK reports success.
                // Mode 1 only changes the ground item type, and other values do nothing.
                if(rtkStatus == 2){
                    //rtk模式错误，请设置正确的rtk标记和rtk移动端配置模式
                    AppContext.toastShort(R.string.please_set_rtk_mapping_mode);
                    //跳转到RTK设置页面
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromSetting",false);
                    Router.showSimpleBackForResult(attachActivity,REQUEST_CODE_ROVER,SimpleBackPage.RTK_SETTING,bundle);
                }else if(rtkStatus == 0){
                    //rtk连接成功，初始化rtk服务
                    RTKManager.getInstance().configRTK("SET UART CONFIG\r\n" +
                            "CONCOM35\r\n"+
                            "SAVE LIST\r\n", new RTKConfigListener() {
                        @Override
                        public void onSuccess() {
                            initRTCMManager();
                        }

                        @Override
                        public void onFailed(String msg) {

                        }
                    });
                    // The type is set as soon as the command is sent, before its callback reports
                    // success or failure.
                    mGroundItem.setType(7);
                }else if(rtkStatus == 1){
                    mGroundItem.setType(8);
                }
            }

            @Override
            public void onFailed(String msg) {
                // Only a toast is shown; nothing retries the query.
                AppContext.toastShort(R.string.rtk_mode_unkown_restart_rtk);
            }
        });
    }

    private void realseQxAccount() {
        // The request runs on the io scheduler and its result goes to a plain BaseSubscriber, so
        // nothing here reacts to it.
        ApiFactory.getAgriApi().releaseQxAccount().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiBaseResult>());
    }

    /**
     * Called off the UI thread, so widget and map updates are posted with runOnUiThread, while
     * sendGGA runs directly on this thread.
     */
    public void onEventBackgroundThread(RTKMessageEvent event) {
        if (event.message instanceof RTKMessageGpgga) {
            mRTKMessageGpgga = (RTKMessageGpgga) event.message;
            attachActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The Runnable reads the field when it runs, not when it was posted, so it
                    // labels whichever sentence is newest at that moment. Codes 0 to 9 each get a
                    // label, and anything else shows unkown.
                    if (mRTKMessageGpgga.gpsStatus == 0) {
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status), getString(R.string.no_location)));
                    } else if (mRTKMessageGpgga.gpsStatus == 1) {
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status), getString(R.string.point_postioning)));
                    } else if (mRTKMessageGpgga.gpsStatus == 2) {
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status), getString(R.string.pseudo_positioning)));
                    } else if (mRTKMessageGpgga.gpsStatus == 3) {
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status), getString(R.string.invalid_pps)));
                    } else if (mRTKMessageGpgga.gpsStatus == 4) {
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status), getString(R.string.rtk_fixed)));
                    } else if (mRTKMessageGpgga.gpsStatus == 5) {
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status), getString(R.string.rtk_float)));
                    } else if (mRTKMessageGpgga.gpsStatus == 6) {
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status), getString(R.string.estimating)));
                    } else if (mRTKMessageGpgga.gpsStatus == 7) {
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status), getString(R.string.manual_input_mode)));
                    } else if (mRTKMessageGpgga.gpsStatus == 8) {
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status), getString(R.string.simulator_mode)));
                    } else if (mRTKMessageGpgga.gpsStatus == 9) {
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status), getString(R.string.wass)));
                    } else {
                        mTvGpsStatus.setText(String.format(getString(R.string.rtk_gps_status), getString(R.string.unkown)));
                    }
                }
            });
            // Status 0 leaves the marker where it was and sends nothing to the correction service.
            if (mRTKMessageGpgga.gpsStatus > 0) {
                if (mAddPointMapFeature != null) {
                    attachActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The map's own location display is cleared before the receiver
                            // position is drawn, so only the external position shows.
                            mAddPointMapFeature.destroyLocation();
                            BasePoint currentBasePoint = new BasePoint();
                            currentBasePoint.initPointer(mRTKMessageGpgga.getLat(), mRTKMessageGpgga.getLon(), 1);
                            mAddPointMapFeature.showExternalGps(currentBasePoint);
                        }
                    });
                }
                //向服务器发送经纬度
                try {
                    if (mRtcmManager != null) {
                        // The raw sentence is forwarded unchanged. Until initRTCMManager has
                        // created a manager this step is skipped, and a thrown exception is only
                        // printed, so later sentences still get through.
                        mRtcmManager.sendGGA(mRTKMessageGpgga.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //初始化rtcm服务
    private void initRTCMManager() {
        // A manager that already holds an account stops a repeated connect event from opening a
        // second session; a manager whose account is null is replaced by a new fetch.
        if (mRtcmManager != null) {
            WzRtcmAccount team = mRtcmManager.getRtcmAccount();
            if (team != null) {
                return;
            }
        }
        ApiFactory.getAgriApi().getQxAccount().subscribeOn(Schedulers.io())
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
                        String qx_account_key = qxAccountApiBaseResult.data.appkey;
                        String qx_account_appsecret = qxAccountApiBaseResult.data.appsecret;
                        String qx_account_accounttype = qxAccountApiBaseResult.data.type;
                        String qx_account_devicesn = qxAccountApiBaseResult.data.sn;
                        WzSdkSwitcher.getInstance().setDevelopConfigType(1);
                        try {
                            // The arguments go key, secret, device serial, then account type,
                            // which differs from the order the fields were read in.
                            mRtcmManager = WzRtcmFactory.getWzRtcmManager(attachActivity, qx_account_key, qx_account_appsecret, qx_account_devicesn, qx_account_accounttype, null);
                            // This listener receives both correction data and status callbacks. It
                            // is removed again when the status 0 event arrives or mapping exits.
                            mRtcmManager.requestRtcmUpdate(AddLandByRTKView.this, 0, 0, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onRtcmDatachanged(RtcmSnippet bean) {
        //RTCM增强数据返回，将增强数据传入rtk终端
        String msg = new String(bean.getBuffer());
        // The text form is only for the log; the untouched byte buffer goes to the receiver, and
        // snippets that arrive while the link is down are discarded.
        LogUtils.d("RTCM", msg);
        if (RTKManager.getInstance().isConnected()) {
            RTKManager.getInstance().sendByteArray(bean.getBuffer());
        }
    }

    @Override
    public void onStatusChanaged(int code, String tipInfo) {
        // Code 1000 is only logged; every other code also shows its tipInfo as a toast.
        LogUtils.d("RTCM",code+":"+tipInfo);
        //RTCM其他状体返回
        if (code != 1000) {
            AppContext.toastShort(tipInfo);
        }
    }

    @Override
    protected Boolean needReferencePoint() {
        // Follows the same boolean resource that initView uses to show or hide the reference-point
        // button.
        return  AppContext.getResBoolean(R.bool.module_ability_referencePoint)? true: false;
    }

    @Override
    public void save() {
        super.save();
        AppContext.getInstance().getAnalyticsFeature().sendEvent("\u521b\u5efa\u5730\u5757.RTK\u6d4b\u7ed8.\u4fdd\u5b58");
    }

    @Override
    public void exitMapping() {
        // Unlike the disconnect path, the account is released here only when a manager existed.
        super.exitMapping();
        mAddPointMapFeature.setShowExternalGps(false);
        mAddPointMapFeature.hideExternalGps();
        try {
            //释放连接
            if (mRtcmManager != null) {
                mRtcmManager.removeUpdate(this);
                mRtcmManager.close();
                mRtcmManager = null;
                realseQxAccount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
