/*
 * Click handler for the OK button on the success view; dismissing the dialog also triggers
 * FeedbackDismissListener.
 */
package com.zaltanix.shiptracker.pages.login;

import android.view.View;

class FeedbackOkListener implements View.OnClickListener {
    final FeedbackDialog dialog;

    FeedbackOkListener(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
