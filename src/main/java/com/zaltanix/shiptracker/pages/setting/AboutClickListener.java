/*
 * Click handler for the about row that opens the about screen, using the settings activity both as
 * the Intent's context and as the one that starts it.
 */
package com.zaltanix.shiptracker.pages.setting;

import android.content.Intent;
import android.view.View;

/**
 * 关于
 *
 */
class AboutClickListener implements View.OnClickListener {
    final SettingActivity activity;

    AboutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }
}
