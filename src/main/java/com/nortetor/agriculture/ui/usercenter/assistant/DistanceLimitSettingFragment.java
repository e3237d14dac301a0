/*
 * Lets the user read and set a distance limit on the connected flight controller. The value is
 * fetched when data is initialised and again on each connection success event, and it is written
 * into the input field. Tapping set checks the typed value and sends it with a set command. Both
 * commands pass the same first argument, 1, and the replies are ignored once the fragment is no
 * longer attached.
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
import com.nortetor.open.api.response.TXGFlightLimitResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.event.ClientConnectionSuccess;

import de.greenrobot.event.EventBus;

public class DistanceLimitSettingFragment extends BaseAgriFragment {

    @Bind(R.id.et_distance)
    EditText mEtDistance;
    @Bind(R.id.tv_set)
    TextView mTvSet;

    @Bind(R.id.iv_faq)
    ImageView mIvFaq;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_distance_limit_setting;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // This is paired with the unregister in onDestroyView; unlike some screens, it is not
        // guarded by an isRegistered check.
        EventBus.getDefault().register(this);

        Activity attachActity = getActivity();
        if (attachActity instanceof SimpleBackActivity) {
            SimpleBackActivity activity = (SimpleBackActivity) attachActity;
            activity.showConnectBtn();
        }

        // Places the cursor after any existing text.
        mEtDistance.setSelection(mEtDistance.getText().length());
        mTvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int distance;
                // An empty field falls back to 20, the lowest accepted value, so it passes the
                // range check and is sent.
                if (TextUtils.isEmpty(mEtDistance.getText())) {
                    distance = 20;
                } else {
                    // Text that is not a number, or too large for an int, makes parseInt throw
                    // here; it is then treated as out of range.
                    try {
                        distance = Integer.parseInt(mEtDistance.getText().toString());
                    } catch (NumberFormatException e) {
                        distance = 0;
                    }
                }
                // The accepted range is 20 to 65535 inclusive. An input of 19 or 70000 shows the
                // distance_limit message and sends nothing.
                if (distance <= 65535 && distance >= 20) {
                    setDistanceLimit(distance);
                } else {
                    Toast.makeText(getContext(), R.string.distance_limit, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mIvFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.startHelpActivity(getActivity(), "SprayWidthSetting");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ClientConnectionSuccess event) {
        getDistanceLimit();
    }

    @Override
    public void initData() {
        super.initData();
        getDistanceLimit();
    }

    private void getDistanceLimit() {
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        // The connection can be null before any link exists, so it is checked before
        // hasConnectFCU.
        if (connection != null && connection.hasConnectFCU()) {
            connection.sendGetFlightLimitCommandToFCU(1, new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(final TXGResponse response) {
                    // Non-zero results and replies that arrive after the fragment is detached are
                    // dropped before any view is touched.
                    if (response.getResult() != 0 || !isAdded() || getActivity() == null)
                        return;
                    hideDialog();
                    TXGFlightLimitResponse flightLimitResponse = (TXGFlightLimitResponse) response;
                    int limit = flightLimitResponse.getFlightLimit();
                    // The limit is shown as plain decimal text, with the cursor moved to its end.
                    mEtDistance.setText(limit + "");
                    mEtDistance.setSelection(mEtDistance.getText().length());
                }
            });
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }

    private void setDistanceLimit(int distance) {
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection != null && connection.hasConnectFCU()) {
            // The reply hides this dialog after its toast, as long as the fragment is still
            // attached.
            showDialog();
            connection.sendSetFlightLimitCommandToFCC(1, distance, new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(final TXGResponse response) {
                    if (!isAdded() || getActivity() == null) return;
                    // Result 0 means success; every other result code shows the same failure
                    // message.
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
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }
}
