/*
 * Registration screen that checks an email and a repeated password, sends a register request, then
 * moves on to VerifyActivity. Watchers and listeners in this package hold the activity and use its
 * package-visible layouts and submit(); the register button and the done action on the confirm
 * field both lead to submit(). On success RegisterTask starts VerifyActivity with request code 1,
 * and onActivityResult turns that result into this activity's own result for its caller, passing
 * back the entered account and password on RESULT_OK. onDestroy cancels any running registTask.
 */
package com.zaltanix.shiptracker.pages.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltanix.shiptracker.R;
import com.zaltanix.shiptracker.common.components.TitleBar;
import com.zaltanix.shiptracker.pages.BaseActivity;
import com.zaltanix.shiptracker.task.ApiTask;
import com.zaltanix.shiptracker.task.request.ApiRequest;
import com.zaltanix.shiptracker.task.request.ApiResponse;
import com.zaltanix.shiptracker.task.request.HttpClient;

public class RegistActivity extends BaseActivity {
    private TitleBar titleBar;

    /**
     * Package-visible so RegistAccountWatcher and RegistConfirmWatcher can clear the errors that
     * validateInputs sets.
     */
    TextInputLayout accountLayout;
    TextInputLayout confirmPasswordLayout;
    private EditText accountInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button registButton;
    private TextView agreementText;

    /**
     * The register request in flight; replaced by startRegistTask and cancelled in onDestroy.
     */
    private RegisterTask registTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the VerifyActivity started by RegisterTask.onSuccess; results for
        // other request codes are ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The fields are read again here, so the caller gets whatever they hold when
                // verification returns.
                String account = accountInput.getText().toString();
                String password = passwordInput.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("EXTRA_ACCOUNT", account);
                intent.putExtra("EXTRA_PASSWORD", password);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (resultCode == 0) {
                // verification was postponed: report it to the caller with a dedicated result code
                setResult(1000, data);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a running task so it does not outlive the screen.
        if (registTask != null) {
            registTask.cancel(true);
        }
        super.onDestroy();
    }

    private void initViews() {
        titleBar = findViewById(R.id.layout_title_bar);
        titleBar.setOnRightButtonClick(new RegistCloseListener(this));

        TextView titleText = findViewById(R.id.tv_regist_title);
        TextPaint tp = titleText.getPaint();
        // Fake bold makes the title heavier through its paint without needing a bold font.
        tp.setFakeBoldText(true);

        accountLayout = findViewById(R.id.til_account);
        confirmPasswordLayout = findViewById(R.id.til_confirm_pwd);
        accountInput = findViewById(R.id.edit_regist_account);
        accountInput.addTextChangedListener(new RegistAccountWatcher(this));
        passwordInput = findViewById(R.id.edit_regist_password);
        confirmPasswordInput = findViewById(R.id.edit_regist_password_confirm);
        confirmPasswordInput.setOnEditorActionListener(new RegistEditorListener(this));
        confirmPasswordInput.addTextChangedListener(new RegistConfirmWatcher(this));
        registButton = findViewById(R.id.btn_regist);
        registButton.setOnClickListener(new RegistClickListener(this));
        agreementText = findViewById(R.id.tv_regist_agreement);
        String text = getString(R.string.login_agreement_remind);
        String name = getString(R.string.login_agreement_remind_name);
        // The agreement name is appended to the remind text and colored from text.length() to the
        // end: with a 10-character remind and a 6-character name, indices 10 to 16 turn blue.
        SpannableString spannableString = new SpannableString(text + name);
        int nameColor = getResources().getColor(R.color.blue);
        spannableString.setSpan(new ForegroundColorSpan(nameColor), text.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementText.setText(spannableString);
        // The whole text view opens AgreementActivity on click, not only the colored name.
        agreementText.setOnClickListener(new AgreementClickListener(this));
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Reads all three fields and starts a request only when validation passes.
     */
    final void submit() {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        if (validateInputs(account, password, confirmPassword)) {
            startRegistTask();
        }
    }

    /**
     * Stops at the first failure, so an invalid email hides a password mismatch until the email is
     * fixed; an empty password with an empty confirmation counts as the same text.
     */
    private boolean validateInputs(String account, String password, String confirmPassword) {
        if (!InputValidator.isValidEmail(account)) {
            accountLayout.setError(getString(R.string.login_error_account_name));
            return false;
        }
        if (!InputValidator.isSameText(password, confirmPassword)) {
            confirmPasswordLayout.setError(getString(R.string.login_error_different_password));
            return false;
        }
        return true;
    }

    private void startRegistTask() {
        // Cancels the previous task first, so only one task is referenced at a time.
        if (registTask != null) {
            registTask.cancel(true);
        }
        registTask = new RegisterTask(this);
        registTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class RegisterTask extends ApiTask {

        public RegisterTask(Activity activity) {
            super(activity);
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            // The fields are read on the worker thread at send time, not taken from submit().
            String email = accountInput.getText().toString();
            String password = passwordInput.getText().toString();
            String confirmPassword = confirmPasswordInput.getText().toString();
            ApiRequest.Builder builder = ApiRequest.Builder.create("AppService/vessel/register");
            builder.addParam("email", email);
            builder.addParam("password", password);
            builder.addParam("confirmpassword", confirmPassword);
            // Besides the user's values, every request carries the same fixed category, source,
            // industry, country and name values.
            builder.addParam("category", "2");
            builder.addParam("source", "1");
            builder.addParam("industry", "6");
            builder.addParam("country", "china");
            builder.addParam("name", "mariner");
            ApiRequest request = builder.build();
            HttpClient httpClient = HttpClient.getInstance();
            return parseResponse(httpClient.execute(request));
        }

        @Override
        protected void onSuccess(Activity activity, ApiResponse apiResponse) {
            super.onSuccess(activity, apiResponse);
            Intent intent = new Intent(activity, VerifyActivity.class);
            // Started from this activity so the result comes back to onActivityResult under
            // request code 1.
            startActivityForResult(intent, 1);
        }

        @Override
        protected void onError(Activity activity, ApiResponse apiResponse) {
            // A null response shows nothing; error code "6" gets the duplicate email message, any
            // other code the server's own message.
            if (apiResponse != null) {
                String errorCode = apiResponse.getErrorCode();
                String remind = TextUtils.equals("6", errorCode) ?
                        getString(R.string.login_error_email_duplicate) : apiResponse.getErrorMsg();
                Toast.makeText(activity, remind, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
