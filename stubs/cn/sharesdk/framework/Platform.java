/*
 * Stand-in for ShareSDK's Platform (MobTech, not served by a registry). Sign-in and share
 * services are not rebuilt: no platform client exists on this machine, so authorize(), share()
 * and showUser() report the platform unavailable (onError). No account is ever valid.
 */
package cn.sharesdk.framework;

public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Always false, so callers never find a stored sign-in; ShareSDK answers from the account it
     * has saved.
     */
    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disable) {
    }

    /**
     * Fails at once through onError instead of starting ShareSDK's sign-in; with no listener set
     * the call does nothing.
     */
    public void authorize() {
        if (listener != null) {
            listener.onError(this, ACTION_AUTHORIZING, unavailable());
        }
    }

    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR, unavailable());
        }
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, unavailable());
        }
    }

    private Throwable unavailable() {
        return new IllegalStateException(name + " is not available on this device");
    }

    /** What a share sends. */
    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String titleUrl;
        private String imageUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
