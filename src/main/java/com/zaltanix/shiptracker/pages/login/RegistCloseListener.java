/*
 * Handler for the title bar's right button that finishes RegistActivity without setting a result,
 * so the caller gets RESULT_CANCELED.
 */
package com.zaltanix.shiptracker.pages.login;

import android.view.View;

class RegistCloseListener implements View.OnClickListener {
    final RegistActivity activity;

    RegistCloseListener(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
