/*
 * Singleton that keeps the logged-in user as JSON in preferences under USER_INFO. saveUser parses
 * the login result, stores it, and then broadcasts LOGIN_SUCCESS in-process with the user id.
 * getUser reads and parses the stored text on each call, and clearUser deletes it.
 */
package com.zaltanix.shiptracker.task.user;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.zaltanix.shiptracker.MainApplication;
import com.zaltanix.shiptracker.entity.UserInfo;
import com.zaltanix.shiptracker.util.PrefsUtil;

public class UserSession {
    private Gson gson = new Gson();

    public static UserSession getInstance() {
        return Holder.instance;
    }

    public UserInfo getUser() {
        String userInfo = PrefsUtil.getString(MainApplication.getContext(), "USER_INFO", "");
        return gson.fromJson(userInfo, UserInfo.class);
    }

    public void clearUser() {
        PrefsUtil.remove(MainApplication.getContext(), "USER_INFO");
    }

    private UserSession() {
    }

    public void saveUser(String loginResult) {
        // Parsing into UserInfo and serialising again stores only the fields UserInfo declares.
        // Malformed JSON throws out of this method before anything is stored or broadcast.
        UserInfo userInfo = gson.fromJson(loginResult, UserInfo.class);
        PrefsUtil.putString(MainApplication.getContext(), "USER_INFO", gson.toJson(userInfo));

        Intent intent = new Intent("com.zaltanix.shiptracker.action.LOGIN_SUCCESS");
        intent.putExtra("EXTRA_USERID", userInfo.getUserId());
        LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
    }

    private static class Holder {
        private static UserSession instance = new UserSession();
    }
}
