/*
 * Reads and sets a working speed that the flight controller unit holds in hundredths. The value is
 * fetched when the view is set up and again on each ClientConnectionSuccess event, and it is shown
 * divided by 100. Pressing the set text checks the typed speed against the 1 to 10 range, converts
 * it to an integer count of hundredths and sends it, with a progress dialog until the unit
 * answers. EventBus registration lasts from onCreateView to onDestroyView.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGWorkingSpeedResponse;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.utils.CommonUtil;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

/**
 * 作业速度
 */
public class WorkSpeedFragment extends BaseAgriFragment {

    @Bind(R.id.et_work_speed)
    EditText etWorkSpeed;
    @Bind(R.id.iv_faq)
    ImageView ivFaq;
    @Bind(R.id.tv_set_workspeed)
    TextView tvSetWorkspeed;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_workspeed_setting;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        Activity attachActity = getActivity();
        if (attachActity instanceof SimpleBackActivity) {
            ((SimpleBackActivity) attachActity).showConnectBtn();
        }

        tvSetWorkspeed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Empty input falls back to 2.00 rather than being rejected. Text that does not
                // parse goes to the catch block and shows the input error message instead of the
                // range message.
                double speed;
                try {
                    if (TextUtils.isEmpty(etWorkSpeed.getText())) {
                        speed = 2.00d;
                    } else {
                        speed = Double.parseDouble(etWorkSpeed.getText().toString());
                    }
                    // The range is inclusive: 1 and 10 pass, while 0.5 and 10.5 are rejected and
                    // nothing is sent.
                    if (speed > 10 || speed < 1) {
                        Toast.makeText(getActivity(), R.string.work_speed_limit, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppContext.toastShort(getContext().getString(R.string.input_error));
                    return;
                }
                setWorkSpeed(speed);
            }
        });

        etWorkSpeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ivFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpActivity.startHelpActivity(getActivity(), "WorkSpeed");
            }
        });

        // Places the cursor at the end of any text already in the field before the first read.
        etWorkSpeed.setSelection(etWorkSpeed.getText().length());
        getWorkSpeed();
    }

    /**
     * Called by EventBus on the main thread when the client connects, so the field shows the
     * unit's current value.
     */
    public void onEventMainThread(ClientConnectionSuccess event){
        getWorkSpeed();
    }

    /**
     * Reads the speed with no dialog. Without a connection only a toast appears, and non-zero
     * results leave the field unchanged.
     */
    private void getWorkSpeed() {
        final TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection == null || !connection.hasConnectFCU()) {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        connection.sendGetWorkingSpeedCommandToFCU(new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse response) {
                if (response.getResult() == 0) {
                    if (!isAdded() || getActivity() == null) return;
                    TXGWorkingSpeedResponse workingSpeedResponse = (TXGWorkingSpeedResponse) response;
                    // The unit reports raw hundredths, so a value of 250 is passed to keep2Decimal
                    // as 2.5.
                    int speed = workingSpeedResponse.getSpeed();
                    etWorkSpeed.setText("" + CommonUtil.keep2Decimal(speed / 100f));
                    etWorkSpeed.setSelection(etWorkSpeed.getText().length());
                }
            }
        });
    }

    /**
     * Precondition: speed is already within 1 to 10, as checked in the click handler.
     */
    private void setWorkSpeed(double speed) {
        final TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection == null || !connection.hasConnectFCU()) {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        showDialog();
        // The value is rounded to two places through BigDecimal and the point is moved two places
        // right, so a typed 3.2 is sent as 320.
        BigDecimal bigDecimal = new BigDecimal(speed);
        // Rounds half-up to two decimals before scaling, so 2.345 becomes 2.35 and then 235.
        int workingSpeed= bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).movePointRight(2).intValue();
        connection.sendSetWorkingSpeedCommandToFCU(workingSpeed, new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse response) {
                // Both branches return early if the fragment is no longer attached, before
                // touching the dialog or showing a toast.
                if (response.getResult() == 0) {
                    if (!isAdded() || getActivity() == null) return;
                    hideDialog();
                    Toast.makeText(getActivity(), R.string.set_success, Toast.LENGTH_SHORT).show();
                } else {
                    if (!isAdded() || getActivity() == null) return;
                    Toast.makeText(getActivity(), R.string.set_failed, Toast.LENGTH_SHORT).show();
                    hideDialog();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Pairs with the unregister call in onDestroyView, so connection events reach this
        // fragment only while its view exists.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
