/*
 * Resolves the app's launcher activity from its own package and starts it on Robolectric with
 * BackendStub running. It then prints which activity that is and which screen it opens next. The
 * main looper is advanced by five seconds of looper time so the splash's delayed navigation can
 * run before the started intent is read. When no activity was started, "nothing" is printed.
 */
package com.zaltanix.shiptracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import api.example.BackendStub;

/**
 * Starts the app as the launcher would, on Robolectric with the backend stand-in, and prints
 * which screen opens after the splash: {@code mvn test -Dtest=StartExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        BackendStub backend = BackendStub.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first launcher match is taken, so this resolves to whichever activity the manifest
        // marks as the launcher.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> start = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(start, launcher).setup().get();
        System.out.println("Started: " + splash.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Opened:  " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
        backend.stop();
    }
}
