/*
 * When the reset password dialog is dismissed, cancels any running reset request and clears the
 * reference, so a later submit starts a fresh task.
 */
package com.zaltanix.shiptracker.pages.login;

import android.content.DialogInterface;

class CancelTaskOnDismissListener implements DialogInterface.OnDismissListener {
	final ResetPasswordDialog dialog;

	CancelTaskOnDismissListener(ResetPasswordDialog resetPasswordDialog) {
		this.dialog = resetPasswordDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (this.dialog.resetTask != null) {
			this.dialog.resetTask.cancel(true);
		}
		this.dialog.resetTask = null;
	}
}
