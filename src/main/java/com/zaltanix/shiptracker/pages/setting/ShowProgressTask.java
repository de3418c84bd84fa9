/*
 * UI-thread runnable used when the update check shows no dialog; like the hide task, it sets the
 * loading view to gone.
 */
package com.zaltanix.shiptracker.pages.setting;

import android.view.View;

class ShowProgressTask implements Runnable {
    final SettingActivity.UpdateHandlerThread workThread;

    ShowProgressTask(SettingActivity.UpdateHandlerThread workThread) {
        this.workThread = workThread;
    }

    @Override
    public void run() {
        workThread.activity.loadingView.setVisibility(View.GONE);
    }
}
