/*
 * Sets RESULT_CANCELED explicitly and finishes VerifyActivity, so the caller sees a cancelled
 * result even if another result was set earlier.
 */
package com.zaltanix.shiptracker.pages.login;

import android.app.Activity;
import android.view.View;

class RejectVerifyListener implements View.OnClickListener {
	final VerifyActivity activity;

	RejectVerifyListener(VerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
