/*
 * Builds a ShareSDK web-page share for QQ from the given text, title, link and icon address, and
 * passes it to the QQ platform. The listener given at construction receives the outcome.
 */
package com.nortetor.agriculture.share.platform.tencent.qq;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/**
 * Shares a web page link (title, text, icon) to QQ through ShareSDK.
 */
public class QQShare {
    private PlatformActionListener platformActionListener = null;

    public QQShare(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    /**
     * The same url fills both the link and the title link. The share type marks the content as a
     * web page rather than plain text or an image.
     */
    public void shareWebpager(String text, String title, String url, String iconUrl) {
        Platform platform = ShareSDK.getPlatform(QQ.NAME);

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(url);
        sp.setTitleUrl(url);
        sp.setImageUrl(iconUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        // The listener is attached just before share, so results of this call reach the listener
        // this object holds.
        platform.setPlatformActionListener(platformActionListener);
        platform.share(sp);
    }
}
