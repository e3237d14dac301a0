/*
 * Changes the password. Tapping the finish button checks the three fields in a fixed order, then
 * sends updatePass with the old, new and repeated password. The subscriber shows a progress
 * dialog, and on completion it reports success to analytics, shows a toast and finishes the
 * activity. An error hides the dialog and sends the error message, if any, as an analytics event.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.appbase.util.RegexUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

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
        // Runs on every resume, so each return to this screen reports the screen name again.
        AppContext.getInstance().getAnalyticsFeature().setScreenName("个人中心.修改密码");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mBtnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first failure with a single toast, in this order: old
                // empty, new empty, repeat empty, mismatch, then RegexUtil's rule. For example,
                // "abc" and "abd" fail at the mismatch check, before the rule is ever applied.
                String oldPwd = mEtOldPwd.getText().toString();
                if(TextUtils.isEmpty(oldPwd)){
                    AppContext.getInstance().toastShort(R.string.please_input_orginal_pwd);
                    return;
                }
                String pwd = mEtSetPwd.getText().toString();
                if(TextUtils.isEmpty(pwd)){
                    AppContext.getInstance().toastShort(R.string.please_input_login_pwd);
                    return;
                }
                String repwd = mEtComfirmPwd.getText().toString();
                if(TextUtils.isEmpty(repwd)){
                    AppContext.getInstance().toastShort(R.string.please_input_password_again);
                    return;
                }

                if(!pwd.equals(repwd)){
                    AppContext.getInstance().toastShort(R.string.pwd_not_match);
                    return;
                }
	            // pwd already equals repwd here, so both calls check the same string; a failure
	            // shows the longer toast.
	            if (!RegexUtil.regexPassword(pwd) || !RegexUtil.regexPassword(repwd)){
		            AppContext.getInstance().toastLong(R.string.pwd_limit);
                    return;
                }
	            // The request runs on the io scheduler and its callbacks arrive on the main
	            // thread. bindUntilEvent(STOP) drops the callbacks once the fragment stops.
	            ApiFactory.getAgriApi()
			            .updatePass(oldPwd, pwd, repwd)
			            .subscribeOn(Schedulers.io())
                        .compose(ModifyPwdFragment.this.<ApiBaseResult>bindUntilEvent(FragmentEvent.STOP))
			            .observeOn(AndroidSchedulers.mainThread())
			            .subscribe(getModifyPwdSubscriber());
            }
        });
    }

    private BaseSubscriber getModifyPwdSubscriber() {
        return new BaseSubscriber<ApiBaseResult>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            // Success is taken from completion, not from onNext, which does not inspect the
            // result; finishing the activity closes the screen.
            @Override
            public void onCompleted() {
                super.onCompleted();
                // 统计
                AppContext.getInstance().getAnalyticsFeature().sendEvent("个人中心.修改密码.修改成功");
                hideDialog();
                AppContext.getInstance().toastShort(R.string.set_success);
                getActivity().finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // 统计
                if(e != null && !TextUtils.isEmpty(e.getMessage())) {
                    AppContext.getInstance().getAnalyticsFeature().sendEvent(e.getMessage());
                }
                hideDialog();
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                super.onNext(apiBaseResult);
            }
        };
    }
}
