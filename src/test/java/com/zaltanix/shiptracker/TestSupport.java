package com.zaltanix.shiptracker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.zaltanix.shiptracker.task.user.UserSession;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests: waiting for background work, permissions, a logged-in user. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // the clock moves too, for delayed work such as the image loader's batches
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void grantAppPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Saves a session as a login would. */
    public static void logIn(String userId, String email) {
        UserSession.getInstance().saveUser("{userId=" + userId + ", email=" + email + "}");
    }

    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /** Whether the AsyncTask in the owner's field has delivered its result. */
    public static boolean taskDone(Object owner, String field) {
        AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(owner, field);
        return task != null && task.getStatus() == AsyncTask.Status.FINISHED;
    }
}
