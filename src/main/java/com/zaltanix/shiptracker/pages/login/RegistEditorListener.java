/*
 * Lets the done action on the confirm password field submit the registration, like the register
 * button.
 */
package com.zaltanix.shiptracker.pages.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class RegistEditorListener implements TextView.OnEditorActionListener {
    final RegistActivity activity;

    RegistEditorListener(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.submit();
        }
        // Returning false leaves the action unconsumed, so the field's default editor handling
        // still runs.
        return false;
    }
}
