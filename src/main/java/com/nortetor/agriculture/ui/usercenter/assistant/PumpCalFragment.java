/*
 * Fragment for adjusting pump and atomizer speeds on a connected controller and showing their
 * current values. On setup, and again on each ClientConnectionSuccess event, getData reads the two
 * pump percents, both atomizer speeds and the ESC work mode one after another, filling the seek
 * bars and labels. User changes flow back out: the pump switches start or stop a mode, the pump
 * seek bars send throttled updates while dragging, and the atomizer bars send on release. A dialog
 * sets the work mode. Every call fetches the connection again from TXGSdkManager and shows a toast
 * when none is connected.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.model.TXGAtomizerSpeed;
import com.nortetor.open.api.response.TXGPumpCalibrationResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;

/**
 * 配套泵调试fragment
 */
public class PumpCalFragment extends BaseAgriFragment {

    /**
     * getSpeed compares its type with the literals 1 and 2, so these request values must stay 1
     * and 2.
     */
    public static final int SPRAY_SPEED_REQUEST = 1; //喷洒速度
    public static final int MIN_SPRAY_SPEED_REQUEST = 2; //喷洒最小速度
    /**
     * Flags passed to setSpeed. Each mode has its own start code and stop code, and the switch
     * listeners pick between them.
     */
    public static final int SPRAY_SPEED_SETTING_START = 1; //正常工作模式 启动
    public static final int SPRAY_SPEED_SETTING_END = 17; //正常工作模式 停止
    public static final int MIN_SPRAY_SPEED_SETTING_START = 2; //最低转速模式 启动
    public static final int MIN_SPRAY_SPEED_SETTING_END = 18; //最低转速模式 停止
    //喷洒速度
    @Bind(R.id.tv_spraying_speed)
    TextView tvSprayingSpeed;
    @Bind(R.id.iv_faq_spraying_speed)
    ImageView ivFaqSprayingSpeed;
    @Bind(R.id.cb_switch_spraying_speed)
    CheckBox cbSwitchSprayingSpeed;
    @Bind(R.id.tv_spray_speed_precent)
    TextView tvSpraySpeedPrecent;
    @Bind(R.id.sb_spray_speed)
    SeekBar sbSpraySpeed;
    //最小喷洒速度
    @Bind(R.id.tv_min_spraying_speed)
    TextView tvMinSprayingSpeed;
    @Bind(R.id.iv_faq_min_spraying_speed)
    ImageView ivFaqMinSprayingSpeed;
    @Bind(R.id.cb_switch_min_spraying_speed)
    CheckBox cbSwitchMinSprayingSpeed;
    @Bind(R.id.tv_min_spray_speed_precent)
    TextView tvMinSpraySpeedPrecent;
    @Bind(R.id.sb_min_spray_speed)
    SeekBar sbMinSpraySpeed;

    @Bind(R.id.tv_atomizer_speed)
    TextView tvAtomizerSpeed;
    @Bind(R.id.iv_faq_atomizer_speed)
    ImageView ivFaqAtomizerSpeed;
    @Bind(R.id.tv_atomizer_speed_percent_front)
    TextView tvAtomizerSpeedPercentFront;
    @Bind(R.id.sb_atomizer_speed_percent_front)
    SeekBar sbAtomizerSpeedPercentFront;
    @Bind(R.id.tv_atomizer_speed_percent_end)
    TextView tvAtomizerSpeedPercentEnd;
    @Bind(R.id.sb_atomizer_speed_percent_end)
    SeekBar sbAtomizerSpeedPercentEnd;
    @Bind(R.id.ll_atomizer_speed_percent)
    LinearLayout llAtomizerSpeedPercent;
    @Bind(R.id.tv_speed_front)
    TextView tvSpeedFront;
    @Bind(R.id.tv_speed_end)
    TextView tvSpeedEnd;

