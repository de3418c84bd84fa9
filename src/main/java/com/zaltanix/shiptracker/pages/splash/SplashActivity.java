/*
 * Drives the launch screen. It picks a splash layout based on whether an ad is cached, then posts
 * a LaunchRunnable on a Handler to run after the configured timeout. The HAS_SHOW_WELCOME
 * preference decides where that runnable goes. onDestroy clears the handler so that no navigation
 * fires after the activity is gone. HMS push setup starts only after the views are ready.
 */
package com.zaltanix.shiptracker.pages.splash;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.ViewStub;

import com.zaltanix.shiptracker.MainApplication;
import com.zaltanix.shiptracker.R;
import com.zaltanix.shiptracker.entity.AdInfo;
import com.zaltanix.shiptracker.pages.BaseActivity;
import com.zaltanix.shiptracker.task.RequestOptions;
import com.zaltanix.shiptracker.util.PrefsUtil;

/**
 * Shows either a cached splash ad or the default splash, then schedules a move on to the welcome or
 * main screen.
 */
public class SplashActivity extends BaseActivity {

    private ViewStub adStub;
    private ViewStub defaultStub;

    /**
     * Created in initViews and used by onDestroy, so onDestroy assumes that initViews has already
     * run.
     */
    private Handler handler;
    private RequestOptions appConfig;

    private void preloadAd() {
        SplashAdManager.getInstance().prefetchAd();
    }

    private void initViews() {
        adStub = findViewById(R.id.stub_splash_ad);
        defaultStub = findViewById(R.id.stub_splash_default);

        handler = new Handler();
        appConfig = MainApplication.getRequestOptions();

        // When the request options report retry, prefetchAd runs before the cached ad is read
        // below.
        if (appConfig.isRetry()) {
            preloadAd();
        }

        AdInfo adInfo = SplashAdManager.getInstance().getCachedAd();
        if (adInfo != null) {
            adStub.inflate();
        } else {
            defaultStub.inflate();
        }
        scheduleNavigation();
    }

    private void scheduleNavigation() {
        Context context = MainApplication.getContext();
        boolean hasShow = PrefsUtil.getBoolean(context, "HAS_SHOW_WELCOME", false);
        // The delay is in milliseconds: a timeout of 2000 means LaunchRunnable runs about 2000 ms
        // after this post, unless onDestroy removes it first.
        handler.postDelayed(new LaunchRunnable(this, hasShow), appConfig.getTimeout());
    }

    private HmsPushHelper hmsHelper;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initViews();

        hmsHelper = new HmsPushHelper();
        hmsHelper.start(this);

    }

    @Override
    protected void onDestroy() {
        // the move on is not made for a splash that the user has left
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
