/*
 * Opens AgreementActivity from the registration screen when the agreement text is tapped, using
 * the RegistActivity it holds as both the context and the launcher.
 */
package com.zaltanix.shiptracker.pages.login;

import android.content.Intent;
import android.view.View;

class AgreementClickListener implements View.OnClickListener {
    final RegistActivity activity;

    AgreementClickListener(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, AgreementActivity.class));
    }
}
