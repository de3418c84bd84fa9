/*
 * Email-and-password login screen. initViews fills the fields from intent extras and attaches the
 * listeners. login validates the email and starts LoginTask, which gathers device, location and
 * push token details on a worker thread and posts them with the encoded password. On success it
 * saves the user and returns EXTRA_UID to the caller. Starting a new task or destroying the
 * activity cancels the previous one. Results for request code 1 either refill the fields or close
 * this screen too.
 */
package com.zaltanix.shiptracker.pages.login;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltanix.shiptracker.MainApplication;
import com.zaltanix.shiptracker.R;
import com.zaltanix.shiptracker.common.components.PwdEditText;
import com.zaltanix.shiptracker.common.components.TitleBar;
import com.zaltanix.shiptracker.pages.BaseActivity;
import com.zaltanix.shiptracker.push.PushManager;
import com.zaltanix.shiptracker.task.ApiTask;
import com.zaltanix.shiptracker.task.request.ApiRequest;
import com.zaltanix.shiptracker.task.request.ApiResponse;
import com.zaltanix.shiptracker.task.request.HttpClient;
import com.zaltanix.shiptracker.task.user.UserSession;
import com.zaltanix.shiptracker.util.AppUtils;
import com.zaltanix.shiptracker.util.CryptoUtils;
import com.zaltanix.shiptracker.util.RomUtil;

/**
 * 登入界面
 */
public class LoginActivity extends BaseActivity {

	private TitleBar titleBar;
	/**
	 * These fields are package-private rather than private, so other classes in this package can
	 * reach them.
	 */
	EditText accountEdit;
	PwdEditText pwdEdit;
	private TextView forgetPwdText;
	private TextView feedbackText;
	Button loginButton;
	TextInputLayout accountLayout;
	/**
	 * Holds the most recent login request, so it can be cancelled when a new login starts or the
	 * activity is destroyed.
	 */
	private LoginTask loginTask;

	/**
	 * When InputValidator rejects the email, shows the account error on the TextInputLayout and
	 * returns false, and no request is sent.
	 */
	private boolean validateAccount() {
		if (!InputValidator.isValidEmail(accountEdit.getText().toString())) {
			accountLayout.setError(getString(R.string.login_error_account_name));
			return false;
		}
		return true;
	}

	private class LoginTask extends ApiTask {

		public LoginTask(Activity activity) {
			super(activity);
		}

		@Override
		protected ApiResponse doInBackground(Void... params) {
			Address address = AppUtils.getAddress(MainApplication.getContext());
			//构造请求
			RomUtil.RomType romType = RomUtil.detectRom();
			String deviceModel = Build.MODEL;
			// MIUI and EMUI devices report a fixed brand word ("mi" or "huawei") instead of
			// Build.MODEL. Every other ROM sends the model string unchanged.
			if (romType == RomUtil.RomType.MIUI) {
				deviceModel = "mi";
			} else if (romType == RomUtil.RomType.EMUI) {
				deviceModel = "huawei";
			}

			ApiRequest.Builder builder = ApiRequest.Builder.create("AppService/vessel/login");
			//构造参数
			builder.addParam("addr",
					address.getAddressLine(0) == null ? address.getThoroughfare()
							: address.getAddressLine(0));
			// The version is sent as a fixed string rather than read from the installed package.
			builder.addParam("app_version", "1.0.1");

			builder.addParam("channel_id", AppUtils.getChannelId(MainApplication.getContext()));
			builder.addParam("city", address.getLocality());
			builder.addParam("country", address.getCountryName());
			builder.addParam("email", accountEdit.getText().toString());
			builder.addParam("latitude", String.valueOf(address.getLatitude()));
			builder.addParam("longitude", String.valueOf(address.getLongitude()));
			builder.addParam("phone_model", deviceModel);
			builder.addParam("phone_name", android.os.Build.PRODUCT);
			builder.addParam("phone_system_type", "android");
			builder.addParam("phone_version", android.os.Build.VERSION.RELEASE);
			builder.addParam("province", address.getAdminArea());
			// The password is passed through CryptoUtils.encode before it is added. The raw text
			// from the field is never added as a parameter.
			builder.addParam("pwd", CryptoUtils.encode(pwdEdit.getEdit().getText().toString()));
			builder.addParam("jpushUserId", PushManager.getInstance().getToken());
			builder.addParam("language", AppUtils.getLanguage(MainApplication.getContext()));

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
			// saveUser must complete before getUser is read, because the returned EXTRA_UID comes
			// from the freshly saved user. setResult followed by finish delivers it to the calling
			// screen.
			super.onSuccess(activity, response);
			//保存用户信息
			UserSession.getInstance().saveUser(String.valueOf(response.getResult()));
			//返回结果给来源界面
			Intent data = new Intent();
			data.putExtra("EXTRA_UID", UserSession.getInstance().getUser().getUserId());
			setResult(Activity.RESULT_OK, data);
			//结束当前活动
			finish();
		}

