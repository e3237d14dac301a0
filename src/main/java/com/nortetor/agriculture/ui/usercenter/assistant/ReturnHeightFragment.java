/*
 * Lets the user read the aircraft's return height from the flight controller and set a new one.
 * initView wires the click handlers and requests the current value, which fills the edit box when
 * the controller answers with result 0. The set button checks the typed height, sends it and shows
 * a toast with the outcome. A ClientConnectionSuccess event repeats the read, and a
 * FlightControllerTypeEvent naming any type other than T1_A closes the hosting activity. Both the
 * read and the write stop with a connect prompt when TXGSdkManager reports no connection.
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

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.event.FlightControllerType;
import com.nortetor.agriculture.event.FlightControllerTypeEvent;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.response.TXGFlightReturnHeightResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.protocol.fileparameter.MsgReturnHeight;

/**
 * 返航高度设置
 */
public class ReturnHeightFragment extends BaseAgriFragment {

    @Bind(R.id.et_return_height)
    EditText etReturnHeight;
    @Bind(R.id.tv_set_returnheight)
    TextView tvSetReturnheight;
    @Bind(R.id.iv_faq)
    ImageView ivFaq;

    com.nortetor.open.protocol.fileparameter.MsgOutOfControl curMsgRCFSProtect = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_returnheight_setting;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        Activity attachActity = getActivity();
        if (attachActity instanceof SimpleBackActivity) {
            ((SimpleBackActivity) attachActity).showConnectBtn();
        }

        // Puts the cursor after any text already in the box, before the controller's value
        // arrives.
        etReturnHeight.setSelection(etReturnHeight.getText().length());

        getReturnHeight();

        tvSetReturnheight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int height;
                // An empty box falls back to 10, the lowest height the range check accepts, so the
                // value is sent rather than rejected.
                if (TextUtils.isEmpty(etReturnHeight.getText())) {
                    height = 10;
                } else {
                    // Non-empty input is parsed as a whole number, so 10 through 100 pass the
                    // range check below; text that is not one is treated as out of range.
                    try {
                        height = Integer.parseInt(etReturnHeight.getText().toString());
                    } catch (NumberFormatException e) {
                        height = 0;
                    }
                }

                // Accepts 10 through 100 inclusive. For example, "150", or text that was parsed to
                // 0, shows the limit toast and sends nothing, while "60" is passed to
                // setReturnHeight.
                if (!(height > 100 || height < 10)) {
                    setReturnHeight(height);
                } else {
                    Toast.makeText(getActivity(), R.string.return_height_limit, Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.startHelpActivity(getActivity(), "ReturnHeight");
            }
        });
    }

    public void onEventMainThread(FlightControllerTypeEvent event) {
        // A null type counts as a mismatch, so the activity closes unless the event names T1_A.
        if (event.flightControllerType == null || event.flightControllerType != FlightControllerType.T1_A) {
            getActivity().finish();
        }
    }

    public void onEventMainThread(ClientConnectionSuccess event) {
        getReturnHeight();
    }

    private void getReturnHeight() {
        if (!TXGSdkManager.getInstance().hasConnected()) {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
            return;
        }

        MsgReturnHeight msgReturnHeight = new MsgReturnHeight(true);

        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        connection.sendGetFlightReturnHeightLimitCommandToFCC(new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse response) {
                hideDialog();
                // Only result 0 is treated as success and cast to the height response; any other
                // result leaves the box unchanged and shows no message.
                if (response.getResult() == 0) {
                    TXGFlightReturnHeightResponse res = (TXGFlightReturnHeightResponse) response;
                    // Writes the reported height as text and moves the cursor to its end, as
                    // initView does for the initial text.
                    etReturnHeight.setText(res.getFlightHeight() + "");
                    etReturnHeight.setSelection(etReturnHeight.getText().length());
                }
            }
        });
    }

    private void setReturnHeight(final int height) {
        if (!TXGSdkManager.getInstance().hasConnected()) {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
            return;
        }

        // The progress dialog stays up until the callback runs, and the callback hides it whatever
        // the result.
        showDialog();
        MsgReturnHeight msgReturnHeight = new MsgReturnHeight(false);
        msgReturnHeight.returnHeight = height;

        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        // Sends the checked height directly; result 0 gives the success toast and any other value
        // gives the failure toast.
        connection.sendSetFlightReturnHeightLimitCommandToFCC(height, new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse response) {
                hideDialog();
                if (response.getResult() == 0) {
                    Toast.makeText(getActivity(), R.string.set_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.set_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
