/*
 * Starts Huawei push setup for an activity. On an EMUI device it connects to HMS and then requests
 * a push token, and each request gets a handler that logs its result.
 */
package com.zaltanix.shiptracker.pages.splash;

import android.app.Activity;

import com.huawei.android.hms.agent.HMSAgent;
import com.zaltanix.shiptracker.util.RomUtil;

public class HmsPushHelper {

    private void connectHms(Activity activity) {
        // connect to huawei push server
        if (RomUtil.detectRom() == RomUtil.RomType.EMUI) {
            HMSAgent.connect(activity, new HmsConnectHandler(this));
            HMSAgent.Push.getToken(new HmsTokenHandler(this));
        }
    }

    public void start(Activity activity) {
        this.connectHms(activity);
    }
}
