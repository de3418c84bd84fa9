/*
 * Holds one lazily created instance that reads a splash ad stored as JSON under the SPLASH_AD
 * preference key and turns it into an AdInfo with Gson.
 */
package com.zaltanix.shiptracker.pages.splash;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltanix.shiptracker.MainApplication;
import com.zaltanix.shiptracker.entity.AdInfo;
import com.zaltanix.shiptracker.util.PrefsUtil;

public class SplashAdManager {

    /**
     * The nested holder class loads on the first getInstance call, so the instance is built then,
     * and JVM class initialization ensures it is created only once.
     */
    private static class SingletonHolder {
        private static SplashAdManager instance = new SplashAdManager();
    }
    private SplashAdManager() {}
    public static SplashAdManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * get ad info from cache immediately
     * @return cached ad info, if no detail, return null
     */
    public AdInfo getCachedAd() {
        String adJson = PrefsUtil.getString(MainApplication.getContext(), "SPLASH_AD", "");
        if (TextUtils.isEmpty(adJson)) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(adJson, AdInfo.class);
        }
    }

    public void prefetchAd() {
        String adJson = PrefsUtil.getString(MainApplication.getContext(), "SPLASH_AD", "");
        // Reads the same preference key as getCachedAd.
        if (TextUtils.isEmpty(adJson)) {
            onNoAd();
        } else {
            Gson gson = new Gson();
            AdInfo adInfo = gson.fromJson(adJson, AdInfo.class);
        }
    }
    private void onNoAd() {

    }
}
