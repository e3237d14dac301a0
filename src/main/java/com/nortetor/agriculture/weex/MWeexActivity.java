package com.nortetor.agriculture.weex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKInstance;

import java.io.Serializable;

/**
 * Hosts one Weex page: renders the bundle at the "url" extra with the "data" extra (if any) as
 * its initial data, and passes the activity's life cycle on to the page.
 */
public class MWeexActivity extends AppCompatActivity {

    private WXSDKInstance mWXSDKInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        mWXSDKInstance = new WXSDKInstance(this);
        String url = getIntent().getStringExtra("url");
        Serializable data = getIntent().getSerializableExtra("data");
        // The "data" extra reaches the page as a fastjson string. Without it, initData is null.
        String initData = data == null ? null : JSON.toJSONString(data);
        // The url also serves as the instance's page name.
        mWXSDKInstance.renderByUrl(url, url, null, initData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWXSDKInstance.onActivityResume();
    }

    @Override
    protected void onPause() {
        // The instance is told about pause and destroy before the activity's own callbacks run,
        // and about resume after them.
        mWXSDKInstance.onActivityPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mWXSDKInstance.onActivityDestroy();
        super.onDestroy();
    }
}
