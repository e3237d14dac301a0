/*
 * Lets a signed-in user change the password. The completion button's listener validates the three
 * inputs and, only when every check passes, sends the old, new and repeated password to
 * updatePass. The returned subscriber shows a progress dialog at start. It treats completion as
 * success, logging an analytics event, showing a toast and closing the activity, while an error
 * logs its message and only hides the dialog. The request is dropped when the fragment stops.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.BaseResult;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.appbase.util.RegexUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 修改密码
 */

public class ModifyPwdFragment extends BaseAgriFragment {
    @Bind(R.id.et_old_pwd)
    EditText mEtOldPwd;
    @Bind(R.id.et_set_pwd)
    EditText mEtSetPwd;
    @Bind(R.id.et_comfirm_pwd)
    EditText mEtComfirmPwd;
    @Bind(R.id.btn_complete)
    Button mBtnComplete;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_pwd;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume rather than once, so the screen name is applied again whenever the
        // page comes back to the front.
        AppContext.getInstance().getAnalyticsFeature().setScreenName("个人中心.修改密码");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mBtnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure: the old, new and
                // repeated passwords must be non-empty, the two new ones must match, and the new
                // one must pass RegexUtil.regexPassword. No field is trimmed, so a single space
                // counts as filled in.
                String oldPwd = mEtOldPwd.getText().toString();
                if (TextUtils.isEmpty(oldPwd)) {
                    AppContext.getInstance().toastShort(R.string.please_input_orginal_pwd);
                    return;
                }
                String pwd = mEtSetPwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    AppContext.getInstance().toastShort(R.string.please_input_login_pwd);
                    return;
                }
                String repwd = mEtComfirmPwd.getText().toString();
                if (TextUtils.isEmpty(repwd)) {
                    AppContext.getInstance().toastShort(R.string.please_input_password_again);
                    return;
                }
                // For example, new 'abc1' and repeat 'abc2' stop here with the mismatch toast, and
                // no request is sent.
                if (!pwd.equals(repwd)) {
                    AppContext.getInstance().toastShort(R.string.pwd_not_match);
                } else if(!RegexUtil.regexPassword(pwd) || !RegexUtil.regexPassword(repwd)){
                    AppContext.getInstance().toastLong(R.string.pwd_limit);
                }else {
                    // Binding until STOP unsubscribes once the fragment stops, so none of the
                    // subscriber's callbacks run after that, including the dialog hide and the
                    // finish.
                    ApiFactory.getAgriApi().updatePass(oldPwd, pwd, repwd).subscribeOn(Schedulers.io()).compose(bindUntilEvent(FragmentEvent.STOP)).observeOn(AndroidSchedulers.mainThread()).subscribe(getModifyPwdSubscriber());
                }
            }
        });
    }

    private BaseSubscriber getModifyPwdSubscriber() {
        return new BaseSubscriber<BaseResult>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onCompleted() {
                // Success is handled on completion rather than in onNext, so the activity closes
                // only after the stream ends without an error.
                super.onCompleted();
                //发送事件
                AppContext.getInstance().getAnalyticsFeature().sendEvent("个人中心.修改密码.修改成功");
                hideDialog();
                AppContext.toastShort(R.string.set_success);
                getActivity().finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    AppContext.getInstance().getAnalyticsFeature().sendEvent(e.getMessage());
                }
                hideDialog();
            }

            @Override
            public void onNext(BaseResult baseResult) {
                super.onNext(baseResult);
            }
        };
    }
}
