/*
 * Lets the user read and change flight-controller tuning over the SDK connection: three
 * sensitivity gains shown as sliders, and an axle distance shown as tabs inside a collapsible
 * panel. initView sets the tab labels for the controller type, hooks up the widgets and then reads
 * both settings. Each read or write is an asynchronous command whose callback updates
 * curSensrateP, curSensrateD, curAltrateP or curWheelBasePosition, fields the widgets also write.
 * A successful axle-distance change triggers a fresh sensitivity read, and EventBus events for a
 * new controller type or a new connection repeat both reads.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.event.FlightControllerType;
import com.nortetor.agriculture.event.FlightControllerTypeEvent;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import net.cachapa.expandablelayout.ExpandableLayout;
import com.nortetor.agriculture.ui.view.FlatTabGroup;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.response.TXGAxleDistanceDataResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGSensitivityDataResponse;
import com.nortetor.open.api.type.FCUType;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.protocol.fileparameter.MsgEnsitivity;
import com.nortetor.open.protocol.fileparameter.MsgWheelBase;

import de.greenrobot.event.EventBus;

public class EnsitivityFragment extends BaseAgriFragment {
    @Bind(R.id.sb_sensrate_p)
    SeekBar sbSensrateP;
    @Bind(R.id.tv_sensrate_p)
    TextView tvSensrateP;
    @Bind(R.id.sb_sensrate_d)
    SeekBar sbSensrateD;
    @Bind(R.id.tv_sensrate_d)
    TextView tvSensrateD;
    @Bind(R.id.sb_altrate_p)
    SeekBar sbAltrateP;
    @Bind(R.id.tv_altrate_p)
    TextView tvAltrateP;
    @Bind(R.id.tv_set_ensitivity)
    TextView tvSetEnsitivity;
    @Bind(R.id.tv_wheelbase)
    TextView tvWheelbase;
    @Bind(R.id.iv_arr)
    ImageView ivArr;
    @Bind(R.id.ll_wheelbase)
    LinearLayout llWheelbase;
    @Bind(R.id.rg_wheelbase)
    FlatTabGroup rgWheelbase;
    @Bind(R.id.el_rg_wheelbase)
    ExpandableLayout elRgWheelbase;

    /**
     * Zero-based tab index of the axle distance last confirmed by the controller, or -1 until a
     * read or write succeeds. A rejected write restores the tabs to this index.
     */
    int curWheelBasePosition = -1;
    /**
     * Each gain stays in the displayed range 50..200 and starts at 50, which is slider progress 0.
     */
    short curSensrateP = 50;
    short curSensrateD = 50;
    short curAltrateP = 50;

    /**
     * Controller type name that selects the tab label array; null until checkFlightControllerType
     * first runs.
     */
    String curFlightControllerType;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ensitivity_setting;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        Activity attachActity = getActivity();
        if (attachActity instanceof SimpleBackActivity) {
            ((SimpleBackActivity) attachActity).showConnectBtn();
        }
        // The guard keeps repeated initView calls from registering the same subscriber twice;
        // onDestroyView unregisters it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The labels must be set before initData, because getWheelBaseData range-checks the reply
        // against the current label count.
        String flightControllerType = FCUType.T1A.getName();
        checkFlightControllerType(flightControllerType);
        llWheelbase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                elRgWheelbase.toggle();
            }
        });
        // Runs as the panel animates and swaps the arrow to the dropdown icon while expanded, or
        // to the forward icon otherwise.
        elRgWheelbase.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction) {
                if (elRgWheelbase.isExpanded())
                    ivArr.setImageResource(R.mipmap.ic_dropdown);
                else
                    ivArr.setImageResource(R.mipmap.ic_forward);
            }
        });
        // Picking a tab sends the new axle distance at once.
        rgWheelbase.setOnTabCheckedListener(new FlatTabGroup.OnTabCheckedListener() {
            @Override
            public void onChecked(FlatTabGroup group, int position) {
                setWheelBaseData(position);
            }
        });

        initData();
        // seek bar progress 0..150 maps to values 50..200
        sbSensrateP.setMax(150);
        sbSensrateD.setMax(150);
        sbAltrateP.setMax(150);
        sbSensrateP.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 0 gives 50, progress 70 gives 120 shown as "120/200", and
                // progress 150 gives 200. This listener also runs when getSenseData calls
                // setProgress, so the stored value and its label follow the slider either way.
                curSensrateP = (short) (progress + 50);
                tvSensrateP.setText(curSensrateP + "/200");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbSensrateD.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                curSensrateD = (short) (progress + 50);
                tvSensrateD.setText(curSensrateD + "/200");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbAltrateP.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                curAltrateP = (short) (progress + 50);
                tvAltrateP.setText(curAltrateP + "/200");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The sliders only change the in-memory values; nothing is sent to the controller until
        // this button calls setSenseData.
        tvSetEnsitivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSenseData();
            }
        });

    }

    private void checkFlightControllerType(String flightControllerType) {
        curFlightControllerType = flightControllerType;
        // Empty or unrecognised type names fall back to the T1 label array.
        if (!TextUtils.isEmpty(flightControllerType) && flightControllerType.equals(FlightControllerType.T1_A.getName()))
            rgWheelbase.setItemString(getResources().getStringArray(R.array.wheelbase_t1a));
        else
            rgWheelbase.setItemString(getResources().getStringArray(R.array.wheelbase_t1));
    }

    private void setWheelBaseData(final int position) {
        if (!TXGSdkManager.getInstance().hasConnected()) {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
        } else {
            showDialog();
            MsgWheelBase msgWheelBase = new MsgWheelBase(false);
            if (FlightControllerType.T1_A.getName().equals(curFlightControllerType)) {
                msgWheelBase.wheelbase = position + 2;
            } else {
                msgWheelBase.wheelbase = position + 1;
            }
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            // Sends the one-based axle distance. Example: the third tab, position 2, sends 3.
            connection.sendSetAxleDistanceCommandToFCU(position + 1, new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse txgResponse) {
                    hideDialog();
                    // The view may have been unbound while the command was in flight; unbind nulls
                    // this field, so the callback stops here.
                    if (tvWheelbase == null) return;
                    // A result of 0 means success: the position becomes the confirmed one, the
                    // summary label takes its text from the array for the controller type, and the
                    // gains are read again.
                    if (txgResponse.getResult() == 0) {
                        curWheelBasePosition = position;
                        if(FlightControllerType.T1_A.getName().equals(curFlightControllerType)) {
                            tvWheelbase.setText(getResources().getTextArray(R.array.wheelbase_t1a)[position]);
                        }else{
                            tvWheelbase.setText(getResources().getTextArray(R.array.wheelbase_t1)[position]);
                        }
                        getSenseData();
                    } else {
                        // On failure the tabs go back to the last confirmed position, which is
                        // still -1 if none was ever confirmed.
                        rgWheelbase.setSelection(curWheelBasePosition);
                    }


                }
            });
        }
    }


    @Override
    public void initData() {
        // Each read only shows a toast when no connection exists, which is why connection and type
        // events call this again.
        getWheelBaseData();
        getSenseData();
    }

    private void setSenseData() {
        if (!TXGSdkManager.getInstance().hasConnected()) {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
        } else {
            // The dialog is hidden in the reply callback whatever the result.
            showDialog();
            MsgEnsitivity msgEnsitivity = new MsgEnsitivity(false);
            msgEnsitivity.sensRateP = curSensrateP;
            msgEnsitivity.sensRateD = curSensrateD;
            msgEnsitivity.altRateP = curAltrateP;
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            // Sends the three values currently held, which came from the sliders or from the last
            // read. The success toast appears only on result 0 and while the fragment still has a
            // context.
            connection.sendSetSensitivityCommandToFCU(curSensrateP, curSensrateD, curAltrateP, new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse txgResponse) {
                    hideDialog();
                    if (txgResponse.getResult() == 0 && getContext() != null) {
                        Toast.makeText(getContext(), R.string.set_success, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void getSenseData() {
        if (!TXGSdkManager.getInstance().hasConnected()) {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
        } else {
            MsgEnsitivity msgEnsitivity = new MsgEnsitivity(true);
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.sendGetSensitivityCommandToFCU(new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse txgResponse) {
                    // Late replies after unbind stop here. On success each gain is stored and its
                    // slider set to the value minus 50. Example: a gain of 120 shows "120/200" at
                    // progress 70.
                    if (sbSensrateP == null) return;
                    if (txgResponse.getResult() == 0) {
                        TXGSensitivityDataResponse sensitivityDataResponse = (TXGSensitivityDataResponse) txgResponse;
                        curSensrateP = sensitivityDataResponse.getSensRateP();
                        curSensrateD = sensitivityDataResponse.getSensRateD();
                        curAltrateP = sensitivityDataResponse.getAltRateP();
                        tvSensrateP.setText(curSensrateP + "/200");
                        sbSensrateP.setProgress(curSensrateP - 50);
                        tvSensrateD.setText(curSensrateD + "/200");
                        sbSensrateD.setProgress(curSensrateD - 50);
                        tvAltrateP.setText(curAltrateP + "/200");
                        sbAltrateP.setProgress(curAltrateP - 50);
                    }
                }
            });
        }
    }

    private void getWheelBaseData() {
        if (!TXGSdkManager.getInstance().hasConnected()) {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
        } else {
            MsgWheelBase msgWheelBase = new MsgWheelBase(true);
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.sendGetAxleDistanceCommandToFCU(new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse txgResponse) {
                    if (rgWheelbase == null) return;
                    if (txgResponse.getResult() == 0) {
                        TXGAxleDistanceDataResponse txgResponse1 = (TXGAxleDistanceDataResponse) txgResponse;
                        // The controller reports a one-based distance, so 3 becomes position 2. A
                        // value outside the current label array, including 0, which becomes -1,
                        // skips the selection and blanks the summary label.
                        curWheelBasePosition = txgResponse1.getAxleDistance() - 1;
                        if (curWheelBasePosition < rgWheelbase.getItemString().length && curWheelBasePosition >= 0) {
                            rgWheelbase.setSelection(curWheelBasePosition);
                            if (FlightControllerType.T1_A.getName().equals(curFlightControllerType)) {
                                tvWheelbase.setText(getResources().getTextArray(R.array.wheelbase_t1a)[curWheelBasePosition]);
                            } else {
                                tvWheelbase.setText(getResources().getTextArray(R.array.wheelbase_t1)[curWheelBasePosition]);
                            }
                        } else {
                            tvWheelbase.setText("");
                        }

                    }
                }
            });
        }
    }


    /**
     * EventBus delivers these handlers on the main thread, so they can touch the widgets directly.
     * The tabs are relabelled first so that the reread reply is range-checked against the new
     * labels.
     */
    public void onEventMainThread(FlightControllerTypeEvent event) {
        checkFlightControllerType(event.flightControllerType.getName());
        initData();
    }

    /**
     * A new connection rereads both settings, since reads made while disconnected only showed a
     * toast.
     */
    public void onEventMainThread(ClientConnectionSuccess event) {
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields that the command callbacks check, then stops event delivery to
        // this fragment.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }
}
