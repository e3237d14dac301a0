/*
 * Edits the low-voltage protection settings of the device reached through TXGSdkManager: two
 * trigger voltages, each with a protective action, plus a battery voltage correction. initView
 * wires the listeners and calls initData, which reads the current settings, and a connection
 * success event reads them again. Every write goes through setLvProtection, which validates the
 * two voltage fields and sends them with the action codes passed to it. On success it stores the
 * result in mTXGLowBatProtect and redraws through setLvProtectView. The checkbox tag tells the
 * listener whether a programmatic toggle should also send data, and telemetry events keep the
 * shown voltage and the inferred cell count batNum current for the correction request.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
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
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGLowBatProtect;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.protocol.fileparameter.MsgBatVoltAdjust;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

/**
 * 低电压保护fragment
 */
public class LowVoltageProtectionV2Fragment extends BaseAgriFragment {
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
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    /**
     * Set from telemetry by the cell-count loop; stays at 3 until the first battery voltage
     * arrives.
     */
    private int batNum = 3;//电池节数 默认3
    /**
     * Labels are in action-code order (0 alarm, 1 return, 2 land, 3 hover), so a dialog position
     * equals the code it sends; protect2Arr stops at land.
     */
    public String[] protect1Arr;//第一优先
    public String[] protect2Arr;//第二优先
    /**
     * Action codes last chosen or read for each trigger. Either dialog passes both of them to
     * setLvProtection, so the other trigger's code is resent unchanged.
     */
    int strategy1Type = 0;//strategy类型
    int strategy2Type = 0;//strategy类型
    /**
     * Last settings read from or sent to the device; tvSet resends its actions together with the
     * voltages currently typed.
     */
    TXGLowBatProtect mTXGLowBatProtect;
    /**
     * Per-cell voltage window; its top multiplied by a cell count gives the highest total voltage
     * that count accepts.
     */
    public static final float[] batvaltMinMax = {3.4f, 4.2f};/*单节电池电压范围*/

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_low_voltage_protection;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        Activity activity = getActivity();
        if (activity instanceof SimpleBackActivity) {
            ((SimpleBackActivity) activity).showConnectBtn();
        }

        // The check keeps a repeated initView from registering twice; onDestroy removes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Created before initData runs, because getLvProtection's success callback writes into
        // this object instead of replacing it.
        mTXGLowBatProtect = new TXGLowBatProtect();
        protect1Arr = new String[]{getString(R.string.alarm), getString(R.string.return_way), getString(R.string.land), getString(R.string.hover)};
        protect2Arr = new String[]{getString(R.string.alarm), getString(R.string.return_way), getString(R.string.land)};

        screenHeight = (int) OSUtil.getScreenHeight();
        // A third of the screen height, e.g. 1920 px gives 640.
        keyHeight = screenHeight / 3;


