/*
 * Click handler for the feedback close button; dismissing fires FeedbackDismissListener, which
 * cancels any running FeedbackTask.
 */
package com.zaltanix.shiptracker.pages.login;

import android.view.View;

class FeedbackCloseListener implements View.OnClickListener {
    final FeedbackDialog dialog;

    FeedbackCloseListener(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
