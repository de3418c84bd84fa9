/*
 * Watches the login account field, enabling the login button only while both it and the password
 * field hold text, and clears the account error on each edit.
 */
package com.zaltanix.shiptracker.pages.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class LoginInputWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginInputWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Combines the new account text s with the password's current text: typing "a" with an
        // empty password keeps the button disabled, and it enables once both are non-empty.
        if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(activity.pwdEdit.getEdit().getText())) {
            activity.loginButton.setEnabled(true);
        } else {
            activity.loginButton.setEnabled(false);
        }
        activity.accountLayout.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
