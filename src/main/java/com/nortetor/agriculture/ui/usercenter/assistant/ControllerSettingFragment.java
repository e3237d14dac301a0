/*
 * Shows and changes a flight controller's remote control settings over the SDK connection: the
 * receiver input type, per-channel reverse flags, the channel 5 middle-position action and stick
 * calibration. initView wires the bound views and then calls initData, which reads the receiver
 * type, the reverse flags and the channel 5 action from the controller. Each later user action
 * sends one message and updates the screen only when the reply arrives while the fragment is still
 * added. Live stick and switch values arrive as EventBus events and drive four dashboards and four
 * disabled seek bars, whose listeners select the matching radio buttons. lastTypePosition, revMsg
 * and isStartAdjust keep the last values the controller reported or accepted, so later requests
 * and rollbacks build on them.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.agriculture.ui.view.ControllerDashboardView;
import com.nortetor.agriculture.widget.FlatTabGroup;
import com.nortetor.appbase.component.dialog.SingleChooseDialog;
import com.nortetor.appbase.util.DensityUtil;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGControllerChFcn;
import com.nortetor.open.api.telemetry.TXGRemoteInputData;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.type.FCUType;
import com.nortetor.open.api.type.MAV_RESULT;
import com.nortetor.open.api.type.ReceiverType;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.protocol.fileparameter.MsgControllerAdjust;
import com.nortetor.open.protocol.fileparameter.MsgControllerRev;
import com.nortetor.open.protocol.fileparameter.MsgReciverType;

import de.greenrobot.event.EventBus;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * ButterKnife injects the views in onCreateView. The OnClickListener side of this class handles
 * only the calibration button.
 */
public class ControllerSettingFragment extends BaseAgriFragment implements View.OnClickListener {
    @Bind(R.id.rg_recevier_type)
    FlatTabGroup rgRecevierType;
    @Bind(R.id.iv_rolling_rev)
    ImageView ivRollingRev;
    @Bind(R.id.iv_pitch_rev)
    ImageView ivPitchRev;
    @Bind(R.id.iv_throttle_rev)
    ImageView ivThrottleRev;
    @Bind(R.id.iv_yaw_rev)
    ImageView ivYawRev;
    @Bind(R.id.tv_start_adjust)
    TextView tvStartAdjust;
    @Bind(R.id.sb_ch5_data)
    SeekBar sbCh5Data;
    @Bind(R.id.iv_ch5_rev)
    ImageView ivCh5Rev;
    @Bind(R.id.sb_ch6_data)
    SeekBar sbCh6Data;
    @Bind(R.id.iv_ch6_rev)
    ImageView ivCh6Rev;
    @Bind(R.id.tv_receiver_type)
    TextView tvReceiverType;
    @Bind(R.id.iv_arr)
    ImageView ivArr;
    @Bind(R.id.ll_receiver_type)
    LinearLayout llReceiverType;
    @Bind(R.id.el_rg_recevier_type)
    ExpandableLayout elRgRecevierType;
    @Bind(R.id.dbv_rolling)
    ControllerDashboardView dbvRolling;
    @Bind(R.id.dbv_pitch)
    ControllerDashboardView dbvPitch;
    @Bind(R.id.dbv_throttle)
    ControllerDashboardView dbvThrottle;
    @Bind(R.id.dbv_yaw)
    ControllerDashboardView dbvYaw;
    @Bind(R.id.iv_ch7_rev)
    ImageView ivCh7Rev;
    @Bind(R.id.sb_ch7_data)
    SeekBar sbCh7Data;
    @Bind(R.id.ll_ch7)
    LinearLayout llCh7;
    @Bind(R.id.iv_ch8_rev)
    ImageView ivCh8Rev;
    @Bind(R.id.sb_ch8_data)
    SeekBar sbCh8Data;
    @Bind(R.id.ll_ch8)
    LinearLayout llCh8;
    @Bind(R.id.rg_ch5)
    RadioGroup rgCh5;
    @Bind(R.id.rg_ch6)
    RadioGroup rgCh6;
    @Bind(R.id.rg_ch7)
    RadioGroup rgCh7;
    @Bind(R.id.rg_ch8)
    RadioGroup rgCh8;
    @Bind(R.id.rb_status_mid_mode)
    RadioButton rbStatusMidMode;
    @Bind(R.id.rb_status_return)
    RadioButton rbStatusReturn;
    @Bind(R.id.rb_status_normal)
    RadioButton rbStatusNormal;
    @Bind(R.id.rb_status_standby)
    RadioButton rbStatusStandby;
    @Bind(R.id.iv_faq)
    ImageView ivFaq;
    @Bind(R.id.tv_ch5_rev)
    TextView tvCh5Rev;
    @Bind(R.id.tv_ch6_rev)
    TextView tvCh6Rev;
    @Bind(R.id.tv_ch7_rev)
    TextView tvCh7Rev;
    @Bind(R.id.tv_ch8_rev)
    TextView tvCh8Rev;

