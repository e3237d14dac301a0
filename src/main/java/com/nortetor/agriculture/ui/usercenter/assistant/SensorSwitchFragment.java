/*
 * Shows and toggles two peripheral options on the flight controller, an infrared fixed-height
 * radar and a liquid-level sensor, plus an obstacle-avoidance device switch. initView wires the
 * click handlers and hides the obstacle row when the module lacks that ability. It then reads both
 * peripheral states one after the other, followed by the obstacle switch. The cached radarIsOn and
 * liquidLevelIsOn flags are shared by reads, writes and click handlers: each click asks for the
 * opposite of the cached flag, and only a successful response updates the flag and the switch
 * image. Telemetry events show the lidar altitude while the radar is on, and a new client
 * connection repeats the peripheral reads.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.response.TXGPeripheralOptionResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.telemetry.TXGAddOn1Data;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.utils.CommonUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;

public class SensorSwitchFragment extends BaseAgriFragment {

    /**
     * Peripheral type codes sent to the controller; responses are matched against these values to
     * decide which row to update.
     */
    private static final int PERIPHERAL_TYPE_LIQUID_LEVEL_SENSOR = 1;
    private static final int PERIPHERAL_TYPE_INFRARED_FIXED_HEIGHT = 2;

    @Bind(R.id.tv_radar)
    TextView ivRadar;
    @Bind(R.id.iv_faq_radar)
    ImageView ivFaqRadar;
    @Bind(R.id.iv_switch_radar)
    ImageView ivSwitchRadar;
    @Bind(R.id.tv_m)
    TextView tvM;
    @Bind(R.id.tv_current_probo_height)
    TextView tvCurrentProboHeight;
    @Bind(R.id.tv_sensor)
    TextView tvSensor;
    @Bind(R.id.iv_faq_sensor)
    ImageView ivFaqSensor;
    @Bind(R.id.iv_switch_sensor)
    ImageView ivSwitchSensor;
    @Bind(R.id.switch_obstacle_avoidance)
    Switch mSwitchObstacleAvoidance;
    @Bind(R.id.ll_obstacle_avoidance_switch)
    LinearLayout mLlObstacleAvoidanceSwitch;

    /**
     * Last states the controller reported for each peripheral. They start false until a read or
     * write succeeds, so a click before any answer requests on.
     */
    private boolean liquidLevelIsOn;
    private boolean radarIsOn;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sensor_switch;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        Activity attachActity = getActivity();
        if (attachActity instanceof SimpleBackActivity) {
            ((SimpleBackActivity) attachActity).showConnectBtn();
        }

        // Requests the opposite of the cached radar state; the flag and image change only when the
        // controller confirms, not on the click itself.
        ivSwitchRadar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitch(PERIPHERAL_TYPE_INFRARED_FIXED_HEIGHT, !radarIsOn);
            }
        });

        //液位传感器开关
        ivSwitchSensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitch(PERIPHERAL_TYPE_LIQUID_LEVEL_SENSOR, !liquidLevelIsOn);
            }
        });

        ivFaqRadar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.startHelpActivity(getContext(), "AuxiliaryFixedHeightRadar");
            }
        });

        ivFaqSensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.startHelpActivity(getContext(), "LiquidLevelSensor");
            }
        });

        // This listener fires when a programmatic setChecked call changes the state, as well as on
        // user taps, so a value read in getDeviceSwitchToFcc can also be written back through
        // setDeviceSwitchToFcc.
        mSwitchObstacleAvoidance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setDeviceSwitchToFcc(isChecked);
            }
        });

        // Hiding the row only changes its visibility; the listener above and the read below still
        // run.
        if (!AppContext.getResBoolean(R.bool.module_ability_avoid_obstacles)) {
            mLlObstacleAvoidanceSwitch.setVisibility(View.GONE);
        }

        // Runs the peripheral reads, which show a toast and stop when the controller is not
        // connected, before the obstacle read, which returns silently in that case.
        getSensorData();
        //获取避障开关
        getDeviceSwitchToFcc();
    }

    private void getSensorData() {
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        // Checks the connection once up front so the user gets a message; getSwitch checks again
        // when each request is actually sent.
        if (connection == null || !connection.hasConnectFCU()) {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        // concat runs the two reads one after another, radar first, so only one request is open at
        // a time; the pipeline stops when the view is destroyed, and the per-item work happens in
        // the callbacks.
        Observable.concat(getSwitch(PERIPHERAL_TYPE_INFRARED_FIXED_HEIGHT), getSwitch(PERIPHERAL_TYPE_LIQUID_LEVEL_SENSOR))
                .compose(this.<TXGResponse>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe();

    }

    /**
     * Delivered through the EventBus registration made in onCreateView, so each reconnect re-reads
     * both peripherals while the view exists.
     */
    public void onEventMainThread(ClientConnectionSuccess event) {
        getSensorData();
    }

    /**
     * Wraps one peripheral read as a lazy observable. Nothing is sent until subscription, the
     * response updates the matching flag and image, and the subscriber then completes, which lets
     * a concat move on.
     */
    private Observable<TXGResponse> getSwitch(final int type) {
        return Observable.create(new Observable.OnSubscribe<TXGResponse>() {
            @Override
            public void call(final Subscriber<? super TXGResponse> subscriber) {
                TXGConnection connection = TXGSdkManager.getInstance().getConnection();
                if (connection != null && connection.hasConnectFCU()) {
                    connection.sendGetPeripheralOptionCommandToFCU(type, new TXGConnection.ConnectionCallback() {
                        @Override
                        public void receiveData(TXGResponse response) {
                            switch (response.getResult()) {
                                //出错时隐藏正在加载框，不作其它操作
                                case -2:
                                // Error results complete the stream without emitting, so the next
                                // read in the concat still starts.
                                case -1:
                                    if (!subscriber.isUnsubscribed()) {
                                        //隐藏正在设置框
                                        hideDialog();
                                        subscriber.onCompleted();
                                    }
                                    break;
                                case 0:
                                    TXGPeripheralOptionResponse peripheralOptionResponse = (TXGPeripheralOptionResponse) response;
                                    int type = peripheralOptionResponse.getPeripheralType();
                                    // A status of 1 means on; any other value is shown as off.
                                    boolean isOn = peripheralOptionResponse.getStatus() == 1;
                                    // Skips the view update after unsubscribe, which happens when
                                    // the view is destroyed, before the views are unbound.
                                    if (!subscriber.isUnsubscribed()) {
                                        // The row is chosen from the type in the response, not the
                                        // type requested; a type that matches neither constant
                                        // updates nothing but still emits and completes.
                                        if (type == PERIPHERAL_TYPE_INFRARED_FIXED_HEIGHT) {
                                            radarIsOn = isOn;
                                            if (isOn) {
                                                ivSwitchRadar.setImageResource(R.mipmap.btn_on);
                                            } else {
                                                ivSwitchRadar.setImageResource(R.mipmap.btn_off);
                                            }
                                        } else if (type == PERIPHERAL_TYPE_LIQUID_LEVEL_SENSOR) {
                                            liquidLevelIsOn = isOn;
                                            if (isOn) {
                                                ivSwitchSensor.setImageResource(R.mipmap.btn_on);
                                            } else {
                                                ivSwitchSensor.setImageResource(R.mipmap.btn_off);
                                            }
                                        }
                                        subscriber.onNext(response);
                                        subscriber.onCompleted();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    // If the connection dropped between subscribing and sending, the read
                    // completes empty so the sequence still finishes.
                    hideDialog();
                    subscriber.onCompleted();
                }
            }
        });
    }

    private void setSwitch(final int type, final boolean isOn) {
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection != null && connection.hasConnectFCU()) {
            // The dialog is hidden only in the -1, -2 and 0 branches below, and not when the
            // fragment is already detached, since those branches return first.
            showDialog();
            connection.sendSetPeripheralOptionCommandToFCU(type, isOn, new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    switch (response.getResult()) {
                        //出错时隐藏正在加载框，提示用户
                        case -2:
                        case -1:
                            // The callback can arrive after the fragment has left its activity;
                            // returning here avoids using a null context for the toast.
                            if (!isAdded() || getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getContext(), R.string.set_failed, Toast.LENGTH_SHORT).show();
                            //隐藏正在设置框
                            hideDialog();
                            break;
                        //如果是发送成功为应答消息，则提示用户并刷新界面
                        case 0:
                            if (!isAdded() || getActivity() == null) {
                                return;
                            }
                            //隐藏正在设置框
                            hideDialog();
                            Toast.makeText(getContext(), R.string.set_success, Toast.LENGTH_SHORT).show();
                            // The result is taken from the controller's reply. For example,
                            // clicking the radar switch while radarIsOn is false sends true, and a
                            // reply with status 1 then sets radarIsOn to true and shows btn_on.
                            TXGPeripheralOptionResponse peripheralOptionResponse = (TXGPeripheralOptionResponse) response;
                            final int type = peripheralOptionResponse.getPeripheralType();
                            boolean isOn = peripheralOptionResponse.getStatus() == 1;

                            if (type == PERIPHERAL_TYPE_INFRARED_FIXED_HEIGHT) {
                                radarIsOn = isOn;
                                if (isOn) {
                                    ivSwitchRadar.setImageResource(R.mipmap.btn_on);
                                } else {
                                    ivSwitchRadar.setImageResource(R.mipmap.btn_off);
                                }
                            } else if (type == PERIPHERAL_TYPE_LIQUID_LEVEL_SENSOR) {
                                liquidLevelIsOn = isOn;
                                if (isOn) {
                                    ivSwitchSensor.setImageResource(R.mipmap.btn_on);
                                } else {
                                    ivSwitchSensor.setImageResource(R.mipmap.btn_off);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            // No request is sent and no dialog is shown when the controller link is missing.
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取避障设备开关
     */
    private void getDeviceSwitchToFcc() {
        // Unlike the peripheral read, a missing connection here returns without a message.
        if (!TXGSdkManager.getInstance().hasConnected()) {
            return;
        }
        showDialog();
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        // Device switch 5 is read and written through the parameter API rather than the peripheral
        // commands; setDeviceSwitchToFcc uses the same number.
        connection.getParamsApi().getDeviceSwitch(5, new ApiCallback<BaseResult<Boolean>>() {
            @Override
            public void onSuccess(BaseResult<Boolean> booleanBaseResult) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                hideDialog();
                // Unboxes the reported value; setChecked then triggers the change listener if it
                // differs from the current switch state.
                final boolean isOn = booleanBaseResult.data;
                mSwitchObstacleAvoidance.setChecked(isOn);
            }

            @Override
            public void onFail(int i, String s) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                hideDialog();
            }
        });
    }

    /**
     * 设置避障设备开关
     */
    private void setDeviceSwitchToFcc(final boolean isOn) {
        if (!TXGSdkManager.getInstance().hasConnected()) {
            return;
        }
        showDialog();
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        connection.getParamsApi().setDeviceSwitch(5, isOn, new ApiCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                hideDialog();
            }

            @Override
            public void onFail(int i, String s) {
                // Only failure is reported to the user; the switch stays at the state the user
                // chose.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                hideDialog();
                AppContext.toast(AppContext.getResString(R.string.gain_obstacle_avoidance_fail));
            }
        });
    }

    public void onEventMainThread(TXGAddOn1Data data) {
        // The lidar altitude is shown with two decimals only while the cached radar flag is on;
        // otherwise the label reads N/A whatever the telemetry value.
        if (radarIsOn) {
            tvCurrentProboHeight.setText(CommonUtil.keep2Decimal(data.getLidarAlt()) + "");
        } else {
            tvCurrentProboHeight.setText("N/A");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Registers for the onEventMainThread handlers and binds the fields; onDestroyView undoes
        // both, so events that arrive after the view is gone do not reach the unbound fields.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

}
