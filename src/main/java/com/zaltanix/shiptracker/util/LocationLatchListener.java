/*
 * Location listener that counts down a shared latch on every callback, whether a new fix, a status
 * change or a provider being switched on or off, and logs which one happened. Each callback counts
 * down once, so a latch of count one is released by the first event of any kind.
 */
package com.zaltanix.shiptracker.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.util.concurrent.CountDownLatch;

final class LocationLatchListener implements LocationListener {

    final CountDownLatch latch;

    LocationLatchListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onLocationChanged(Location location) {
        LogUtil.logDebug("onLocationChanged");
        latch.countDown();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LogUtil.logDebug("onStatusChanged");
        latch.countDown();
    }

    @Override
    public void onProviderEnabled(String provider) {
        LogUtil.logDebug("onProviderEnabled");
        latch.countDown();
    }

    @Override
    public void onProviderDisabled(String provider) {
        LogUtil.logDebug("onProviderDisabled");
        latch.countDown();
    }
}
