/*
 * Dismiss listener for FeedbackDialog that cancels any running FeedbackTask and clears the
 * reference, whichever way the dialog is closed.
 */
package com.zaltanix.shiptracker.pages.login;

import android.content.DialogInterface;

class FeedbackDismissListener implements DialogInterface.OnDismissListener {
    final FeedbackDialog dialog;

    FeedbackDismissListener(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (dialog.feedbackTask != null) {
            dialog.feedbackTask.cancel(true);
        }
        dialog.feedbackTask = null;
    }
}
