/*
 * Watches the registration account field and clears the error on RegistActivity.accountLayout, set
 * when the email is invalid, on each change.
 */
package com.zaltanix.shiptracker.pages.login;

import android.text.Editable;
import android.text.TextWatcher;

class RegistAccountWatcher implements TextWatcher {
    final RegistActivity activity;

    RegistAccountWatcher(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on any edit, so changing one character is enough to hide the message until the next
        // submit.
        activity.accountLayout.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
