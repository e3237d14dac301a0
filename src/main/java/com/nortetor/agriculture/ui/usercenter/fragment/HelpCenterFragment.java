package com.nortetor.agriculture.ui.usercenter.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortetor.agriculture.AppConstant;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;

import java.util.Locale;

/**
 * 帮助中心 (SimpleBackPage.HELP_CENTER): the help centre's web pages in the app's language. Back
 * steps back through the visited pages first; the host's close button leaves at once.
 */
public class HelpCenterFragment extends BaseAgriFragment {

    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_page;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mWebView = (WebView) view.findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView, so back can step through
        // them.
        mWebView.setWebViewClient(new WebViewClient());
        if (getActivity() instanceof SimpleBackActivity) {
            ((SimpleBackActivity) getActivity()).showCloseHelpCenterBtn();
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The page is told the default locale's language code, for example language=zh.
        mWebView.loadUrl(AppConstant.getApiHost() + "help/index.html?language=" + Locale.getDefault().getLanguage());
    }

    /**
     * true when the press went back one page inside the help centre.
     */
    @Override
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
