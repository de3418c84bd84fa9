/*
 * Receives the result of the HMS connection attempt that HmsPushHelper starts, and only writes
 * that result code to the debug log.
 */
package com.zaltanix.shiptracker.pages.splash;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.zaltanix.shiptracker.util.LogUtil;

class HmsConnectHandler implements ConnectHandler {
    final HmsPushHelper owner;

    HmsConnectHandler(HmsPushHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onConnect(int rst) {
        LogUtil.logDebug("hms conntect result:" + rst);
    }
}
