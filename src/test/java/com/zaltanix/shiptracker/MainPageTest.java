/*
 * Robolectric tests of the main page and the debug page. They cover the permission gate before the
 * WebView page loads and the JavaScript bridge's location answer. They also cover offline
 * handling, messages pushed into the page, deep links that open other pages for a result, and the
 * debug page's main-page URL setting. Each test gets a fresh BackendStub and granted app
 * permissions. The WebView never really loads anything. Tests read the shadow's last loaded URL,
 * which holds either the page URL or the latest javascript: call, and they invoke the
 * WebViewClient callbacks by hand to simulate loading, errors and link clicks.
 */
package com.zaltanix.shiptracker;

import static com.zaltanix.shiptracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.zaltanix.shiptracker.pages.debug.DebugActivity;
import com.zaltanix.shiptracker.pages.login.LoginActivity;
import com.zaltanix.shiptracker.pages.main.MainActivity;
import com.zaltanix.shiptracker.pages.notify.NotificationActivity;
import com.zaltanix.shiptracker.pages.setting.SettingActivity;
import com.zaltanix.shiptracker.push.PushManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

import api.example.BackendStub;

/** Job 3 (main page), job 4 (deep links) and job 11 (debug page). */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    /**
     * The default main-page URL. For a logged-in user the page appends "?uid=" and the user id.
     */
    private static final String PAGE = "https://www.tracker-portal.example/mobileApp/index.html";
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendStub.start();
        // With all permissions granted, MainActivity loads the page at once instead of requesting
        // permissions first.
        TestSupport.grantAppPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static WebView webView(Activity main) {
        return main.findViewById(R.id.webview_main);
    }

    /**
     * Because page loads and javascript: calls both go through loadUrl, this returns whichever
     * came last.
     */
    private static String lastJs(Activity main) {
        return shadowOf(webView(main)).getLastLoadedUrl();
    }

    private static WebViewClient client(Activity main) {
        return shadowOf(webView(main)).getWebViewClient();
    }

    /** The main page of a logged-in user with one message, once the messages have arrived. */
    private MainActivity loggedInMain(long received, boolean read) {
        BackendStub.Account account = backend.register("mate@example.com", "pw");
        // The read flag decides whether the page later receives a pushMsg call once loading has
        // finished.
        backend.addMessage(account.userId, "413000001", "Ever Given", "1", "Ningbo", received - 60, received, read);
        // Logs in directly through TestSupport instead of going through the login page.
        TestSupport.logIn(account.userId, account.email);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for MainActivity's messageTask, so the unread state is known before the test goes
        // on.
        waitUntil("messages", () -> TestSupport.taskDone(main, "messageTask"));
        return main;
    }

    private static void finishLoading(MainActivity main) {
        // Fires onPageFinished for the last loaded URL, because the shadow WebView never finishes
        // a load by itself.
        client(main).onPageFinished(webView(main), shadowOf(webView(main)).getLastLoadedUrl());
    }

    @Test
    public void missingPermissionsAreRequestedAndDenialFinishes() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // the package manager counts the app's own requested permissions as granted: drop one
        info.requestedPermissions = Arrays.stream(info.requestedPermissions)
                .filter(name -> !name.equals(Manifest.permission.ACCESS_FINE_LOCATION)).toArray(String[]::new);
        // With one requested permission missing, the page asks for exactly that one and loads
        // nothing yet.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestedPermissions.length);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertEquals(null, shadowOf(webView(main)).getLastLoadedUrl());

        main.onRequestPermissionsResult(0, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Granting loads the page. It is the plain URL because no user is logged in.
        assertEquals(PAGE, lastJs(main));
        main.onRequestPermissionsResult(0, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // Denying closes the main page.
        assertTrue(main.isFinishing());
    }

    @Test
    public void pageLoadsWithUidAndShowsLoading() {
        MainActivity main = loggedInMain(1700000100L, true);
        // "1" is the stub's id for the account registered in loggedInMain.
        assertEquals(PAGE + "?uid=1", lastJs(main));
        View loading = main.findViewById(R.id.loading);
        // The loading view is shown between onPageStarted and onPageFinished.
        client(main).onPageStarted(webView(main), PAGE, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        client(main).onPageFinished(webView(main), PAGE);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void locateReturnsTheLastLocation() throws Exception {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(22.5);
        location.setLongitude(114.1);
        Context app = RuntimeEnvironment.getApplication();
        // Simulates a network-provider fix with no timestamp. The app's lookup returns it because
        // it is the only cached fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page reaches the app through the object registered under the name "cdtJSBridge".
        Object bridge = shadowOf(webView(main)).getJavascriptInterface("cdtJSBridge");
        // locate is reached by reflection because the bridge's class is not visible to the test.
        // It answers with a JSON string.
        Method locate = bridge.getClass().getDeclaredMethod("locate");
        locate.setAccessible(true);
        JSONObject json = new JSONObject((String) locate.invoke(bridge));
        assertEquals(22.5, json.getDouble("latitude"), 1e-9);
        assertEquals(114.1, json.getDouble("longitude"), 1e-9);
    }

    @Test
    public void offlineShowsTheErrorViewAndOnlineReloads() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so that connectivity can be restored later in the test.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // A load error while offline shows the error view, hides the WebView and shows a toast.
        client(main).onReceivedError(webView(main), -2, "offline", PAGE);
        View error = main.findViewById(R.id.layout_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, webView(main).getVisibility());
        assertEquals(main.getString(R.string.error_network_unavailable), ShadowToast.getTextOfLatestToast());

        shadowOf(webView(main)).pushEntryToHistory("about:blank");
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the connectivity broadcast to the page's receiver.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The broadcast alone does not reload anything while there is still no active network.
        assertEquals("still offline", View.VISIBLE, error.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Loading a blank page first means that the PAGE checked below must come from the reload.
        webView(main).loadUrl("about:blank");
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Back online, the broadcast hides the error view, shows the WebView and reloads the main
        // page.
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, webView(main).getVisibility());
        assertEquals(PAGE, lastJs(main));
    }

    @Test
    public void unreadMessagesArePushedOnceThePageHasLoaded() {
        MainActivity main = loggedInMain(1700000100L, false);
        assertEquals(PAGE + "?uid=1", lastJs(main));
        finishLoading(main);
        // An unread message is pushed to the page only after loading has finished.
        assertEquals("javascript:hybirdMethods.pushMsg()", lastJs(main));

        webView(main).loadUrl("about:blank");
        finishLoading(main);
        // A second onPageFinished pushes nothing more, so the last loaded URL stays the blank
        // page.
        assertEquals("pushed once", "about:blank", lastJs(main));
    }

    @Test
    public void readMessagesPushNothingButAPushArrivedBroadcastDoes() {
        MainActivity main = loggedInMain(1700000100L, true);
        finishLoading(main);
        // With only read messages, finishing the load pushes nothing.
        assertEquals(PAGE + "?uid=1", lastJs(main));

        PushManager.getInstance().sendArrivedBroadcast();
        // Idling delivers the arrived broadcast, and the page then gets pushMsg even though every
        // stored message is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:hybirdMethods.pushMsg()", lastJs(main));
    }

    @Test
    public void notifyInfoExtraShowsTheShipAfterLoading() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("EXTRA_NOTIFY_INFO", "{\"mmsi\":\"413\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(PAGE, lastJs(main));
        finishLoading(main);
        String js = lastJs(main);
        // After loading, the JSON is passed to shipPosition, quoted inside the call.
        assertTrue(js, js.startsWith("javascript:hybirdMethods.shipPosition('"));
        assertTrue(js, js.contains("mmsi") && js.contains("413"));
    }

    /**
     * Checks that the WebViewClient intercepts the app-scheme link for the given target. It then
     * checks which page was started for a result and with which request code, and returns the
     * started intent.
     */
    private Intent route(MainActivity main, String target, int requestCode, Class<?> page) {
        assertTrue(client(main).shouldOverrideUrlLoading(webView(main), "zaltanix://app?target=" + target));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(page.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    @Test
    public void deepLinks() {
        MainActivity main = loggedInMain(1700000100L, true);
        // Ordinary web links are not intercepted and stay in the WebView.
        assertFalse(client(main).shouldOverrideUrlLoading(webView(main), "http://www.tracker-portal.example/x"));

        route(main, "login", 2, LoginActivity.class);
        shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_UID", "1"));
        // A successful login hands the returned uid to the page through setUid and then reloads
        // the messages.
        assertEquals("javascript:hybirdMethods.setUid('1')", lastJs(main));
        waitUntil("messages reloaded", () -> TestSupport.taskDone(main, "messageTask"));

        Intent notify = route(main, "notify", 1, NotificationActivity.class);
        // The notification page receives the current user id as the "userId" extra.
        assertEquals("1", notify.getStringExtra("userId"));
        shadowOf(main).receiveResult(notify, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_NOTIFY_INFO", "{\"mmsi\":\"413\"}"));
        // A notification picked there is shown on the map through shipPosition, the same as a
        // notification extra at start.
        assertTrue(lastJs(main).startsWith("javascript:hybirdMethods.shipPosition('"));

        Intent setting = route(main, "setting", 3, SettingActivity.class);
        // The settings page receives the account e-mail as USER_ACCOUNT.
        assertEquals("mate@example.com", setting.getStringExtra("USER_ACCOUNT"));
        shadowOf(main).receiveResult(setting, Activity.RESULT_CANCELED, null);
        // A cancelled result from settings leaves the page's login as it is.
        assertNotEquals("javascript:hybirdMethods.clearLogin()", lastJs(main));
        shadowOf(main).receiveResult(setting, 1000, null);
        // Result code 1000 from settings makes the page clear its login.
        assertEquals("javascript:hybirdMethods.clearLogin()", lastJs(main));
    }

    @Test
    public void loginResultReloadsMessages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        backend.register("mate@example.com", "pw");
        // The unread message belongs to user "1", whom this page only learns about from the login
        // result below.
        backend.addMessage("1", "413000001", "Ever Given", "2", "Ningbo", 1700000000L, 1700000100L, false);
        route(main, "login", 2, LoginActivity.class);
        shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_UID", "1"));
        waitUntil("messages", () -> TestSupport.taskDone(main, "messageTask"));
        // The message request is sent with the user id taken from the login result.
        assertEquals("1", backend.lastForm("message/getMessageListNew").get("userId"));
        finishLoading(main);
        // Reloading the messages picks up the unread one, so finishing the page load pushes it.
        assertEquals("javascript:hybirdMethods.pushMsg()", lastJs(main));
    }

    @Test
    public void debugPageSavesTheMainPageUrl() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        debug.findViewById(R.id.btn_main_page_url).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's content view is the edit field, which starts empty when no URL has been
        // set.
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("", input.getText().toString());
        input.setText("http://debug.tracker-portal.example/index.html");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work posted by the positive button run before the main page is built.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new main page loads the URL exactly as entered, with no uid added because no one is
        // logged in.
        assertEquals("http://debug.tracker-portal.example/index.html", lastJs(main));
        debug.findViewById(R.id.btn_main_page_url).performClick();
        EditText again = (EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        // Reopening the dialog shows the URL entered the first time.
        assertEquals("http://debug.tracker-portal.example/index.html", again.getText().toString());
    }
}
