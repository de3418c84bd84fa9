/*
 * Receives the outcome code of the HMS token request that HmsPushHelper issues, and only logs it.
 * It gets a code, not the token.
 */
package com.zaltanix.shiptracker.pages.splash;

import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.zaltanix.shiptracker.util.LogUtil;

class HmsTokenHandler implements GetTokenHandler {
    final HmsPushHelper owner;

    HmsTokenHandler(HmsPushHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int rtnCode) {
        LogUtil.logDebug("hms GetTokenHandler result:" + rtnCode);
    }
}
