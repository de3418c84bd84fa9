/*
 * Subclasses Gson's TypeToken so that getType yields ArrayList<JsonObject>, which
 * HuaweiPushReceiver uses to parse pushMsg.
 */
package com.zaltanix.shiptracker.push.huawei;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class PushListTypeToken extends TypeToken<ArrayList<JsonObject>> {
    final HuaweiPushReceiver receiver;
    PushListTypeToken(HuaweiPushReceiver receiver) {
        this.receiver = receiver;
    }
}
