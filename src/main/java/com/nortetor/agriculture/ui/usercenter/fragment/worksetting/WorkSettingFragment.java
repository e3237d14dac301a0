/*
 * Shows the work-settings list. Most rows just open a page through Router.showSimpleBack, while a
 * few read or write values on the flight controller through the TXGSdkManager connection. initView
 * wires the click listeners and hides rows whose boolean resource flags are off. It then queries
 * flowmeter presence, the breakpoint action and the e-fence state, and EventBus events re-run
 * those queries after a connection or fence change. The breakAction field is shared: the read and
 * the write both update it, and it is handed to the choice dialog. Device replies arrive later and
 * check isAdded/getActivity first, because onDestroyView unbinds the views and unregisters from
 * EventBus.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.worksetting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.event.ClearEFenceEvent;
import com.nortetor.agriculture.event.EFenceGotEvent;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.agriculture.ui.usercenter.AddEFenceByManualActivity;
import com.nortetor.appbase.component.dialog.SingleChooseDialog;
import com.nortetor.appbase.util.DensityUtil;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.response.TXGModuleVersionResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.type.ModuleType;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.utils.CommonUtil;

import de.greenrobot.event.EventBus;

public class WorkSettingFragment extends BaseAgriFragment {
    @Bind(R.id.ll_spray_width_setting)
    LinearLayout mLlSprayWidthSetting;
    @Bind(R.id.ll_work_speed)
    LinearLayout mLlWorkSpeed;
    @Bind(R.id.ll_pumpCal)
    LinearLayout mLlPumpCal;
    @Bind(R.id.ll_sensors_switches)
    LinearLayout mLlSensorsSwitches;
    @Bind(R.id.ll_turn_type)
    LinearLayout mLlTurnType;
    @Bind(R.id.ll_flowmeter_calibration)
    LinearLayout mllFlowmeterCalibration;

    @Bind(R.id.fws_ll_fsetting)
    LinearLayout fSettingLL;
    @Bind(R.id.fws_tv_electrice_fence_state)
    TextView fenceStateTV;
    @Bind(R.id.ll_off_action)
    LinearLayout mLlOffAction;
    @Bind(R.id.tv_drug_breaking_action)
    TextView mTvDrugBreakingAction;
    @Bind(R.id.ll_power_protection)
    LinearLayout mLlPowerProtection;
    @Bind(R.id.ll_remote_calibration)
    LinearLayout llRemoteCalibration;
    @Bind(R.id.ll_distance_limit)
    LinearLayout llDistanceLimit;
    @Bind(R.id.ll_set_copter_type)
    LinearLayout mLlSetCopterType;
    @Bind(R.id.ll_ensitivity_settings)
    LinearLayout mLlEnsitivitySettings;
    @Bind(R.id.ll_low_vol_protect)
    LinearLayout mLlLowVolProtect;
    @Bind(R.id.ll_out_contrl_protect)
    LinearLayout mLlOutContrlProtect;
    @Bind(R.id.fws_ll_efence)
    LinearLayout mFwsLlEfence;
    @Bind(R.id.ll_return_height)
    LinearLayout mLlReturnHeight;
    @Bind(R.id.view_fsetting)
    View mViewFsetting;

    @Bind(R.id.ll_motor_idle_speed)
    LinearLayout mLlMotorIdleSpeed;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_setting;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Pairs with unregister in onDestroyView; the onEventMainThread handlers below run only
        // while the fragment is registered.
        EventBus.getDefault().register(this);

        // The connect button is shown only when the host is a SimpleBackActivity; other hosts are
        // left unchanged.
        Activity attachActivity = getActivity();
        if (attachActivity instanceof SimpleBackActivity) {
            ((SimpleBackActivity) attachActivity).showConnectBtn();
        }

        mLlSprayWidthSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(),SimpleBackPage.SPARY_WIDTH_SETTING);
            }
        });

        mLlWorkSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(),SimpleBackPage.WORK_SPEED);
            }
        });

        mLlPumpCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(),SimpleBackPage.PUMP_CAL);
            }
        });

        mLlSensorsSwitches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(),SimpleBackPage.SENSOR_SWITCH);
            }
        });
        mLlSetCopterType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(),SimpleBackPage.COPTER_TYPE);
            }
        });

        mLlEnsitivitySettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(),SimpleBackPage.ENSITIVITY);
            }
        });

        mLlLowVolProtect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(),SimpleBackPage.LOW_VOLTAGE_PROTECTION);
            }
        });

        mLlOutContrlProtect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(),SimpleBackPage.OUT_CONTROL_PROTECTION);
            }
        });

        mLlReturnHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(),SimpleBackPage.RETURN_HEIGHT);
            }
        });

        mLlMotorIdleSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(),SimpleBackPage.MOTOR_IDLE_SPEED);
            }
        });

        // Before opening the turn-type page, this asks the FCU for its module version. With no FCU
        // connected it only toasts. The version string is built by plain concatenation, so first=4
        // and second=50 gives "4.50", and second=5 gives "4.5".
        mLlTurnType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TXGConnection connection = TXGSdkManager.getInstance().getConnection();
                if (connection != null && connection.hasConnectFCU()) {
                    connection.sendGetMoudleVersionCommandToFCU(ModuleType.FCU, new TXGConnection.ConnectionCallback() {
                        @Override
                        public void receiveData(TXGResponse response) {
                            // A result of 0 means success and the reply is cast to
                            // TXGModuleVersionResponse. Any other result shows the same version
                            // toast as a too-old firmware.
                            if (response.getResult() == 0) {
                                TXGModuleVersionResponse response1 = (TXGModuleVersionResponse) response;
                                // The reply can come after the fragment is detached; in that case
                                // nothing is shown and no page is opened.
                                if (isAdded() && getActivity() != null) {
                                    int part1 = response1.getFirstVersion();
                                    int part2 = response1.getSecondVersion();
                                    String fcuVersion = part1 + "." + part2;
                                    // turn type setting needs FCU firmware 4.50 or newer
                                    if (CommonUtil.checkVersion("4.50", fcuVersion) < 0) {
                                        AppContext.toastShort(R.string.check_fcu_version);
                                    } else {
                                        Router.showSimpleBack(getActivity(), SimpleBackPage.TURN_TYPE);
                                    }
                                }
                            } else {
                                AppContext.toastShort(R.string.check_fcu_version);
                            }
                        }
                    });
                } else {
                    Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The flowmeter row starts hidden. Only getFlowmeterOnline makes it visible, and the
        // listener below is attached now so it works once it appears.
        mllFlowmeterCalibration.setVisibility(View.GONE);

        mllFlowmeterCalibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Router.showSimpleBack(getActivity(),SimpleBackPage.FLOWMETER_CALIBRATION);

            }
        });

        // Optional rows depend on boolean resources: when the flag is false the row is hidden and
        // gets no listener.
        if (AppContext.getResBoolean(R.bool.module_ability_smartBattery)) {
            mLlPowerProtection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.showSimpleBack(getContext(), SimpleBackPage.LOWVOLTAGEPROTECTION);
                }
            });
        } else {
            mLlPowerProtection.setVisibility(View.GONE);
        }

        llRemoteCalibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(),SimpleBackPage.REMOTE_CALIBRATION);
            }
        });

        if (AppContext.getResBoolean(R.bool.module_ability_distance_limit)) {
            llDistanceLimit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.showSimpleBack(getActivity(), SimpleBackPage.DISTANCE_LIMIT);
                }
            });
        } else {
            llDistanceLimit.setVisibility(View.GONE);
        }

        // When this flag is on, tapping the row opens the three-choice dialog; the label in
        // mTvDrugBreakingAction is filled by getDrugBreakAction.
        if (AppContext.getResBoolean(R.bool.module_ability_medicineBreakAction)) {
            mLlOffAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDrugBreakingActionDialog();
                }
            });
        } else {
            mLlOffAction.setVisibility(View.GONE);
        }

        // These run in order, and each does nothing when the needed connection or fence data is
        // absent, so the screen still opens offline.
        getFlowmeterOnline();
        getDrugBreakAction();
        showEFence();
    }

    /**
     * Shows and labels the e-fence row only when a device is connected and fence info exists.
     * Otherwise it does nothing; it does not hide a row that is already shown. EFenceGotEvent
     * calls it again, so it can run more than once and replaces the click listener each time.
     */
    public void showEFence() {
        if (TXGSdkManager.getInstance().hasConnected() && TXGSdkManager.getInstance().geteFenceInfo() != null) {
            fSettingLL.setVisibility(View.VISIBLE);
            mViewFsetting.setVisibility(View.VISIBLE);
            // parseColor with a zero alpha byte gives a fully transparent background.
            fSettingLL.setBackgroundColor(Color.parseColor("#00EEEEEE"));
            fSettingLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The connection is checked again at click time because it may have dropped
                    // after the listener was set. When it has, the host's device scan list is
                    // shown instead.
                    if (TXGSdkManager.getInstance().hasConnected()) {
                        startActivity(new Intent(getActivity(), AddEFenceByManualActivity.class));
                    } else {
                        ((SimpleBackActivity) getActivity()).showScanDeviceList(2);
                    }
                }
            });
            // A negative type shows "not set" in red, and a positive type shows "set" in the
            // accent color. A type of 0 leaves the previous text and color unchanged.
            int fState = TXGSdkManager.getInstance().geteFenceInfo().getType();
            if (!TXGSdkManager.getInstance().hasConnected()) {
                fenceStateTV.setText("");
            } else if (fState < 0) {
                fenceStateTV.setText(getString(R.string.not_setted));
                fenceStateTV.setTextColor(Color.RED);
            } else if (fState > 0) {
                fenceStateTV.setText(getString(R.string.setted));
                fenceStateTV.setTextColor(getResources().getColor(R.color.app_colorAccent));
            }
        }
    }

    /**
     * Created once on first use and reused. Item positions 0, 1 and 2 (hover, rise-hover, return
     * home) are the action codes sent by setDrugBreakAction.
     */
    SingleChooseDialog singleChooseDialog;
    private void showDrugBreakingActionDialog() {
        if (singleChooseDialog == null) {
            singleChooseDialog = new SingleChooseDialog(getContext());
            singleChooseDialog.setVisibleNum(3);
            singleChooseDialog.setItemHeight(DensityUtil.dp2px(getContext(), 50));
            String[] slopeItems = new String[] {getContext().getString(R.string.hover), getContext().getString(R.string.rise_hover), getContext().getString(R.string.return_home)};
            singleChooseDialog.setContent(slopeItems);
            singleChooseDialog.setItemClickListener(new SingleChooseDialog.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    setDrugBreakAction(position);
                    singleChooseDialog.dismiss();
                }
            });
        }
        // The current breakAction is passed in, which is -1 until a value has been read or
        // written.
        singleChooseDialog.show(breakAction);
    }

    /**
     * Holds -1 until the FCU reports an action or a write succeeds.
     */
    private int breakAction = -1;
    /**
     * Sends the chosen position to the FCU as the breakpoint action. breakAction and the label
     * change only on success; for example, position 1 sets the rise-hover label. On failure only
     * the progress dialog is hidden and the old value stays.
     */
    private void setDrugBreakAction(final int action) {
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection != null && connection.hasConnectFCU()) {
            // The progress dialog opened here is closed in both callbacks, but only while the
            // fragment is still added.
            showDialog();
            connection.getParamsApi().setBreakPointAction(action, new ApiCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    if (isAdded() && getActivity() != null) {
                        breakAction = action;
                        if (action == 0) {
                            mTvDrugBreakingAction.setText(getContext().getString(R.string.hover));
                        } else if (action == 1) {
                            mTvDrugBreakingAction.setText(getContext().getString(R.string.rise_hover));
                        } else if (action == 2) {
                            mTvDrugBreakingAction.setText(getContext().getString(R.string.return_home));
                        }
                        hideDialog();
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    if (isAdded() && getActivity() != null) {
                        hideDialog();
                    }
                }
            });
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the current breakpoint action from the FCU, at start and again after each
     * ClientConnectionSuccess. Unlike the setter, it stays silent when no FCU is connected.
     */
    private void getDrugBreakAction() {
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection != null && connection.hasConnectFCU()) {
            connection.getParamsApi().getBreakPointAction(new ApiCallback<BaseResult<Integer>>() {
                @Override
                public void onSuccess(BaseResult<Integer> baseResult) {
                    if (isAdded() && getActivity() != null) {
                        // data is unboxed into breakAction. A code outside 0 to 2 is stored but
                        // leaves the label text as it was.
                        breakAction = baseResult.data;
                        if (breakAction == 0) {
                            mTvDrugBreakingAction.setText(getContext().getString(R.string.hover));
                        } else if (breakAction == 1) {
                            mTvDrugBreakingAction.setText(getContext().getString(R.string.rise_hover));
                        } else if (breakAction == 2) {
                            mTvDrugBreakingAction.setText(getContext().getString(R.string.return_home));
                        }
                        hideDialog();
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    if (isAdded() && getActivity() != null) {
                        hideDialog();
                    }
                }
            });
        }
    }

    /**
     * A cleared fence hides both the row and mViewFsetting; a later EFenceGotEvent shows them
     * again through showEFence.
     */
    public void onEventMainThread(ClearEFenceEvent event) {
        fSettingLL.setVisibility(View.GONE);
        mViewFsetting.setVisibility(View.GONE);
    }

    public void onEventMainThread(EFenceGotEvent event) {
        showEFence();
    }

    /**
     * A new connection refreshes the flowmeter row and the breakpoint action. The fence row waits
     * for EFenceGotEvent instead.
     */
    public void onEventMainThread(ClientConnectionSuccess event) {
        getFlowmeterOnline();
        getDrugBreakAction();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class returns the inflated root, and the @Bind fields are bound against it
        // before it is handed back.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, root);
        return root;
    }

    /**
     * After this the views are unbound and events stop arriving. Device callbacks already in
     * flight must guard against the null fields.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Makes the flowmeter row visible when the device reports true. A false reply or a failure
     * leaves the row as it was; it is never hidden again here.
     */
    public void getFlowmeterOnline() {

        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        // Unlike the other device calls, this checks only for a non-null connection, not
        // hasConnectFCU. onSuccess skips the view when a late reply arrives after onDestroyView
        // has cleared the binding.
        if (connection != null) {
            connection.getParamsApi().getLinquidOnline(new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean && mllFlowmeterCalibration != null) {
                        mllFlowmeterCalibration.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFail(int i, String s) {

                }
            });
        }
    }

}
