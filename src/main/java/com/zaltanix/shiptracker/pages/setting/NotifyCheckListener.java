/*
 * Reacts to every change of the notification switch, including changes made by code, by asking the
 * settings activity to sync the new state with the server.
 */
package com.zaltanix.shiptracker.pages.setting;

import android.widget.CompoundButton;

/**
 * 允许通知 开关
 *
 */
class NotifyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    NotifyCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        activity.startNotifySync();
    }
}
