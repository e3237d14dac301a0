/*
 * Shows the extra settings panel: record switches, flow-cap and flow-meter rows, a flowmeter
 * parameter spinner, a liquid-residue mode picker and an empty-pipe start/pause button. init
 * inflates the layout, binds the views, restores switch states from CacheManager and attaches the
 * click handlers. Showing the flow rows through setFlowVisiable(VISIBLE) starts a chain of
 * controller requests: load all liquid scales into the spinner, then read the current scale index
 * and select it, then attach the selection listener, then read the residue mode into its label.
 * Every controller request first checks for a connection with the flight controller and otherwise
 * shows a toast, and SDK callbacks hand their UI work to the main thread through handler or
 * View.post.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.ui.base.BaseAgriActivity;
import com.nortetor.appbase.component.dialog.ConfirmDialog;
import com.nortetor.appbase.component.dialog.SingleChooseDialog;
import com.nortetor.appbase.util.DensityUtil;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.model.TXGLiquidScale;
import com.nortetor.open.api.response.TXGResponse;

import java.util.List;
import java.util.Locale;

/**
 * 更多设置
 */
public class MoreSetting extends LinearLayout {

    @Bind(R.id.switch_way)
    Switch mSwitchWay;//起点设置

    @Bind(R.id.switch_path_line)
    Switch mSwitchPathLine;//记录，航线

    @Bind(R.id.btn_clear_path)
    Button mBtnClearPath;//记录，清空航线

    @Bind(R.id.btn_clear_spary)
    Button mBtnClearSpary;//记录，清空洒药

    @Bind(R.id.switch_spary_line)
    Switch mSwitchSparyLine;//记录，洒药点

    @Bind(R.id.btn_clear_flow_cap)
    Button mBtnClearFlowCap;//大流量，清空药箱流量

    @Bind(R.id.sb_flow_meter)
    SeekBar mSbFlowMeter;//大流量，流量计

    @Bind(R.id.tv_flow_cap)
    TextView mTvFlowCap;//大流量，药箱流量

    @Bind(R.id.tv_flow_meter)
    TextView mTvFlowMeter;//大流量，流量计

    @Bind(R.id.ll_flow_cap)
    LinearLayout mLlFlowCap;//大流量，药箱流量布局

    @Bind(R.id.ll_flow)
    LinearLayout mLlFlow;//大流量，流量布局

    @Bind(R.id.tv_flow_unit)
    TextView mTvFlowUnit;

    @Bind(R.id.flowmeter_calibration_switch)
    Switch flowmeterCalibrationSwitch;

    @Bind(R.id.ll_flowmeter_calibration)
    LinearLayout llFlowmeterCalibration;

    @Bind(R.id.spinner_flowmeter_params)
    AppCompatSpinner spinnerFlowmeterParams;

    @Bind(R.id.ll_flowmeter_params)
    LinearLayout llFlowmeterParams;

    @Bind(R.id.ll_liquid_residue)
    LinearLayout liquidResudueLL;

    @Bind(R.id.ll_empty_pipe)
    LinearLayout emptyPipeLL;

    @Bind(R.id.ll_choose_liquid_residue)
    LinearLayout chooseLiquidResidueLL;

    @Bind(R.id.tv_liquid_residue_state)
    TextView liquidResidueStateTV;

    @Bind(R.id.btn_empty_pipe)
    Button emptyPipeBtn;
    /**
     * Tracks whether the empty-pipe run has been started; it flips only in a success callback, so
     * a failed request leaves the button text and this flag as they were.
     */
    boolean isEmptyPipeStart = false;

    /**
     * Replaced with a new adapter each time the scale list is fetched, so spinner positions always
     * refer to the latest list.
     */
    FlowParamsAdapter flowParamsAdapter;
    /**
     * Bound to the main looper so SDK callbacks can post view updates from whatever thread they
     * run on.
     */
    Handler handler;

    public static final int[] flowArr = {300, 3000};

    /**
     * Parameter type code passed with the flow-meter command in the seek bar handler.
     */
    private static final int PARAMS_TYPE_FLOW_METER = 17;
    private static final int PARAMS_TYPE_CLEAR_FLOW_CAP = 18;

