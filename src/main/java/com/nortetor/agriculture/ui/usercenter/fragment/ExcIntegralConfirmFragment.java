/*
 * Confirms a points exchange to an account and submits it. initView reads the exchange arguments
 * from the host activity's intent, shows the amount and a masked account, and wires the confirm
 * button to a password dialog. That dialog opens in set-password or enter-password mode depending
 * on the cached member. Once the dialog completes, the exchange request is sent, and a result or a
 * high error code opens the analysis page. The fragment listens on EventBus from onCreate to
 * onDestroy, so an ExIntegralOverEvent closes the activity.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.exception.ApiException;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.ExIntegralOverEvent;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.Member;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.agriculture.ui.view.ExchangePwdDialog;
import com.nortetor.agriculture.util.HideInfoUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExcIntegralConfirmFragment extends BaseAgriFragment {

    @Bind(R.id.feic_tv_confirm)
    TextView confirmTV;
    @Bind(R.id.feic_tv_confirm_info)
    TextView infoTV;
    @Bind(R.id.feic_tv_alipay_account)
    TextView accountTV;
    ExchangePwdDialog exchangePwdDialog;
    UserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exc_integral_confirm;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Arguments come from the activity intent, not from getArguments(); if this extra is
        // absent, bundle is null and the next line throws.
        Bundle bundle = getActivity().getIntent().getBundleExtra("BUNDLE_KEY_ARGS");
        final String workid = bundle.getString("workid");
        final String account = bundle.getString("account");
        final String name = bundle.getString("name");
        // getInt yields 0 when "point" is missing.
        final int point = bundle.getInt("point");
        // The same value fills both format placeholders, e.g. point 500 supplies 500 to each.
        infoTV.setText(String.format(getString(R.string.exintegral_confirm_info), point, point));
        accountTV.setText(HideInfoUtil.hideAccount(account));

        exchangePwdDialog = new ExchangePwdDialog(getContext());
        // The listener captures the final locals, so the request always uses the values read here
        // at init time.
        exchangePwdDialog.setOnCompleteListener(new ExchangePwdDialog.OnCompleteListener() {
            @Override
            public void onComplete(String content, Member member) {
                // When the dialog returns no member, the cache is left unchanged but the exchange
                // is still requested.
                if(member != null){
                    userInfo.setMember(member);//更新缓存中的member信息
                    CacheManager.getInstace().setLoginInfo(userInfo);
                }
                requestExIntegral(workid, account, name, point);
            }
        });

        // Assigned after the listener is built but before any click or dialog completion can run,
        // so both callbacks see it.
        userInfo = CacheManager.getInstace().getLoginInfo();

        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //未设置交换密码
                if(TextUtils.isEmpty(userInfo.getMember().getHashedPassword().trim())){
                    exchangePwdDialog.setViewType(1);
                }else {
                    //已设置，只要输入就行
                    exchangePwdDialog.setViewType(2);
                }
                exchangePwdDialog.show();
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        // Re-applies portrait only when another orientation is requested.
        if(getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 申请交换
     */
    private void requestExIntegral(String workid, String account, String name, final int point){
        // The network call runs on the io scheduler, delivers results on the main thread, and is
        // dropped once the fragment reaches STOP.
        ApiFactory.getAgriApi().requestExchange(workid, account, name, point)
                .compose(this.<ApiBaseResult<Map>>bindUntilEvent(FragmentEvent.STOP))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiBaseResult<Map>>(){
                    @Override
                    public void onNext(ApiBaseResult<Map> mapApiBaseResult) {
                        super.onNext(mapApiBaseResult);
                        // On success the response code becomes the analysis page's type.
                        goAnalysis(mapApiBaseResult.code, mapApiBaseResult.msg, point);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e instanceof ApiException){
                            ApiException apiException = (ApiException)e;
                            // Codes above 10000 are shown on the analysis page, e.g. 10001 routes
                            // there while 500 falls through to the base handler.
                            if(apiException.getErrorCode() > 10000){
                                goAnalysis(apiException.getErrorCode(), apiException.getMessage(), point);
                                return;
                            }
                        }
                        super.onError(e);
                    }
                });
    }

    /**
     * Packs the outcome into a bundle under the keys type, msg and point and opens the analysis
     * page with it.
     */
    private void goAnalysis(int type, String msg, int point){
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("msg", msg);
        bundle.putInt("point", point);
        Router.showSimpleBack(getContext(), SimpleBackPage.EXCINTEGRALANA, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy so the bus does not keep a
        // destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this method on the main thread because of its name; finishing the host
     * activity closes this screen once the exchange flow reports it is over.
     */
    public void onEventMainThread(ExIntegralOverEvent exIntegralOverEvent) {
        getActivity().finish();
    }
}
