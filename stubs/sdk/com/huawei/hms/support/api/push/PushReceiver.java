// Stand-in for the HMS push receiver, a device service that is not rebuilt here: it turns the
// broadcasts named below into onToken, onPushMsg and onEvent with the intent's extras.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    /** A token: extra EXTRA_TOKEN. */
    public static final String ACTION_TOKEN = "com.huawei.hms.support.api.push.action.TOKEN";
    /** A pass-through message: extra EXTRA_CONTENT, bytes. */
    public static final String ACTION_MESSAGE = "com.huawei.hms.support.api.push.action.MESSAGE";
    /** A notification event: extra EXTRA_EVENT, the Event's name. */
    public static final String ACTION_EVENT = "com.huawei.hms.support.api.push.action.EVENT";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_CONTENT = "msg_data";
    public static final String EXTRA_EVENT = "event_type";

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, extras.getString(EXTRA_TOKEN), extras);
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            onPushMsg(context, extras.getByteArray(EXTRA_CONTENT), extras);
        } else if (ACTION_EVENT.equals(intent.getAction())) {
            String event = extras.getString(EXTRA_EVENT, Event.NOTIFICATION_OPENED.name());
            onEvent(context, Event.valueOf(event), extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] content, Bundle extras) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
