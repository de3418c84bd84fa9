/*
 * Opens RegistActivity with request code 1; RegistActivity finishes with RESULT_OK carrying
 * EXTRA_ACCOUNT and EXTRA_PASSWORD, or with result code 1000 after verification.
 */
package com.zaltanix.shiptracker.pages.login;

import android.content.Intent;
import android.view.View;

class OpenRegistListener implements View.OnClickListener {
    final LoginActivity activity;

    OpenRegistListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, RegistActivity.class), 1);
    }
}