    public MoreSetting(Context context) {
        super(context);
        init();
    }

    public MoreSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoreSetting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor, so the panel is fully set up however it is created, including
     * from XML.
     */
    private void init() {
        // Inflation must come before ButterKnife.bind, because binding looks the ids up in the
        // children this call adds.
        inflate(getContext(), R.layout.view_more_setting, this);
        ButterKnife.bind(this);
        handler = new Handler(Looper.getMainLooper());

        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Language codes such as "zh" pick the ml_mu unit label; every other language gets ml_are,
        // matching the conversion intFlow applies to the displayed number.
        if (language.endsWith("zh")) {
            mTvFlowUnit.setText(R.string.ml_mu);
        } else {
            mTvFlowUnit.setText(R.string.ml_are);
        }
        // Restores the three switches from cached values; no listeners are attached here, so
        // toggling them is handled by whoever obtains them through the public getters.
        boolean wayIsOn = CacheManager.getInstace().getWaySwitch();
        mSwitchWay.setChecked(wayIsOn);

        boolean pathIsOn = CacheManager.getInstace().getPathSwitch();
        mSwitchPathLine.setChecked(pathIsOn);

        boolean sparyIsOn = CacheManager.getInstace().getSparySwitch();
        mSwitchSparyLine.setChecked(sparyIsOn);

        mBtnClearFlowCap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TXGConnection conn = TXGSdkManager.getInstance().getConnection();
                // The button does nothing when there is no connection or the flight controller is
                // not connected; the reply is ignored either way.
                if (conn != null && conn.hasConnectFCU()) {
                    conn.getParamsApi().clearFlowCap(new ApiCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer integer) {
                        }

                        @Override
                        public void onFail(int code, String msg) {

                        }
                    });
                }
            }
        });

        mSbFlowMeter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Acts only when the user releases the thumb, not on each progress step, and sends the
            // flow-meter parameter type with the value 0, whatever the progress is, ignoring the
            // reply.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (TXGSdkManager.getInstance().hasConnected()) {
                    int value = 0;
                    TXGConnection conn = TXGSdkManager.getInstance().getConnection();
                    conn.sendSetOtherParameterCommandToFCU(PARAMS_TYPE_FLOW_METER, value,
                            new TXGConnection.ConnectionCallback() {
                                @Override
                                public void receiveData(TXGResponse data) {
                                }

                            });
                }
            }
        });

        // The cached value is set before the listener is attached, so restoring it does not
        // trigger a redundant save.
        flowmeterCalibrationSwitch.setChecked(CacheManager.getInstace().getFlowmeterStatus());
        flowmeterCalibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CacheManager.getInstace().saveFlowmeterStatus(isChecked);
            }
        });

        chooseLiquidResidueLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show_choose_liquid_residue();
            }
        });

        emptyPipeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmEmptyPipe();
            }
        });

    }

    public void setForReviewRecord() {

    }

    /**
     * Asks for confirmation first; emptyPipe runs only from the OK button and only after the
     * dialog is dismissed.
     */
    public void showConfirmEmptyPipe() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setTitle(getContext().getString(R.string.empty_pipe));
        confirmDialog.setContent(getContext().getString(R.string.confirm_empty_pipe));
        confirmDialog.setOkBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                emptyPipe();
            }
        });
        confirmDialog.setCancelBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private void emptyPipe() {
        TXGConnection conn = TXGSdkManager.getInstance().getConnection();
        // Requires a connection, a params API and a connected flight controller; otherwise only a
        // toast appears and the flag is untouched.
        if (conn != null && conn.getParamsApi() != null && conn.hasConnectFCU()) {

            // The wait dialog is shown only when the hosting context is a BaseAgriActivity; each
            // callback below hides it under the same check, on success and on failure alike.
            if (getContext() instanceof BaseAgriActivity) {
                ((BaseAgriActivity) getContext()).showWaitDialog();
            }

            // The same button toggles: while isEmptyPipeStart is false it sends 0x01 and on
            // success switches the label to pause; while true it sends 0x02 and on success
            // switches back to start.
            if (!isEmptyPipeStart) {
                conn.getParamsApi().oneKeyCleanupLiquid(0x01, new ApiCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // Posted to the main thread because the flag and button text are read and
                        // changed by UI code.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getContext() instanceof BaseAgriActivity) {
                                    ((BaseAgriActivity) getContext()).hideWaitDialog();
                                }
                                isEmptyPipeStart = true;
                                emptyPipeBtn.setText(getContext().getString(R.string.pause));
                            }
                        });

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getContext() instanceof BaseAgriActivity) {
                                    ((BaseAgriActivity) getContext()).hideWaitDialog();
                                }
                            }
                        });
                    }
                });
            } else {
                conn.getParamsApi().oneKeyCleanupLiquid(0x02, new ApiCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getContext() instanceof BaseAgriActivity) {
                                    ((BaseAgriActivity) getContext()).hideWaitDialog();
                                }
                                isEmptyPipeStart = false;
                                emptyPipeBtn.setText(getContext().getString(R.string.start));
                            }
                        });

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getContext() instanceof BaseAgriActivity) {
                                    ((BaseAgriActivity) getContext()).hideWaitDialog();
                                }
                            }
                        });
                    }
                });
            }
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First step of the loading chain; runs only when setFlowVisiable is called with VISIBLE.
     */
    private void initFlowParmars() {
        TXGConnection conn = TXGSdkManager.getInstance().getConnection();
        if (conn != null && conn.hasConnectFCU()) {
            conn.getParamsApi().getAllLiquidScale(new ApiCallback<List<TXGLiquidScale>>() {
                @Override
                public void onSuccess(final List<TXGLiquidScale> data) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Resource id 0 is passed because the adapter inflates its own item
                            // layouts in getView and getDropDownView.
                            flowParamsAdapter = new FlowParamsAdapter(getContext(), 0, data);
                            // The old listener is removed before the adapter changes so that the
                            // selection made by loading the list is not sent back to the
                            // controller as a user choice; getDefaultSelection attaches a new
                            // listener afterwards.
                            spinnerFlowmeterParams.setOnItemSelectedListener(null);
                            spinnerFlowmeterParams.setAdapter(flowParamsAdapter);
                            // Chained from inside the success callback, so the current index is
                            // read only after the spinner already holds the list it indexes into.
                            getDefaultSelection();
                        }
                    });
                }

                @Override
                public void onFail(int code, String msg) {

                }
            });
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the controller's current scale index, selects it, then enables user selection and
     * continues the chain with get_liquid_residue.
     */
    private void getDefaultSelection() {
        TXGConnection conn = TXGSdkManager.getInstance().getConnection();
        if (conn != null && conn.getParamsApi() != null && conn.hasConnectFCU()) {
            conn.getParamsApi().getCurLinquidScaleIndex(new ApiCallback<Integer>() {
                @Override
                public void onSuccess(final Integer defaultSelection) {
                    spinnerFlowmeterParams.post(new Runnable() {
                        @Override
                        public void run() {
                            if (defaultSelection >= 0) {
                                // Controller indices are one higher than spinner positions: index
                                // 3 selects position 2; setFlowmeterParam adds the one back when
                                // sending.
                                spinnerFlowmeterParams.setSelection(defaultSelection - 1);
                            }
                            // The listener is attached only after the default selection, inside
                            // the same posted runnable, so user changes from here on are sent to
                            // the controller.
                            spinnerFlowmeterParams.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Spinner position i is sent as index i + 1, for example
                                    // position 0 as index 1.
                                    setFlowmeterParam(i + 1);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                            // Last step of the chain; the residue label is refreshed only after a
                            // successful index read.
                            get_liquid_residue();
                        }
                    });
                }

                @Override
                public void onFail(int code, String msg) {

                }
            });
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }

    private void setFlowmeterParam(int i) {
        TXGConnection conn = TXGSdkManager.getInstance().getConnection();
        if (conn != null && conn.getParamsApi() != null && conn.hasConnectFCU()) {
            conn.getParamsApi().setCurLinquidScaleIndex(i, new ApiCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {

                }

                @Override
                public void onFail(int code, String msg) {
                }
            });
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows or hides the flow-cap, calibration and parameter rows together with the given
     * visibility value.
     */
    public void setFlowVisiable(int visiable) {
        mLlFlowCap.setVisibility(visiable);
        llFlowmeterCalibration.setVisibility(visiable);
        llFlowmeterParams.setVisibility(visiable);

        // The residue and empty-pipe rows follow the visibility only when the
        // module_ability_dcuEmptyPipe resource flag is true; otherwise they stay hidden even when
        // the rest is shown.
        if (AppContext.getResBoolean(R.bool.module_ability_dcuEmptyPipe)) {
            liquidResudueLL.setVisibility(visiable);
            emptyPipeLL.setVisibility(visiable);
        } else {
            liquidResudueLL.setVisibility(GONE);
            emptyPipeLL.setVisibility(GONE);
        }

        // Only VISIBLE fetches parameters from the controller; GONE or INVISIBLE just hides the
        // rows without any request.
        if (visiable == VISIBLE) {
            initFlowParmars();
        }
    }

    public void setFlowCap(int flowcap) {
        // Appends the number and "mL" after two spaces, for example 1200 shows as the flow_cap
        // text followed by "  1200mL".
        mTvFlowCap.setText(getResources().getString(R.string.flow_cap) + "  " + flowcap + "mL");
    }

    /**
     * Shows the flow value unchanged for Chinese locales; for other languages it is multiplied by
     * 0.15 and truncated, so 200 shows as 30 and 7 shows as 1, since 1.05 cuts down to 1.
     */
    public void intFlow(int flow) {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (!language.endsWith("zh")) {
            flow = (int) (flow * 0.15);
        }
        mTvFlowMeter.setText("" + flow);
    }

    public Switch getSwitchWay() {
        return mSwitchWay;
    }

    public Switch getSwitchPathLine() {
        return mSwitchPathLine;
    }

    public Button getBtnClearPath() {
        return mBtnClearPath;
    }

    public Button getBtnClearSpary() {
        return mBtnClearSpary;
    }

    public Switch getSwitchSparyLine() {
        return mSwitchSparyLine;
    }


    private void show_choose_liquid_residue() {
        final SingleChooseDialog singleChooseDialog = new SingleChooseDialog(getContext());
        // Two rows, no check mark; each row is 50 dp high, converted to pixels for the screen
        // density.
        singleChooseDialog.setVisibleNum(2).hideChooseFlag();
        singleChooseDialog.setItemHeight(DensityUtil.dp2px(getContext(), 50));
        String[] items = {
                getContext().getString(R.string.liquid_residue_state_1),
                getContext().getString(R.string.liquid_residue_state_2),
        };
        singleChooseDialog.setContent(items);

        singleChooseDialog.setItemClickListener(new SingleChooseDialog.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Row position maps to the mode code: position 0 sends 0x01 and position 1 sends
                // 0x02, the same codes get_liquid_residue maps back to the two state strings.
                if (position == 0) {
                    change_liquid_residue(0x01);
                } else if (position == 1) {
                    change_liquid_residue(0x02);
                }
                singleChooseDialog.dismiss();
            }
        });
        singleChooseDialog.show();
    }

    /**
     * Reads the residue mode and shows its text; a null result or a code other than 0x01 and 0x02
     * leaves the label unchanged.
     */
    private void get_liquid_residue() {
        TXGConnection conn = TXGSdkManager.getInstance().getConnection();
        if (conn != null && conn.getParamsApi() != null && conn.hasConnectFCU()) {

            if (getContext() instanceof BaseAgriActivity) {
                ((BaseAgriActivity) getContext()).showWaitDialog();
            }

            conn.getParamsApi().getAllowanceMode(new ApiCallback<Integer>() {
                @Override
                public void onSuccess(final Integer integer) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() instanceof BaseAgriActivity) {
                                ((BaseAgriActivity) getContext()).hideWaitDialog();
                            }
                            if (integer != null) {
                                if (integer == 0x01) {
                                    liquidResidueStateTV.setText(getContext().getString(R.string.liquid_residue_state_1));
                                } else if (integer == 0x02) {
                                    liquidResidueStateTV.setText(getContext().getString(R.string.liquid_residue_state_2));
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFail(int code, String msg) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() instanceof BaseAgriActivity) {
                                ((BaseAgriActivity) getContext()).hideWaitDialog();
                            }
                        }
                    });
                }
            });
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the chosen mode and, on success, updates the label from the requested type rather than
     * from the reply value.
     */
    private void change_liquid_residue(final int type) {
        TXGConnection conn = TXGSdkManager.getInstance().getConnection();
        if (conn != null && conn.getParamsApi() != null && conn.hasConnectFCU()) {

            if (getContext() instanceof BaseAgriActivity) {
                ((BaseAgriActivity) getContext()).showWaitDialog();
            }

            conn.getParamsApi().setAllowanceMode(type, new ApiCallback<Integer>() {
                @Override
                public void onSuccess(final Integer integer) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Both the label update and hiding the wait dialog happen only when
                            // the context is a BaseAgriActivity.
                            if (getContext() instanceof BaseAgriActivity) {
                                if (type == 0x01) {
                                    liquidResidueStateTV.setText(getContext().getString(R.string.liquid_residue_state_1));
                                } else if (type == 0x02) {
                                    liquidResidueStateTV.setText(getContext().getString(R.string.liquid_residue_state_2));
                                }
                                ((BaseAgriActivity) getContext()).hideWaitDialog();
                            }
                        }
                    });

                }

                @Override
                public void onFail(int code, String msg) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() instanceof BaseAgriActivity) {
                                ((BaseAgriActivity) getContext()).hideWaitDialog();
                            }
                        }
                    });
                }
            });
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the controller's liquid-scale entries to the spinner, showing each entry's index and
     * name as the title and its scale as the value.
     */
    class FlowParamsAdapter extends ArrayAdapter<TXGLiquidScale> {
        public FlowParamsAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<TXGLiquidScale> objects) {
            super(context, resource, objects);
        }

        /**
         * Uses the list position as the item id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, and convertView is not reused.
            View view = View.inflate(getContext(), R.layout.item_flow_params, null);
            TextView title = (TextView) view.findViewById(R.id.tv_flowmeter_title);
            TextView value = (TextView) view.findViewById(R.id.tv_flowmeter_value);
            ImageView icon = (ImageView) view.findViewById(R.id.iv_flowmeter_param);
            TXGLiquidScale liquidScale = getItem(position);
            // The name is trimmed first, so a name made only of spaces counts as empty and gets
            // the placeholder: index 2 with no name shows "2. " plus the flowmeter_parameter_null
            // string, while index 2 with " A " shows "2. A".
            String name = liquidScale.name == null ? null : liquidScale.name.trim();
            if (name == null || name.isEmpty()) {
                name = liquidScale.index + ". " + getResources().getString(R.string.flowmeter_parameter_null);
            } else {
                name = liquidScale.index + ". " + name;
            }
            title.setText(name);
            value.setText("" + liquidScale.scale);
            return view;
        }

        /**
         * Same labelling as getView, but inflates the dropdown item layout used while the spinner
         * list is open.
         */
        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = View.inflate(getContext(), R.layout.item_flow_params_dropdown, null);
            TextView title = (TextView) view.findViewById(R.id.tv_flowmeter_title);
            TextView value = (TextView) view.findViewById(R.id.tv_flowmeter_value);
            ImageView icon = (ImageView) view.findViewById(R.id.iv_flowmeter_param);
            TXGLiquidScale liquidScale = getItem(position);
            String name = liquidScale.name == null ? null : liquidScale.name.trim();
            if (name == null || name.isEmpty()) {
                name = liquidScale.index + ". " + getResources().getString(R.string.flowmeter_parameter_null);
            } else {
                name = liquidScale.index + ". " + name;
            }
            title.setText(name);
            value.setText("" + liquidScale.scale);
            return view;
        }
    }

}
