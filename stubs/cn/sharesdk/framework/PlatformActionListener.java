/*
 * Stand-in for ShareSDK (MobTech, not served by a registry): the callback of a share, sign-in or
 * user-info action. Only the members the app calls.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
