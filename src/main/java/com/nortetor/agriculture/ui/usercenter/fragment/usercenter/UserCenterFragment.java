/*
 * Runs the signed-in user's account screen: a profile header, rows that open other pages, an app
 * update check, and a membership block filled from cached login data and, when a controller is
 * connected, from an order lookup. On each resume it refreshes user info, asks the server for
 * unbound service packages and, in a Chinese locale, shows how many files are not yet uploaded.
 * When a package is pending, a chain of dialogs leads the user to connect a controller, confirm
 * its id with an alias and call activate. Cancels, errors and failed results call
 * processUnbindResponse to start the chain again. EventBus events for member refreshes and fetched
 * controller details re-enter this flow on the main thread.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.usercenter;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyrenex.android.common.util.ToastUtils;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.RefreshMemberEvent;
import com.nortetor.agriculture.model.ActivateResult;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.Member;
import com.nortetor.agriculture.model.OrderItem;
import com.nortetor.agriculture.model.UnbindPackageInfo;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.sdk.event.FetchFccDetailSuccess;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.base.BaseAgriActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.agriculture.util.LanguageUtil;
import com.nortetor.appbase.component.dialog.UniDialog;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.appbase.view.dialog.WaitDialog;
import com.nortetor.cloud.api.TXGCloud;
import com.nortetor.open.utils.CommonUtil;
import com.nortetor.tupdate.TUpdate;
import com.nortetor.tupdate.callback.UpdateCheckCB;
import com.nortetor.tupdate.model.Update;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserCenterFragment extends BaseAgriFragment {

    /**
     * The generated view binder fills these fields in onCreateView and nulls them in
     * onDestroyView, so the views can only be used between those two calls.
     */
    @Bind(R.id.iv_user_avatar)
    ImageView mIvUserAvatar;
    @Bind(R.id.tv_username)
    TextView mTvUsername;
    @Bind(R.id.tv_phone)
    TextView mTvPhone;
    @Bind(R.id.rl_user)
    RelativeLayout mRlUser;
    @Bind(R.id.ll_setting)
    LinearLayout mLlSetting;
    @Bind(R.id.ll_check_update)
    LinearLayout mLlCheckUpdate;
    @Bind(R.id.tv_cur_version)
    TextView mTvCurVersion;
    @Bind(R.id.ll_add_fcc)
    LinearLayout mLlAddFcc;
    @Bind(R.id.ll_rtk_setting)
    LinearLayout mLlRtkSetting;
    @Bind(R.id.ll_feedback)
    LinearLayout mLlFeedback;
    @Bind(R.id.ll_work_setting)
    LinearLayout mLlWorkSetting;
    @Bind(R.id.ll_member_item)
    LinearLayout mllMember;
    @Bind(R.id.ll_help_center)
    LinearLayout mllHelpCenter;
    @Bind(R.id.ll_work_statistics)
    LinearLayout mllworkStatistics;
    @Bind(R.id.fuc_tv_join)
    TextView joinTV;
    @Bind(R.id.fuc_tv_vip_level)
    TextView vipLevelTV;
    @Bind(R.id.fuc_ll_vip_info)
    LinearLayout vipInfoLL;
    @Bind(R.id.fuc_tv_integral)
    TextView integralTV;
    @Bind(R.id.fuc_iv_new)
    ImageView newIconIV;
    @Bind(R.id.fuc_tv_level_quota)
    TextView levelQuotaTV;
    @Bind(R.id.fuc_tv_level_time)
    TextView levelTimeTV;
    @Bind(R.id.fuc_tv_level_data)
    TextView levelDataTV;

    /**
     * initView sets this from UserManager, then initProtectionPlan replaces it with CacheManager's
     * login info. initVipInfo and initNotVip read its level.
     */
    UserInfo userInfo;
    /**
     * Member of the cached login user. A non-null value marks the user as joined, and initVipInfo
     * reads its points.
     */
    Member member;

    private WaitDialog mDialog;

    boolean isJoin = false;

    private boolean showVipAdv = true;
    /**
     * Last list returned by getUnbindPackage. processUnbindResponse and the confirm button both
     * use entry 0, so the list must be set before any dialog in the chain runs.
     */
    private List<UnbindPackageInfo> lstUnbindInfo = null;
    /**
     * Kept so that popupActivePackageDialog can skip building a second copy while one is still
     * showing.
     */
    private AlertDialog activePackageDialog;
    /**
     * Set when a pending package is found and cleared after a successful activation. While it is
     * true, each FetchFccDetailSuccess event opens the confirm dialog.
     */
    private AtomicBoolean showActionDialog = new AtomicBoolean(false);

    /**
     * Details of the last fetched controller, set by the FetchFccDetailSuccess handler. isValidFcc
     * checks fccType and fccVersion, and fccId is shown to the user and sent to activate.
     */
    private String fccId = null;
    private int fccType = 0;
    private String fccVersion = null;

    public UserCenterFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_center;
    }

    @Override
    public void initView(View mRootView) {
        super.initView(mRootView);

        // The role on UserManager's login user decides which rows show. Role 1 shows the
        // add-controller and member rows, and any other role hides them.
        userInfo = UserManager.getInstance().getLoginUser();
        if(userInfo.role == 1){
            mLlAddFcc.setVisibility(View.VISIBLE);
            mllMember.setVisibility(View.VISIBLE);
        }else{
            mLlAddFcc.setVisibility(View.GONE);
            mllMember.setVisibility(View.GONE);
        }

        mLlAddFcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(), SimpleBackPage.PLANE);
            }
        });

        mLlRtkSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Only the RTK page receives arguments: a bundle with fromSetting set to true. The
                // other rows open their pages with none.
                bundle.putBoolean("fromSetting", true);
                Router.showSimpleBack(getActivity(), SimpleBackPage.RTK_SETTING, bundle);
            }
        });

        mRlUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web user-center page gets the connected controller's id as a hex string, or
                // an empty string when nothing is connected. If reading the id throws, the click
                // does nothing.
                if (TXGSdkManager.getInstance().hasConnected()) {
                    try {
                        String id = CommonUtil.bytesToHexString(TXGSdkManager.getInstance().getFccInfo().getId());
                        Router.weex_showUserCenter(getContext(), id);
                    } catch (Exception e) {
                    }
                } else {
                    Router.weex_showUserCenter(getContext(), "");
                }
            }
        });

        mLlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(), SimpleBackPage.SETTING);
            }
        });
        mLlWorkSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(), SimpleBackPage.WORK_SETTING);
            }
        });
        mLlCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog shows when the check starts and is hidden on update, no
                // update and error. Cancel and ignore leave it alone. Only noUpdate also shows a
                // toast.
                TUpdate.check(new UpdateCheckCB() {
                    @Override
                    public void onCheckStart() {
                        showDialog(R.string.update_checking);
                    }

                    @Override
                    public void hasUpdate(Update u) {
                        hideDialog();
                    }

                    @Override
                    public void noUpdate() {
                        hideDialog();
                        AppContext.toastShort(R.string.this_is_the_lastest_verion);
                    }

                    @Override
                    public void onCheckError(Throwable t) {
                        hideDialog();
                    }

                    @Override
                    public void onUserCancel() {
                    }

                    @Override
                    public void onCheckIgnore(Update update) {
                    }
                });
            }
        });
        // When the module_ability_update flag is false the row is hidden, so the listener above
        // cannot be reached even though it stays attached.
        if (!AppContext.getResBoolean(R.bool.module_ability_update)) {
            mLlCheckUpdate.setVisibility(View.GONE);
        }
        mLlFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.showSimpleBack(getActivity(), SimpleBackPage.FEEDBACK);
            }
        });
        // The label is the version name with a v in front, so a version name of 2.3.1 shows as
        // v2.3.1.
        mTvCurVersion.setText("v" + OSUtil.getVersionName());
        mllMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(), SimpleBackPage.MEMBER);
            }
        });
        mllHelpCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(), SimpleBackPage.HELP_CENTER);
            }
        });
        mllworkStatistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(), SimpleBackPage.WORK_STATISTICS);
            }
        });

        // The help center row shows only in a Chinese locale and is hidden everywhere else.
        if (LanguageUtil.isZh(getContext())) {
            mllHelpCenter.setVisibility(View.VISIBLE);
        }else {
            mllHelpCenter.setVisibility(View.GONE);
        }

        // Every membership widget is hidden first. initProtectionPlan reveals parts of the block
        // only in a Chinese locale with the vip module on, so every other setup keeps it fully
        // hidden.
        hideProtectionPlan();
        initProtectionPlan();
    }

    @Override
    public void onResume() {
        super.onResume();
        // User info is asked to refresh every time the screen returns to the front, not only on
        // first creation.
        UserManager.getInstance().refreshUserInfo();

        // If the server reports a pending package, this can open the activate dialog chain over
        // the screen.
        checkUnbindPackage();
        // If reading the unuploaded-file count or formatting it throws, the label is hidden. In
        // other locales the label keeps whatever visibility it already had.
        try{
            if (LanguageUtil.isZh(getContext())){

                int levelDataNum = TXGCloud.getUnUploadFileSize();

                levelDataTV.setText(String.format(getString(R.string.unupload_data_num), levelDataNum));
                levelDataTV.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex){
            levelDataTV.setVisibility(View.GONE);
        }
    }

    private void initProtectionPlan() {
        // Acts only in a Chinese locale with the vip module flag set. Otherwise it changes
        // nothing, which also applies when a RefreshMemberEvent calls it again.
        if(LanguageUtil.isZh(getContext()) && AppContext.getResBoolean(R.bool.module_ability_vip)) {
            userInfo = CacheManager.getInstace().getLoginInfo();

            member = userInfo.getMember();
            // A null member means not joined. For example, a cached login with no member shows the
            // join prompt through initNotVip.
            if (member == null) {
                isJoin = false;
            } else {
                isJoin = true;
            }

            if (LanguageUtil.isZh(getContext())) {
                if (isJoin) {
                    initVipInfo();
                } else {
                    initNotVip();
                }
            } else {
                hideProtectionPlan();
            }

            // Quota and remaining days come from the order tied to the connected controller's hex
            // id. With no connection, the info row is hidden.
            if (TXGSdkManager.getInstance().hasConnected()) {
                String boomid = CommonUtil.bytesToHexString(TXGSdkManager.getInstance().getFccInfo().getId());
                // bindUntilEvent(DETACH) drops the response once the fragment detaches. The
                // request runs on the io scheduler and its result arrives on the main thread.
                ApiFactory.getAgriApi().getOrderByBoomid(boomid)
                        .compose(this.bindUntilEvent(FragmentEvent.DETACH))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ApiBaseResult<OrderItem>>() {
                            @Override
                            public void onNext(ApiBaseResult<OrderItem> orderItemApiBaseResult) {
                                super.onNext(orderItemApiBaseResult);
                                try {
                                    OrderItem orderItem = orderItemApiBaseResult.data;
                                    // An order with a null boomid leaves the row unchanged. Null
                                    // data, or any exception while filling the row, hides the row
                                    // instead.
                                    if (orderItem.boomid != null) {
                                        levelQuotaTV.setText(String.format(getString(R.string.level_quota), orderItem.limit));
                                        // A negative expiration is clamped to zero days: -3 shows
                                        // 0, while 12 shows 12.
                                        int day = positiveNum(orderItem.expiration);
                                        levelTimeTV.setText(String.format(getString(R.string.level_time), day));
                                        vipInfoLL.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    vipInfoLL.setVisibility(View.GONE);
                                }
                            }
                        });
            } else {
                vipInfoLL.setVisibility(View.GONE);
            }
        }
    }

    private void initVipInfo() {
        vipLevelTV.setVisibility(View.VISIBLE);
        vipLevelTV.setTextColor(Color.RED);
        // Members below level 1 are shown as level 1, so level 0 displays the first level.
        // LanguageUtil.numToZh turns the number into the label's text.
        int level = userInfo.level > 0 ? userInfo.level : 1;
        vipLevelTV.setText(String.format(getString(R.string.vip_level), LanguageUtil.numToZh(level)));
        integralTV.setVisibility(View.VISIBLE);
        joinTV.setVisibility(View.GONE);
        newIconIV.setVisibility(View.GONE);
        // member is non-null here, because this method is only called when isJoin was set from a
        // non-null member.
        integralTV.setText(String.format(getString(R.string.integral), member.getPoint()));
    }

    private void initNotVip() {
        vipLevelTV.setVisibility(View.VISIBLE);
        vipLevelTV.setTextColor(Color.parseColor("#FFE011"));
        // Non-members see their raw level, without the minimum-one rule, in yellow instead of red.
        // The join prompt and new icon replace the points line.
        vipLevelTV.setText(String.format(getString(R.string.vip_level),LanguageUtil.numToZh(userInfo.level)));
        integralTV.setVisibility(View.GONE);
        joinTV.setVisibility(View.VISIBLE);
        newIconIV.setVisibility(View.VISIBLE);
        if (LanguageUtil.isZh(getContext())) {
            if (showVipAdv) {
                showVipAdv = false;
            }
        }
    }

    /**
     * Hides the whole membership block, including the order info row. initView calls this before
     * initProtectionPlan.
     */
    private void hideProtectionPlan() {
        vipLevelTV.setVisibility(View.GONE);
        vipInfoLL.setVisibility(View.GONE);
        integralTV.setVisibility(View.GONE);
        joinTV.setVisibility(View.GONE);
        newIconIV.setVisibility(View.GONE);
    }
    @Override
    public void initData() {
        super.initData();

        // This reads a fresh local from UserManager and leaves the userInfo field untouched.
        UserInfo userInfo = UserManager.getInstance().getLoginUser();
        mTvUsername.setText(userInfo.name);
        mTvPhone.setText(userInfo.phone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated fields right after the base class inflates the layout. onDestroyView
        // unbinds them, which is why the refresh handler checks vipLevelTV for null.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void showVipAdvDialog() {
        final UniDialog uniDialog = new UniDialog(getContext(), R.layout.dialog_vip_adv, false);
        uniDialog.getViewById(R.id.dialog_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uniDialog.dismiss();
            }
        });
        uniDialog.getViewById(R.id.dialog_tv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showMemberMain(getActivity());
            }
        });
        uniDialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, longer than the view's life, so event
        // handlers can run while the views are unbound.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(RefreshMemberEvent refreshMemberEvent) {
        // Skips the refresh while the views are unbound, for example between onDestroyView and
        // onDestroy.
        if (vipLevelTV == null) {
            return;
        }
        initProtectionPlan();
    }

    /**
     * Clamps below zero: 5 stays 5 and -2 becomes 0.
     */
    private int positiveNum(int num) {
        if (num >= 0) {
            return num;
        } else {
            return 0;
        }
    }

    private void checkUnbindPackage() {
        // Does nothing when the vip module flag is off. Unlike the order lookup, this request is
        // not composed with the fragment lifecycle.
        if (!AppContext.getResBoolean(R.bool.module_ability_vip)) {
            return;
        }
        ApiFactory.getAgriApi().getUnbindPackage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiBaseResult<List<UnbindPackageInfo>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<UnbindPackageInfo>> result) {
                        super.onNext(result);
                        lstUnbindInfo = result.data;
                        // The result is stored first, then processUnbindResponse is posted to the
                        // root view's queue, so it runs on the main thread after this callback
                        // returns.
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                processUnbindResponse();
                            }
                        });
                    }
                });
    }

    private void processUnbindResponse() {
        // Only the first package counts. An empty list shows nothing and leaves showActionDialog
        // as it was.
        if (!lstUnbindInfo.isEmpty()) {
            showActionDialog.set(true);
            UnbindPackageInfo unbindInfo = lstUnbindInfo.get(0);
            // A non-empty invite code shows the price line, with 59 passed into the
            // active_message2 format. Otherwise the dialog has no price line.
            if (!TextUtils.isEmpty(unbindInfo.inviteCode)) {
                popupActivePackageDialog(true, 59);
            } else {
                popupActivePackageDialog(false, 0);
            }
        }
    }

    private void popupActivePackageDialog(boolean show, int price) {
        // A new dialog is built only when there is none yet or the last one is closed, so calls
        // made while it is showing are ignored.
        if (activePackageDialog == null || (!activePackageDialog.isShowing())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View view = View.inflate(getContext(), R.layout.dialog_active_package, null);
            if (show) {
                TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
                tvPrice.setVisibility(View.VISIBLE);
                String message = getString(R.string.active_message2);
                String priceValue = String.format(message, price);
                tvPrice.setText(priceValue);
            }
            Button btnActive = (Button) view.findViewById(R.id.btn_active);
            builder.setTitle(null)
                    .setIcon(null)
                    .setCancelable(false)
                    .setView(view);
            activePackageDialog = builder.create();
            // The listener is attached after create so it can dismiss activePackageDialog. With no
            // connection it opens the connect prompt; with a connection it goes straight to the id
            // confirmation.
            btnActive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activePackageDialog.dismiss();
                    if (!TXGSdkManager.getInstance().hasConnected()) {
                        popupNotConnectedDialog(true);
                    } else {
                        popupConnectFccDialog();
                    }
                }
            });
            activePackageDialog.show();
        }
    }

    private void popupNotConnectedDialog(boolean isNotConnected) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.dialog_insurance_prompt2, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_msg);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);

        // true shows the no-controller text and false shows the unsupported-controller text. Both
        // versions offer reconnect.
        if (isNotConnected) {
            tvTitle.setText(R.string.not_bind_title);
            tvMessage.setText(R.string.not_bind_message);
        } else {
            tvTitle.setText(R.string.fcc_not_support_title);
            tvMessage.setText(R.string.fcc_not_support_message);
        }

        btnCancel.setText(R.string.cancel);
        btnConfirm.setText(R.string.bind_reconnect);

        builder.setTitle(null)
                .setIcon(null)
                .setCancelable(false)
                .setView(view);
        final AlertDialog alertDialog = builder.create();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Cancel restarts the chain, so while a package is still pending, the activate
                // dialog appears again.
                processUnbindResponse();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Reconnect opens the scan list only when the host activity is a BaseAgriActivity.
                // ConnectListener restarts the chain if that scan is cancelled.
                if (getActivity() instanceof BaseAgriActivity) {
                    ((BaseAgriActivity) getActivity()).showScanDeviceList(2, new ConnectListener());
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Callback passed to BaseAgriActivity.showScanDeviceList. It is how a cancelled scan reports
     * back to this fragment.
     */
    public interface ActionConnectListener {
        void onCancelScan();
    }

    private class ConnectListener implements ActionConnectListener {
        @Override
        public void onCancelScan() {
            processUnbindResponse();
        }
    }

    /**
     * Each controller detail fetch records the hex id, the type and the trimmed version. If a
     * package is awaiting activation, the confirm dialog opens at once.
     */
    public void onEventMainThread(FetchFccDetailSuccess event) {
        fccId = CommonUtil.bytesToHexString(event.getFccId());
        fccType = event.getType();
        fccVersion = event.getVersion().trim();
        if (showActionDialog.get()) {
            popupConnectFccDialog();
        }
    }


    private void popupConnectFccDialog() {
        // A controller that fails isValidFcc gets the unsupported prompt. A valid one gets a
        // dialog that shows fccId and asks for an alias.
        if (!isValidFcc()) {
            popupNotConnectedDialog(false);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View view = View.inflate(getContext(), R.layout.dialog_bind_confirm, null);
            TextView tvMessage = (TextView) view.findViewById(R.id.tv_msg);
            final EditText etFccId = (EditText) view.findViewById(R.id.et_fccid);
            Button btnReconnect = (Button) view.findViewById(R.id.btn_cancel);
            Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
            String message = String.format(getString(R.string.bing_message_2), fccId);
            tvMessage.setText(message);
            btnReconnect.setText(R.string.bind_reconnect);
            btnConfirm.setText(R.string.confirm);
            builder.setTitle(null)
                    .setIcon(null)
                    .setCancelable(false)
                    .setView(view);
            final AlertDialog alertDialog = builder.create();
            btnReconnect.setOnClickListener(new View.OnClickListener() {
                // This button is labelled reconnect. It dismisses the dialog and opens the scan
                // list the same way the unsupported prompt does.
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if (getActivity() instanceof BaseAgriActivity) {
                        ((BaseAgriActivity) getActivity()).showScanDeviceList(2, new ConnectListener());
                    }
                }
            });

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty alias keeps the dialog open and shows a hint toast. Otherwise the
                    // first pending package's id, the alias and fccId go to activate.
                    String alias = etFccId.getText().toString();
                    if (TextUtils.isEmpty(alias)) {
                        ToastUtils.showToast(getContext(), getString(R.string.bind_hint));
                    } else {
                        alertDialog.dismiss();
                        bindFccWithAction(lstUnbindInfo.get(0)._id, alias, fccId);
                    }
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Accepted only for type 5 with a numeric version of 4.5 or higher. "4.5" and "5" pass. "4.10"
     * and "4.5.1" pass as well. A null or non-numeric version fails.
     */
    private boolean isValidFcc() {
        boolean ret = false;
        if (5 == fccType) {
            int major;
            int minor;
            try {
                String[] parts = fccVersion.split("\\.");
                major = Integer.parseInt(parts[0]);
                // Only the first two parts are read, and a missing minor counts as 0. For example,
                // "4" gives major 4 and minor 0.
                minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            } catch(NullPointerException | NumberFormatException e) {
                return ret;
            }

            // Compares against 4.5 by major first, then by minor. 3.9 gives -1, 4.3 gives -2, 4.5
            // gives 0, 6.0 gives 2, and "4" gives -5, so it is rejected.
            int compareResult = major != 4 ? major - 4 : minor - 5;
            if (compareResult >= 0) {
                ret = true;
            }
        }
        return ret;
    }

    private void bindFccWithAction(String id, String alias, final String fccid) {
        // The wait dialog shows on start and is hidden on either outcome. Any error goes to
        // popupHasBindDialog, and a response with any code goes to popupActivateResult.
        ApiFactory.getAgriApi().activate(id, fccid, alias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiBaseResult<ActivateResult>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (getActivity() instanceof BaseAgriActivity) {
                            ((BaseAgriActivity) getActivity()).showWaitDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (getActivity() instanceof BaseAgriActivity) {
                            ((BaseAgriActivity) getActivity()).hideWaitDialog();
                        }
                        popupHasBindDialog();
                    }

                    @Override
                    public void onNext(ApiBaseResult<ActivateResult> result) {
                        super.onNext(result);
                        if (getActivity() instanceof BaseAgriActivity) {
                            ((BaseAgriActivity) getActivity()).hideWaitDialog();
                        }
                        popupActivateResult(result);
                    }
                });
    }

    private void popupActivateResult(final ApiBaseResult<ActivateResult> result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.dialog_insurance_prompt, null);
        String title;
        String message;

        // Code 0 counts as success, and the message shows the start date, end date and limit. Any
        // other code shows a generic error text.
        if (result.code == 0) {
            title = getString(R.string.package_active_success_title);
            // The server sends period as a string, and it is parsed to a day count for
            // getActivateTimeRange.
            String[] timeRange = getActivateTimeRange(result.data.now, Integer.parseInt(result.data.period));
            message = String.format(getString(R.string.package_active_success_message), timeRange[0], timeRange[1], result.data.limit);
        } else {
            title = getString(R.string.package_active_error_title);
            message = getString(R.string.package_active_error_message);
        }

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_msg);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);

        tvTitle.setText(title);
        tvMessage.setText(message);
        btnConfirm.setText(R.string.confirm);

        builder.setTitle(null)
                .setIcon(null)
                .setCancelable(false)
                .setView(view);
        final AlertDialog alertDialog = builder.create();
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Success clears showActionDialog, so later controller fetches stop reopening the
                // confirm dialog. Failure restarts the chain instead.
                if (result.code == 0) {
                    showActionDialog.set(false);
                    alertDialog.dismiss();
                } else {
                    alertDialog.dismiss();
                    processUnbindResponse();
                }
            }
        });
        alertDialog.show();
    }

    private void popupHasBindDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.dialog_insurance_prompt, null);
        String title;
        String message;

        // This dialog is shown for every activate error, whatever the cause. Its confirm button
        // restarts the chain like the other failure paths.
        title = getString(R.string.bound_title);
        message = getString(R.string.bound_message);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_msg);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);

        tvTitle.setText(title);
        tvMessage.setText(message);
        btnConfirm.setText(R.string.confirm);

        builder.setTitle(null)
                .setIcon(null)
                .setCancelable(false)
                .setView(view);
        final AlertDialog alertDialog = builder.create();
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                processUnbindResponse();
            }
        });
        alertDialog.show();
    }

    private String[] getActivateTimeRange(long currentTimestamp, int period){
        String[] timeRange = new String[2];
        // Dates use the yyyy.MM.dd pattern with the device's default time zone. The timestamp is
        // read as epoch milliseconds, because it is passed straight to Date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(currentTimestamp);
        timeRange[0] = simpleDateFormat.format(date);

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Adding days through Calendar rolls into the next month as needed. For example, the 30th
        // of a 31-day month plus 3 days gives the 2nd of the following month.
        c.add(Calendar.DAY_OF_MONTH, period);

        timeRange[1] = simpleDateFormat.format(c.getTime());
        return timeRange;
    }
}
