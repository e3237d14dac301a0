/*
 * Wraps PlatformShareManager for one activity and shows the share outcome as toasts. Each call
 * builds a fresh PlatformShareManager and attaches the single listener held here. shareImage never
 * reads the stored platform, because PlatformShareManager sends images to Weibo. shareWebPage
 * routes by the stored platform's name. Success, failure and cancel each show a different string
 * resource on the UI thread.
 */
package com.nortetor.agriculture.share.manager;

import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.mob.MobSDK;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.share.platform.PlatformShareManager;
import com.nortetor.appbase.base.ui.BaseActivity;

import java.util.HashMap;

public class ShareTypeManager {
    private BaseActivity context = null;
    /**
     * Read only through getName() in shareWebPage, so it must be non-null before that method is
     * called.
     */
    private Platform platform = null;
    /**
     * Shared by every share started from this object, so all results produce the same toasts.
     */
    private MyPlatformActionListener myPlatformActionListener = null;

    public ShareTypeManager(BaseActivity context, Platform platform){
        this.context = context;
        this.platform = platform;
        this.myPlatformActionListener = new MyPlatformActionListener();
    }

    public void shareImage(String text, String url, String imagePath){
        // A new PlatformShareManager per call means no listener or other state carries over
        // between shares.
        PlatformShareManager platformShareManager = new PlatformShareManager();
        platformShareManager.setPlatformActionListener(myPlatformActionListener);
        platformShareManager.shareImage(text, url, imagePath);
    }

    public void shareWebPage(String text, String title, String url, String iconUrl){
        PlatformShareManager platformShareManager = new PlatformShareManager();
        platformShareManager.setPlatformActionListener(myPlatformActionListener);
        // Only the Wechat, WechatMoments and QQ names lead to a share; any other name does nothing
        // and fires no callback.
        platformShareManager.shareWebPager(platform.getName(), text, title, url, iconUrl);
    }

    class MyPlatformActionListener implements PlatformActionListener {
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // runOnUiThread keeps the toast on the main thread regardless of which thread reports
            // the result.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MobSDK.getContext(),context.getString(R.string.share_complete), Toast.LENGTH_SHORT).show();
                }
            });
        }

        public void onError(Platform platform, int action, Throwable throwable) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MobSDK.getContext(), context.getString(R.string.share_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }

        public void onCancel(Platform platform, int action) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MobSDK.getContext(), context.getString(R.string.share_canceled), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
