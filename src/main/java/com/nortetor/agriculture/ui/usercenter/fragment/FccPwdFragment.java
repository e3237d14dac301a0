/*
 * Sets one password either for a chosen set of items or for all of them. The ids and an "all" flag
 * come from the host activity's intent, and the host's complete button triggers validation. The
 * request runs on an IO thread and its result is handled on the main thread. A subscriber shows a
 * progress dialog during the call. On completion it toasts, posts a SetFccPwdSuccess event on the
 * default EventBus and closes the activity.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.SetFccPwdSuccess;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FccPwdFragment extends BaseAgriFragment {

    @Bind(R.id.ffp_et_pwd)
    EditText pwdET;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fcc_pwd;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("设置飞机密码");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        Bundle bundle = getActivity().getIntent().getBundleExtra("BUNDLE_KEY_ARGS");
        // Unchecked cast of the serialized id list; the click handler iterates it on every submit,
        // whichever request is then sent.
        final List<String> fccItemsIds = (List<String>) bundle.getSerializable("ChoosedFccIds");
        // Defaults to false, so a missing flag means only the listed ids are updated.
        final boolean isChooseAll = bundle.getBoolean("isChooseAll", false);

        ((SimpleBackActivity) getActivity()).showCompleteBtn();
        ((SimpleBackActivity) getActivity()).setCompleteBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = pwdET.getText().toString();
                // Accepts 4 to 20 characters inclusive: "abc" (3 characters) and any 21-character
                // string get the tip toast, while "abcd" passes.
                if (pwd.length() < 4 || pwd.length() > 20) {
                    AppContext.toastLong(R.string.fcc_pwd_tip2);
                    return;
                }

                final ArrayList<String> ids = new ArrayList<>();
                for (String id : fccItemsIds) {
                    ids.add(id);
                }
                // The request for selected items carries both the id list and the password; the
                // all-items request below sends only the password.
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("ids", ids);
                dataMap.put("password", pwd);

                if (!isChooseAll) {
                    ApiFactory.getAgriApi()
                            .setPlanePwd(dataMap)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(getSubscriber());
                } else { //全部飞机
                    ApiFactory.getAgriApi()
                            .setFccAllPassword(pwd)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(getSubscriber());
                }
            }
        });
    }

    /**
     * Each call builds a new subscriber, so every request gets its own one. The dialog shown in
     * onStart is hidden in both onCompleted and onError, so either way the stream ends, it closes.
     */
    public Subscriber getSubscriber() {
        return new BaseSubscriber<ApiBaseResult>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                hideDialog();
                AppContext.toastShort(R.string.set_success);
                EventBus.getDefault().post(new SetFccPwdSuccess());
                // The activity can be gone by the time the response arrives, so it is checked
                // before finishing.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideDialog();
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                super.onNext(apiBaseResult);
            }
        };
    }
}