		@Override
		protected void onFailure(Activity activity, ApiResponse response) {
			// A null response shows nothing. Error code "16" is replaced by the local
			// incorrect-password text, and any other code shows the server's message as it is.
			if (response != null) {
				String errorMsg;
				if (TextUtils.equals("16", response.getErrorCode())) {
					errorMsg = getString(R.string.login_error_incorrect_pwd);
				} else {
					errorMsg = response.getErrorMsg();
				}
				Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Cancels any earlier task first; a cancelled AsyncTask does not reach onPostExecute, so only
	 * the newest login is meant to report back. THREAD_POOL_EXECUTOR runs it in parallel instead
	 * of queuing it behind the default serial executor.
	 */
	private void startLogin() {
		if (this.loginTask != null) {
			this.loginTask.cancel(true);
		}
		this.loginTask = new LoginTask(this);
		this.loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initViews() {
		titleBar = findViewById(R.id.layout_title_bar);
		titleBar.setOnRightButtonClick(new OpenRegistListener(this));

		TextView loginTitle = findViewById(R.id.tv_login_title);
		// Fake bold is applied on the Paint, which draws the title bold without switching to a
		// bold typeface.
		loginTitle.getPaint().setFakeBoldText(true);

		accountLayout = findViewById(R.id.til_account);
		accountEdit = findViewById(R.id.edit_account);
		// Account and password are pre-filled from the starting intent. Either extra may be
		// absent, which leaves that field empty.
		String login = getIntent().getStringExtra("EXTRA_ACCOUNT");
		accountEdit.setText(login);
		accountEdit.addTextChangedListener(new LoginInputWatcher(this));

		pwdEdit = findViewById(R.id.edit_pwd_edit);
		String password = getIntent().getStringExtra("EXTRA_PASSWORD");
		pwdEdit.getEdit().setText(password);
		pwdEdit.getEdit().addTextChangedListener(new PasswordInputWatcher(this));
		pwdEdit.getEdit().setOnEditorActionListener(new LoginEditorListener(this));

		forgetPwdText = findViewById(R.id.tv_login_forget_password);
		forgetPwdText.setOnClickListener(new ForgotPasswordListener(this));

		loginButton = findViewById(R.id.btn_login);
		// The button starts enabled only when both pre-filled values are non-empty. For example,
		// an account with no password leaves it disabled.
		loginButton.setEnabled(!TextUtils.isEmpty(login) && !TextUtils.isEmpty(password));
		loginButton.setOnClickListener(new LoginClickListener(this));

		feedbackText = findViewById(R.id.tv_login_feedback);
		feedbackText.setOnClickListener(new FeedbackOpenListener(this));
	}

	/**
	 * Final and package-private, so listeners in this package can trigger a login. An invalid
	 * email stops here and no task is started.
	 */
	final void login() {
		if (validateAccount()) {
			startLogin();
		}
	}

	/**
	 * Creates a fresh dialog on every call, so no reset state or task carries over between
	 * openings.
	 */
	final void showResetPasswordDialog() {
		new ResetPasswordDialog(this).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled. RESULT_OK copies EXTRA_ACCOUNT and EXTRA_PASSWORD from
		// the returned intent into the fields, and result code 1000 finishes this activity as
		// well. Any other result, including RESULT_CANCELED, leaves the screen unchanged.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String login = data.getStringExtra("EXTRA_ACCOUNT");
				accountEdit.setText(login);
				String password = data.getStringExtra("EXTRA_PASSWORD");
				pwdEdit.getEdit().setText(password);
			} else if (resultCode == 1000) {
				finish();
			}
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Cancels an unfinished login before the activity goes away, so its success path does not
		// call setResult or finish on a destroyed screen.
		if (this.loginTask != null) {
			this.loginTask.cancel(true);
		}
		super.onDestroy();
	}
}
