/*
 * Click handler that forwards to ResetPasswordDialog.submit(), leaving all checking and sending to
 * that dialog.
 */
package com.zaltanix.shiptracker.pages.login;

import android.view.View;

class DialogSubmitListener implements View.OnClickListener {
    final ResetPasswordDialog dialog;

    DialogSubmitListener(ResetPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.submit();
    }
}
