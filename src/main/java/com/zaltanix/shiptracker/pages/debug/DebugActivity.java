/*
 * Shows the debug layout and connects its main page URL button to ShowUrlDialogListener. That
 * listener lets a tester view and edit a URL kept in preferences under the key
 * debug_MAIN_PAGE_URL.
 */
package com.zaltanix.shiptracker.pages.debug;

import android.os.Bundle;

import com.zaltanix.shiptracker.R;
import com.zaltanix.shiptracker.pages.BaseActivity;

/**
 * 调试界面，供开发人员设置调试参数
 */
public class DebugActivity extends BaseActivity {

	private void setupMainPageUrlButton() {
		findViewById(R.id.btn_main_page_url).setOnClickListener(new ShowUrlDialogListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_debug);
		setupMainPageUrlButton();
	}
}
