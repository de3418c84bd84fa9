/*
 * Click handler for the login button that hands the attempt to LoginActivity.login().
 */
package com.zaltanix.shiptracker.pages.login;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.login();
    }
}
