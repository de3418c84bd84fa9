/*
 * Watches the confirm password field and clears the mismatch error on
 * RegistActivity.confirmPasswordLayout on every change.
 */
package com.zaltanix.shiptracker.pages.login;

import android.text.Editable;
import android.text.TextWatcher;

class RegistConfirmWatcher implements TextWatcher {
    final RegistActivity activity;

    RegistConfirmWatcher(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the confirm field has this watcher, so editing the first password leaves a mismatch
        // error in place.
        activity.confirmPasswordLayout.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
