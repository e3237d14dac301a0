/*
 * Builds a ShareSDK web-page share for WeChat Moments from the given text, title, link and icon
 * address, and passes it to the Moments platform. The listener supplied at construction is told
 * how the share ends.
 */
package com.nortetor.agriculture.share.platform.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a web page link (title, text, icon) to WeChat Moments through ShareSDK.
 */
public class WechatMomentsShare {
    private PlatformActionListener platformActionListener = null;

    public WechatMomentsShare(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    /**
     * The url fills both the link and the title link. The web-page share type makes the post a
     * link card rather than plain text or an image.
     */
    public void shareWebpager(String text, String title, String url, String iconUrl) {
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(url);
        sp.setTitleUrl(url);
        sp.setImageUrl(iconUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        // The listener is attached just before share, so this share reports to the listener held
        // here.
        platform.setPlatformActionListener(platformActionListener);
        platform.share(sp);
    }
}
