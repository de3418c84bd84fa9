/*
 * Runnable posted to the UI thread that hides the settings screen's loading view, reaching the
 * activity through the worker thread's reference.
 */
package com.zaltanix.shiptracker.pages.setting;

import android.view.View;

class HideProgressTask implements Runnable {
    final SettingActivity.UpdateHandlerThread workThread;

    HideProgressTask(SettingActivity.UpdateHandlerThread workThread) {
        this.workThread = workThread;
    }

    @Override
    public void run() {
        workThread.activity.loadingView.setVisibility(View.GONE);
    }
}
