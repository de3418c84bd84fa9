/*
 * Opens a screen chosen by the target query parameter of a link. It starts the login, notification
 * or setting activity for a result with request codes 2, 1 and 3, and copies any caller bundle
 * into the intent. The notification and setting screens also receive data from the signed-in user
 * when a session user exists. Any other target, or none, starts nothing.
 */
package com.zaltanix.shiptracker.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltanix.shiptracker.entity.UserInfo;
import com.zaltanix.shiptracker.pages.login.LoginActivity;
import com.zaltanix.shiptracker.pages.notify.NotificationActivity;
import com.zaltanix.shiptracker.pages.setting.SettingActivity;
import com.zaltanix.shiptracker.task.user.UserSession;

public class DeepLinkRouter {

    public void route(Activity activity, String url, Bundle bundle) {
        Uri uri = Uri.parse(url);
        String target = uri.getQueryParameter("target");
        // The comparison is null-tolerant, so a link without a target parameter matches no branch
        // instead of throwing.
        if (TextUtils.equals(target, "login")) {
            Intent intent = new Intent(activity, LoginActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            activity.startActivityForResult(intent, 2);
        } else if (TextUtils.equals(target, "notify")) {
            Intent intent = new Intent(activity, NotificationActivity.class);
            // The user id is added before the bundle, so a userId key in the bundle replaces it.
            UserInfo userInfo = UserSession.getInstance().getUser();
            if (userInfo != null) {
                intent.putExtra("userId", userInfo.getUserId());
            }
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            activity.startActivityForResult(intent, 1);
        } else if (TextUtils.equals(target, "setting")) {
            Intent intent = new Intent(activity, SettingActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // In this branch the account is added after the bundle, so it replaces any
            // USER_ACCOUNT value the caller supplied.
            final UserInfo user = UserSession.getInstance().getUser();
            if (user != null) {
                intent.putExtra("USER_ACCOUNT", user.getEmail());
            }
            activity.startActivityForResult(intent, 3);
        }
    }
}
