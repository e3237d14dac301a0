/*
 * Starts WeChat login through ShareSDK and hands the returned user data to the rest of the app
 * over EventBus. doAuthorize attaches the one inner listener to the platform. If the platform
 * already holds a valid authorization, it removes the stored account and requests the user
 * profile. Otherwise it enables SSO and starts a new authorization. A completion with no data
 * leads to a showUser request, a completion with data shows a toast and posts the map, and errors
 * or cancels only show toasts.
 */
package com.nortetor.agriculture.share.manager;

import android.app.Activity;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;
import com.nortetor.agriculture.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class PlatformAuthorizeUserInfoManager {
    /**
     * Used for runOnUiThread and string lookups in every listener callback, so it must stay
     * non-null for as long as callbacks can arrive.
     */
    private Activity activity = null;
    /**
     * One listener instance is created per manager and reused for every platform this manager
     * authorizes.
     */
    private AuthActionListener authActionListener = null;

    public PlatformAuthorizeUserInfoManager(Activity activity) {
        this.activity = activity;
        authActionListener = new AuthActionListener();
    }

    public void WeiXinAuthorize(){
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        doAuthorize(platform);
    }

    public void doAuthorize(Platform platform) {
        if (platform == null) {
            return;
        }
        platform.setPlatformActionListener(authActionListener);
        if (platform.isAuthValid()) {
            // The stored account is removed before showUser is called, and the profile result
            // comes back through the same listener's onComplete.
            platform.removeAccount(true);
            doUserInfo(platform);
        } else {
            platform.SSOSetting(true);
            platform.authorize();
        }
    }

    public void doUserInfo(Platform platform) {
        if (platform == null) {
            return;
        }
        platform.showUser(null);
    }

    class AuthActionListener implements PlatformActionListener {
        public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
            // A completion with a null or empty map carries no user data, so a showUser request
            // follows; that request's completion brings the profile map that is posted below.
            if (res == null || res.isEmpty()) {
                doUserInfo(platform);
                return;
            }

            // The toast goes through runOnUiThread so it shows on the main thread, whatever thread
            // delivers the callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MobSDK.getContext(), "Authorize Complete.", Toast.LENGTH_SHORT).show();
                }
            });

            // The raw HashMap is the event object, so subscribers must take a HashMap parameter to
            // receive it.
            EventBus.getDefault().post(res);
        }

        public void onError(Platform platform, int action, Throwable throwable) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MobSDK.getContext(), activity.getString(R.string.weixin_auth_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }

        public void onCancel(Platform platform, int action) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MobSDK.getContext(), activity.getString(R.string.cancel_weixin_auth), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
