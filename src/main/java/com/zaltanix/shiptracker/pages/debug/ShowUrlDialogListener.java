/*
 * On click, builds an EditText pre-filled with the stored debug_MAIN_PAGE_URL (empty if none is
 * stored). It shows the field in an AlertDialog whose confirm button passes that same EditText to
 * SaveUrlListener.
 */
package com.zaltanix.shiptracker.pages.debug;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.zaltanix.shiptracker.MainApplication;
import com.zaltanix.shiptracker.util.PrefsUtil;

class ShowUrlDialogListener implements View.OnClickListener {
	final DebugActivity activity;

	ShowUrlDialogListener(DebugActivity debugActivity) {
		this.activity = debugActivity;
	}

	@Override
	public void onClick(View v) {
		EditText editText = new EditText(activity);
		editText.setText(PrefsUtil.getString(MainApplication.getContext(), "debug_MAIN_PAGE_URL", ""));
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setView(editText)
				.setPositiveButton("确定", new SaveUrlListener(this, editText))
				.create();
		dialog.show();
	}
}
