/*
 * Shows and edits a flight controller's two-stage low-voltage protection policy, and sends a
 * battery voltage calibration. On start it registers for EventBus events and asks the connected
 * controller for the current policy. The reply fills curMsgBvProtect, and setLvProtectView draws
 * it. Toggling the checkbox, picking from the first-stage dialog, tapping set, or leaving either
 * trigger field all go through setLvProtection, which validates both fields and sends them with a
 * strategy number. Telemetry events refresh the live voltage and the cell count used by the
 * calibration button, and a connection event reloads the policy.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.response.TXGLowVoltageProtectionPolicyDataResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.protocol.fileparameter.MsgBatVoltAdjust;
import com.nortetor.open.protocol.fileparameter.MsgBatVoltProtect;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

/**
 * Strategy numbers used throughout: 0 only alarms at both stages, 1 returns at stage one and lands
 * at stage two, and 2 lands at both. The checkbox, the dialog and setLvProtectView all map to
 * these values.
 */
public class LowVoltageProtectionFragment extends BaseAgriFragment {

    /**
     * Per-cell voltage range, min then max. Its max multiplied by a cell count from 2 to 12 guesses
     * the pack size from the live battery voltage.
     */
    public static final float[] batvaltMinMax = new float[]{3.4f, 4.2f};

    @Bind(R.id.cb_protection)
    CheckBox cbProtection;
    @Bind(R.id.tv_cur_voltage)
    TextView tvCurVoltage;
    @Bind(R.id.et_voltage_adjust)
    EditText etVoltageAdjust;
    @Bind(R.id.tv_adjust)
    TextView tvAdjust;
    @Bind(R.id.tv_lv1_protect_value)
    TextView tvLv1ProtectValue;
    @Bind(R.id.et_lv1_volt)
    EditText etLv1Volt;
    @Bind(R.id.tv_lv2_protect_value)
    TextView tvLv2ProtectValue;
    @Bind(R.id.et_lv2_volt)
    EditText etLv2Volt;
    @Bind(R.id.root_layout)
    LinearLayout rootLayout;
    @Bind(R.id.ll_protect_way)
    LinearLayout llProtectWay;
    @Bind(R.id.tv_set)
    TextView tvSet;

    private View activityRootView;
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0;//软件盘弹起后所占高度阀值

    /**
     * Labels of the first-stage choice dialog. Index 0 (return) sends strategy 1 and index 1
     * (land) sends strategy 2.
     */
    public String[] protectArr;
    /**
     * Cell count sent with a calibration. Stays 3 until the first telemetry voltage arrives.
     */
    private int batNum = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_low_voltage_protection;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        Activity attachActity = getActivity();
        // Only a SimpleBackActivity host gets its connect button shown; any other host is left as
        // it is.
        if (attachActity instanceof SimpleBackActivity) {
            SimpleBackActivity simpleBackActivity = (SimpleBackActivity) attachActity;
            simpleBackActivity.showConnectBtn();
        }

        // Guarded because EventBus rejects registering the same subscriber twice, which a repeated
        // initView would otherwise do. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        protectArr = new String[]{getString(R.string.return_way), getString(R.string.land)};
        screenHeight = (int) OSUtil.getScreenHeight();//获取屏幕高度
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3

