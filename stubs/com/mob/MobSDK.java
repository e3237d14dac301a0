/*
 * Stand-in for MobSDK (MobTech, not served by a registry): only getContext(), which gives the
 * running application, as the real SDK finds it on its own at start.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
