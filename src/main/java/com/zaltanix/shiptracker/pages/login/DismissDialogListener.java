/*
 * Closes the reset password dialog on click. Its dismiss listener then cancels any pending reset
 * task.
 */
package com.zaltanix.shiptracker.pages.login;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	final ResetPasswordDialog dialog;

	DismissDialogListener(ResetPasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
