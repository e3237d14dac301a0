/*
 * Shows and changes which of four protection policy codes, 0 to 3, the connected device uses,
 * displayed with the return, hover, auto and land labels. initView registers for connection
 * events, fills the label array, makes the value text open a choice dialog and reads the current
 * policy. A choice goes to setLvProtection. A successful reply to either the read or the set
 * updates the type field and then both text views through setLvProtectView. Each connection event
 * triggers a fresh read, and the EventBus registration lasts until onDestroy.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.response.TXGOutControlProtectionPolicyDataResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.event.ClientConnectionSuccess;

import de.greenrobot.event.EventBus;

/**
 * 脱机保护
 *
 */

public class OutControlProtectionFragment extends BaseAgriFragment {

    @Bind(R.id.tv_lv1_protect_value)
    TextView protectValueTV;
    @Bind(R.id.aocp_tv_dec)
    TextView decTV ;

    /**
     * Labels indexed by policy code: 0 return, 1 hover, 2 auto, 3 land. This is the same order
     * setLvProtectView uses, so a dialog position can be sent directly as the code.
     */
    public  String[] protect1Arr;
    /**
     * Last policy code read from the device or successfully written to it.
     */
    int type;
    com.nortetor.open.protocol.fileparameter.MsgOutOfControl curMsgRCFSProtect = null ;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_out_control_protection;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        Activity attachActity = getActivity() ;
        if(attachActity instanceof SimpleBackActivity){
            ((SimpleBackActivity) attachActity).showConnectBtn();
        }
        // The check prevents a second registration if initView runs again while the fragment is
        // still registered.
        if(! EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // getString needs the fragment to be attached to a context, so the labels are filled here
        // rather than in the field initialiser.
        protect1Arr = new String[]{getString(R.string.return_way),getString(R.string.hover),getString(R.string.auto),getString(R.string.land)};
        protectValueTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLv1ProtectDialog();
            }
        });
        getLvProtection() ;
    }


    private void showLv1ProtectDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.protective_way);
        ArrayAdapter<String> protectAdapter = new ArrayAdapter<String>(getActivity(), R.layout.select_dialog_item_material);
        protectAdapter.add(protect1Arr[0]);
        protectAdapter.add(protect1Arr[1]);
        protectAdapter.add(protect1Arr[2]);
        protectAdapter.add(protect1Arr[3]);
        // No item is preselected (-1). Tapping position 2, for example, sends code 2 (auto) and
        // closes the dialog immediately, before the device replies.
        builder.setSingleChoiceItems(protectAdapter, -1,new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==1){
                    setLvProtection(1) ;
                }else if(which==2){
                    setLvProtection(2) ;
                }else if(which==3){
                    setLvProtection(3) ;
                }else if(which==0){
                    setLvProtection(0) ;
                }
                dialog.dismiss();
            }
        });

        builder.setCancelable(true);
        // The empty listener still adds a cancel button, and the dialog closes by itself when that
        // button is pressed.
        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * description ：得到脱机保护信息
     */
    public void getLvProtection(){
        // Without a connection only a toast appears, and the text views keep their layout defaults
        // until a connection event calls this method again.
        boolean isConnected = TXGSdkManager.getInstance().hasConnected() ;
        if (isConnected) {
            showDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection() ;
            connection.sendGetOutControlProtectionCommandToFCU(new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse txgResponse) {
                    hideDialog();
                    // A result of 0 means success, and only then is the response cast to the
                    // policy data type. Any other result shows the same failure toast as a failed
                    // set.
                    if(txgResponse.getResult()==0){
                        TXGOutControlProtectionPolicyDataResponse response = ((TXGOutControlProtectionPolicyDataResponse)txgResponse) ;
                        type = response.getPolicyType() ;
                        setLvProtectView(type) ;

                    }else{
                        AppContext.toast(AppContext.getResString(R.string.set_failed));
                    }

                }
            });
        }
        else {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
        }
    }

    /**
     * description ：设置脱机保护
     */
    public void setLvProtection(final int type){
        boolean isConnected = TXGSdkManager.getInstance().hasConnected() ;
        if (isConnected) {
            showDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection() ;
            connection.sendSetOutControlProtectionCommandToFCU(type, new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse txgResponse) {
                    hideDialog();
                    if(txgResponse.getResult()==0){
                        // The parameter shadows the field, so the qualified name is needed to
                        // store the new code; an unqualified assignment would leave the field
                        // holding the old value.
                        OutControlProtectionFragment.this.type = type ;
                        // The views change only after the device accepts the code, not at the
                        // moment the user picks it.
                        setLvProtectView(type) ;
                        AppContext.toast(AppContext.getResString(R.string.set_success));
                    }else{
                        AppContext.toast(AppContext.getResString(R.string.set_failed));
                    }

                }
            });
        }
        else {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
        }
    }

    public void setLvProtectView(int type) {
        // Only code 2 gets a description; the other codes clear it. A code outside 0 to 3 leaves
        // both views as they were.
        if (type == 0) {
            protectValueTV.setText(R.string.return_way);
            decTV.setText("");
        } else if (type == 1) {
            protectValueTV.setText(R.string.hover);
            decTV.setText("");
        } else if (type == 2) {
            protectValueTV.setText(R.string.auto);
            decTV.setText(R.string.autodec);
        } else if (type == 3) {
            protectValueTV.setText(R.string.land);
            decTV.setText("");
        }
    }

    /**
     * EventBus calls this on the main thread for each ClientConnectionSuccess event, so the policy
     * is read again after every connection.
     */
    public void onEventMainThread(ClientConnectionSuccess event) {
        getLvProtection() ;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; until this runs, connection events keep
        // triggering getLvProtection.
        EventBus.getDefault().unregister(this);
    }
}
