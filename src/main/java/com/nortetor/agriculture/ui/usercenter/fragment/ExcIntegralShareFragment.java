/*
 * Shows the result of a points exchange. It reads the exchanged amount from the hosting activity's
 * intent. The user can share that amount through a share dialog, with a title and link built from
 * the amount and the login user's name, or close the screen. The activity is held in portrait
 * while the fragment is visible.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.agriculture.ui.view.ShareDialog;
import com.nortetor.appbase.base.ui.BaseActivity;

public class ExcIntegralShareFragment extends BaseAgriFragment {

    @Bind(R.id.feis_tv_share)
    TextView shareTV;
    @Bind(R.id.feis_tv_confirm)
    TextView confirmTV;

    /**
     * Amount read from the "point" argument; it stays 0 when the intent carries no argument
     * bundle, and 0 is then what gets shared.
     */
    private int exchangeYuan = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exc_integral_share;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The arguments come from the activity's intent under "BUNDLE_KEY_ARGS", not from fragment
        // arguments, so the fragment depends on how its host was started.
        Bundle bundle = getActivity().getIntent().getBundleExtra("BUNDLE_KEY_ARGS");
        if (bundle != null) {
            exchangeYuan = bundle.getInt("point");
        }

        shareTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.share_title2);
                // The share_title2 resource is used as a format string, with the amount as its
                // only argument.
                title = String.format(title, exchangeYuan);
                UserInfo userInfo = UserManager.getInstance().getLoginUser();
                // The link puts the login user's name and the amount into the query string by
                // plain concatenation.
                String url = "http://wechat.vendor.example/done?name=" + userInfo.name + "&money=" + exchangeYuan;
                String content = getString(R.string.share_content2);
                String imgURL = "http://static.vendor.example/feibi.png";
                ShareDialog.Show((BaseActivity) getActivity(), getChildFragmentManager(), title, content, url, imgURL);
            }
        });

        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Portrait is requested only when the current request differs, so a resume does not repeat
        // the call needlessly.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
