/*
 * Runs once the splash delay ends. It opens either the welcome screen or the main screen, then
 * closes the splash activity.
 */
package com.zaltanix.shiptracker.pages.splash;

import android.content.Intent;

import com.zaltanix.shiptracker.pages.main.MainActivity;
import com.zaltanix.shiptracker.pages.welcome.WelcomeActivity;

class LaunchRunnable implements Runnable {
    final SplashActivity activity;
    final boolean showWelcome;
    LaunchRunnable(SplashActivity activity, boolean showWelcome) {
        this.activity = activity;
        this.showWelcome = showWelcome;
    }

    @Override
    public void run() {
        // SplashActivity passes the stored HAS_SHOW_WELCOME flag here. False, meaning the welcome
        // start button was never pressed, opens WelcomeActivity; true opens MainActivity.
        if (!showWelcome) {
            final Intent intent = new Intent(this.activity, WelcomeActivity.class);
            this.activity.startActivity(intent);
        } else {
            final Intent intent = new Intent(this.activity, MainActivity.class);
            this.activity.startActivity(intent);
        }
        // finish activity wether condition is true or not
        this.activity.finish();
    }
}
