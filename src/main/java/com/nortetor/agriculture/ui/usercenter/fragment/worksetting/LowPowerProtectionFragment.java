/*
 * Lets the user read and change two battery-level thresholds, and the action tied to each, for a
 * device reached through the connection manager. When the view is built, it wires two seek bars
 * that constrain each other and two labels that open a four-choice action dialog. It then asks the
 * device for the current settings, and asks again whenever a connection-success event arrives. The
 * set button sends both thresholds and both actions back to the device. The device callbacks only
 * touch the UI while the fragment is still added to an activity.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.worksetting;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.appbase.component.dialog.SingleChooseDialog;
import com.nortetor.appbase.util.DensityUtil;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGLowBatProtect;
import com.nortetor.open.event.ClientConnectionSuccess;

import de.greenrobot.event.EventBus;

public class LowPowerProtectionFragment extends BaseAgriFragment {

    @Bind(R.id.flvp_sb_first_value)
    SeekBar firstVSB;
    @Bind(R.id.flvp_tv_first_value)
    TextView firstVTV;
    @Bind(R.id.flvp_tv_first_prot_way)
    TextView firstProtWayTV;
    @Bind(R.id.flvp_sb_sec_value)
    SeekBar secVSB;
    @Bind(R.id.flvp_tv_sec_value)
    TextView secVTV;
    @Bind(R.id.flvp_tv_sec_prot_way)
    TextView secProtWayTV;
    @Bind(R.id.flvp_tv_set)
    TextView setTV;

    /**
     * Action labels. An action code is used directly as an index into this array, so the order
     * here must match the codes 0 to 3 that showProWayDialog assigns.
     */
    String[] items;
    /**
     * Records which threshold the shared action dialog is editing: 0 means the first, 1 means the
     * second. Each label's click handler sets it before opening the dialog.
     */
    int dialogOpenFor =0;
    /**
     * Action codes from 0 to 3 for each threshold. They are sent as-is by the set button and are
     * overwritten by values read from the device.
     */
    int firstProWay=0;
    int secProWay=0;


    @Override
    protected int getLayoutId() {
        return  R.layout.fragment_low_power_protection;
    }

    @Override
    public void initView(View rootView){
        super.initView(rootView);

        items = new String[]{
                getContext().getString(R.string.close),
                getContext().getString(R.string.return_home),
                getContext().getString(R.string.land),
                getContext().getString(R.string.hover)
        };


        Activity attachActity = getActivity();
        if (attachActity instanceof SimpleBackActivity) {
            ((SimpleBackActivity) attachActity).showConnectBtn();
        }

        // the second threshold is always kept below the first one
        firstVSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A first threshold of 0 is bumped to 1, which leaves room for the second to be at
                // least 0. That nested setProgress call re-enters this listener with 1 and updates
                // the label there.
                if(progress == 0){
                    firstVSB.setProgress(1);
                }
                else {
                    firstVTV.setText(progress+"%");
                    // Example: if first moves to 30 while second is 45, second becomes 29. The
                    // second bar's own listener then finds 30 >= 30 and stops, so the two
                    // listeners do not loop.
                    if(secVSB.getProgress() > firstVSB.getProgress()-1){
                        secVSB.setProgress(firstVSB.getProgress()-1);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        secVSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                secVTV.setText(progress+"%");
                // Example: if second is dragged to 60 while first is 50, first becomes 61. The
                // first bar's listener then sees 60 <= 60 and leaves second alone.
                if(firstVSB.getProgress() < secVSB.getProgress()+1){
                    firstVSB.setProgress(secVSB.getProgress()+1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Puts the first bar at its lowest allowed value before the device values arrive. Through
        // the listener, this holds the second bar at 0.
        firstVSB.setProgress(1);

        firstProtWayTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOpenFor = 0;
                showProWayDialog();
            }
        });

        secProtWayTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOpenFor = 1;
                showProWayDialog();
            }
        });

        setTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection, nothing is sent and only a toast is shown.
                if (!TXGSdkManager.getInstance().hasConnected()) {
                    Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
                    return;
                }
                TXGLowBatProtect txgLowBatProtect = new TXGLowBatProtect();
                txgLowBatProtect.setLvTrigger1(firstVSB.getProgress());
                txgLowBatProtect.setLvTrigger2(secVSB.getProgress());
                txgLowBatProtect.setLvTrigger1Action(firstProWay);
                txgLowBatProtect.setLvTrigger2Action(secProWay);
                // The waiting dialog stays up until one of the callbacks hides it.
                showDialog(R.string.please_wait);
                TXGSdkManager.getInstance().getConnection().getParamsApi().setLowChargeProtect(txgLowBatProtect, new ApiCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The reply can arrive after the fragment has left its activity. In that
                        // case the result is dropped instead of touching a missing activity.
                        if(!isAdded() || getActivity() == null) {
                            return;
                        }
                        // The toast and the dialog hide are posted to the UI thread with
                        // runOnUiThread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppContext.toastShort(R.string.set_success);
                                hideDialog();
                            }
                        });
                    }

                    @Override
                    public void onFail(final int errorCode, String errorMsg) {
                        if(!isAdded() || getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppContext.toastShort(R.string.set_failed);
                                hideDialog();
                            }
                        });
                    }
                });

            }
        });
        getProState();
    }

    /**
     * Builds a new single-choice dialog each time it is opened. The chosen position updates the
     * label and the action code of whichever threshold dialogOpenFor names.
     */
    private void showProWayDialog(){
        SingleChooseDialog dialog = new SingleChooseDialog(getContext());
        dialog.setVisibleNum(4).hideChooseFlag();
        dialog.setItemHeight(DensityUtil.dp2px(getContext(), 50));
        dialog.setContent(items);
        dialog.setItemClickListener(new SingleChooseDialog.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position and action code are the same number, for example position 2 gives the
                // land label and code 2. This keeps the mapping consistent with the items array
                // used when reading from the device.
                if (position == 0) {
                    if(dialogOpenFor==0) {
                        firstProtWayTV.setText(R.string.close);
                        firstProWay = 0;
                    }else{
                        secProtWayTV.setText(R.string.close);
                        secProWay = 0;
                    }
                } else if(position == 1){
                    if(dialogOpenFor==0) {
                        firstProtWayTV.setText(R.string.return_home);
                        firstProWay = 1;
                    }else{
                        secProtWayTV.setText(R.string.return_home);
                        secProWay = 1;
                    }
                } else if(position == 2){
                    if(dialogOpenFor==0) {
                        firstProtWayTV.setText(R.string.land);
                        firstProWay = 2;
                    }else{
                        secProtWayTV.setText(R.string.land);
                        secProWay = 2;
                    }
                }
                else if(position == 3){
                    if(dialogOpenFor==0) {
                        firstProtWayTV.setText(R.string.hover);
                        firstProWay = 3;
                    }else{
                        secProtWayTV.setText(R.string.hover);
                        secProWay = 3;
                    }
                }
                // The dialog closes after any click, even one on a position outside 0 to 3, which
                // changes nothing.
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * Called once when the view is built and again after each connection-success event. That
     * second call is how the values load when the first call found no connection.
     */
    private void getProState(){
        if (!TXGSdkManager.getInstance().hasConnected()) {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        showDialog(R.string.please_wait);
        TXGSdkManager.getInstance().getConnection().getParamsApi().getLowChargeProtect(new ApiCallback<TXGLowBatProtect>() {
            @Override
            public void onSuccess(final TXGLowBatProtect txgLowBatProtect) {
                if(!isAdded() || getActivity() == null) {
                    return;
                }
                hideDialog();

                // Setting the bars goes through their listeners, so the labels update and the
                // constraint between the two thresholds is applied to the device values.
                firstVSB.setProgress((int)txgLowBatProtect.getLvTrigger1());
                secVSB.setProgress((int)txgLowBatProtect.getLvTrigger2());

                firstProWay=txgLowBatProtect.getLvTrigger1Action();
                secProWay=txgLowBatProtect.getLvTrigger2Action();

                // The device's action codes index straight into items to pick the label text.
                firstProtWayTV.setText(items[txgLowBatProtect.getLvTrigger1Action()]);
                secProtWayTV.setText(items[txgLowBatProtect.getLvTrigger2Action()]);



            }

            @Override
            public void onFail(final int errorCode, String errorMsg) {
                if(!isAdded() || getActivity() == null) {
                    return;
                }
                hideDialog();
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration is paired with unregister in onDetach, so connection events reach the
        // fragment only while it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread. A fresh connection triggers
     * a reload of the settings.
     */
    public void onEventMainThread(final ClientConnectionSuccess event){
        getProState();
    }

}
