/*
 * Full-width dialog that collects an email and a feedback text, sends them to the trialApplication
 * endpoint and, on success, swaps the form for a confirmation view. Separate watcher and listener
 * classes in this package hold the dialog and call back into its package-visible fields and
 * submit(); both the submit button and the keyboard's done action lead to submit(). submit()
 * validates the two inputs, then startFeedbackTask() cancels any earlier FeedbackTask and runs a
 * new one on the thread pool. The dismiss listener cancels and clears feedbackTask, so closing the
 * dialog also cancels its request.
 */
package com.zaltanix.shiptracker.pages.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltanix.shiptracker.MainApplication;
import com.zaltanix.shiptracker.R;
import com.zaltanix.shiptracker.task.ApiTask;
import com.zaltanix.shiptracker.task.request.ApiRequest;
import com.zaltanix.shiptracker.task.request.ApiResponse;
import com.zaltanix.shiptracker.task.request.HttpClient;
import com.zaltanix.shiptracker.util.AppUtils;

public class FeedbackDialog extends Dialog {
    private RelativeLayout rootLayout;
    private ViewStub successStub;
    private ImageView closeButton;
    private Button submitButton;
    private Button okButton;
    private EditText feedbackAccountInput;
    private EditText feedbackContentInput;
    private TextView remindText;
    /**
     * Package-visible so the watchers can clear their errors; accountLayout also shows server
     * errors from FeedbackTask.onError.
     */
    TextInputLayout accountLayout;
    TextInputLayout contentLayout;

    /**
     * The request in flight, if any; replaced by startFeedbackTask and set to null by
     * FeedbackDismissListener.
     */
    FeedbackTask feedbackTask;

    public FeedbackDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_feedback);
        // The views exist only after setContentView, so initViews must come after it.
        initViews();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.rl_feedback_root);
        successStub = findViewById(R.id.layout_submit_success);
        feedbackAccountInput = findViewById(R.id.edit_login_feedback_account);
        feedbackAccountInput.addTextChangedListener(new FeedbackAccountWatcher(this));
        feedbackContentInput = findViewById(R.id.edit_login_feedback_content);
        feedbackContentInput.setOnEditorActionListener(new FeedbackEditorListener(this));
        feedbackContentInput.addTextChangedListener(new FeedbackContentWatcher(this));
        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new FeedbackCloseListener(this));
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new FeedbackSubmitListener(this));
        accountLayout = findViewById(R.id.til_account);
        contentLayout = findViewById(R.id.til_content);
        setOnDismissListener(new FeedbackDismissListener(this));

        // Widens the window to the screen width with height following the content; the attributes
        // must be set back on the window for the change to take effect.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * Runs from FeedbackTask.onSuccess after the success stub has been inflated, and only then
     * looks up the OK button and remind text.
     */
    private void showSuccessView() {
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new FeedbackOkListener(this));
        remindText = findViewById(R.id.tv_remind_info);
        remindText.setText(R.string.login_msg_feedback_success);
    }

    /**
     * Starts a request only when both checks pass; otherwise the failing field shows an error that
     * its watcher clears on the next edit.
     */
    final void submit() {
        if (validateInputs(feedbackAccountInput.getText().toString(),
                feedbackContentInput.getText().toString())) {
            startFeedbackTask();
        }
    }

    /**
     * Checks the account first and returns there, so at most one error shows per submit: an
     * invalid email with empty content flags only the account.
     */
    private boolean validateInputs(String account, String content) {
        if (!InputValidator.isValidEmail(account)) {
            accountLayout.setError(getContext().getString(R.string.login_error_account_name));
            return false;
        }
        if (TextUtils.isEmpty(content)) {
            contentLayout.setError(getContext().getString(R.string.login_error_feedback_empty));
            return false;
        }
        return true;
    }

    private void startFeedbackTask() {
        // Cancels the previous task before replacing it, so the dialog references at most one
        // FeedbackTask at a time.
        if (feedbackTask != null) {
            feedbackTask.cancel(true);
        }
        Activity activity = null;
        Context context = getContext();
        // resolve the hosting activity, possibly wrapped by the dialog's themed context
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            activity = (Activity) ((ContextWrapper) context).getBaseContext();
        }
        feedbackTask = new FeedbackTask(activity);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // behind them on the serial default executor.
        feedbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Inner class so it can read the dialog's inputs and switch its views once the server answers.
     */
    class FeedbackTask extends ApiTask {

        public FeedbackTask(Activity activity) {
            super(activity);
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            // Reads the current field text at send time, so it can differ from what submit()
            // validated if the user edited in between.
            String email = feedbackAccountInput.getText().toString();
            String remark = feedbackContentInput.getText().toString();
            ApiRequest.Builder builder = ApiRequest.Builder.create("AppService/vessel/trialApplication");
            builder.addParam("email", email);
            builder.addParam("remark", remark);
            // The country lookup uses the application context rather than the dialog's own
            // context.
            builder.addParam("country", AppUtils.getCountry(MainApplication.getContext()));
            ApiRequest request = builder.build();
            HttpClient httpClient = HttpClient.getInstance();
            return parseResponse(httpClient.execute(request));
        }

        @Override
        protected void onSuccess(Activity activity, ApiResponse apiResponse) {
            super.onSuccess(activity, apiResponse);
            // Hides the form and inflates the stub in place before showSuccessView looks up the
            // views it needs.
            rootLayout.setVisibility(View.GONE);
            successStub.inflate();
            showSuccessView();
        }

        @Override
        protected void onError(Activity activity, ApiResponse apiResponse) {
            // Server errors appear under the account field, the same place as the local email
            // error.
            accountLayout.setError(apiResponse.getErrorMsg());
        }
    }
}
