/*
 * Reports RESULT_OK to whoever started VerifyActivity, then finishes it. The result is set before
 * finish so that it is delivered.
 */
package com.zaltanix.shiptracker.pages.login;

import android.app.Activity;
import android.view.View;

class ConfirmVerifyListener implements View.OnClickListener {
	final VerifyActivity activity;

	ConfirmVerifyListener(VerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
