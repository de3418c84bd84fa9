/*
 * Displays the user agreement page in a WebView with JavaScript enabled, and hands the view's page
 * handling to AgreementWebViewClient.
 */
package com.zaltanix.shiptracker.pages.login;

import android.os.Bundle;
import android.webkit.WebView;

import com.zaltanix.shiptracker.MainApplication;
import com.zaltanix.shiptracker.R;
import com.zaltanix.shiptracker.pages.BaseActivity;
import com.zaltanix.shiptracker.util.AppUtils;
import com.zaltanix.shiptracker.util.LogUtil;

public class AgreementActivity extends BaseActivity {
	private WebView webView;

	private void initWebView() {
		webView = findViewById(R.id.webview_agreement);
		// Logs the current language for debugging only. The URL loaded on the next line does not
		// include it, so every language gets the same page.
		LogUtil.logDebug("lang:" + AppUtils.getLanguage(MainApplication.getContext()));
		webView.loadUrl("https://www.vessel-app.example/android/#/userAgreement");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AgreementWebViewClient(this));
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		initWebView();
	}
}
