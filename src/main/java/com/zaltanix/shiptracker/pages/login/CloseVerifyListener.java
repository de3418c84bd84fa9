/*
 * Finishes VerifyActivity without setting a result here, so the caller receives whatever result
 * was last set.
 */
package com.zaltanix.shiptracker.pages.login;

import android.view.View;

class CloseVerifyListener implements View.OnClickListener {
	final VerifyActivity activity;

	CloseVerifyListener(VerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
