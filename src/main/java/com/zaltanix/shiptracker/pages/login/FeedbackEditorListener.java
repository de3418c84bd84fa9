/*
 * Lets the keyboard's done action on the feedback content field submit the dialog, just like the
 * submit button.
 */
package com.zaltanix.shiptracker.pages.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class FeedbackEditorListener implements TextView.OnEditorActionListener {
    final FeedbackDialog dialog;

    FeedbackEditorListener(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            dialog.submit();
        }
        // Returning false leaves the action unconsumed, so the field's default handling of it
        // still runs.
        return false;
    }
}
