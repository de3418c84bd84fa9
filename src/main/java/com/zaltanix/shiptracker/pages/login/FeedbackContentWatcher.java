/*
 * Watches the feedback content field and clears the error on FeedbackDialog.contentLayout, set
 * when the content was empty on submit, on every change.
 */
package com.zaltanix.shiptracker.pages.login;

import android.text.Editable;
import android.text.TextWatcher;

class FeedbackContentWatcher implements TextWatcher {
    final FeedbackDialog dialog;

    FeedbackContentWatcher(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires for deletions as well, so even emptying the field removes the message until the
        // next submit.
        dialog.contentLayout.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
