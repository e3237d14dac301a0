/*
 * Shows a bundled HTML help page chosen by a help-type key. Callers pass the key through
 * getHelpIntent or startHelpActivity, which store it in the "help_type" extra. initView reads that
 * extra, picks a Chinese or English asset file from the current locale, and loads it into a
 * WebView that keeps every link inside itself. Opening and finishing play a matching grow-in and
 * shrink-out animation.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.base.BaseAgriActivity;

import java.util.Locale;

public class HelpActivity extends BaseAgriActivity {

    /**
     * Each key is the start of an asset file name. Example: HELP_TYPE_WORK_SPEED leads to
     * WorkSpeed-zh.html or WorkSpeed-en.html.
     */
    public static final String HELP_TYPE_LIQUID_LEVEL_SENSOR ="LiquidLevelSensor";
    public static final String HELP_TYPE_CONTROLLERA_ADJUST ="ControllerAdjust";
    public static final String HELP_TYPE_WORK_SPEED ="WorkSpeed";
    public static final String HELP_TYPE_MIN_SPRAY_SPEED ="MinSpraySpeed";
    public static final String HELP_TYPE_RETURN_HEIGHT ="ReturnHeight";
    public static final String HELP_TYPE_MOTORIDLE_SPEED ="MotorIdleSpeed";
    public static final String HELP_TYPE_AUXILIARY_FIXED_HEIGHT_RADAR ="AuxiliaryFixedHeightRadar";
    public static final String HELP_TYPE_SPRAY_WIDTH_SETTING = "SprayWidthSetting";
    public static final String HELP_TYPE_SPRAY_SPEED = "SpraySpeed";

    @Bind(R.id.webView)
    WebView mWebView;

    @Bind(R.id.iv_close)
    ImageView mIvClose;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initView() {
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.setWebViewClient(new HelpWebViewClient());
            String helpType = getIntent().getStringExtra("help_type");
            Locale locale = getResources().getConfiguration().locale;
            // Only the language code is tested: a code ending in "zh" picks the Chinese page, and
            // every other language gets English.
            String lang = locale.getLanguage();
            String helpFileName;
            // help pages are bundled per language in the assets
            if (lang.endsWith("zh")) {
                helpFileName = helpType+"-zh.html";
            }else{
                helpFileName = helpType+"-en.html";
            }
            mWebView.loadUrl("file:///android_asset/help/views/"+helpFileName);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    public static Intent getHelpIntent(Context context, String type) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("help_type", type);
        return intent;
    }

    /**
     * The context must be an Activity, because the cast for the enter animation fails otherwise.
     */
    public static void startHelpActivity(Context context, String type) {
        Intent intent = getHelpIntent(context, type);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom, 0);
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.abc_shrink_fade_out_from_bottom);
    }

    class HelpWebViewClient extends WebViewClient {
        /**
         * Loading the URL here and returning true keeps every followed link in this WebView
         * instead of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
