/*
 * Shows the motor idle speed as five levels and lets the user read it from the device connected
 * through TXGSdkManager, write it back, or run a motor test. initView binds the views, requests
 * the current level and keeps mIdleSpeed in step with the radio group. The set-up button sends
 * mIdleSpeed, while the test button runs the motor test only after the user confirms a warning
 * dialog. Every device call first checks the connection, then shows the progress dialog and hides
 * it in both the success and the failure callback.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;

public class MotorIdleSpeedFragment extends BaseAgriFragment {

    /**
     * Level code sent by the set-up button, from 0 for the first radio button up to 4 for the
     * fifth. It stays 0 until the radio group reports a change, so pressing set-up before any
     * selection or successful read sends level 0.
     */
    int mIdleSpeed;
    @Bind(R.id.view_one_level)
    View mViewOneLevel;
    @Bind(R.id.view_two_level)
    View mViewTwoLevel;
    @Bind(R.id.view_three_level)
    View mViewThreeLevel;
    @Bind(R.id.view_four_level)
    View mViewFourLevel;
    @Bind(R.id.view_five_level)
    View mViewFiveLevel;
    @Bind(R.id.ll_rect)
    LinearLayout mLlRect;
    @Bind(R.id.rb_one_level)
    RadioButton mRbOneLevel;
    @Bind(R.id.rb_two_level)
    RadioButton mRbTwoLevel;
    @Bind(R.id.rb_three_level)
    RadioButton mRbThreeLevel;
    @Bind(R.id.rb_four_level)
    RadioButton mRbFourLevel;
    @Bind(R.id.rb_five_level)
    RadioButton mRbFiveLevel;
    @Bind(R.id.iv_faq)
    ImageView mIvFaq;
    @Bind(R.id.radio_group)
    RadioGroup mRadioGroup;
    @Bind(R.id.tv_test)
    TextView mTvTest;
    @Bind(R.id.tv_set_up)
    TextView mTvSetUp;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_motor_idle_speed;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Binding has to come before getMotorIdleSpeed and the listener below, because both use
        // the bound fields. It binds against rootView rather than the view argument.
        ButterKnife.bind(this, rootView);
        Activity attachActity = getActivity();
        if (attachActity instanceof SimpleBackActivity) {
            ((SimpleBackActivity) attachActity).showConnectBtn();
        }
        // The level is requested before the checked-change listener is attached. If the reply
        // arrives afterwards, its setChecked call fires that listener, so mIdleSpeed also takes
        // the device's value.
        getMotorIdleSpeed();
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each button id to its level code; for example, checking the third button
                // sets mIdleSpeed to 2. Any other id leaves the value unchanged.
                switch (checkedId) {
                    case R.id.rb_one_level:
                        mIdleSpeed = 0;
                        break;
                    case R.id.rb_two_level:
                        mIdleSpeed = 1;
                        break;
                    case R.id.rb_three_level:
                        mIdleSpeed = 2;
                        break;
                    case R.id.rb_four_level:
                        mIdleSpeed = 3;
                        break;
                    case R.id.rb_five_level:
                        mIdleSpeed = 4;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; a callback that arrives after this must not touch the null
        // views.
        ButterKnife.unbind(this);
    }

    /**
     * Handles the three views the binder wires to this method. Set-up sends whatever mIdleSpeed
     * holds at click time rather than re-reading the radio group.
     */
    @OnClick({R.id.iv_faq, R.id.tv_test, R.id.tv_set_up})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_faq:
                HelpActivity.startHelpActivity(getActivity(), "MotorIdleSpeed");
                break;
            case R.id.tv_test:
                showWarningDialog();
                break;
            case R.id.tv_set_up:
                setMotorIdleSpeed(mIdleSpeed);
                break;
            default:
                break;
        }
    }

    /**
     * 获取电机怠速
     */
    public void getMotorIdleSpeed() {
        // When not connected, only a toast is shown and no request is made, so the radio group
        // keeps its current state.
        boolean isConnected = TXGSdkManager.getInstance().hasConnected();
        if (isConnected) {
            showDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.getParamsApi().getMotorIdleSpeed(new ApiCallback<BaseResult<Integer>>() {
                @Override
                public void onSuccess(BaseResult<Integer> integerBaseResult) {
                    hideDialog();
                    // The reply can arrive after onDestroyView has cleared the bound fields.
                    // Checking one button is enough because unbind nulls all of them together.
                    if (mRbOneLevel == null) {
                        return;
                    }
                    // For example, data 2 checks the third button; values outside 0 to 4 leave the
                    // selection untouched.
                    switch (integerBaseResult.data) {
                        case 0:
                            mRbOneLevel.setChecked(true);
                            break;
                        case 1:
                            mRbTwoLevel.setChecked(true);
                            break;
                        case 2:
                            mRbThreeLevel.setChecked(true);
                            break;
                        case 3:
                            mRbFourLevel.setChecked(true);
                            break;
                        case 4:
                            mRbFiveLevel.setChecked(true);
                            break;
                        default:
                            break;
                    }

                }

                @Override
                public void onFail(int errorCode, String message) {
                    // A failed read only hides the progress dialog, and the user sees no message.
                    hideDialog();
                }
            });
        } else {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
        }
    }

    /**
     * 设置电机怠速
     */
    public void setMotorIdleSpeed(int idleSpeed) {
        // idleSpeed is sent as given; its only caller passes mIdleSpeed, which the radio mapping
        // keeps between 0 and 4.
        boolean isConnected = TXGSdkManager.getInstance().hasConnected();
        if (isConnected) {
            showDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.getParamsApi().setMotorIdleSpeed(idleSpeed, new ApiCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    hideDialog();
                    AppContext.toast(AppContext.getResString(R.string.set_success));
                }

                @Override
                public void onFail(int errorCode, String message) {
                    hideDialog();
                    AppContext.toast(AppContext.getResString(R.string.set_failed));
                }
            });
        } else {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
        }
    }

    /**
     * 电机测试
     */
    public void testMotorIdleSpeed() {
        // Reached only from the confirm button of the warning dialog. A failed test hides the
        // progress dialog and shows no message.
        boolean isConnected = TXGSdkManager.getInstance().hasConnected();
        if (isConnected) {
            showDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.getParamsApi().motorTest(new ApiCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    hideDialog();
                    AppContext.toast(AppContext.getResString(R.string.success));
                }

                @Override
                public void onFail(int errorCode, String message) {
                    hideDialog();
                }
            });
        } else {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
        }
    }


    private void showWarningDialog() {
        // A new dialog is built on each test click, and it lasts until one of its two buttons
        // dismisses it.
        final Dialog dialog = new Dialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_warning, null);
        dialog.setContentView(view);
        TextView mTvConfirmTest = (TextView) view.findViewById(R.id.tv_confirm_test);
        TextView mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvConfirmTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test request is started before the dialog is dismissed, so cancelling is the
                // only way to leave without sending it.
                testMotorIdleSpeed();
                dialog.dismiss();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
