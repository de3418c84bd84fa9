/*
 * WebView client for AgreementActivity whose shouldOverrideUrlLoading returns false, so every link
 * is loaded inside the same WebView instead of being handed to another app.
 */
package com.zaltanix.shiptracker.pages.login;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AgreementWebViewClient extends WebViewClient {
    final AgreementActivity activity;

    AgreementWebViewClient(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }
}
