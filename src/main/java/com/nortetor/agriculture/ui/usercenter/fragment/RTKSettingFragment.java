/*
 * Lets the user view and switch the mode of a connected RTK device. When the device is connected,
 * tapping the mode row offers the entries of rtkModeArr. The chosen entry sends a fixed command
 * script through setRTKStatus, and its success callback matches the script to pick the mode label.
 * Connection changes arrive as EventBus events, which update the connect button and query the
 * device's current mode through getRTKStatus. The fromSetting argument decides whether the mode is
 * queried on open, whether Back reports RESULT_OK and whether leaving the view disconnects the
 * device.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.event.RTKConnectStatusEvent;
import com.nortetor.agriculture.event.RTKMessageEvent;
import com.nortetor.agriculture.rtk.RTKManager;
import com.nortetor.agriculture.rtk.callback.RTKConfigListener;
import com.nortetor.agriculture.rtk.callback.RTKStatusListener;
import com.nortetor.agriculture.rtk.connection.AbsRTKConnection;
import com.nortetor.agriculture.rtk.message.RTKConfig;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;

import de.greenrobot.event.EventBus;

public class RTKSettingFragment extends BaseAgriFragment {

    @Bind(R.id.ll_rtk_setting)
    LinearLayout mLlRtkSetting;

    @Bind(R.id.tv_rtk_status)
    TextView mTvRtkStatus;

    @Bind(R.id.btn_connect)
    TextView mBtnConnect;

    /**
     * Labels from R.array.rtk_mode. Indexes 0, 1 and 2 are the base, rover normal and rover common
     * modes used by the dialog choice, setRTKStatus and getRTKStatus, so the array needs at least
     * three entries in that order.
     */
    public String[] rtkModeArr;

    /**
     * Set to true after either rover script succeeds and to false after the base script succeeds.
     */
    private boolean setRoverSuccess; //是否成功切换为流动站模式

    /**
     * Stays true when there are no arguments or they carry no fromSetting key (see initView).
     */
    public boolean fromSetting = true;  //默认rtk跳转过来是作为页面使用

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rtk_setting;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Loaded before any dialog, status query or event can read the labels.
        rtkModeArr = getResources().getStringArray(R.array.rtk_mode);

        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view exists and the bound fields are set.
        EventBus.getDefault().register(this);

        mLlRtkSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode dialog opens only for a connected device; otherwise the user is told to
                // connect and is sent to the device scan list.
                if (RTKManager.getInstance().isConnected()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setItems(rtkModeArr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // which is the index of the tapped entry in rtkModeArr, so these
                            // branches must follow the array's order. Each script is sent as one
                            // string whose commands end in CRLF.
                            if (which == 0) {
                                // base
                                setRTKStatus("SET UART CONFIG\r\n" +
                                        "CONCOM25\r\n" +
                                        "CONCOM34\r\n" +
                                        "SAVE LIST\r\n" +
                                        "COM COM3 38400\r\n" +
                                        "UNLOGALL\r\n" +
                                        "INTERFACEMODE COM3 NONE RTCMV3 ON\r\n" +
                                        "INTERFACEMODE COM2 NOVATEL NOVATEL ON\r\n" +
                                        "LOG COM2 GPGGA ONTIME 1\r\n" +
                                        "POSAVE ON 0.02 1 2\r\n" +
                                        "LOG COM3 RTCM1005B ONTIME 10\r\n" +
                                        "LOG COM3 RTCM1008B ONTIME 15\r\n" +
                                        "LOG COM3 RTCM1074B ONTIME 1\r\n" +
                                        "LOG COM3 RTCM1084B ONTIME 1\r\n" +
                                        "LOG COM3 RTCM1124B ONTIME 1\r\n" +
                                        "LOG COM3 RTCM1033B ONTIME 15\r\n" +
                                        "SAVECONFIG \r\n" +
                                        "SET UART CONFIG\r\n" +
                                        "CONCOM45\r\n" +
                                        "SAVE LIST\r\n" +
                                        "ATA\r\n" +
                                        "+++\r\n" +
                                        "ATS101=0\r\n" +
                                        "ATS105=1\r\n" +
                                        "ATS140=65535\r\n" +
                                        "AT&W\r\n" +
                                        "ATA\r\n" +
                                        "SET UART CONFIG\r\n" +
                                        "CONCOM25\r\n" +
                                        "CONCOM34\r\n" +
                                        "SAVE LIST\r\n");
                            } else if (which == 1) {
                                // rover normal
                                setRTKStatus("SET UART CONFIG\r\n" +
                                        "CONCOM25\r\n" +
                                        "SAVE LIST\r\n" +
                                        "FIX NONE \r\n" +
                                        "POSAVE OFF\r\n" +
                                        "UNLOGALL COM3\r\n" +
                                        "INTERFACEMODE COM2 NOVATEL NOVATEL ON\r\n" +
                                        "INTERFACEMODE COM3 RTCMV3 NOVATEL ON\r\n" +
                                        "LOG COM3 GPGGALONG ONTIME 1\r\n" +
                                        "SAVECONFIG\r\n" +
                                        "SET UART CONFIG\r\n" +
                                        "CONCOM35\r\n" +
                                        "SAVE LIST\r\n");
                            } else if (which == 2) {
                                // rover common
                                setRTKStatus("SET UART CONFIG\r\n" +
                                        "CONCOM25\r\n" +
                                        "CONCOM34\r\n" +
                                        "SAVE LIST\r\n" +
                                        "COM COM3 38400\r\n" +
                                        "UNLOGALL\r\n" +
                                        "FIX NONE \r\n" +
                                        "POSAVE OFF\r\n" +
                                        "INTERFACEMODE COM2 NOVATEL NOVATEL ON\r\n" +
                                        "INTERFACEMODE COM3 RTCMV3 NONE ON\r\n" +
                                        "LOG COM2 GPGGALONG ONTIME 1\r\n" +
                                        "SAVECONFIG\r\n" +
                                        "SET UART CONFIG\r\n" +
                                        "CONCOM45\r\n" +
                                        "SAVE LIST\r\n" +
                                        "ATA\r\n" +
                                        "+++\r\n" +
                                        "ATS101=2\r\n" +
                                        "ATS105=2\r\n" +
                                        "ATS140=1\r\n" +
                                        "AT&W\r\n" +
                                        "ATA\r\n" +
                                        "SET UART CONFIG\r\n" +
                                        "CONCOM25\r\n" +
                                        "CONCOM34\r\n" +
                                        "SAVE LIST\r\n");
                            }
                        }
                    });
                    builder.show();
                } else
                {
                    AppContext.toastShort(R.string.please_connect_rtk);
                    ((SimpleBackActivity) getActivity()).showScanDeviceList(1);
                }
            }
        });

        // 连接rtk设备
        mBtnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SimpleBackActivity) getActivity()).showScanDeviceList(1);
            }
        });


        // Without arguments, fromSetting stays true and no mode query runs here. With fromSetting
        // false, the current mode is read at once so the label is filled when the page opens.
        if (null != getArguments()){
            fromSetting = getArguments().getBoolean("fromSetting", true);
            if (!fromSetting){
                getRTKStatus();
            }
        }
    }

    /**
     * Sends a command script to the device and shows a progress dialog until either callback hides
     * it. On success the script is compared with equals against the three literal scripts to
     * choose the label. These literals must therefore stay identical to the ones sent from the
     * mode dialog. A script that matches none of them still shows the success toast but leaves the
     * label unchanged.
     */
    public void setRTKStatus(final String config) {

        showDialog();
        RTKManager.getInstance().configRTK(config,new RTKConfigListener() {
            @Override
            public void onSuccess() {
                hideDialog();
                AppContext.toastShort(R.string.set_success);
                if (config.equals("SET UART CONFIG\r\n" +
                        "CONCOM25\r\n" +
                        "CONCOM34\r\n" +
                        "SAVE LIST\r\n" +
                        "COM COM3 38400\r\n" +
                        "UNLOGALL\r\n" +
                        "INTERFACEMODE COM3 NONE RTCMV3 ON\r\n" +
                        "INTERFACEMODE COM2 NOVATEL NOVATEL ON\r\n" +
                        "LOG COM2 GPGGA ONTIME 1\r\n" +
                        "POSAVE ON 0.02 1 2\r\n" +
                        "LOG COM3 RTCM1005B ONTIME 10\r\n" +
                        "LOG COM3 RTCM1008B ONTIME 15\r\n" +
                        "LOG COM3 RTCM1074B ONTIME 1\r\n" +
                        "LOG COM3 RTCM1084B ONTIME 1\r\n" +
                        "LOG COM3 RTCM1124B ONTIME 1\r\n" +
                        "LOG COM3 RTCM1033B ONTIME 15\r\n" +
                        "SAVECONFIG \r\n" +
                        "SET UART CONFIG\r\n" +
                        "CONCOM45\r\n" +
                        "SAVE LIST\r\n" +
                        "ATA\r\n" +
                        "+++\r\n" +
                        "ATS101=0\r\n" +
                        "ATS105=1\r\n" +
                        "ATS140=65535\r\n" +
                        "AT&W\r\n" +
                        "ATA\r\n" +
                        "SET UART CONFIG\r\n" +
                        "CONCOM25\r\n" +
                        "CONCOM34\r\n" +
                        "SAVE LIST\r\n")) {

                    // The base script maps to label 0 and leaves the device out of rover mode.
                    mTvRtkStatus.setText(rtkModeArr[0]);
                    setRoverSuccess = false;
                } else if (config.equals("SET UART CONFIG\r\n" +
                        "CONCOM25\r\n" +
                        "SAVE LIST\r\n" +
                        "FIX NONE \r\n" +
                        "POSAVE OFF\r\n" +
                        "UNLOGALL COM3\r\n" +
                        "INTERFACEMODE COM2 NOVATEL NOVATEL ON\r\n" +
                        "INTERFACEMODE COM3 RTCMV3 NOVATEL ON\r\n" +
                        "LOG COM3 GPGGALONG ONTIME 1\r\n" +
                        "SAVECONFIG\r\n" +
                        "SET UART CONFIG\r\n" +
                        "CONCOM35\r\n" +
                        "SAVE LIST\r\n")) {

                    mTvRtkStatus.setText(rtkModeArr[1]);
                    setRoverSuccess = true;
                } else if (config.equals("SET UART CONFIG\r\n" +
                        "CONCOM25\r\n" +
                        "CONCOM34\r\n" +
                        "SAVE LIST\r\n" +
                        "COM COM3 38400\r\n" +
                        "UNLOGALL\r\n" +
                        "FIX NONE \r\n" +
                        "POSAVE OFF\r\n" +
                        "INTERFACEMODE COM2 NOVATEL NOVATEL ON\r\n" +
                        "INTERFACEMODE COM3 RTCMV3 NONE ON\r\n" +
                        "LOG COM2 GPGGALONG ONTIME 1\r\n" +
                        "SAVECONFIG\r\n" +
                        "SET UART CONFIG\r\n" +
                        "CONCOM45\r\n" +
                        "SAVE LIST\r\n" +
                        "ATA\r\n" +
                        "+++\r\n" +
                        "ATS101=2\r\n" +
                        "ATS105=2\r\n" +
                        "ATS140=1\r\n" +
                        "AT&W\r\n" +
                        "ATA\r\n" +
                        "SET UART CONFIG\r\n" +
                        "CONCOM25\r\n" +
                        "CONCOM34\r\n" +
                        "SAVE LIST\r\n")) {

                    mTvRtkStatus.setText(rtkModeArr[2]);
                    setRoverSuccess = true;
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                hideDialog();
                // A failure only hides the dialog and shows a retry toast, and the label keeps its
                // previous value.
                AppContext.toastShort(R.string.rtk_set_fail_to_retry);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen's name to the analytics feature each time the screen comes to the
        // front.
        AppContext.getInstance().getAnalyticsFeature().setScreenName("个人中心.RTK设置");
        // Resyncs the button with the connection, which may have changed while the fragment was
        // paused. When disconnected, the mode label is cleared because no device is there to
        // report it.
        if (RTKManager.getInstance().isConnected()) {
            mBtnConnect.setText(R.string.connnected);
            mBtnConnect.setEnabled(false);
        } else
        {
            mBtnConnect.setText(R.string.connect_rtk);
            mTvRtkStatus.setText("");
            mBtnConnect.setEnabled(true);
        }
    }

    @Override
    public boolean onBackPressed() {

        // When the page was opened from somewhere other than settings, Back returns RESULT_OK to
        // the calling activity before the base class handles the press.
        if (!fromSetting){
            getActivity().setResult(Activity.RESULT_OK);
        }
        return super.onBackPressed();
    }

    private void getRTKStatus() {
        // Asks the device for its current mode and shows the matching label; a status matching
        // none of the three constants leaves the label as it was.
        RTKManager.getInstance().getRTKStatusFromComConfig(new RTKStatusListener() {
            @Override
            public void onSuccess(int rtkStatus) {
                // The callback can arrive after onDestroyView has unbound the views, when this
                // field is null.
                if (mTvRtkStatus == null) {
                    return;
                }
                if (rtkStatus == RTKConfig.RTK_STATUS_BASE_STATION) {
                    // base
                    mTvRtkStatus.setText(rtkModeArr[0]);

                } else if (rtkStatus == RTKConfig.RTK_STATUS_ROVER_FROM_NETWORK) {
                    // rover normal
                    mTvRtkStatus.setText(rtkModeArr[1]);

                } else if (rtkStatus == RTKConfig.RTK_STATUS_ROVER_FROM_BASE_STATION) {
                    // rover common
                    mTvRtkStatus.setText(rtkModeArr[2]);

                }
            }

            @Override
            public void onFailed(final String errorMsg) {
                // A failed query only shows a toast, and the label is not changed.
                AppContext.toastShort(R.string.rtk_mode_unkown_restart_rtk);
            }
        });
    }

    /**
     * rtk状态改变 事件
     * @param event
     */
    public void onEventMainThread(RTKConnectStatusEvent event) {
        // 连接成功

        if(event.status == AbsRTKConnection.STATUS_CONNECTED){
            // On connect the button is disabled so a second connection cannot be started, and the
            // device's mode is read to fill the label.
            mBtnConnect.setText(R.string.rtk_connected);
            mBtnConnect.setEnabled(false);
            getRTKStatus();
        } else if(event.status == AbsRTKConnection.STATUS_DISCONNECTED){
            // 断开连接
            mBtnConnect.setText(R.string.connect_rtk);
            // After a disconnect the mode is unknown, so the label is cleared and the button is
            // re-enabled for a new connection.
            mTvRtkStatus.setText("");
            mBtnConnect.setEnabled(true);
        }
        else if(event.status == AbsRTKConnection.STATUS_CONNECT_FAIL) {
            // 连接失败
            AppContext.toastShort(R.string.rtk_connect_fail_and_retry);
        }
    }

    /**
     * 接收rtk消息 事件
     * @param event
     */
    public void onEventMainThread(RTKMessageEvent event) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);

        // When the page was opened from settings, leaving it also ends the RTK connection; when it
        // was opened from another flow, the connection is kept for that flow.
        if(fromSetting){
            RTKManager.getInstance().disconnect();
        }
    }
}
