/*
 * Watches the login password field and mirrors LoginInputWatcher, enabling the login button only
 * when the password and the account field both contain text.
 */
package com.zaltanix.shiptracker.pages.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class PasswordInputWatcher implements TextWatcher {
    final LoginActivity activity;

    PasswordInputWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Unlike the account watcher it clears no error, so an account error stays while only the
        // password changes.
        if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(activity.accountEdit.getText())) {
            activity.loginButton.setEnabled(true);
        } else {
            activity.loginButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
