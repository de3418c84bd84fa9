/*
 * Static helpers that read device and app facts: locale, version code, a fixed platform id, a
 * manifest channel value and the current position. getAddress builds on getLastLocation.
 * getLastLocation takes the newest cached fix across enabled providers. If there is none, it asks
 * the best enabled provider for one update, waits up to three seconds and looks again. Lookup
 * failures are logged through LogUtil and replaced by fallback values: 0, null, a zero-coordinate
 * location, or an address holding only coordinates.
 */
package com.zaltanix.shiptracker.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.zaltanix.shiptracker.MainApplication;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AppUtils {

    /**
     * 版本更新接口中的平台标识：Android
     */
    private static final int PLATFORM_ANDROID = 1;

    /**
     * 没有已知位置时等待一次定位的最长时间
     */
    private static final long LOCATION_TIMEOUT_SECONDS = 3;

    /**
     * Reads the locale from the resources configuration, so a US-English setup yields "en" here
     * and "US" from getCountry.
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Uses the application context from MainApplication instead of a caller's context, and returns
     * 0 when the package info cannot be found.
     */
    public static int getVersionCode() {
        Context context = MainApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(e.getMessage(), e);
            return 0;
        }
    }

    public static int getPlatform() {
        return PLATFORM_ANDROID;
    }

    /**
     * 渠道号，取自清单的meta-data JPUSH_CHANNEL
     */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null both when the manifest carries no meta-data bundle and when the
            // JPUSH_CHANNEL key is absent.
            return info.metaData == null ? null : info.metaData.getString("JPUSH_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(e.getMessage(), e);
            return null;
        }
    }

    /**
     * 最近的位置；没有已知位置时等待一次定位，仍没有则返回经纬度为0的位置
     */
    public static Location getLastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = getLastKnownLocation(manager);
            // A provider is looked up only when there is no cached fix. With enabledOnly set to
            // true, getBestProvider can return null, and then nothing is awaited.
            String provider = location == null ? manager.getBestProvider(new Criteria(), true) : null;
            if (provider != null) {
                CountDownLatch latch = new CountDownLatch(1);
                LocationLatchListener listener = new LocationLatchListener(latch);
                // The single update is delivered on the main looper, not on the thread that waits
                // below.
                manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
                // await ends when the latch reaches zero or after three seconds, whichever comes
                // first. The timeout result is ignored, and the cache is simply read again.
                latch.await(LOCATION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                // Cancels the single request in case no fix arrived within the wait.
                manager.removeUpdates(listener);
                location = getLastKnownLocation(manager);
            }
            if (location != null) {
                return location;
            }
        } catch (SecurityException | InterruptedException e) {
            LogUtil.logError(e.getMessage(), e);
        }
        // Reached when there is no fix, no location permission (SecurityException) or an
        // interrupted wait. A new Location has latitude and longitude 0.
        return new Location(LocationManager.PASSIVE_PROVIDER);
    }

    /**
     * Returns the fix with the largest getTime across enabled providers, or null if none has one.
     * On equal times the provider listed first is kept.
     */
    private static Location getLastKnownLocation(LocationManager manager) {
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /**
     * 最近位置的逆地理编码结果；无法解析时返回只含经纬度的地址
     */
    public static Address getAddress(Context context) {
        Location location = getLastLocation(context);
        // The fallback address carries only the coordinates and is kept if geocoding returns
        // nothing or throws. With the zero-coordinate fallback location it holds 0, 0.
        Address address = new Address(Locale.getDefault());
        address.setLatitude(location.getLatitude());
        address.setLongitude(location.getLongitude());
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0);
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage(), e);
        }
        return address;
    }
}