    @Bind(R.id.tv_esc_work_mode)
    TextView tvEscWorkMode;
    @Bind(R.id.ll_esc_work_mode)
    LinearLayout llEscWorkMode;

    /**
     * Current pump percents, 0 to 110. Both the seek bar listeners and getSpeed replies write
     * them. The switch listeners send them when a mode is turned on or off.
     */
    private int spraySpeed, minSpraySpeed;
    /**
     * Pixels of label margin per pump progress step, set once in initView.
     */
    private double fDensity;
    /**
     * One timestamp shared by both pump seek bars. A drag on either bar within 500 ms of a send
     * from the other is also held back until release.
     */
    private long lastSendTime;

    /**
     * Atomizer percents, 0 to 100: front is index 1 and end is index 2.
     */
    private int frontAtomizerSpeed;
    private int endAtomizerSpeed;
    /**
     * Stays 0 until the posted measurement in initAtomizerView runs. Until then every atomizer
     * label gets a left margin of 0.
     */
    private double atomizerDensity;

    /**
     * Mode names from resources. Entry 0 shows work mode 1 and entry 1 shows work mode 2.
     */
    private String[] escWorkMode;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pump_cal;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        Activity activity = getActivity();
        if (activity instanceof SimpleBackActivity) {
            ((SimpleBackActivity) activity).showConnectBtn();
        }

        escWorkMode = getResources().getStringArray(R.array.esc_work_mode);

