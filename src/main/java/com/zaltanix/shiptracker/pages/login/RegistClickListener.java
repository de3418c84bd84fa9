/*
 * Click handler for the register button that forwards to RegistActivity.submit(), where validation
 * and the request start.
 */
package com.zaltanix.shiptracker.pages.login;

import android.view.View;

class RegistClickListener implements View.OnClickListener {
    final RegistActivity activity;

    RegistClickListener(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
