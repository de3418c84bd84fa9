/*
 * Drives the settings screen against BackendStub, with a registered user logged in through
 * TestSupport.logIn. open builds SettingActivity with the account extra plus any extras given, and
 * keeps the controller so tearDown can destroy the activity before stopping the backend. tearDown
 * depends on that, and every test calls open. Background work runs on real threads, so results are
 * awaited with waitUntil by polling views, prefs, toasts or dialogs. The update tests share
 * checkUpdate, which clicks the update row and returns the dialog, or null when a toast came
 * instead.
 */
package com.zaltanix.shiptracker;

import static com.zaltanix.shiptracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.zaltanix.shiptracker.pages.debug.DebugActivity;
import com.zaltanix.shiptracker.pages.setting.AboutActivity;
import com.zaltanix.shiptracker.pages.setting.SettingActivity;
import com.zaltanix.shiptracker.task.user.UserSession;
import com.zaltanix.shiptracker.update.UpdateChecker;
import com.zaltanix.shiptracker.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.example.BackendStub;

/** Job 10: settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Arbitrary bytes published as the package; the tests check the install intent, never the
     * file's content.
     */
    private static final byte[] APK = "not really an apk".getBytes();
    private BackendStub backend;
    private ActivityController<SettingActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = BackendStub.start();
        BackendStub.Account account = backend.register("mate@example.com", "pw");
        // Saves a session as a login would, so the settings screen finds a current user.
        TestSupport.logIn(account.userId, account.email);
    }

    @After
    public void tearDown() {
        controller.destroy();
        backend.stop();
    }

    private SettingActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("USER_ACCOUNT", "mate@example.com");
        if (extras != null) {
            // Extras are merged on top, so a caller can add keys such as USER_AVATAR without
            // losing USER_ACCOUNT.
            intent.putExtras(extras);
        }
        controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void showsTheAccountAndLoadsTheAvatar() {
        // The avatar URI points at a bundled drawable, so loading needs no network; the image
        // still arrives asynchronously, hence the wait.
        SettingActivity setting = open(new Intent().putExtra("USER_AVATAR",
                "android.resource://com.zaltanix.shiptracker/" + R.drawable.welcome1));
        assertEquals("mate@example.com", ((TextView) setting.findViewById(R.id.tv_setting_account)).getText());
        ImageView avatar = setting.findViewById(R.id.iv_setting_avatar);
        waitUntil("avatar", () -> avatar.getDrawable() != null);
    }

    @Test
    public void notificationSwitchIsSavedOnSuccess() {
        SettingActivity setting = open(null);
        Switch notify = setting.findViewById(R.id.switch_setting_notify);
        assertTrue("on by default", notify.isChecked());
        // Switching off sends a request and, once it succeeds, stores RECEIVE_NOTIFY as false; the
        // default of true is passed so an absent key reads as on.
        notify.setChecked(false);
        waitUntil("saved", () -> !PrefsUtil.getBoolean(setting, "RECEIVE_NOTIFY", true));
        // The v field of request 010050 is matched whole, and the backend's account record must
        // show notify turned off.
        assertEquals("4|1|1", backend.lastForm("010050").get("v"));
        assertFalse(backend.account("mate@example.com").notify);
    }

    @Test
    public void notificationSwitchRevertsOnError() throws Exception {
        // Replaces the session with a user id the backend never registered, so the notify request
        // fails with "Unknown user".
        TestSupport.logIn("99", "ghost@example.com");
        SettingActivity setting = open(null);
        Switch notify = setting.findViewById(R.id.switch_setting_notify);
        notify.setChecked(false);
        // The switch flips back on; the sleep and extra idle then give any second request or toast
        // time to appear, so a count of one shows the revert did not trigger another save.
        waitUntil("reverted", notify::isChecked);
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(notify.isChecked());
        assertEquals("one request, one error", 1, ShadowToast.shownToastCount());
        assertEquals("Unknown user", ShadowToast.getTextOfLatestToast());
        assertTrue(PrefsUtil.getBoolean(setting, "RECEIVE_NOTIFY", true));
    }

    private Dialog checkUpdate(SettingActivity setting) {
        setting.findViewById(R.id.layout_setting_update).performClick();
        // The loading view is visible right after the click, before any answer arrives.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.loading).getVisibility());
        // Waits for either outcome, a dialog when there is an update or a toast when there is
        // none; the toast case returns null.
        waitUntil("answer", () -> ShadowDialog.getLatestDialog() != null || ShadowToast.shownToastCount() > 0);
        return ShadowDialog.getLatestDialog();
    }

    private static void waitForLoadingHidden(SettingActivity setting) {
        waitUntil("loading hidden", () -> setting.findViewById(R.id.loading).getVisibility() == View.GONE);
    }

    @Test
    public void noNewVersion() {
        // The published version matches the app's own 1.0.1, so no dialog opens and the
        // no-new-version toast shows.
        backend.publish(101, "1.0.1", "current", false, APK);
        SettingActivity setting = open(null);
        assertNull(checkUpdate(setting));
        assertEquals(setting.getString(R.string.apk_update_no_new), ShadowToast.getTextOfLatestToast());
        waitForLoadingHidden(setting);
        // The check request carries its fields in one pipe-separated v value, matched here as a
        // whole.
        assertEquals("1.0.1|101|1|en", backend.lastForm("010009").get("v"));
    }

    @Test
    public void optionalUpdateCanBeLeftForLater() {
        backend.publish(102, "1.0.2", "Faster map", false, APK);
        SettingActivity setting = open(null);
        Dialog dialog = checkUpdate(setting);
        assertEquals("Faster map", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // An optional update gives a cancelable dialog whose left button closes it without
        // downloading or starting anything.
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.dialog_left_btn).performClick();
        waitForLoadingHidden(setting);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() {
        // Empty release notes fall back to the default message; a forced update hides the left
        // button and cannot be cancelled.
        backend.publish(102, "1.0.2", "", true, APK);
        SettingActivity setting = open(null);
        Dialog dialog = checkUpdate(setting);
        assertEquals(setting.getString(R.string.apk_update_message_default),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_left_btn).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        // The right button downloads the package from the backend, then starts a view intent with
        // the package-archive type and a content URI.
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        waitUntil("installer", () -> shadowOf(setting).peekNextStartedActivity() != null);
        Intent install = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        waitForLoadingHidden(setting);
    }

    @Test
    public void failedDownloadSaysSo() {
        backend.publish(102, "1.0.2", "", false, APK);
        SettingActivity setting = open(null);
        Dialog dialog = checkUpdate(setting);
        // Stopping the backend once the dialog is up makes the download fail, which must end in
        // exactly one failure toast, a hidden loading view and no installer start.
        backend.stop();
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        waitUntil("toast", () -> ShadowToast.shownToastCount() == 1);
        assertEquals(setting.getString(R.string.apk_update_download_failed), ShadowToast.getTextOfLatestToast());
        waitForLoadingHidden(setting);
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheVersion() {
        SettingActivity setting = open(null);
        setting.findViewById(R.id.layout_setting_about).performClick();
        Intent about = shadowOf(setting).getNextStartedActivity();
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The about page shows version name 1.0.1, the same value the update check sends.
        assertEquals("1.0.1", ((TextView) page.findViewById(R.id.tv_about_version_name)).getText().toString());
    }

    @Test
    public void logoutClearsTheSession() {
        SettingActivity setting = open(null);
        setting.findViewById(R.id.btn_setting_logout).performClick();
        assertNull(UserSession.getInstance().getUser());
        // Logout clears UserSession, sets result code 1000 for the caller and finishes the screen.
        assertEquals(1000, shadowOf(setting).getResultCode());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void fiveQuickTitleClicksOpenTheDebugPage() {
        SettingActivity setting = open(null);
        View title = setting.findViewById(R.id.layout_title_bar);
        // The first four title-bar clicks start nothing; a fifth in immediate succession opens
        // DebugActivity.
        for (int i = 0; i < 4; i++) {
            title.performClick();
        }
        assertNull(shadowOf(setting).getNextStartedActivity());
        title.performClick();
        assertEquals(DebugActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}
