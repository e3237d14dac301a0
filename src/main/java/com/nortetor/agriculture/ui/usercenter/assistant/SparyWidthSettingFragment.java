/*
 * Lets the user read and change a spray width stored on the flight controller unit through the SDK
 * connection. The current value is fetched when data is initialised and again whenever a
 * ClientConnectionSuccess event arrives. It is shown in the edit box as the stored value divided
 * by 100. Pressing the set text checks the entered width against the 1 to 15 range and sends it
 * multiplied by 100, with a progress dialog shown while the set command is pending.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGSprayWidthResponse;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.utils.CommonUtil;

import de.greenrobot.event.EventBus;

/**
 * 喷洒宽度设置
 */
public class SparyWidthSettingFragment extends BaseAgriFragment {

    @Bind(R.id.et_spray_width)
    EditText mEtSprayWidth;

    @Bind(R.id.iv_faq)
    ImageView mIvFaq;

    @Bind(R.id.tv_set_spraywith)
    TextView mTvSetSpraywith;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_spary_width_setting;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Registered here and unregistered in onDestroyView, so onEventMainThread only receives
        // connection events while the view exists.
        EventBus.getDefault().register(this);

        Activity attachActity = getActivity();
        if (attachActity instanceof SimpleBackActivity) {
            ((SimpleBackActivity) attachActity).showConnectBtn();
        }

        // Places the cursor after any text already in the field.
        mEtSprayWidth.setSelection(mEtSprayWidth.getText().length());

        mTvSetSpraywith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input or a lone dot is replaced by "0". That parses to 0 and fails the
                // range check below, so the user sees the limit message rather than a parse error.
                if ( TextUtils.isEmpty(mEtSprayWidth.getText())
                        || mEtSprayWidth.getText().toString().trim().equals(".") ) {
                    mEtSprayWidth.setText("0");
                    mEtSprayWidth.setSelection(mEtSprayWidth.getText().length());
                }
                // After the reset above the text is never empty, so the fallback of 1 is not
                // reached. Other non-numeric text such as "1.2.3" is treated as out of range.
                float sprayWidth;
                try {
                    sprayWidth = TextUtils.isEmpty(mEtSprayWidth.getText()) ? 1 : Float.parseFloat(mEtSprayWidth.getText().toString());
                } catch (NumberFormatException e) {
                    sprayWidth = 0;
                }
                // Both bounds are inclusive: 1 and 15 are accepted, while 0.99 and 15.01 are
                // rejected and nothing is sent.
                if(sprayWidth > 15 || sprayWidth < 1){
                    Toast.makeText(getContext(), R.string.spray_width_limit, Toast.LENGTH_SHORT).show();
                } else {
                    setSprayWidth(sprayWidth);
                }
            }
        });

        mIvFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpActivity.startHelpActivity(getActivity(), "SprayWidthSetting");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread when a client connection succeeds, so the field is
     * refreshed as soon as the unit becomes reachable.
     */
    public void onEventMainThread(ClientConnectionSuccess event){
        getSprayWidth();
    }

    @Override
    public void initData() {
        super.initData();
        getSprayWidth();
    }


    /**
     * Asks the unit for its current spray width with no dialog. Without a connection it only shows
     * a toast.
     */
    private void getSprayWidth(){
        final TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if(connection == null || !connection.hasConnectFCU()){
            Toast.makeText(getContext(),R.string.fcc_no_connected,Toast.LENGTH_SHORT).show();
            return;
        }
        connection.sendGetSprayWidthCommandToFCU(new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse response) {
                // Non-zero results are ignored and the field keeps its text. The isAdded check
                // stops the callback from touching views after the fragment has left its activity.
                if(response.getResult() == 0){
                    if (!isAdded() || getActivity() == null) return;
                    hideDialog();
                    TXGSprayWidthResponse sprayWidthResponse = (TXGSprayWidthResponse) response;
                    int width = sprayWidthResponse.getSprayWidth();
                    // The unit reports hundredths, so a raw 325 is passed to keep2Decimal as 3.25
                    // before display.
                    mEtSprayWidth.setText("" + CommonUtil.keep2Decimal(width/100f));
                    mEtSprayWidth.setSelection(mEtSprayWidth.getText().length());
                }
            }
        });
    }

    /**
     * Precondition: width has already passed the 1 to 15 check in the click handler.
     */
    private void setSprayWidth(final float width){
        final TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if(connection == null || !connection.hasConnectFCU()){
            Toast.makeText(getContext(),R.string.fcc_no_connected,Toast.LENGTH_SHORT).show();
            return;
        }
        showDialog();
        // The cast drops any fraction left after scaling, so a width of 3.25 is sent as 325.
        connection.sendSetSprayWidthCommandToFCU((int)(width*100), new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse response) {
                if (!isAdded() || getActivity() == null) return;
                // Any result other than 0 is reported to the user as a failure.
                switch (response.getResult()) {
                    case 0:
                        Toast.makeText(getActivity(), R.string.set_success, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getActivity(), R.string.set_failed, Toast.LENGTH_SHORT).show();
                        break;
                }
                hideDialog();
            }
        });
    }
}