        // Turning this switch on first unchecks the other one. If the other was on, its listener
        // fires with false and sends its stop code (18 with minSpraySpeed) before this start code
        // (1 with spraySpeed) goes out. If it was already off, setChecked(false) fires nothing.
        cbSwitchSprayingSpeed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbSwitchMinSprayingSpeed.setChecked(false);
                    sbSpraySpeed.setEnabled(true);
                    setSpeed(SPRAY_SPEED_SETTING_START, spraySpeed);
                } else {
                    sbSpraySpeed.setEnabled(false);
                    setSpeed(SPRAY_SPEED_SETTING_END, spraySpeed);
                }
            }
        });
        cbSwitchMinSprayingSpeed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbSwitchSprayingSpeed.setChecked(false);
                    sbMinSpraySpeed.setEnabled(true);
                    setSpeed(MIN_SPRAY_SPEED_SETTING_START, minSpraySpeed);
                } else {
                    sbMinSpraySpeed.setEnabled(false);
                    setSpeed(MIN_SPRAY_SPEED_SETTING_END, minSpraySpeed);
                }
            }
        });


        // Both pump bars stay disabled until their switch is checked. A max of 110 lets the
        // percent go up to 110%.
        sbSpraySpeed.setEnabled(false);
        sbSpraySpeed.setMax(110);
        sbMinSpraySpeed.setEnabled(false);
        sbMinSpraySpeed.setMax(110);

        // Example: with a 1080 px screen and 65 dp equal to 195 px, density is 885 and fDensity is
        // 885 / 110 ≈ 8.05. Progress 50 then gives a leftMargin of 402 px.
        int maxProgress = 110;
        int density = (int) (OSUtil.getScreenWidth() - OSUtil.dpToPixel(65));
        fDensity = density / (double) maxProgress;
        sbSpraySpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The percent label moves with the thumb through leftMargin. The cast needs the
                // label's parent to be a LinearLayout.
                spraySpeed = progress;
                tvSpraySpeedPrecent.setText(spraySpeed+"%");
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvSpraySpeedPrecent.getLayoutParams();
                params.leftMargin = (int) (progress * fDensity);
                tvSpraySpeedPrecent.setLayoutParams(params);
                // Sends only user drags while the switch is on, at most once every 500 ms.
                // Example: moves at 0, 200 and 600 ms send at 0 and 600 ms only. setProgress calls
                // from getSpeed arrive with fromUser false and send nothing.
                long curTime = System.currentTimeMillis();
                if (fromUser && cbSwitchSprayingSpeed.isChecked()) {

                    if (curTime - lastSendTime > 500) {
                        setSpeed(SPRAY_SPEED_SETTING_START, progress);
                        Log.d("pumpcal", "work speed:" + progress);
                        lastSendTime = curTime;
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Sends the final position even if the throttle skipped it, so the device ends at the
            // value where the thumb stopped.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (cbSwitchSprayingSpeed.isChecked()) {
                    setSpeed(SPRAY_SPEED_SETTING_START, seekBar.getProgress());
                    Log.d("pumpcal", "work speed:" + seekBar.getProgress());
                }
            }
        });

        sbMinSpraySpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same display and 500 ms throttle as the work-speed bar, but it sends the
                // minimum-mode start code.
                minSpraySpeed = progress;
                tvMinSpraySpeedPrecent.setText(minSpraySpeed+"%");
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvMinSpraySpeedPrecent.getLayoutParams();
                params.leftMargin = (int) (progress * fDensity);
                tvMinSpraySpeedPrecent.setLayoutParams(params);

                long curTime = System.currentTimeMillis();
                if (fromUser && cbSwitchMinSprayingSpeed.isChecked()) {
                    if (curTime - lastSendTime > 500) {
                        setSpeed(MIN_SPRAY_SPEED_SETTING_START, progress);
                        Log.d("pumpcal", "min speed:" + progress);
                        lastSendTime = curTime;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (cbSwitchMinSprayingSpeed.isChecked()) {
                    setSpeed(MIN_SPRAY_SPEED_SETTING_START, seekBar.getProgress());
                    Log.d("pumpcal", "min speed:" + seekBar.getProgress());
                }

            }
        });

        // Both help icons open HelpActivity with a fixed topic key.
        ivFaqSprayingSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.startHelpActivity(getActivity(), "SpraySpeed");
            }
        });

        ivFaqMinSprayingSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.startHelpActivity(getActivity(), "MinSpraySpeed");
            }
        });

        initAtomizerView();

        // Dialog rows are 0-based, so which + 1 turns them into work modes 1 and 2.
        llEscWorkMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(escWorkMode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setEscWorkMode(which + 1);
                    }
                });
                builder.show();
            }
        });

        // Runs after every listener is set, so setProgress in the replies also moves the labels
        // through onProgressChanged.
        getData();
    }

    /**
     * Sets up the atomizer bars. Their label spacing uses the container's measured width instead
     * of the screen width.
     */
    private void initAtomizerView(){
        sbAtomizerSpeedPercentFront.setMax(100);
        sbAtomizerSpeedPercentEnd.setMax(100);
        // Posted so it runs after layout. Before that, getMeasuredWidth returns 0. Example: a 900
        // px row minus 195 px gives 705, which is 7.05 px per percent.
        llAtomizerSpeedPercent.post(new Runnable() {
            @Override
            public void run() {
                int density = (int) (llAtomizerSpeedPercent.getMeasuredWidth() - OSUtil.dpToPixel(65));
                atomizerDensity = density/ (double)100;
            }
        });
        // Atomizer bars only move the label while dragging. Nothing is sent until the user
        // releases the thumb.
        sbAtomizerSpeedPercentFront.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                frontAtomizerSpeed = progress;
                tvAtomizerSpeedPercentFront.setText(frontAtomizerSpeed+"%");
                LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams) tvAtomizerSpeedPercentFront.getLayoutParams();
                params.leftMargin = (int) (progress * atomizerDensity);
                tvAtomizerSpeedPercentFront.setLayoutParams(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Index 1 is the front atomizer. The end bar below uses index 2.
                setAtomizerSpeed(1, seekBar.getProgress());
            }
        });

        sbAtomizerSpeedPercentEnd.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                endAtomizerSpeed = progress;
                tvAtomizerSpeedPercentEnd.setText(endAtomizerSpeed+"%");
                LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams) tvAtomizerSpeedPercentEnd.getLayoutParams();
                params.leftMargin = (int) (progress * atomizerDensity);
                tvAtomizerSpeedPercentEnd.setLayoutParams(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setAtomizerSpeed(2, seekBar.getProgress());
            }
        });
    }

    /**
     * Observable.concat subscribes to each read only after the previous one completes. Each source
     * must call onCompleted for the later reads to run. bindUntilEvent ends the chain when the
     * fragment detaches.
     */
    private void getData() {
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection != null && connection.hasConnectFCU()) {

            Observable.concat(
                    getSpeed(SPRAY_SPEED_REQUEST),
                    getSpeed(MIN_SPRAY_SPEED_REQUEST),
                    getAtomizerSpeed(1),
                    getAtomizerSpeed(2),
                    getEscWorkMode()
            ).compose(bindUntilEvent(FragmentEvent.DETACH)).subscribe();
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 喷洒或最小喷洒 flag： 1 正常喷洒模式，2 最小喷洒模式
     * 正常喷洒模式 17为停止喷洒
     * 最小喷洒模式 18为停止喷洒
     *
     * @param flag 喷洒模式（正常，最小）
     * @param val  喷洒速度
     */
    private void setSpeed(int flag, int val) {
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection != null && connection.hasConnectFCU()) {
            connection.sendSetWaterPumpDebuggingCommandToFCU(flag, val, null);
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success, writes the speed returned by the device to the front or end speed label, chosen
     * by index. isAdded and getActivity are checked because the reply can arrive after the
     * fragment has left its activity. onFail does nothing, so the label keeps its last value.
     */
    private void setAtomizerSpeed(final int index, int progress){
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection != null && connection.hasConnectFCU()) {
            connection.getParamsApi().setAtomizerSpeed(index, progress, new ApiCallback<Integer>() {
                @Override
                public void onSuccess(Integer speed) {
                    if (isAdded() && getActivity() != null) {
                        if(index == 1){
                            tvSpeedFront.setText(speed+getString(R.string.r_speed_unit));
                        }else{
                            if(index == 2){
                                tvSpeedEnd.setText(speed+getString(R.string.r_speed_unit));
                            }
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String message) {

                }
            });
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取雾化器速度
     * @param index 1 前端离心转速  2 后端离心转速
     */
    private Observable<TXGAtomizerSpeed> getAtomizerSpeed(final int index){
        return Observable.create(new Observable.OnSubscribe<TXGAtomizerSpeed>() {
            @Override
            public void call(final Subscriber<? super TXGAtomizerSpeed> subscriber) {
                TXGConnection connection = TXGSdkManager.getInstance().getConnection();
                if(connection != null){
                    connection.getParamsApi().getAtomizerSpeed(index, new ApiCallback<TXGAtomizerSpeed>() {
                        @Override
                        public void onSuccess(TXGAtomizerSpeed txgAtomizerSpeed) {
                            if (isAdded() && getActivity() != null
                                    && txgAtomizerSpeed != null) {
                                if(index == 1){
                                    frontAtomizerSpeed = txgAtomizerSpeed.speedPercent;
                                    tvAtomizerSpeedPercentFront.setText(frontAtomizerSpeed+"%");
                                    sbAtomizerSpeedPercentFront.setProgress(frontAtomizerSpeed);
                                    tvSpeedFront.setText(txgAtomizerSpeed.speed+getString(R.string.r_speed_unit));
                                }
                                else if(index == 2){
                                    endAtomizerSpeed = txgAtomizerSpeed.speedPercent;
                                    tvAtomizerSpeedPercentEnd.setText(endAtomizerSpeed+"%");
                                    sbAtomizerSpeedPercentEnd.setProgress(endAtomizerSpeed);
                                    tvSpeedEnd.setText(txgAtomizerSpeed.speed+getString(R.string.r_speed_unit));
                                }
                                subscriber.onNext(txgAtomizerSpeed);
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                            subscriber.onCompleted();
                        }
                    });
                }
            }
        });
    }

    /**
     * Result 0 is the only case that reads the percent. It casts the reply to
     * TXGPumpCalibrationResponse and writes either the work-speed or minimum-speed fields, based
     * on type. Any other result completes with no value. With no connection it shows a toast and
     * completes, so concat continues.
     */
    private Observable<TXGResponse> getSpeed(final int type) {

        return Observable.create(new Observable.OnSubscribe<TXGResponse>() {
            @Override
            public void call(final Subscriber<? super TXGResponse> subscriber) {
                TXGConnection connection = TXGSdkManager.getInstance().getConnection();
                if (connection != null && connection.hasConnectFCU()) {
                    connection.sendGetWaterPumpDebuggingCommandToFCU(type, new TXGConnection.ConnectionCallback() {
                        @Override
                        public void receiveData(TXGResponse response) {
                            switch (response.getResult()) {
                                case 0:
                                    if (isAdded() && getActivity() != null) {
                                        // The cast assumes that a result of 0 for this command
                                        // always comes back as a TXGPumpCalibrationResponse.
                                        TXGPumpCalibrationResponse txgPumpCalibrationResponse = (TXGPumpCalibrationResponse) response;
                                        int progress = txgPumpCalibrationResponse.getPercent();
                                        if (type == 1) {
                                            spraySpeed = progress;
                                            tvSpraySpeedPrecent.setText(spraySpeed+"%");
                                            sbSpraySpeed.setProgress(progress);
                                        } else if (type == 2) {
                                            minSpraySpeed = progress;
                                            tvMinSpraySpeedPrecent.setText(minSpraySpeed+"%");
                                            sbMinSpraySpeed.setProgress(progress);
                                        }
                                        subscriber.onNext(response);
                                        subscriber.onCompleted();
                                    }
                                    break;
                                default:
                                    subscriber.onCompleted();
                                    break;
                            }
                        }
                    });
                } else {
                    Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Modes 1 and 2 set the label from escWorkMode. Any other value leaves the label unchanged,
     * but it is still emitted before the source completes.
     */
    private Observable<Integer> getEscWorkMode(){
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                TXGConnection connection = TXGSdkManager.getInstance().getConnection();
                if(connection != null){
                    connection.getParamsApi().getEscWorkMode(new ApiCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer workMode) {
                            if(isAdded() && getActivity() != null){
                                if(workMode == 1){
                                    tvEscWorkMode.setText(escWorkMode[0]);
                                }else{
                                    if(workMode == 2){
                                        tvEscWorkMode.setText(escWorkMode[1]);
                                    }
                                }
                                subscriber.onNext(workMode);
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                            subscriber.onCompleted();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a progress dialog, then updates the label only after the device confirms the change.
     * Both callbacks hide the dialog while the fragment is still attached. A failure shows the
     * device's message in a toast.
     */
    private void setEscWorkMode(final int workMode){
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection != null && connection.hasConnectFCU()) {
            showDialog();
            connection.getParamsApi().setEscWorkMode(workMode, new ApiCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    if(isAdded() && getActivity() != null){
                        hideDialog();
                        if(workMode == 1){
                            tvEscWorkMode.setText(escWorkMode[0]);
                        }else{
                            if(workMode == 2){
                                tvEscWorkMode.setText(escWorkMode[1]);
                            }
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String message) {
                    if (isAdded() && getActivity() != null) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        hideDialog();
                    }
                }
            });
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Event method for the greenrobot EventBus. It runs on the main thread when a
     * ClientConnectionSuccess is posted and reloads every value from the new connection.
     */
    public void onEventMainThread(ClientConnectionSuccess success) {
        getData();
    }

    /**
     * Registers with EventBus and binds the views once per created view. onDestroyView undoes
     * both, so a recreated view does not register twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * After unbind, every widget field is null, and the bus no longer delivers connection events.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }
}
