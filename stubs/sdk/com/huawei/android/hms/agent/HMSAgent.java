// Stand-in for the HMS agent of Huawei Mobile Services, a device service that is not rebuilt here:
// it lets the app's calls run and reports to their handlers; no token is fetched.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    /** Result code of a call made before init. */
    private static final int NOT_INITIALIZED = -1000;
    private static final String TAG = "HMSAgent";
    private static Application application;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        application = app;
        Log.i(TAG, "init " + app.getPackageName());
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        int result = application == null ? NOT_INITIALIZED : 0;
        Log.i(TAG, "connect " + result);
        handler.onConnect(result);
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            int result = application == null ? NOT_INITIALIZED : 0;
            Log.i(TAG, "getToken " + result);
            handler.onResult(result);
        }
    }
}
