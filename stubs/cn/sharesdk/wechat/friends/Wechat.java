/*
 * Stand-in for ShareSDK's WeChat friends platform (MobTech, not served by a registry); behaves as
 * Platform does: unavailable.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
