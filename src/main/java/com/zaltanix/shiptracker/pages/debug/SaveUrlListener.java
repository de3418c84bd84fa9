/*
 * Handles the dialog's positive button. It writes whatever the EditText holds to preferences under
 * debug_MAIN_PAGE_URL, using the owning DebugActivity as the context. An empty field is stored as
 * an empty string.
 */
package com.zaltanix.shiptracker.pages.debug;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zaltanix.shiptracker.util.PrefsUtil;

class SaveUrlListener implements DialogInterface.OnClickListener {
	final ShowUrlDialogListener listener;
	final EditText input;

	SaveUrlListener(ShowUrlDialogListener listener, EditText input) {
		this.listener = listener;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PrefsUtil.putString(listener.activity, "debug_MAIN_PAGE_URL", input.getText().toString());
	}
}
