/*
 * Receives callbacks from the Huawei push service. onEvent reads the pushMsg string from the
 * extras as a JSON list. If the first object in that list has a userinfo field, it passes that
 * field's JSON text to PushManager.startMainActivity. onPushMsg only logs pass-through content,
 * and onToken hands each token to PushManager.
 */
package com.zaltanix.shiptracker.push.huawei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hms.support.api.push.PushReceiver;
import com.zaltanix.shiptracker.push.PushManager;
import com.zaltanix.shiptracker.util.LogUtil;

import java.util.List;

public class HuaweiPushReceiver extends PushReceiver {
    /**
     * onEvent
     *
     * @param context context
     * @param event event
     * @param extras extras
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // extras must not be null, since toString is called on it before any check.
        LogUtil.logDebug("hms onEvent:" + event + extras.toString());
        String pushMsg = extras.getString("pushMsg");
        if (!TextUtils.isEmpty(pushMsg)) {
            LogUtil.logDebug("pushMsg:"+pushMsg);
            Gson gson = new Gson();
            List<JsonObject> list = gson.fromJson(pushMsg, new PushListTypeToken(this).getType());
            if (list != null && !list.isEmpty()) {
                JsonObject obj = list.get(0);
                // Only the first list entry is used. toString returns the element's JSON form, so
                // a string value keeps its quotes.
                JsonElement element = obj.get("userinfo");
                if (element != null) {
                    PushManager.getInstance().startMainActivity(context, element.toString());
                }
            }
        }
    }


    /**
     * 透传消息
     */
    @Override
    public boolean onPushMsg(Context context, byte [] content, Bundle belongId) {
        try {
            LogUtil.logDebug("收到PUSH透传消息,消息内容为:" + new String(content, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        LogUtil.logDebug("hms belongId:" + extras.getString("belongId"));
        LogUtil.logDebug("hms Token:" + token);
        PushManager.getInstance().setTokenIfEmpty(token);
    }

}
