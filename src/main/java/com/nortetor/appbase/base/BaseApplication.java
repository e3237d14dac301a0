package com.nortetor.appbase.base;

import android.app.Application;
import android.content.res.Resources;

/**
 * Base Application: keeps the running application so library code without a Context (the util
 * classes, BaseApplication.resources()) can reach its resources.
 */
public class BaseApplication extends Application {

    private static BaseApplication _context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate. Before that, context() returns null and resources() throws
        // NullPointerException.
        _context = this;
    }

    public static synchronized BaseApplication context() {
        return _context;
    }

    public static Resources resources() {
        return _context.getResources();
    }
}
