/*
 * Robolectric tests that drive the login, registration, e-mail verification, password reset and
 * feedback screens against a BackendStub started fresh for each test. setUp registers one known
 * account and gives the shadow LocationManager a fixed GPS fix, whose latitude the login form
 * later sends. Helpers fill a form and click, and then waitUntil polls until the asynchronous
 * reply shows up as a finishing activity, a toast, a field error or a success view. Flows across
 * screens are simulated: each next activity is built from the intent the previous one started, and
 * results are handed back with receiveResult.
 */
package com.zaltanix.shiptracker;

import static com.zaltanix.shiptracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltanix.shiptracker.common.components.PwdEditText;
import com.zaltanix.shiptracker.pages.login.AgreementActivity;
import com.zaltanix.shiptracker.pages.login.LoginActivity;
import com.zaltanix.shiptracker.pages.login.RegistActivity;
import com.zaltanix.shiptracker.pages.login.VerifyActivity;
import com.zaltanix.shiptracker.push.PushManager;
import com.zaltanix.shiptracker.task.user.UserSession;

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

import java.util.Map;

import api.example.BackendStub;

/** Jobs 5 to 8: login, register and verify, reset password, feedback; ApiTask's hooks. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A new stub for each test, stopped in tearDown, so accounts and recorded forms do not carry
     * over between tests.
     */
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendStub.start();
        // Several tests depend on this account: the successful login, the wrong-password case, the
        // duplicate-e-mail registration and the password-reset success.
        backend.register("sailor@example.com", "harbour7");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        // A current timestamp makes this the newest cached fix, which the app's location lookup
        // prefers over older ones.
        location.setTime(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        // simulateLocation makes this the provider's last known location, so the app reads it
        // without waiting for an update.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Builds a LoginActivity through its full lifecycle, fills both fields and clicks login
     * without waiting. Each caller waits for the outcome itself, because the request completes
     * asynchronously.
     */
    private LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_account)).setText(email);
        ((PwdEditText) login.findViewById(R.id.edit_pwd_edit)).getEdit().setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Returns the error shown by a TextInputLayout, or null when none is shown.
     */
    private static CharSequence error(Activity activity, int layout) {
        return ((TextInputLayout) activity.findViewById(layout)).getError();
    }

    @Test
    public void loginSavesTheSessionAndReturnsTheUid() {
        // setTokenIfEmpty may keep a token set by an earlier test. The assertion below therefore
        // compares the form with getToken rather than with this literal.
        PushManager.getInstance().setTokenIfEmpty("push-token-1");
        LoginActivity login = login("sailor@example.com", "harbour7");
        // Success is detected by the page finishing itself, which happens only after the stub has
        // answered.
        waitUntil("login", login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The login page returns the account's id as EXTRA_UID. "1" is the id the stub gives the
        // account registered in setUp.
        assertEquals("1", shadowOf(login).getResultIntent().getStringExtra("EXTRA_UID"));
        assertEquals("sailor@example.com", UserSession.getInstance().getUser().getEmail());
        // Checks the log entry written when the LOGIN_SUCCESS broadcast was received, which proves
        // the broadcast was sent.
        assertTrue("LOGIN_SUCCESS received", TestSupport.logged("ShipTracker", "receive login action"));
        // lastForm returns the fields of the most recent login request, so language and location
        // can be checked as the server received them.
        Map<String, String> form = backend.lastForm("vessel/login");
        assertEquals(PushManager.getInstance().getToken(), form.get("jpushUserId"));
        assertEquals("en", form.get("language"));
        // The latitude travels as text and equals the fix simulated in setUp.
        assertEquals("31.23", form.get("latitude"));
    }

    @Test
    public void loginErrors() {
        // A malformed e-mail is rejected locally before any request, so the error is checked at
        // once without waiting.
        LoginActivity login = login("not-an-email", "harbour7");
        assertEquals(login.getString(R.string.login_error_account_name), error(login, R.id.til_account));
        ((EditText) login.findViewById(R.id.edit_account)).append("@x");
        // Appending to the field fires its text watcher, which clears the earlier error.
        assertNull("typing clears the error", error(login, R.id.til_account));

        login("sailor@example.com", "wrong");
        // The toast count covers the whole test. This first server error is count 1, and the next
        // one must reach 2.
        waitUntil("wrong password", () -> ShadowToast.shownToastCount() == 1);
        assertEquals(login.getString(R.string.login_error_incorrect_pwd), ShadowToast.getTextOfLatestToast());

        LoginActivity unknown = login("nobody@example.com", "harbour7");
        waitUntil("unknown e-mail", () -> ShadowToast.shownToastCount() == 2);
        // Compared with a literal rather than a string resource, unlike the wrong-password toast
        // above.
        assertEquals("No account for this e-mail", ShadowToast.getTextOfLatestToast());
        // A failed login leaves the page open for another try.
        assertFalse(unknown.isFinishing());
    }

    @Test
    public void loginFields() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = login.findViewById(R.id.edit_account);
        EditText password = ((PwdEditText) login.findViewById(R.id.edit_pwd_edit)).getEdit();
        View button = login.findViewById(R.id.btn_login);
        account.setText("a@b.cn");
        // The button is enabled only when both fields hold text.
        assertFalse("password still empty", button.isEnabled());
        password.setText("pw");
        assertTrue(button.isEnabled());

        // Index 2 of getCompoundDrawables is the right-hand drawable, where the clear icon appears
        // once the field has text.
        assertNotNull("clear icon shown", account.getCompoundDrawables()[2]);
        // The point sits one pixel left of the right padding, which falls inside the clear icon.
        // For example, a width of 400 with a right padding of 12 gives 387.
        float x = account.getWidth() - account.getPaddingRight() - 1;
        // The arguments are down time 0, the current event time, ACTION_UP, the x above, y 5 and
        // meta state 0. Lifting the touch on the icon clears the field.
        account.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals("", account.getText().toString());
        assertNull(account.getCompoundDrawables()[2]);
        // Clearing the account empties one of the two required fields, so the button turns off
        // again.
        assertFalse(button.isEnabled());

        TextView toggle = login.findViewById(R.id.tv_pwd_switch);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        toggle.performClick();
        // One click replaces the password mask with plain text and switches the toggle's label to
        // the hide string.
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(login.getString(R.string.hide), toggle.getText().toString());

        // The page prefills both fields from EXTRA_ACCOUNT and EXTRA_PASSWORD, so the button is
        // enabled straight after setup without any typing.
        Intent filled = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("EXTRA_ACCOUNT", "a@b.cn").putExtra("EXTRA_PASSWORD", "pw");
        assertTrue("filled from extras", Robolectric.buildActivity(LoginActivity.class, filled).setup().get()
                .findViewById(R.id.btn_login).isEnabled());
    }

    /**
     * Clicks the top-right view of the login page and checks that it started RegistActivity. It
     * then builds that activity from the same intent, so its result can later be fed back to the
     * login page.
     */
    private RegistActivity openRegist(ActivityController<LoginActivity> login) {
        login.get().findViewById(R.id.tv_right).performClick();
        Intent intent = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
    }

    /**
     * Fills the three fields and submits. It waits until the page either starts another activity
     * or shows a toast. It returns the started intent, or null when only a toast appeared.
     */
    private Intent register(RegistActivity regist, String email, String password, String confirm) {
        ((EditText) regist.findViewById(R.id.edit_regist_account)).setText(email);
        ((EditText) regist.findViewById(R.id.edit_regist_password)).setText(password);
        ((EditText) regist.findViewById(R.id.edit_regist_password_confirm)).setText(confirm);
        regist.findViewById(R.id.btn_regist).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below can still take it.
        waitUntil("register", () -> shadowOf(regist).peekNextStartedActivity() != null
                || ShadowToast.shownToastCount() > 0);
        return shadowOf(regist).getNextStartedActivity();
    }

    /** Runs the verify page and hands its result back to the register page. */
    private void verify(RegistActivity regist, Intent verifyIntent, int button) {
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, verifyIntent).setup().get();
        verify.findViewById(button).performClick();
        // Both verify buttons must close the verify page before its result can be passed on.
        assertTrue(verify.isFinishing());
        // Delivers the verify page's result code and data to the register page, as if it had
        // returned for this intent.
        shadowOf(regist).receiveResult(verifyIntent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
    }

    @Test
    public void registerThenLoginFillsTheLoginFields() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        RegistActivity regist = openRegist(login);
        Intent verifyIntent = register(regist, "new@example.com", "deck42", "deck42");
        assertEquals(VerifyActivity.class.getName(), verifyIntent.getComponent().getClassName());
        // The account exists in the stub once the register page has moved on to verification.
        assertNotNull(backend.account("new@example.com"));

        verify(regist, verifyIntent, R.id.btn_verify_login);
        // After verify-and-login, the register page finishes and passes its result on to the login
        // page.
        assertTrue(regist.isFinishing());
        shadowOf(login.get()).receiveResult(new Intent(login.get(), RegistActivity.class),
                shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
        assertEquals("new@example.com", ((EditText) login.get().findViewById(R.id.edit_account)).getText().toString());
        assertEquals("deck42", ((PwdEditText) login.get().findViewById(R.id.edit_pwd_edit)).getEdit().getText().toString());
        // The login page takes the new credentials into its fields and stays open rather than
        // logging in by itself.
        assertFalse(login.get().isFinishing());
    }

    @Test
    public void verifyLaterClosesRegisterAndLogin() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        RegistActivity regist = openRegist(login);
        Intent verifyIntent = register(regist, "late@example.com", "deck42", "deck42");
        verify(regist, verifyIntent, R.id.btn_verify_later);
        // Verify-later makes the register page finish with the custom result code 1000.
        assertEquals(1000, shadowOf(regist).getResultCode());
        // Receiving 1000 from the register page makes the login page finish as well, which ends
        // the whole flow.
        shadowOf(login.get()).receiveResult(new Intent(login.get(), RegistActivity.class), 1000, null);
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void registerErrors() {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // An empty form fails first on the account field.
        regist.findViewById(R.id.btn_regist).performClick();
        assertEquals(regist.getString(R.string.login_error_account_name), error(regist, R.id.til_account));
        ((EditText) regist.findViewById(R.id.edit_regist_account)).setText("a@b.cn");
        ((EditText) regist.findViewById(R.id.edit_regist_password)).setText("one");
        ((EditText) regist.findViewById(R.id.edit_regist_password_confirm)).setText("two");
        regist.findViewById(R.id.btn_regist).performClick();
        // Mismatched passwords are flagged on the confirm field before any request is made.
        assertEquals(regist.getString(R.string.login_error_different_password), error(regist, R.id.til_confirm_pwd));

        // The e-mail registered in setUp is refused as a duplicate. No activity starts, so the
        // helper returns null and only the toast shows the reason.
        assertNull(register(regist, "sailor@example.com", "x1", "x1"));
        assertEquals(regist.getString(R.string.login_error_email_duplicate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementLinkIsColouredAndOpensTheAgreement() {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        TextView agreement = regist.findViewById(R.id.tv_regist_agreement);
        Spanned text = (Spanned) agreement.getText();
        assertEquals("By registering you agree to the User Agreement", text.toString());
        // The search starts where the reminder prefix ends, so only spans over the agreement name
        // are counted.
        int nameStart = regist.getString(R.string.login_agreement_remind).length();
        ForegroundColorSpan[] spans = text.getSpans(nameStart, text.length(), ForegroundColorSpan.class);
        assertEquals(regist.getResources().getColor(R.color.blue), spans[0].getForegroundColor());
        // Clicking anywhere on the text view opens the agreement page, which is then built from
        // the started intent.
        agreement.performClick();
        Intent intent = shadowOf(regist).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        // The shadow only records the URL the WebView was asked to load. Nothing is fetched.
        assertEquals("https://www.vessel-app.example/android/#/userAgreement",
                shadowOf((WebView) page.findViewById(R.id.webview_agreement)).getLastLoadedUrl());
    }

    /**
     * Opens a fresh login page, clicks the given link and returns the dialog that the click
     * showed.
     */
    private Dialog openDialog(int link) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static CharSequence error(Dialog dialog, int layout) {
        return ((TextInputLayout) dialog.findViewById(layout)).getError();
    }

    /**
     * Sets one field and clicks submit. Earlier text stays in the other fields, so the feedback
     * test fills the account first and the content later.
     */
    private static void submit(Dialog dialog, int input, String text) {
        ((EditText) dialog.findViewById(input)).setText(text);
        dialog.findViewById(R.id.btn_submit).performClick();
    }

    private static void waitForSuccessView(Dialog dialog) {
        // The success layout is detected by tv_remind_info appearing, since findViewById returns
        // null until it exists.
        waitUntil("success view", () -> dialog.findViewById(R.id.tv_remind_info) != null);
    }

    @Test
    public void resetPassword() {
        Dialog dialog = openDialog(R.id.tv_login_forget_password);
        submit(dialog, R.id.edit_login_account, "bad");
        // A malformed e-mail is caught locally, so the error is checked at once.
        assertEquals(dialog.getContext().getString(R.string.login_error_account_name), error(dialog, R.id.til_account));

        submit(dialog, R.id.edit_login_account, "nobody@example.com");
        // The server's refusal arrives asynchronously and lands on the same account field as the
        // local check.
        waitUntil("server error", () -> error(dialog, R.id.til_account) != null);
        assertEquals("No account for this e-mail", error(dialog, R.id.til_account));

        submit(dialog, R.id.edit_login_account, "sailor@example.com");
        waitForSuccessView(dialog);
        // On success the form layout is hidden in favour of the reminder message, and OK dismisses
        // the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_dialog_root_normal).getVisibility());
        assertEquals(dialog.getContext().getString(R.string.login_msg_reset_password),
                ((TextView) dialog.findViewById(R.id.tv_remind_info)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedback() {
        Dialog dialog = openDialog(R.id.tv_login_feedback);
        submit(dialog, R.id.edit_login_feedback_account, "bad");
        // The account check runs before the content check, so a bad e-mail is reported first.
        assertEquals(dialog.getContext().getString(R.string.login_error_account_name), error(dialog, R.id.til_account));
        submit(dialog, R.id.edit_login_feedback_account, "skipper@example.com");
        // With a valid e-mail and no content, the error moves to the content field.
        assertEquals(dialog.getContext().getString(R.string.login_error_feedback_empty), error(dialog, R.id.til_content));

        // The account field still holds the valid e-mail from the previous submit.
        submit(dialog, R.id.edit_login_feedback_content, "Track my 3 bulk carriers");
        waitForSuccessView(dialog);
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_feedback_root).getVisibility());
        // The stub records each application as e-mail, content and country. Only one was sent in
        // this test.
        String[] application = backend.trialApplications().get(0);
        assertEquals("skipper@example.com", application[0]);
        assertEquals("Track my 3 bulk carriers", application[1]);
        // The country is "US", the same as in the test environment's default locale.
        assertEquals("US", application[2]);
    }
}
