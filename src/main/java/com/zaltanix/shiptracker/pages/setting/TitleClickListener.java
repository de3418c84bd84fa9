/*
 * Counts title bar taps by passing each click to the settings activity, which opens the debug page
 * after five taps within three seconds.
 */
package com.zaltanix.shiptracker.pages.setting;

import android.view.View;

/**
 * 标题栏
 *
 */
class TitleClickListener implements View.OnClickListener {
    final SettingActivity activity;

    TitleClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.checkDebugMode();
    }
}
