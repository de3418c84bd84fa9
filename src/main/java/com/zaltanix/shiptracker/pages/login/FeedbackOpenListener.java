/*
 * Click handler on LoginActivity that builds a fresh FeedbackDialog for every tap and shows it, so
 * no input carries over from an earlier opening.
 */
package com.zaltanix.shiptracker.pages.login;

import android.view.View;

class FeedbackOpenListener implements View.OnClickListener {
    final LoginActivity activity;

    FeedbackOpenListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FeedbackDialog feedbackDialog = new FeedbackDialog(activity);
        feedbackDialog.show();
    }
}
