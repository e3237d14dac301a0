/*
 * Shares an image with a caption to Sina Weibo through ShareSDK. Results go to the listener given
 * to the constructor.
 */
package com.nortetor.agriculture.share.platform.sina;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class WeiboShare {
    private PlatformActionListener platformActionListener = null;
    public WeiboShare(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    /**
     * @param text 微博的描述
     * @param pageUrl WebPage网页的url
     * @param imageUrl   Image图片的url路径
     */
    public void shareImage(String text, String pageUrl, String imageUrl) {
        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);

        Platform.ShareParams sp = new Platform.ShareParams();
        // The page URL is joined straight onto the text with no separator; for example, text "abc"
        // and pageUrl "def" give "abcdef".
        sp.setText(text + pageUrl);
        // The third argument is sent as an image URL, so callers must pass a value the platform
        // accepts as a URL.
        sp.setImageUrl(imageUrl);
        sp.setShareType(Platform.SHARE_IMAGE);

        // The listener is set on the platform instance before share is called, so the result of
        // this share reaches it.
        sina.setPlatformActionListener(platformActionListener);
        sina.share(sp);
    }

}
