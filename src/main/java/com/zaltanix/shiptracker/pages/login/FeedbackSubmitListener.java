/*
 * Click handler for the feedback submit button; checking and sending both happen in
 * FeedbackDialog.submit().
 */
package com.zaltanix.shiptracker.pages.login;

import android.view.View;

class FeedbackSubmitListener implements View.OnClickListener {
    final FeedbackDialog dialog;

    FeedbackSubmitListener(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.submit();
    }
}
