/*
 * Stand-in for Weex (not served by a registry): engine settings (the image loader).
 */
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

public class InitConfig {
    private IWXImgLoaderAdapter imgAdapter;

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public static class Builder {
        private IWXImgLoaderAdapter imgAdapter;

        public Builder setImgAdapter(IWXImgLoaderAdapter imgAdapter) {
            this.imgAdapter = imgAdapter;
            return this;
        }

        public InitConfig build() {
            InitConfig config = new InitConfig();
            config.imgAdapter = imgAdapter;
            return config;
        }
    }
}
