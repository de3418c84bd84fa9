/*
 * Click handler for the logout button that defers to the settings activity, which clears the
 * session and closes with result 1000.
 */
package com.zaltanix.shiptracker.pages.setting;

import android.view.View;

/**
 * 退出登录
 *
 */
class LogoutClickListener implements View.OnClickListener {
    final SettingActivity activity;

    LogoutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.logout();
    }
}