        // Puts the cursor after any existing text.
        etVoltageAdjust.setSelection(etVoltageAdjust.getText().length());
        cbProtection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A tag set by setProtectionCb says whether this toggle should also send settings;
                // with no tag, as for a user tap, it sends. The tag is cleared at once so the next
                // toggle falls back to sending.
                Object tag = buttonView.getTag();
                cbProtection.setTag(null);
                boolean isSetData = true;
                if (tag != null)
                    isSetData = (boolean) tag;
                // Checked enables both action pickers with the dropdown icon and shows return;
                // unchecked disables them and shows alarm.
                if (isChecked) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_dropdown);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                    tvLv1ProtectValue.setCompoundDrawables(null, null, drawable, null);
                    tvLv1ProtectValue.setText(R.string.return_way);
                    tvLv1ProtectValue.setEnabled(true);

                    tvLv2ProtectValue.setCompoundDrawables(null, null, drawable, null);
                    tvLv2ProtectValue.setText(R.string.return_way);
                    tvLv2ProtectValue.setEnabled(true);
                } else {
                    tvLv1ProtectValue.setCompoundDrawables(null, null, null, null);
                    tvLv1ProtectValue.setText(R.string.alarm);
                    tvLv1ProtectValue.setEnabled(false);

                    tvLv2ProtectValue.setCompoundDrawables(null, null, null, null);
                    tvLv2ProtectValue.setText(R.string.alarm);
                    tvLv2ProtectValue.setEnabled(false);
                }
                // Sends code 1 for both triggers when checked and 0 when unchecked, together with
                // the voltages now in the edit fields.
                if (isSetData) {
                    if (isChecked) {
                        strategy1Type = 1;
                        strategy2Type = 1;
                        setLvProtection(1, 1);
                    } else {
                        strategy1Type = 0;
                        strategy2Type = 0;
                        setLvProtection(0, 0);
                    }
                }

            }
        });

        // Posted so it runs after layout. If the box is unchecked it is checked without sending,
        // and the listener shows return for both triggers; if it is already checked nothing
        // changes.
        cbProtection.post(new Runnable() {
            @Override
            public void run() {
                setProtectionCb(true, false);
            }
        });

        //lv1Volt
        etLv1Volt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action to the default handling.
                return false;
            }
        });
        tvLv1ProtectValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLv1ProtectDialog();
            }
        });

        //lv2Volt
        tvLv2ProtectValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLv2ProtectDialog();

            }
        });

        //校正电压
        tvAdjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校正电压修改
                if (TextUtils.isEmpty(etVoltageAdjust.getText())) {
                    etVoltageAdjust.setText("0");
                    etVoltageAdjust.setSelection(etVoltageAdjust.getText().length());
                }
                // Empty input was turned into "0" above. Input that is not a number shows an
                // input error and sends nothing.
                float fVoltage;
                try {
                    fVoltage = Float.parseFloat(etVoltageAdjust.getText().toString().trim());
                } catch (NumberFormatException e) {
                    AppContext.toastShort(getContext().getString(R.string.input_error));
                    return;
                }
                // Accepts 0 through 50.4 inclusive; e.g. 50.5 shows the limit message and sends
                // nothing.
                if (fVoltage < 0 || fVoltage > 50.4F) {
                    Toast.makeText(getActivity(), R.string.validate_voltage_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                // batNum is the cell count last inferred from telemetry, or 3 before any.
                setBatVolt(batNum, fVoltage);
            }
        });

        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTXGLowBatProtect != null) {
                    // Resends the stored actions with whatever voltages are typed now, so this
                    // button writes edited voltages without changing the actions.
                    setLvProtection(mTXGLowBatProtect.getLvTrigger1Action(), mTXGLowBatProtect.getLvTrigger2Action());
                } else {
                    setLvProtection(0, 0);
                }
            }
        });

        initData();
    }

    /**
     * Re-reads the settings after each reported connection success; methods named
     * onEventMainThread are delivered on the main thread by this EventBus.
     */
    public void onEventMainThread(ClientConnectionSuccess event) {
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 显示lv1弹出框
     */
    private void showLv1ProtectDialog() {

        // Single-choice list with nothing preselected (-1). Choosing an item sends at once and
        // dismisses the dialog, while cancel or back dismisses it without sending.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.protective_way);
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.select_dialog_item_material);
        adapter.add(protect1Arr[0]);
        adapter.add(protect1Arr[1]);
        adapter.add(protect1Arr[2]);
        adapter.add(protect1Arr[3]);
        builder.setSingleChoiceItems(adapter, -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Position maps straight to the action code; e.g. position 2 (land) sets
                        // strategy1Type to 2, then both codes go out. The label changes only after
                        // the device accepts the write.
                        if (which == 1) {
                            strategy1Type = 1;
                        } else if (which == 2) {
                            strategy1Type = 2;
                        } else if (which == 3) {
                            strategy1Type = 3;
                        } else if (which == 0) {
                            strategy1Type = 0;
                        }

                        setLvProtection(strategy1Type, strategy2Type);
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
     * 显示lv2弹出框
     */
    private void showLv2ProtectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.protective_way);
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.select_dialog_item_material);
        adapter.add(protect2Arr[0]);
        adapter.add(protect2Arr[1]);
        adapter.add(protect2Arr[2]);
        builder.setSingleChoiceItems(adapter, -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Same mapping as the first dialog but limited to positions 0–2, since
                        // this list has no hover.
                        if (which == 1) {
                            strategy2Type = 1;
                        } else if (which == 2) {
                            strategy2Type = 2;
                        } else if (which == 0) {
                            strategy2Type = 0;
                        }
                        setLvProtection(strategy1Type, strategy2Type);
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
     * 设置低电压保护cb
     *
     * @param isChecked
     * @param isSetData 是否同时下发设置
     */
    private void setProtectionCb(boolean isChecked, boolean isSetData) {
        // Toggles only when the state differs, so the tag is set only when a listener call will
        // read and clear it; otherwise a leftover tag would decide the next user tap.
        if (cbProtection.isChecked() != isChecked) {
            cbProtection.setTag(isSetData);
            cbProtection.setChecked(isChecked);
        }
    }

    @Override
    public void initData() {
        // Called on first view setup and again on each ClientConnectionSuccess event.
        getLvProtection();
    }

    /**
     * 电池电压校正电压
     *
     * @param num
     * @param volt
     */
    private void setBatVolt(int num, float volt) {
        // Without a connection only a prompt is shown and nothing is sent.
        if (!TXGSdkManager.getInstance().hasConnected()) {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
        } else {
            showDialog();
            MsgBatVoltAdjust data = new MsgBatVoltAdjust();
            data.bat_series = num;
            data.bat_volt = volt;

            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            // Sends the cell count and the corrected voltage. A result of 0 shows success; any
            // other result only closes the progress dialog.
            connection.sendSetVoltageCommandToFCU(num, volt, new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse data) {
                    hideDialog();
                    if (data.getResult() == 0) {
                        Toast.makeText(getActivity(), R.string.correct_success, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 读取低电压保护参数
     */
    private void getLvProtection() {
        if (!TXGSdkManager.getInstance().hasConnected()) {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
        } else {
            showDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            // On success the four values are copied field by field into the existing
            // mTXGLowBatProtect and both strategy codes are synced, so a later dialog choice keeps
            // the other trigger's device value.
            connection.getParamsApi().getLowVoltProtect(new ApiCallback<TXGLowBatProtect>() {
                @Override
                public void onSuccess(TXGLowBatProtect msg) {
                    hideDialog();
                    mTXGLowBatProtect.setLvTrigger1(msg.getLvTrigger1());
                    mTXGLowBatProtect.setLvTrigger2(msg.getLvTrigger2());
                    mTXGLowBatProtect.setLvTrigger1Action(msg.getLvTrigger1Action());
                    mTXGLowBatProtect.setLvTrigger2Action(msg.getLvTrigger2Action());

                    strategy1Type = msg.getLvTrigger1Action();
                    strategy2Type = msg.getLvTrigger2Action();

                    // View.post queues the redraw on the UI thread, whichever thread the callback
                    // runs on.
                    cbProtection.post(new Runnable() {
                        @Override
                        public void run() {
                            setLvProtectView(mTXGLowBatProtect);
                        }
                    });


                }

                @Override
                public void onFail(int i, String s) {
                    // A failed read only closes the dialog; the fields keep their previous
                    // contents.
                    hideDialog();
                }
            });
        }
    }

    /**
     * 设置低电压保护
     *
     * @param strategy1Type
     * @param strategy2Type
     */
    private void setLvProtection(int strategy1Type, int strategy2Type) {
        // Validation reads only the voltage fields; the action codes come from the arguments.
        if (!TXGSdkManager.getInstance().hasConnected()) {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
        } else {

            // An empty first field becomes "0" and parses as 0, which then always fails the rule
            // that the second voltage be lower, so the first field needs a positive value for
            // anything to be sent.
            if (TextUtils.isEmpty(etLv1Volt.getText())) {
                etLv1Volt.setText("0");
                etLv1Volt.setSelection(etLv1Volt.getText().length());
            }
            double lv1Volt;
            double lv2Volt;

            try {
                lv1Volt = Double.parseDouble(etLv1Volt.getText().toString().trim());
                //范围校验
                if (lv1Volt < 0 || lv1Volt > 50) {
                    Toast.makeText(getActivity(), R.string.first_protective_voltage_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(etLv2Volt.getText())) {
                    etLv2Volt.setText("0");
                    etLv2Volt.setSelection(etLv2Volt.getText().length());
                }
                lv2Volt = Double.parseDouble(etLv2Volt.getText().toString().trim());
                //范围校验
                if (lv2Volt < 0 || lv2Volt > 50) {
                    Toast.makeText(getActivity(), R.string.second_protective_voltage_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The second trigger must sit strictly below the first; e.g. 22.2 and 21.0 pass,
                // while 21.0 and 21.0 fail.
                if (lv2Volt >= lv1Volt) {
                    Toast.makeText(getActivity(), R.string.protective_voltage_limit, Toast.LENGTH_SHORT).show();
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppContext.toastShort(getContext().getString(R.string.input_error));
                return;
            }

            showDialog();
            // When mTXGLowBatProtect exists this is the same object, so its fields take the new
            // values before the reply arrives and keep them if the write fails.
            final TXGLowBatProtect tmpLowBatProtect = mTXGLowBatProtect==null? new TXGLowBatProtect() : mTXGLowBatProtect;
            tmpLowBatProtect.setLvTrigger1((float) lv1Volt);
            tmpLowBatProtect.setLvTrigger2((float) lv2Volt);
            tmpLowBatProtect.setLvTrigger1Action(strategy1Type);
            tmpLowBatProtect.setLvTrigger2Action(strategy2Type);

            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.getParamsApi().setLowVoltProtect(tmpLowBatProtect, new ApiCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    hideDialog();
                    // Stores the sent object as the accepted settings, and the posted redraw shows
                    // its actions and rounded voltages.
                    mTXGLowBatProtect = tmpLowBatProtect;
                    cbProtection.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.set_success, Toast.LENGTH_SHORT).show();

                            setLvProtectView(mTXGLowBatProtect);
                        }
                    });
                }

                @Override
                public void onFail(int i, String s) {
                    // On failure the fields keep the typed values and the labels are not redrawn.
                    hideDialog();
                    AppContext.toast(R.string.set_failed);
                }
            });
        }
    }

    /**
     * 设置视图内容
     */
    private void setLvProtectView(TXGLowBatProtect msg) {
        // 0 报警, 1 返航, 2 降落, 3 悬停
        switch (msg.getLvTrigger1Action()) {
            // Each known code makes sure the box is checked without sending, then sets the label;
            // an unknown code leaves both alone.
            case 0:
                setProtectionCb(true, false);
                tvLv1ProtectValue.setText(R.string.alarm);
                break;
            case 1:
                setProtectionCb(true, false);
                tvLv1ProtectValue.setText(R.string.return_way);
                break;
            case 2:
                setProtectionCb(true, false);
                tvLv1ProtectValue.setText(R.string.land);
                break;
            case 3:
                setProtectionCb(true, false);
                tvLv1ProtectValue.setText(R.string.hover);
                break;
            default:
                break;
        }

        // Only codes 0–2 are known for the second trigger, matching protect2Arr.
        switch (msg.getLvTrigger2Action()) {
            case 0:
                setProtectionCb(true, false);
                tvLv2ProtectValue.setText(R.string.alarm);
                break;
            case 1:
                setProtectionCb(true, false);
                tvLv2ProtectValue.setText(R.string.return_way);
                break;
            case 2:
                setProtectionCb(true, false);
                tvLv2ProtectValue.setText(R.string.land);
                break;
            default:
                break;
        }

        // The float goes exactly into BigDecimal, is rounded half-up to two decimals and turned
        // back into a float for display. E.g. 21.6f, held as 21.6000003..., shows as "21.6", and
        // 10.125 shows as "10.13".
        BigDecimal lv1Value = new BigDecimal(msg.getLvTrigger1());
        BigDecimal lv2Value = new BigDecimal(msg.getLvTrigger2());

        etLv1Volt.setText("" + lv1Value.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
        etLv1Volt.setSelection(etLv1Volt.getText().length());
        etLv2Volt.setText("" + lv2Value.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
        etLv2Volt.setSelection(etLv2Volt.getText().length());
    }

    public void onEventMainThread(TXGStateDetectionData event) {
        BigDecimal battVoltage = new BigDecimal(event.getBattVoltage());

        // Shown to one decimal with half-up rounding and a "V" suffix, e.g. 12.36 becomes "12.4V".
        tvCurVoltage.setText(battVoltage.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "V");

        // 根据总电压推算电池节数: the fewest cells that hold the voltage at 4.2 V each, so a
        // voltage between two counts' windows is a low pack of the larger count.
        for (int i = 2; i <= MsgBatVoltAdjust.MAX_BAT_SERIES; i++) {
            // E.g. 12.0 V: 2 cells allow up to 8.4 and 3 cells up to 12.6, so batNum becomes 3. A
            // voltage above every count's limit leaves batNum as it was.
            float max = i * batvaltMinMax[1];
            if (event.getBattVoltage() <= max) {
                batNum = i;
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView; without it the bus would keep delivering events to
        // a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
