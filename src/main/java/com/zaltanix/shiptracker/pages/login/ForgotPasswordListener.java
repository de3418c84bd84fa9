/*
 * Click handler that asks LoginActivity to show its reset password dialog, leaving its creation to
 * that activity.
 */
package com.zaltanix.shiptracker.pages.login;

import android.view.View;

class ForgotPasswordListener implements View.OnClickListener {
    final LoginActivity activity;

    ForgotPasswordListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showResetPasswordDialog();
    }
}
