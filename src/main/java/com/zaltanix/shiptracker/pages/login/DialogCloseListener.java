/*
 * Click handler that dismisses the ResetPasswordDialog it holds, whatever view it is attached to.
 */
package com.zaltanix.shiptracker.pages.login;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final ResetPasswordDialog dialog;

    DialogCloseListener(ResetPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
