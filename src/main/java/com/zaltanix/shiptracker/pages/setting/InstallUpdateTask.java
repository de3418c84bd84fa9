/*
 * Runs on the UI thread after a download succeeds and hands the downloaded package file to the
 * installer.
 */
package com.zaltanix.shiptracker.pages.setting;

import com.zaltanix.shiptracker.entity.UpdateInfo;
import com.zaltanix.shiptracker.util.ApkInstaller;

import java.io.File;

/**
 * 工作线程进入安装包所需的任务
 *
 */
class InstallUpdateTask implements Runnable {
    final SettingActivity.UpdateHandlerThread owner;
    final UpdateInfo updateInfo;

    InstallUpdateTask(SettingActivity.UpdateHandlerThread owner, UpdateInfo updateInfo) {
        this.owner = owner;
        this.updateInfo = updateInfo;
    }

    @Override
    public void run() {
        File file = new File(updateInfo.getFilePath());
        // If the file is missing, nothing happens: no install starts and no message is shown.
        if (file.exists()) {
            ApkInstaller.installApk(owner.activity, file);
        }
    }
}
