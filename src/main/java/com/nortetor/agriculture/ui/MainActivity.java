/*
 * Start-up screen that only dispatches. It opens the guide when CacheManager reports that it has
 * not been viewed, or else the task screen with the launch intent's "check" flag, then finishes
 * itself so it does not stay in the back stack.
 */
package com.nortetor.agriculture.ui;

import android.app.Activity;
import android.os.Bundle;

import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.service.CacheManager;

/**
 * 启动页: the guide on the first run, else the home screen
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!CacheManager.getInstace().hasViewGuide()) {
            Router.showGuide(this);
        } else {
            // A missing "check" extra counts as false.
            Router.showExecuteTask(this, getIntent().getBooleanExtra("check", false));
        }
        finish();
    }
}