        // Puts the cursor after any preset text in the calibration field.
        etVoltageAdjust.setSelection(etVoltageAdjust.getText().length());
        // The tag says whether this change should be sent. setProtectionCb stores false before a
        // programmatic change, while a user tap leaves it null, which counts as true. The tag is
        // cleared at once so the next change starts fresh.
        cbProtection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean ischeck) {
                Object obj = buttonView.getTag();
                cbProtection.setTag(null);
                boolean isSetData = true;
                if (obj != null) {
                    isSetData = (boolean) obj;
                }
                // Checked enables the first-stage dropdown with the return label. Unchecked
                // disables it and shows alarm for both stages.
                if (ischeck) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_dropdown);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tvLv1ProtectValue.setCompoundDrawables(null, null, drawable, null);
                    tvLv1ProtectValue.setText(R.string.return_way);
                    tvLv1ProtectValue.setEnabled(true);
                    tvLv2ProtectValue.setText(R.string.land);
                } else {
                    tvLv1ProtectValue.setCompoundDrawables(null, null, null, null);
                    tvLv1ProtectValue.setText(R.string.alarm);
                    tvLv1ProtectValue.setEnabled(false);
                    tvLv2ProtectValue.setText(R.string.alarm);
                }

                // Only a user tap reaches here with isSetData true. It sends strategy 1 when
                // checked and 0 when not, with the trigger values taken from the two fields.
                if (isSetData) {
                    if (ischeck) {//返航
                        setLvProtection(1);
                    } else {//告警
                        setLvProtection(0);
                    }
                }
            }
        });

        // Posted to the view's queue rather than run inline. It unchecks the box without sending,
        // and does nothing if the box is already unchecked.
        cbProtection.post(new Runnable() {
            @Override
            public void run() {
                setProtectionCb(false, false);
            }
        });

        // Leaving either trigger field sends both fields with the held policy's strategy, or
        // strategy 0 when no policy has been read yet. Invalid text only shows a toast.
        etLv1Volt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (curMsgBvProtect != null) {
                        setLvProtection(curMsgBvProtect.lv_strategy);
                    } else {
                        setLvProtection(0);
                    }
                }
            }
        });

        etLv2Volt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (curMsgBvProtect != null) {
                        setLvProtection(curMsgBvProtect.lv_strategy);
                    } else {
                        setLvProtection(0);
                    }
                }
            }
        });

        etLv1Volt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                return false;
            }
        });

        tvLv1ProtectValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLv1ProtectDialog();
            }
        });

        tvAdjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is filled with "0" and then validated. Text such as "." is
                // rejected with the limit message.
                if (TextUtils.isEmpty(etVoltageAdjust.getText())) {
                    etVoltageAdjust.setText("0");
                    etVoltageAdjust.setSelection(etVoltageAdjust.getText().length());
                }
                float batvolt;
                try {
                    batvolt = Float.parseFloat(etVoltageAdjust.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), R.string.validate_voltage_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Upper bound 50.4 V equals 12 cells at 4.2 V, the top of the range batNum can
                // reach.
                if (batvolt < 0 || batvolt > 50.4f) {
                    Toast.makeText(getActivity(), R.string.validate_voltage_limit, Toast.LENGTH_SHORT).show();
                } else {
                    // Sends the typed voltage with the cell count last derived from telemetry, for
                    // example 6 after a 22.2 V reading.
                    setBatVolt(batNum, batvolt);
                }
            }
        });

        // Sends the two fields with the held strategy, as the focus listeners do.
        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curMsgBvProtect != null) {
                    setLvProtection(curMsgBvProtect.lv_strategy);
                } else {
                    setLvProtection(0);
                }

            }
        });

        // Reads the policy only after the listeners are in place, so the reply's programmatic
        // checkbox change meets the tag-aware listener.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Picking an item sends strategy 1 for the first entry and 2 for the second, together with the
     * current trigger fields. No item starts selected, and cancel sends nothing.
     */
    private void showLv1ProtectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.protective_way);
        final ArrayAdapter<String> authAdapter = new ArrayAdapter<String>(getActivity(), R.layout.select_dialog_item_material);
        authAdapter.add(protectArr[0]);
        authAdapter.add(protectArr[1]);
        builder.setSingleChoiceItems(authAdapter, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {//返航
                    setLvProtection(1);
                } else {//降落
                    setLvProtection(2);
                }
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();

    }

    /**
     * Changes the checkbox only when its state differs. setChecked fires no listener for an
     * unchanged state, so a tag stored here would otherwise linger and suppress the next user tap.
     */
    private void setProtectionCb(boolean checked, boolean isSetData) {
        if (cbProtection.isChecked() != checked) {
            cbProtection.setTag(isSetData);
            cbProtection.setChecked(checked);
        }
    }

    @Override
    public void initData() {
        getLvProtection();
    }

    /**
     * 标定电压
     *
     * @param bat_series
     * @param bat_volt
     */
    private void setBatVolt(int bat_series, float bat_volt) {
        //已经连接飞控
        if (TXGSdkManager.getInstance().hasConnected()) {
            showDialog();

            final MsgBatVoltAdjust msgBatVoltAdjust = new MsgBatVoltAdjust();
            msgBatVoltAdjust.bat_series = bat_series;
            msgBatVoltAdjust.bat_volt = bat_volt;

            TXGConnection txgConnection = TXGSdkManager.getInstance().getConnection();

            // The progress dialog is hidden in the reply for any result. Only result 0 shows the
            // success toast.
            txgConnection.sendSetVoltageCommandToFCU(bat_series, bat_volt, new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    hideDialog();
                    if (response.getResult() == 0) {
                        Toast.makeText(getActivity(), R.string.correct_success, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
        }
    }

    private void getLvProtection() {
        //已经连接飞控
        if (TXGSdkManager.getInstance().hasConnected()) {
            showDialog();
            TXGConnection txgConnection = TXGSdkManager.getInstance().getConnection();
            // A zero result means the reply is a policy response. Its two triggers and strategy
            // replace curMsgBvProtect, and the view update is posted to the UI thread through the
            // checkbox.
            txgConnection.sendGetLowVoltageProtectionCommandToFCU(new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    hideDialog();
                    Log.d("lvProect","get LvProtection");
                    if (response.getResult() == 0) {
                        TXGLowVoltageProtectionPolicyDataResponse lvProtectData = (TXGLowVoltageProtectionPolicyDataResponse) response;
                        curMsgBvProtect = new MsgBatVoltProtect(false);
                        curMsgBvProtect.lv_trigger_1 = lvProtectData.getTrigger1();
                        curMsgBvProtect.lv_trigger_2 = lvProtectData.getTrigger2();
                        curMsgBvProtect.lv_strategy = lvProtectData.getStrategy();
                        cbProtection.post(new Runnable() {
                            @Override
                            public void run() {
                                setLvProtectView(curMsgBvProtect);
                            }
                        });
                    }
                }
            });
        } else {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
        }
    }

    private void setLvProtection(final int lv_strategy) {
        //已经连接飞控
        if (TXGSdkManager.getInstance().hasConnected()) {
            // Each empty field becomes "0" before parsing. Two empty fields therefore give 0 and
            // 0, which the ordering check below rejects.
            if (TextUtils.isEmpty(etLv1Volt.getText())) {
                etLv1Volt.setText("0");
                etLv1Volt.setSelection(etLv1Volt.getText().length());
            }
            double lv1_trigger;
            try {
                lv1_trigger = Double.parseDouble(etLv1Volt.getText().toString().trim());
            } catch (NumberFormatException e) {
                Toast.makeText(getActivity(), R.string.first_protective_voltage_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            // Both triggers must lie between 0 and 50 V, inclusive.
            if (lv1_trigger < 0 || lv1_trigger > 50.0) {
                Toast.makeText(getActivity(), R.string.first_protective_voltage_limit, Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(etLv2Volt.getText())) {
                etLv2Volt.setText("0");
                etLv2Volt.setSelection(etLv2Volt.getText().length());
            }
            double lv2_trigger;
            try {
                lv2_trigger = Double.parseDouble(etLv2Volt.getText().toString().trim());
            } catch (NumberFormatException e) {
                Toast.makeText(getActivity(), R.string.second_protective_voltage_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            if (lv2_trigger < 0 || lv2_trigger > 50.0) {
                Toast.makeText(getActivity(), R.string.second_protective_voltage_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            // For example, 21.0 then 20.0 passes, while 20.0 then 20.0 fails.
            if (lv2_trigger >= lv1_trigger) {//第二阶段电压必须低于第一阶段
                Toast.makeText(getActivity(), R.string.protective_voltage_limit, Toast.LENGTH_SHORT).show();
                return;
            }

            showDialog();

            // When a policy has already been read, its own object receives the new values before
            // the send, so curMsgBvProtect holds them whatever the reply. Otherwise a fresh object
            // is kept only after a zero result.
            MsgBatVoltProtect msgBatVoltProtect = curMsgBvProtect != null ? curMsgBvProtect : new MsgBatVoltProtect(false);
            msgBatVoltProtect.lv_trigger_1 = lv1_trigger;
            msgBatVoltProtect.lv_trigger_2 = lv2_trigger;
            msgBatVoltProtect.lv_strategy = lv_strategy;
            final MsgBatVoltProtect finalMsgBatVoltProtect = msgBatVoltProtect;

            TXGConnection txgConnection = TXGSdkManager.getInstance().getConnection();

            txgConnection.sendSetLowVoltageProtectionCommandToFCU(lv1_trigger, lv2_trigger, lv_strategy, new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    hideDialog();
                    if (response.getResult() == 0) {
                        curMsgBvProtect = finalMsgBatVoltProtect;
                        Toast.makeText(getActivity(), R.string.set_success, Toast.LENGTH_SHORT).show();
                    }
                    // After any reply the view is redrawn from curMsgBvProtect when one exists, so
                    // the box, labels and fields match the held policy.
                    if (curMsgBvProtect != null) {
                        setLvProtectView(curMsgBvProtect);
                    }
                }
            });
        } else {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
        }
    }

    MsgBatVoltProtect curMsgBvProtect;

    /**
     * Draws a policy without sending it back, because setProtectionCb passes false and the
     * listener only relabels. The switch then sets the labels itself. For example, strategy 2
     * checks the box, the listener writes return and land, and this switch changes stage one to
     * land. An unknown strategy leaves the box and labels untouched but still fills the fields.
     */
    private void setLvProtectView(MsgBatVoltProtect msg) {
        switch (msg.lv_strategy) {
            case 0://仅告警
                setProtectionCb(false, false);
                tvLv1ProtectValue.setText(R.string.alarm);
                tvLv2ProtectValue.setText(R.string.alarm);
                break;
            case 1://执行返航降落策略）写明一阶段返航，二阶段降落
                setProtectionCb(true, false);
                tvLv1ProtectValue.setText(R.string.return_way);
                tvLv2ProtectValue.setText(R.string.land);
                break;
            case 2://直接降落
                setProtectionCb(true, false);
                tvLv1ProtectValue.setText(R.string.land);
                tvLv2ProtectValue.setText(R.string.land);
                break;
            default:
                break;
        }

        // Triggers are shown rounded half-up to two places, so 21.004 shows as 21.0 and 3.456 as
        // 3.46.
        BigDecimal bg1 = new BigDecimal(msg.lv_trigger_1);
        BigDecimal bg2 = new BigDecimal(msg.lv_trigger_2);
        etLv1Volt.setText((bg1.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()) + "");
        etLv1Volt.setSelection(etLv1Volt.getText().length());
        etLv2Volt.setText((bg2.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()) + "");
        etLv2Volt.setSelection(etLv2Volt.getText().length());
    }

    /**
     * Every telemetry sample refreshes the calibration field unless it has focus, so text the user
     * is typing there is kept.
     */
    public void onEventMainThread(TXGStateDetectionData event) {
        // The reading is shown to one decimal with a V suffix, so 22.24 becomes 22.2V.
        BigDecimal bg1 = new BigDecimal(event.getBattVoltage());
        tvCurVoltage.setText((bg1.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()) + "" + "V");
        if (!etVoltageAdjust.hasFocus()) {
            etVoltageAdjust.setText("" + (bg1.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()));
        }

        // The fewest cells that hold the voltage at 4.2 V each win: where two counts' ranges
        // overlap (5 and 6 cells from 20.4 to 21.0 V) the smaller, and a voltage between two
        // ranges is a low pack of the larger count.
        for (int i = 2; i <= MsgBatVoltAdjust.MAX_BAT_SERIES; i++) {
            // For example, 22.2 V exceeds the 5-cell maximum of 21.0 V and stops at 6 cells (25.2
            // V), so batNum becomes 6. A voltage above every count's maximum leaves batNum at its
            // previous value.
            float batLv2 = batvaltMinMax[1] * i;
            if (event.getBattVoltage() <= batLv2) {
                batNum = i;
                break;
            }

        }
    }

    /**
     * A new controller connection re-reads the policy.
     */
    public void onEventMainThread(ClientConnectionSuccess event) {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in initView.
        EventBus.getDefault().unregister(this);
    }
}
