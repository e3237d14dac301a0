/*
 * Sends share requests to per-platform helper classes and gives each helper the listener stored
 * here. setPlatformActionListener has to be called before a share method, or the helper receives
 * null. Image shares always go to Weibo. Web-page shares pick a helper by comparing the given
 * platform name with the SDK platform names.
 */
package com.nortetor.agriculture.share.platform;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nortetor.agriculture.share.platform.sina.WeiboShare;
import com.nortetor.agriculture.share.platform.tencent.qq.QQShare;
import com.nortetor.agriculture.share.platform.wechat.friends.WechatShare;
import com.nortetor.agriculture.share.platform.wechat.moments.WechatMomentsShare;

public class PlatformShareManager {
    // PlatformActionListener for share
    private PlatformActionListener platformActionListener = null;

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    /**
     * The platform is not chosen here; image shares always use WeiboShare.
     */
    public void shareImage(String text, String url, String imagePath) {
        WeiboShare weiboShare = new WeiboShare(platformActionListener);
        weiboShare.shareImage(text, url, imagePath);
    }

    /**
     * @param platformName 平台的名字
     * @param text  链接说明
     * @param title  链接标题
     * @param url   分享链接
     * @param iconUrl   图标链接
     * */
    public void shareWebPager(String platformName, String text, String title, String url,  String iconUrl){
        // platformName must be non-null because equals is called on it. A name that matches none
        // of the three branches is ignored without any callback.
        if(platformName.equals(Wechat.NAME)) {
            WechatShare wechatShare = new WechatShare(platformActionListener);
            wechatShare.shareWebpager(text, title, url, iconUrl);
        }else if(platformName.equals(WechatMoments.NAME)){
            WechatMomentsShare wechatShare = new WechatMomentsShare(platformActionListener);
            wechatShare.shareWebpager(text, title, url, iconUrl);
        }else if(platformName.equals(QQ.NAME)){
            QQShare qqShare = new QQShare(platformActionListener);
            qqShare.shareWebpager(text, title, url, iconUrl);
        }
    }
}
