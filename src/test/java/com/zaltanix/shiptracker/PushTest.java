/*
 * Checks push setup and the permission screen on Robolectric, mostly through log lines captured by
 * ShadowLog. PushManager is a singleton shared by all tests, so setUp clears its token field
 * first. Broadcasts to the application are only delivered once the main looper is idled. The push
 * tests cover choosing a push service from ROM properties, keeping the first token and turning a
 * notification event into a MainActivity start. The permission tests start PermissionActivity with
 * a permissions extra and feed it grant results.
 */
package com.zaltanix.shiptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.huawei.hms.support.api.push.PushReceiver;
import com.zaltanix.shiptracker.pages.PermissionActivity;
import com.zaltanix.shiptracker.pages.main.MainActivity;
import com.zaltanix.shiptracker.push.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

/** Job 12 (push) and job 13 (permission screen). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Reflection resets the token because the singleton outlives each test; without it, a
        // token from an earlier test would make the token assertions depend on test order.
        ReflectionHelpers.setField(PushManager.getInstance(), "token", null);
    }

    @Test
    public void initPushFollowsTheRom() {
        // A MIUI version name routes initPush to MiPush; HMSAgent must not have logged init,
        // checked before the second call so that call's log lines do not count.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        PushManager.getInstance().initPush();
        assertTrue(TestSupport.logged("MiPush", "register com.zaltanix.shiptracker YOUR_MI_APP_ID"));
        assertFalse(TestSupport.logged("HMSAgent", "init"));

        // Clearing the MIUI name and setting an EMUI API level sends the same call to HMSAgent
        // instead.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "");
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "21");
        PushManager.getInstance().initPush();
        assertTrue(TestSupport.logged("HMSAgent", "init com.zaltanix.shiptracker"));
    }

    @Test
    public void onlyTheFirstTokenIsKept() {
        app.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).putExtra(PushReceiver.EXTRA_TOKEN, "hms-1"));
        // Broadcasts are queued; idling the main looper delivers this one so the receiver stores
        // "hms-1".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hms-1", PushManager.getInstance().getToken());
        // setTokenIfEmpty leaves an existing token alone, so a later source cannot replace the
        // first one.
        PushManager.getInstance().setTokenIfEmpty("other");
        assertEquals("hms-1", PushManager.getInstance().getToken());
    }

    @Test
    public void notificationEventOpensTheMainPageWithTheFirstUserinfo() {
        // Only the userinfo of the first array element is passed on; the second entry, 999, must
        // not appear.
        String pushMsg = "[{\"userinfo\":{\"mmsi\":\"413\"}},{\"userinfo\":{\"mmsi\":\"999\"}}]";
        app.sendBroadcast(new Intent(PushReceiver.ACTION_EVENT).putExtra("pushMsg", pushMsg));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"mmsi\":\"413\"}", started.getStringExtra("EXTRA_NOTIFY_INFO"));
        // FLAG_ACTIVITY_CLEAR_TASK means the main page starts on a cleared task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // An element without userinfo, an empty array and a plain message each start nothing; the
        // message bytes come through as text and are logged under ShipTracker.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_EVENT).putExtra("pushMsg", "[{\"other\":1}]"));
        app.sendBroadcast(new Intent(PushReceiver.ACTION_EVENT).putExtra("pushMsg", "[]"));
        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE)
                .putExtra(PushReceiver.EXTRA_CONTENT, "hello".getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(TestSupport.logged("ShipTracker", "hello"));
    }

    private PermissionActivity askFor(String... permissions) {
        // Permissions are denied on the application first so PermissionActivity has to request
        // them rather than finding them already held.
        shadowOf(app).denyPermissions(permissions);
        Intent intent = new Intent(app, PermissionActivity.class).putExtra("permissions", permissions);
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    @Test
    public void grantedPermissionRunsTheWaitingPushRegistration() {
        PermissionActivity activity = askFor(Manifest.permission.READ_PHONE_STATE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // Request code 1 is passed with a granted result; the screen then runs the MiPush
        // registration and finishes.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(TestSupport.logged("MiPush", "register com.zaltanix.shiptracker YOUR_MIPUSH_APP_ID"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionsAlreadyGrantedRunTheRegistrationWithoutAsking() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(app, PermissionActivity.class)
                .putExtra("permissions", new String[] {Manifest.permission.READ_PHONE_STATE});
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        // No request is recorded when every listed permission is already held, yet registration
        // still runs and the screen closes.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(TestSupport.logged("MiPush", "register"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionRegistersNothing() {
        PermissionActivity activity = askFor(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(TestSupport.logged("MiPush", "register"));
        assertTrue(activity.isFinishing());

        // With two permissions, one denial is enough to skip registration; the log check spans the
        // whole test, so it also relies on the first denial having logged nothing.
        PermissionActivity partly = askFor(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        partly.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse("one denied is not granted", TestSupport.logged("MiPush", "register"));
    }
}
