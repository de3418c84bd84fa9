/*
 * Connects the update checker to the settings screen. When an update is available, it queues
 * message 2 with the update info on the worker handler, so the download runs off the UI thread.
 */
package com.zaltanix.shiptracker.pages.setting;

import com.zaltanix.shiptracker.entity.UpdateInfo;
import com.zaltanix.shiptracker.update.UpdateChecker;

/**
 * 软件更新检查接口的回调
 *
 */
class UpdateCallbackListener implements UpdateChecker.UpdateListener {
    final SettingActivity activity;

    UpdateCallbackListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateAvailable(UpdateInfo updateInfo) {
        activity.handler.obtainMessage(2, updateInfo).sendToTarget();
    }
}
