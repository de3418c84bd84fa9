/*
 * Handles the start button on the last welcome page. It opens MainActivity and stores
 * HAS_SHOW_WELCOME as true, so SplashActivity goes straight to MainActivity on later launches.
 * Then it closes the welcome screen.
 */
package com.zaltanix.shiptracker.pages.welcome;

import android.content.Intent;
import android.view.View;

import com.zaltanix.shiptracker.MainApplication;
import com.zaltanix.shiptracker.pages.main.MainActivity;
import com.zaltanix.shiptracker.util.PrefsUtil;

class StartButtonListener implements View.OnClickListener {
    final WelcomePagerAdapter adapter;
    StartButtonListener(WelcomePagerAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(adapter.activity, MainActivity.class);
        adapter.activity.startActivity(intent);
        PrefsUtil.putBoolean(MainApplication.getContext(), "HAS_SHOW_WELCOME", true);
        adapter.activity.finish();
    }
}
