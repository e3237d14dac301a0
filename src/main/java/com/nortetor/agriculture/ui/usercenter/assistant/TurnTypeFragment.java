/*
 * Shows and changes the turn mode, coordinated or spot, which the flight controller unit holds as
 * other parameter type 1. The current mode is read when the view is set up and after every
 * ClientConnectionSuccess event, and the two check images are toggled to match. Choosing a row
 * first asks the unit for its FCU module version through an RxJava Observable that wraps the SDK
 * callback. The new mode is written only when that version check passes; the images are then
 * updated and a TurnTypeChangeEvent is posted on EventBus. A progress dialog covers the whole set
 * sequence.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.event.TurnTypeChangeEvent;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.response.TXGModuleVersionResponse;
import com.nortetor.open.api.response.TXGOtherParamSetResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.type.ModuleType;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.utils.CommonUtil;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TurnTypeFragment extends BaseAgriFragment {

    /**
     * Values written as the turn-type parameter: 1 selects coordinated turns and 2 selects spot
     * turns.
     */
    private static final int TURN_TYPE_COORDINATE = 1;
    private static final int TURN_TYPE_SPOT = 2;
    /**
     * Parameter type id used in the get and set other parameter commands. Responses are compared
     * with it before their value is used.
     */
    private static final int PARAMS_TYPE_TURN_TYPE = 1;

    @Bind(R.id.iv_coordinated_turn)
    ImageView mIvCoordinatedTurn;

    @Bind(R.id.rl_coordinated_turn)
    RelativeLayout mRlCoordinatedTurn;

    @Bind(R.id.iv_spot_turn)
    ImageView mIvSpotTurn;

    @Bind(R.id.rl_spot_turn)
    RelativeLayout mRlSpotTurn;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_turn_type;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        Activity attachActity = getActivity();
        if (attachActity instanceof SimpleBackActivity) {
            ((SimpleBackActivity) attachActity).showConnectBtn();
        }

        // Each row tap sends its own mode. The checkmarks do not change until the unit confirms
        // the write.
        mRlCoordinatedTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTurnType(TURN_TYPE_COORDINATE);
            }
        });

        mRlSpotTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTurnType(TURN_TYPE_SPOT);
            }
        });

        // Initial read of the mode, made after both listeners are attached.
        getTurnType();
    }

    /**
     * Runs in two steps: a version query, then the parameter write. The dialog opened here is
     * closed on each branch of the version response that gets past the isAdded check.
     */
    private void setTurnType(final int type) {
        final TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection == null || !connection.hasConnectFCU()) {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        showDialog();

        // Wraps the callback-based version request in an Observable that emits one response and
        // then completes, so the follow-up logic runs in the subscriber.
        Observable.create(new Observable.OnSubscribe<TXGResponse>() {
            @Override
            public void call(final Subscriber<? super TXGResponse> subscriber) {
                connection.sendGetMoudleVersionCommandToFCU(ModuleType.FCU, new TXGConnection.ConnectionCallback() {
                    @Override
                    public void receiveData(TXGResponse response) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TXGResponse>() {
                    @Override
                    public void call(TXGResponse txgResponse) {
                        // A non-zero result for the version query is reported as a set failure,
                        // and nothing is written.
                        if (txgResponse.getResult() == 0) {

                            TXGModuleVersionResponse moduleVersionResponse = (TXGModuleVersionResponse) txgResponse;

                            if (!isAdded() || getActivity() == null) return;

                            int mainVersion = moduleVersionResponse.getFirstVersion();
                            int subVersion = moduleVersionResponse.getSecondVersion();
                            // Builds the version text from the two numbers. For example, 4 and 52
                            // give "4.52", which is then compared with the minimum "4.50".
                            String version = mainVersion + "." + subVersion;

                            // A negative comparison result treats the firmware as too old for this
                            // setting, so the user is told to check the FCU version and no write
                            // is sent.
                            if (CommonUtil.checkVersion("4.50", version) < 0) {
                                hideDialog();
                                AppContext.toastShort(R.string.check_fcu_version);
                            } else {
                                connection.sendSetOtherParameterCommandToFCU(PARAMS_TYPE_TURN_TYPE, type, new TXGConnection.ConnectionCallback() {
                                    @Override
                                    public void receiveData(TXGResponse response) {
                                        if (response.getResult() == 0) {
                                            if (!isAdded() || getActivity() == null) return;

                                            hideDialog();
                                            TXGOtherParamSetResponse otherParamSetResponse = (TXGOtherParamSetResponse) response;
                                            // The checkmarks move only if the reply echoes the
                                            // turn-type parameter. The change event below is
                                            // posted whenever the result is 0.
                                            if (otherParamSetResponse.getType() == PARAMS_TYPE_TURN_TYPE) {
                                                setTurnTypeForView(type);
                                            }

                                            EventBus.getDefault().post(new TurnTypeChangeEvent());

                                        } else {
                                            hideDialog();
                                            AppContext.toastShort(R.string.set_failed);
                                        }
                                    }
                                });
                            }

                        } else {
                            hideDialog();
                            AppContext.toastShort(R.string.set_failed);
                        }
                    }
                });


    }

    /**
     * EventBus delivers this on the main thread after a connection succeeds, so the shown mode is
     * reloaded from the unit.
     */
    public void onEventMainThread(ClientConnectionSuccess event) {
        getTurnType();
    }

    /**
     * Any value other than 1, including 2 or an unexpected value, marks spot turn as selected.
     */
    private void setTurnTypeForView(int type) {
        if (type == TURN_TYPE_COORDINATE) {
            mIvCoordinatedTurn.setImageResource(R.mipmap.ic_checked);
            mIvSpotTurn.setImageResource(R.mipmap.ic_uncheck);
        } else {
            mIvCoordinatedTurn.setImageResource(R.mipmap.ic_uncheck);
            mIvSpotTurn.setImageResource(R.mipmap.ic_checked);
        }
    }

    /**
     * Reads the turn-type parameter with no dialog. When unconnected only a toast appears, and
     * non-zero results leave the images unchanged.
     */
    private void getTurnType() {
        final TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection == null || !connection.hasConnectFCU()) {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        connection.sendGetOtherParameterCommandToFCU(PARAMS_TYPE_TURN_TYPE, new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse response) {
                if (response.getResult() == 0) {
                    if (!isAdded() || getActivity() == null) return;
                    TXGOtherParamSetResponse otherParamSetResponse = (TXGOtherParamSetResponse) response;
                    if (otherParamSetResponse.getType() == PARAMS_TYPE_TURN_TYPE) {
                        int type = otherParamSetResponse.getValue();
                        setTurnTypeForView(type);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Registering here pairs with unregistering in onDestroyView, which ties event delivery to
        // the view's lifetime.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
