/*
 * Loads the logged-in user's statistics page and hands the share setup to the host activity.
 * initData builds the URL from the API host, the user's token and the device language. It creates
 * a JavaScript bridge on this WebView and passes the bridge, URL, token and language to the host
 * before loading, so the share button is ready along with the page. Back steps through the page
 * history before leaving.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortetor.agriculture.AppConstant;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.agriculture.util.WebViewJavascriptBridge;

import java.util.Locale;

/**
 * 作业统计 (SimpleBackPage.WORK_STATISTICS): the logged-in user's work statistics web page. The
 * host's share button asks the page (through the JavaScript bridge) for the statistics file,
 * downloads it with the user's token and shares it.
 */
public class WorkStatisticsFragment extends BaseAgriFragment {

    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_page;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mWebView = (WebView) view.findViewById(R.id.webView);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        super.initData();
        UserInfo user = UserManager.getInstance().getLoginUser();
        // With no logged-in user the token is empty, and the page loads with an empty token
        // parameter.
        String token = user != null ? user.token : "";
        String language = Locale.getDefault().getLanguage();
        // Uri.encode escapes the token so that characters such as & or = cannot break the query.
        // The language code, such as zh or en, goes in unescaped.
        String url = AppConstant.getApiHost() + "statistics/index.html?token=" + Uri.encode(token)
                + "&language=" + language;
        WebViewJavascriptBridge bridge = new WebViewJavascriptBridge(mWebView);
        if (getActivity() instanceof SimpleBackActivity) {
            ((SimpleBackActivity) getActivity()).showStatisticsShareBtn(bridge, url, token, language);
        }
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
