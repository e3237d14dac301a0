/*
 * Stand-in for ShareSDK's WeChat Moments platform (MobTech, not served by a registry); behaves as
 * Platform does: unavailable.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
