package com.nortetor.agriculture.ui.dataservice;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;

/**
 * 数据分析页 (SimpleBackPage.DATA_ANALYSIS): the analysis server's web page for one flight record.
 * Its arguments name the record in one of three ways: "url" (the page itself), "path" (and
 * "name") as the server answered an uploaded CSV, or "file_url" (a record the cloud already
 * holds, analysed by its address).
 */
public class DataAnalysisFragment extends BaseAgriFragment {

    private WebView mWebView;

    /**
     * The analysis server; a setting, defaulting to a server on this machine. Ends with "/".
     */
    public static String getAnalysisHost() {
        return System.getProperty("agri.analysis.host", "http://127.0.0.1:18080/analysis/");
    }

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
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        super.initData();
        String url = getPageUrl(getArguments());
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * The page for the arguments, or null when they name no record.
     */
    static String getPageUrl(Bundle args) {
        if (args == null) {
            return null;
        }
        if (!TextUtils.isEmpty(args.getString("url"))) {
            return args.getString("url");
        }
        String path = args.getString("path");
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                return path;
            }
            return getAnalysisHost() + (path.startsWith("/") ? path.substring(1) : path);
        }
        String fileUrl = args.getString("file_url");
        if (!TextUtils.isEmpty(fileUrl)) {
            return getAnalysisHost() + "?file_url=" + Uri.encode(fileUrl);
        }
        return null;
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
