/*
 * Starts an update check by showing the loading view on the UI thread, then queues message 1 so
 * the request runs on the worker thread.
 */
package com.zaltanix.shiptracker.pages.setting;

import android.view.View;

/**
 * 软件更新
 *
 */
class UpdateClickListener implements View.OnClickListener {
    final SettingActivity activity;

    UpdateClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.handler.obtainMessage(1).sendToTarget();
    }
}
