/*
 * Process-wide singleton for push setup and push-driven navigation. initPush starts one push SDK
 * chosen by the detected ROM type. Push callbacks elsewhere can then report a client id through
 * setTokenIfEmpty, announce an arrival with an in-process broadcast, or open MainActivity carrying
 * the notification text. The token is the only state kept.
 */
package com.zaltanix.shiptracker.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.huawei.android.hms.agent.HMSAgent;
import com.zaltanix.shiptracker.MainApplication;
import com.zaltanix.shiptracker.pages.main.MainActivity;
import com.zaltanix.shiptracker.util.LogUtil;
import com.zaltanix.shiptracker.util.RomUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushManager {
    /**
     * Null until setTokenIfEmpty stores a value; the first non-empty value stays.
     */
    private String token;

    public static PushManager getInstance() {
        return Holder.instance;
    }

    public String getToken() {
        return token;
    }

    public void initPush() {
        RomUtil.RomType type = RomUtil.detectRom();
        // Each type starts its own SDK: MiPushClient for MIUI, HMSAgent for EMUI and
        // JPushInterface for OTHER. The HMS branch casts the application context, so that context
        // must be an Application.
        switch (type) {
            case MIUI: {
                MiPushClient.registerPush(MainApplication.getContext(), "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
                break;
            }
            case EMUI: {
                HMSAgent.init((Application) MainApplication.getContext());
                break;
            }
            case OTHER: {
                JPushInterface.setDebugMode(true);
                JPushInterface.init(MainApplication.getContext());
                break;
            }
        }
    }

    public void sendArrivedBroadcast() {
        Intent intent = new Intent("com.zaltanix.shiptracker.action.PUSH_ARRIVED");
        // Sent through LocalBroadcastManager, so only receivers registered in this process get the
        // PUSH_ARRIVED action.
        LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
    }

    private PushManager() {
    }

    public void setTokenIfEmpty(String clientId) {
        // A null or empty token can still be replaced, but once a non-empty id is stored, later
        // calls change nothing.
        if (TextUtils.isEmpty(this.token)) {
            this.token = clientId;
        }
    }

    public void startMainActivity(Context context, String info) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putString("EXTRA_NOTIFY_INFO", info);
            // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TASK drops the
            // existing task so MainActivity becomes its root.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage(), e);
        }
    }

    /**
     * Holder is loaded on the first getInstance call, so the JVM creates the instance lazily and
     * exactly once.
     */
    private static class Holder {
        private static PushManager instance = new PushManager();
    }
}