    /**
     * True while the controller reports calibration in progress. It is set only from accepted
     * replies in onClick, and the next tap sends its negation as the start or stop request.
     */
    boolean isStartAdjust ;

    /**
     * Receiver type index the controller last reported or accepted, 0 to 2 for the three tabs, and
     * -1 until the first such reply. It is used to roll the tab back after a failed change, and
     * the remote input handler compares it with 0.
     */
    private int lastTypePosition = -1;

    /**
     * Last reverse-flag message read from or accepted by the controller. setControllerRev starts
     * from it, so one tap changes a single channel and keeps the other flags as last known.
     */
    private MsgControllerRev revMsg;

    /**
     * Taken from the third warning byte of each state detection event. Together with receiver type
     * 0, it overrides the channel 5 bar.
     */
    private boolean isOutControl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_controller_setting;
    }

    /**
     * Pairs with onDestroyView: EventBus registration and view binding happen here, and
     * unregistration and unbinding happen there. The view itself comes from the base class.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Listeners are attached before the seek bars get their starting value, so the first
     * setProgress already selects a radio button. initData runs last, after every view has its
     * listener and its labels for the controller type.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        // Only a SimpleBackActivity host is asked to show the connect button.
        if(getActivity() instanceof SimpleBackActivity) {
            ((SimpleBackActivity)getActivity()).showConnectBtn();
        }

        dbvRolling.setDesc(R.string.roll);
        dbvPitch.setDesc(R.string.pitch);
        dbvThrottle.setDesc(R.string.throttle);
        dbvYaw.setDesc(R.string.yaw);

        // The channel 5 bar (0..200) is split into five bands of 40, and the last band includes
        // 200. For example, progress 70 falls in 40..79 and checks rb_status_failsafe1. SeekBar
        // keeps progress within 0..max, so one band always matches.
        sbCh5Data.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(progress >= 0 && progress < 40){
                    rgCh5.check(R.id.rb_status_stabilize);
                }else if(progress >= 40 && progress < 80){
                    rgCh5.check(R.id.rb_status_failsafe1);
                }else if(progress >= 80 && progress < 120){
                    rgCh5.check(R.id.rb_status_mid_mode);
                }else if(progress >= 120 && progress < 160){
                    rgCh5.check(R.id.rb_status_failsafe2);
                }else if(progress >= 160 && progress <= 200){
                    rgCh5.check(R.id.rb_status_gps);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Channels 6 to 8 use three bands: 0..66, 67..133 and 134..200. For channel 6, progress
        // 150 checks rb_status_return.
        sbCh6Data.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(progress >= 0 && progress < 67){
                    rgCh6.check(R.id.rb_status_normal);
                }else if(progress >= 67 && progress < 134){
                    rgCh6.check(R.id.rb_status_standby);
                }else if(progress >= 134 && progress <= 200){
                    rgCh6.check(R.id.rb_status_return);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbCh7Data.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(progress >= 0 && progress < 67){
                    rgCh7.check(R.id.rb_status_b_point);
                }else if(progress >= 67 && progress < 134){
                    // check(-1) clears the group, so the middle band of channel 7 shows no button
                    // selected. The starting value of 100 lands here.
                    rgCh7.check(-1);
                }else if(progress >= 134 && progress <= 200){
                    rgCh7.check(R.id.rb_status_a_point);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Channel 8 follows the same pattern as channel 7: the low band checks one button, the
        // middle band none and the high band another.
        sbCh8Data.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(progress >= 0 && progress < 67){
                    rgCh8.check(R.id.rb_status_ch8_standby);
                }else if(progress >= 67 && progress < 134){
                    rgCh8.check(-1);
                }else if(progress >= 134 && progress <= 200){
                    rgCh8.check(R.id.rb_status_ab_point);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // A max of 200 matches the +100 offset the remote input handler adds: an input of -100
        // lands on 0, and 100 lands on 200.
        sbCh5Data.setMax(200);
        // The bars are disabled, so they only display values pushed from the remote. The band
        // listeners still fire on programmatic setProgress calls.
        sbCh5Data.setEnabled(false);
        // Moving from 0 to 100 runs the listener and selects the middle band: mid mode for channel
        // 5, standby for channel 6 and no selection for channels 7 and 8.
        sbCh5Data.setProgress(100);
        sbCh6Data.setMax(200);
        sbCh6Data.setEnabled(false);
        sbCh6Data.setProgress(100);
        sbCh7Data.setMax(200);
        sbCh7Data.setEnabled(false);
        sbCh7Data.setProgress(100);
        sbCh8Data.setMax(200);
        sbCh8Data.setEnabled(false);
        sbCh8Data.setProgress(100);

        tvStartAdjust.setOnClickListener(this);

        llReceiverType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                elRgRecevierType.toggle();
            }
        });
        // The arrow icon is refreshed from isExpanded on each expansion update.
        elRgRecevierType.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction) {
                if(elRgRecevierType.isExpanded()){
                    ivArr.setImageResource(R.mipmap.ic_dropdown);
                }else{
                    ivArr.setImageResource(R.mipmap.ic_forward);
                }
            }
        });

        // A tab change is only a request. The selection stays if the controller accepts it and is
        // put back to lastTypePosition otherwise.
        rgRecevierType.setOnTabCheckedListener(new FlatTabGroup.OnTabCheckedListener() {
            @Override
            public void onChecked(FlatTabGroup group, final int position) {
                TXGConnection connection = TXGSdkManager.getInstance().getConnection();
                if (connection != null && connection.hasConnectFCU()) {
                    ReceiverType type = ReceiverType.SBUS;
                    if(position == 0){
                        type = ReceiverType.SBUS;
                    }else if(position == 1){
                        type = ReceiverType.PPM;
                    }else if(position == 2){
                        type = ReceiverType.PWM;
                    }

                    // The tab position itself is sent as the receiver type. initData maps reported
                    // types straight back to tabs and array entries, so the tab order, the
                    // controller's numbers 0 to 2 and recevier_type_array must agree.
                    MsgReciverType msgReciverType = new MsgReciverType(false);
                    msgReciverType.reciverType = position;
                    connection.sendMessage(msgReciverType, new Packetlistener() {
                        @Override
                        public void onSuccess(Object data) {
                            // Replies can arrive after the fragment is detached. Returning early
                            // keeps the handler away from resources and views that are gone.
                            if(!isAdded() || getActivity() == null){
                                return;
                            }
                            TXGLinkPacket receivedPacket = (TXGLinkPacket)data;
                            // This reply carries a single result byte, which is compared with the
                            // ordinal of MAV_RESULT_ACCEPTED.
                            int accept = receivedPacket.data.getByte();
                            if(accept == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()){
                                lastTypePosition = position;
                                // Positions of 3 or more are stored but leave the label unchanged.
                                if(position < 3){
                                    tvReceiverType.setText(getResources().getTextArray(R.array.recevier_type_array)[position]);
                                }
                            }else{
                                // On rejection the tab goes back to the last accepted type. Before
                                // any reply that value is still -1, and it is passed on as is.
                                if(lastTypePosition < 3){
                                    rgRecevierType.setSelection(lastTypePosition);
                                }
                            }
                        }

                        @Override
                        public void onFaild() {
                            if(!isAdded() || getActivity() == null){
                                return;
                            }
                            // Failure and timeout roll back without the < 3 check used in the
                            // rejection branch.
                            rgRecevierType.setSelection(lastTypePosition);
                        }

                        @Override
                        public void onTimeout() {
                            if(!isAdded() || getActivity() == null){
                                return;
                            }
                            rgRecevierType.setSelection(lastTypePosition);
                        }
                    });
                } else {
                    Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The mid-mode button opens the action chooser only when the module_ability_ch_custom
        // resource flag is set. Otherwise its background is cleared and it gets no click handler.
        if(AppContext.getResBoolean(R.bool.module_ability_ch_custom)){
            rbStatusMidMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCustomActionDialog();
                }
            });
        }else{
            rbStatusMidMode.setBackgroundResource(R.color.transparent);
        }

        // Each reverse switch sends its own code to setControllerRev. Yaw uses 102 and throttle
        // 103, which is not the on-screen order.
        ivRollingRev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setControllerRev(100);
            }
        });
        ivPitchRev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setControllerRev(101);
            }
        });
        ivThrottleRev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setControllerRev(103);
            }
        });
        ivYawRev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setControllerRev(102);
            }
        });

        // Codes 104 to 107 belong to the switches of channels 5 to 8.
        ivCh5Rev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setControllerRev(104);
            }
        });
        ivCh6Rev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setControllerRev(105);
            }
        });
        ivCh7Rev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setControllerRev(106);
            }
        });
        ivCh8Rev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setControllerRev(107);
            }
        });

        ivFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.startHelpActivity(getContext(), "ControllerAdjust");
            }
        });

        // The type is fixed to "T1-A", so which branch runs depends only on whether FCUType.T1A's
        // name equals that text.
        checkFlightControllerType("T1-A");

        // Runs once the views are configured, and again on every ClientConnectionSuccess event.
        initData();
    }

    /**
     * Created on first use and kept, so its content and item listener are set once and reused on
     * later taps.
     */
    SingleChooseDialog singleChooseDialog;
    private void showCustomActionDialog() {
        if(singleChooseDialog == null){
            singleChooseDialog = new SingleChooseDialog(getContext());
            singleChooseDialog.setVisibleNum(2);
            singleChooseDialog.hideChooseFlag();
            singleChooseDialog.setItemHeight(DensityUtil.dp2px(getContext(), 50));
            String[] data = new String[]{getContext().getString(R.string.gps), getContext().getString(R.string.operation)};
            singleChooseDialog.setContent(data);

            singleChooseDialog.setItemClickListener(new SingleChooseDialog.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The request always targets channel 5 with type 1 and level 1. The first item
                    // sends function 9 and the second sends 2. The dialog closes right after the
                    // send, before any reply.
                    TXGControllerChFcn set = new TXGControllerChFcn();
                    set.setChNo(5);
                    set.setChType(1);
                    set.setChLevel(1);
                    if(position == 0){
                        set.setChFcn(9);
                    }else{
                        set.setChFcn(2);
                    }
                    setCustomAction(set);
                    singleChooseDialog.dismiss();
                }
            });
        }
        singleChooseDialog.show();
    }

    /**
     * Reads the channel 5 function with the same channel and type numbers the chooser writes. A
     * GPS or work value relabels the mid-mode button, and any other value leaves the label that
     * checkFlightControllerType set.
     */
    private void getCh5MidAction(){
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection != null && connection.hasConnectFCU()) {
            showDialog();
            // The progress dialog is shown first. Both callbacks hide it, but only while the
            // fragment is still added.
            connection.getParamsApi().getControllerChFcn(5, 1, new ApiCallback<BaseResult<TXGControllerChFcn>>() {
                @Override
                public void onSuccess(BaseResult<TXGControllerChFcn> data) {
                    if(isAdded() && getActivity() != null) {
                        hideDialog();
                        TXGControllerChFcn chFcn = data.data;
                        if(chFcn.getChFcn() == TXGControllerChFcn.CH_FCN_MODE_GPS){
                            rbStatusMidMode.setText(R.string.gps);
                        }else if(chFcn.getChFcn() == TXGControllerChFcn.CH_FCN_MODE_WORK){
                            rbStatusMidMode.setText(R.string.operation);
                        }
                    }
                }

                @Override
                public void onFail(int i, String msg) {
                    if(isAdded() && getActivity() != null) {
                        hideDialog();
                    }
                }
            });
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes one channel function. On success it updates the mid-mode label from the value that
     * was sent, not from a read-back. Failure only hides the progress dialog.
     */
    private void setCustomAction(final TXGControllerChFcn controllerChFcn){
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection != null && connection.hasConnectFCU()) {
            showDialog();
            connection.getParamsApi().setControllerChFcn(controllerChFcn, new ApiCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult data) {
                    if(isAdded() && getActivity() != null){
                        hideDialog();
                        if(controllerChFcn.getChFcn() == TXGControllerChFcn.CH_FCN_MODE_GPS){
                            rbStatusMidMode.setText(R.string.gps);
                        }else if(controllerChFcn.getChFcn() == TXGControllerChFcn.CH_FCN_MODE_WORK){
                            rbStatusMidMode.setText(R.string.operation);
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String code) {
                    if(isAdded() && getActivity() != null) {
                        hideDialog();
                    }
                }
            });
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts three separate requests: receiver type, reverse flags and channel 5 action. Each
     * reply handler updates only its own views, so the order of their replies does not matter.
     */
    @Override
    public void initData() {
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection != null && connection.hasConnectFCU()) {
            showDialog();
            // This reply is read as two bytes, the receiver type first and then the result, unlike
            // the one-byte reply to a tab change.
            MsgReciverType msgReciverType = new MsgReciverType(true);
            connection.sendMessage(msgReciverType, new Packetlistener() {
                @Override
                public void onSuccess(Object data) {
                    if(!isAdded() || getActivity() == null){
                        return;
                    }
                    TXGLinkPacket receivedPacket = (TXGLinkPacket)data;
                    int receiverType = receivedPacket.data.getByte();
                    int accept = receivedPacket.data.getByte();
                    if(accept == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()){
                        // Stored before the tab is set, so a later rollback returns to the value
                        // the controller reported.
                        lastTypePosition = receiverType;
                        if(receiverType == 0){
                            rgRecevierType.setSelection(0);
                        }else if(receiverType == 1){
                            rgRecevierType.setSelection(1);
                        }else if(receiverType == 2){
                            rgRecevierType.setSelection(2);
                        }

                        // Values of 3 and above are stored but neither select a tab nor change the
                        // label.
                        if(receiverType < 3){
                            tvReceiverType.setText(getResources().getTextArray(R.array.recevier_type_array)[receiverType]);
                        }
                    }
                }

                @Override
                public void onFaild() {
                    if(!isAdded() || getActivity() == null){
                        return;
                    }
                    hideDialog();
                }

                @Override
                public void onTimeout() {
                    if(!isAdded() || getActivity() == null){
                        return;
                    }
                    hideDialog();
                }
            });

            getControllerRev();
            getCh5MidAction();
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A new connection re-reads every setting, so the screen reflects the controller just
     * connected.
     */
    public void onEventMainThread(ClientConnectionSuccess event) {
        initData();
    }

    /**
     * Unlike the other readers, this method shows no progress dialog itself, but its callbacks
     * hide the one initData opened.
     */
    private void getControllerRev(){
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection != null && connection.hasConnectFCU()) {
            MsgControllerRev msgControllerRev = new MsgControllerRev(true);
            connection.sendMessage(msgControllerRev, new Packetlistener() {
                @Override
                public void onSuccess(Object data) {
                    if(!isAdded() || getActivity() == null){
                        return;
                    }
                    hideDialog();
                    TXGLinkPacket tlp = (TXGLinkPacket)data;
                    // The reply is unpacked into a fresh message object, which becomes the cache
                    // that setControllerRev starts from.
                    revMsg = new MsgControllerRev(false);
                    revMsg.unpack(tlp);
                    setRevButtonStatus(revMsg);
                }

                @Override
                public void onFaild() {
                    if(!isAdded() || getActivity() == null){
                        return;
                    }
                    hideDialog();
                }

                @Override
                public void onTimeout() {
                    if(!isAdded() || getActivity() == null){
                        return;
                    }
                    hideDialog();
                }
            });
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps each flag to its switch image: exactly 1 shows btn_on and any other value shows
     * btn_off. For example, rolling 1 and pitch 0 give an on roll switch and an off pitch switch.
     */
    private void setRevButtonStatus(MsgControllerRev msgControllerRev){
        if(msgControllerRev.rolling == 1){
            ivRollingRev.setImageResource(R.mipmap.btn_on);
        }else{
            ivRollingRev.setImageResource(R.mipmap.btn_off);
        }

        if(msgControllerRev.pitch == 1){
            ivPitchRev.setImageResource(R.mipmap.btn_on);
        }else{
            ivPitchRev.setImageResource(R.mipmap.btn_off);
        }

        if(msgControllerRev.throttle == 1){
            ivThrottleRev.setImageResource(R.mipmap.btn_on);
        }else{
            ivThrottleRev.setImageResource(R.mipmap.btn_off);
        }

        if(msgControllerRev.yaw == 1){
            ivYawRev.setImageResource(R.mipmap.btn_on);
        }else{
            ivYawRev.setImageResource(R.mipmap.btn_off);
        }

        if(msgControllerRev.mode == 1){
            ivCh5Rev.setImageResource(R.mipmap.btn_on);
        }else{
            ivCh5Rev.setImageResource(R.mipmap.btn_off);
        }

        if(msgControllerRev.return_flight == 1){
            ivCh6Rev.setImageResource(R.mipmap.btn_on);
        }else{
            ivCh6Rev.setImageResource(R.mipmap.btn_off);
        }

        if(msgControllerRev.ch7 == 1){
            ivCh7Rev.setImageResource(R.mipmap.btn_on);
        }else{
            ivCh7Rev.setImageResource(R.mipmap.btn_off);
        }

        if(msgControllerRev.ch8 == 1){
            ivCh8Rev.setImageResource(R.mipmap.btn_on);
        }else{
            ivCh8Rev.setImageResource(R.mipmap.btn_off);
        }
    }

    public void onEventMainThread(TXGStateDetectionData event) {
        // Only index 2 of warningCode is read, so the array must have at least three entries.
        isOutControl = event.warningCode[2] == (byte)1;
    }

    /**
     * Dashboards get (value + 100) / 2 with integer division: 100 gives 100, 0 gives 50, -100
     * gives 0 and -99 also gives 0. The channel bars get value + 100, and their setProgress runs
     * the band listeners.
     */
    public void onEventMainThread(TXGRemoteInputData event) {
        dbvRolling.setProgress((event.getRc_ail() + 100)/2);

        dbvPitch.setProgress((event.getRc_ele() + 100)/2);

        dbvThrottle.setProgress((event.getRc_thr() + 100)/2);

        dbvYaw.setProgress((event.getRc_rud() + 100)/2);

        // With receiver type 0 and the out-of-control flag set, channel 5 is pinned at 55. That
        // lies in the 40..79 band and checks rb_status_failsafe1 whatever the remote sends.
        if(isOutControl && lastTypePosition == 0){
            sbCh5Data.setProgress(55);
        }else{
            sbCh5Data.setProgress(event.getRc_mode() + 100);
        }
        // Channels 6 to 8 follow the three auxiliary inputs with no override.
        sbCh6Data.setProgress(event.getRc_AUX1() + 100);
        sbCh7Data.setProgress(event.getRc_AUX2() + 100);
        sbCh8Data.setProgress(event.getRc_AUX3() + 100);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before unbinding means no later event handler runs against the cleared
        // fields.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_adjust:
                // The button is disabled for three seconds only when a start is requested. A stop
                // request leaves it enabled.
                if (!isStartAdjust) {
                    tvStartAdjust.setEnabled(false);
                    CountDownTimer countDownTimer= new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // The timer can finish after onDestroyView has cleared the field,
                            // which is why it checks for null.
                            if(tvStartAdjust != null) {
                                tvStartAdjust.setEnabled(true);
                            }
                        }
                    };
                    countDownTimer.start();
                }
                TXGConnection connection = TXGSdkManager.getInstance().getConnection();
                if (connection != null && connection.hasConnectFCU()) {
                    showDialog();
                    // isStart is the negation of the current state, so the same button both starts
                    // and stops calibration.
                    MsgControllerAdjust msg = new MsgControllerAdjust();
                    msg.isStart = !isStartAdjust;
                    connection.sendMessage(msg, new Packetlistener() {
                        @Override
                        public void onSuccess(Object data) {
                            if(!isAdded() || getActivity() == null){
                                return;
                            }
                            hideDialog();

                            TXGLinkPacket adjustRes = (TXGLinkPacket)data;
                            // The reply bytes are a progress value and then the result. With an
                            // accepted result, 3 sets the calibrating state and 12 clears it. Any
                            // other value keeps the state and only refreshes the label.
                            int progress = adjustRes.data.getByte();
                            int accept = adjustRes.data.getByte();
                            if(accept == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()){
                                if(progress == 3){
                                    isStartAdjust = true;
                                }else if(progress == 12){
                                    isStartAdjust = false;
                                }

                                if(isStartAdjust){
                                    tvStartAdjust.setText(R.string.end_calibration);
                                }else{
                                    tvStartAdjust.setText(R.string.start_calibration);
                                }
                            }
                        }

                        @Override
                        public void onFaild() {
                            if(!isAdded() || getActivity() == null){
                                return;
                            }
                            hideDialog();
                        }

                        @Override
                        public void onTimeout() {
                            if(!isAdded() || getActivity() == null){
                                return;
                            }
                            hideDialog();
                        }
                    });
                } else {
                    Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The T1-A branch shows channels 7 and 8, the reverse switches of channels 5 to 8 and the help
     * icon, and relabels the four status buttons. Any other name, including null or an empty
     * string, hides those views and uses the default labels.
     */
    private void checkFlightControllerType(String flightControllerType){
        if(!TextUtils.isEmpty(flightControllerType) && flightControllerType.equals(FCUType.T1A.getName())){
            llCh7.setVisibility(View.VISIBLE);
            llCh8.setVisibility(View.VISIBLE);

            ivCh5Rev.setVisibility(View.VISIBLE);
            tvCh5Rev.setVisibility(View.VISIBLE);
            ivCh6Rev.setVisibility(View.VISIBLE);
            tvCh6Rev.setVisibility(View.VISIBLE);
            ivCh7Rev.setVisibility(View.VISIBLE);
            tvCh7Rev.setVisibility(View.VISIBLE);
            ivCh8Rev.setVisibility(View.VISIBLE);
            tvCh8Rev.setVisibility(View.VISIBLE);

            rbStatusMidMode.setText(R.string.operation);
            rbStatusNormal.setText(R.string.standby);
            rbStatusStandby.setText(R.string.spray);
            rbStatusReturn.setText(R.string.return_record_point);

            ivFaq.setVisibility(View.VISIBLE);
        }else{
            llCh7.setVisibility(View.GONE);
            llCh8.setVisibility(View.GONE);

            ivCh5Rev.setVisibility(View.GONE);
            tvCh5Rev.setVisibility(View.GONE);
            ivCh6Rev.setVisibility(View.GONE);
            tvCh6Rev.setVisibility(View.GONE);
            ivCh7Rev.setVisibility(View.GONE);
            tvCh7Rev.setVisibility(View.GONE);
            ivCh8Rev.setVisibility(View.GONE);
            tvCh8Rev.setVisibility(View.GONE);

            rbStatusMidMode.setText(R.string.ioc);
            rbStatusNormal.setText(R.string.normal);
            rbStatusStandby.setText(R.string.standby);
            rbStatusReturn.setText(R.string.return_way);

            ivFaq.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles one channel's reverse flag through revController and sends the whole message. Only
     * an accepted reply makes it the cache and redraws the switches. Without a cached message a
     * new object is sent, carrying whatever values it holds for the other channels.
     */
    private void setControllerRev(int rev){
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection != null && connection.hasConnectFCU()) {
            MsgControllerRev msg = revMsg;
            if(revMsg == null){
                msg = new MsgControllerRev(false);
            }
            // When revMsg exists, msg is that same object, so the change is made on the cache
            // before the reply comes back.
            msg.revController(rev);
            final MsgControllerRev finalMsg = msg;
            connection.sendMessage(msg, new Packetlistener() {
                @Override
                public void onSuccess(Object data) {
                    if(!isAdded() || getActivity() == null){
                        return;
                    }
                    hideDialog();

                    TXGLinkPacket setRes = (TXGLinkPacket)data;
                    int accept = setRes.data.getByte();
                    if(accept == MAV_RESULT.MAV_RESULT_ACCEPTED.ordinal()){
                        // finalMsg exists because msg is reassigned and cannot be captured by the
                        // callback. Assigning it here records what the controller accepted.
                        revMsg = finalMsg;
                        setRevButtonStatus(revMsg);
                    }
                }

                @Override
                public void onFaild() {
                    if(!isAdded() || getActivity() == null){
                        return;
                    }
                    hideDialog();
                }

                @Override
                public void onTimeout() {
                    if(!isAdded() || getActivity() == null){
                        return;
                    }
                    hideDialog();
                }
            });
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }
}
