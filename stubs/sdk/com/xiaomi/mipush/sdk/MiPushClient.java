// Stand-in for the Xiaomi push SDK's registration call, a device service that is not rebuilt here:
// it records the registration in the log.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public final class MiPushClient {
    private MiPushClient() {
    }

    /** Registers the app with the push service. */
    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPush", "register " + context.getPackageName() + " " + appId);
    }
}
