/*
 * Static input checks shared by the feedback dialog and the registration screen.
 */
package com.zaltanix.shiptracker.pages.login;

import android.text.TextUtils;
import android.util.Patterns;

public class InputValidator {
    public static boolean isValidEmail(String account) {
        if (account == null) {
            return false;
        }
        if (!account.contains("@")) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(account).matches();
    }

    /**
     * Two nulls give false, not true; otherwise this compares content, so two separate "abc"
     * strings match.
     */
    public static boolean isSameText(String password1, String password2) {
        if (password1 == null || password2 == null) {
            return false;
        }
        return TextUtils.equals(password1, password2);
    }
}
