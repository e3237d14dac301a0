package com.cyrenex.android.net;

import android.content.Context;

/**
 * Supplies the signed-in user's token sent with each request, or null when nobody is signed in.
 */
public interface UserTokenProvider {
    /**
     * Asked on every request whose policy has a provider.
     */
    String getUserToken(Context context);
}
