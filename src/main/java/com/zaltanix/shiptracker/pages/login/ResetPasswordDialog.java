/*
 * Dialog that takes an account email and requests a password reset. submit validates the email
 * with InputValidator and runs ResetPasswordTask on the thread pool. On success the task hides the
 * form, inflates the success ViewStub and connects its OK button to dismiss. Any dismissal cancels
 * the pending task through CancelTaskOnDismissListener, which also clears resetTask.
 */
package com.zaltanix.shiptracker.pages.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltanix.shiptracker.R;
import com.zaltanix.shiptracker.task.ApiTask;
import com.zaltanix.shiptracker.task.request.ApiRequest;
import com.zaltanix.shiptracker.task.request.ApiResponse;
import com.zaltanix.shiptracker.task.request.HttpClient;

/**
 * 重置密码界面
 */
public class ResetPasswordDialog extends Dialog {
	private Button okButton;
	private TextView remindInfo;
	/**
	 * Stays uninflated until a request succeeds. The views inside it exist only after inflate has
	 * been called.
	 */
	private ViewStub successStub;

	private Button submitButton;

	TextInputLayout accountLayout;
	private EditText accountInput;
	private ImageView closeButton;
	private RelativeLayout rootLayout;
	/**
	 * Package-private, because CancelTaskOnDismissListener reads, cancels and nulls it from
	 * outside this class.
	 */
	ResetPasswordTask resetTask;

	public ResetPasswordDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_reset_password);
		initViews();
	}

	private void initViews() {
		rootLayout = findViewById(R.id.layout_dialog_root_normal);
		successStub = findViewById(R.id.layout_submit_success);
		accountInput = findViewById(R.id.edit_login_account);
		accountInput.addTextChangedListener(new DialogInputWatcher(this));
		accountLayout = findViewById(R.id.til_account);

		closeButton = findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new DialogCloseListener(this));

		submitButton = findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new DialogSubmitListener(this));

		// Registering this once covers every way the dialog can close: the close button, the
		// success OK button, back or an outside touch.
		setOnDismissListener(new CancelTaskOnDismissListener(this));

		//调整对话框的大小
		Window window = this.getWindow();
		// Adjusts the window after setContentView, so the dialog spans the full screen width while
		// its height follows the content.
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
	}

	/**
	 * Must run only after successStub.inflate(). Before that, btn_ok and tv_remind_info are not in
	 * the view hierarchy and findViewById returns null for them.
	 */
	private void initSuccessView() {
		okButton = findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new DismissDialogListener(this));
		remindInfo = findViewById(R.id.tv_remind_info);
		remindInfo.setText(R.string.login_msg_reset_password);
	}

	final void submit() {
		String account = accountInput.getText().toString();
		// A rejected email shows an error on accountLayout and sends no request.
		if (validateAccount(account)) {
			sendResetRequest();
		}
	}

	private boolean validateAccount(String account) {
		if (!InputValidator.isValidEmail(account)) {
			accountLayout.setError(getContext().getString(R.string.login_error_account_name));
			return false;
		}
		return true;
	}

	private void sendResetRequest() {
		// Cancels an earlier task first, so only one reset request is outstanding. ApiTask needs
		// an Activity, and Dialog usually wraps its context in a ContextThemeWrapper, so the
		// second branch unwraps one layer to reach the activity.
		if (this.resetTask != null) {
			this.resetTask.cancel(true);
		}
		Activity activity = null;
		Context context = getContext();
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else if (context instanceof ContextWrapper) {
			activity = (Activity) ((ContextWrapper) context).getBaseContext();
		}
		this.resetTask = new ResetPasswordTask(activity);
		this.resetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	class ResetPasswordTask extends ApiTask {

		public ResetPasswordTask(Activity activity) {
			super(activity);
		}

		@Override
		protected ApiResponse doInBackground(Void... params) {
			// Runs on a worker thread and reads the email from the input again. It sends the email
			// as the only parameter to applyResetPwd.
			String account = accountInput.getText().toString();
			//构造请求
			ApiRequest.Builder builder = ApiRequest.Builder.create("AppService/vessel/applyResetPwd");
			//构造参数
			builder.addParam("email", account);
			ApiRequest request = builder.build();

			return parseResponse(HttpClient.getInstance().execute(request));
		}

		/**
		 * 任务执行成功的回调
		 *
		 * @param response 返回的响应数据
		 */
		@Override
		protected void onSuccess(Activity activity, ApiResponse response) {
			super.onSuccess(activity, response);
			//隐藏正常对话框布局
			rootLayout.setVisibility(View.GONE);
			//构建向用户提示重置密码成功的布局
			//注意inflate后不用保存返回的View，后续通过find操作布局中的控件
			successStub.inflate();
			initSuccessView();
		}

		/**
		 * 任务执行失败的回调
		 *
		 * @param response 失败的回调数据
		 */
		@Override
		protected void onFailure(Activity activity, ApiResponse response) {
			//提示错误信息
			accountLayout.setError(response.getErrorMsg());
		}
	}
}
