/*
 * Settings screen that shows the user's avatar and account from Intent extras and wires each row
 * to a small listener class. Update checks and downloads run on a private HandlerThread. Listeners
 * post message 1 to check or message 2 to download, and the worker posts runnables back to the UI
 * thread to hide the loading view or to install. The notification state is saved to prefs only
 * after the server accepts it. On failure the switch is flipped back, and syncPending stops that
 * flip from sending another request.
 */
package com.zaltanix.shiptracker.pages.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import com.zaltanix.shiptracker.MainApplication;
import com.zaltanix.shiptracker.R;
import com.zaltanix.shiptracker.entity.UpdateInfo;
import com.zaltanix.shiptracker.entity.UserInfo;
import com.zaltanix.shiptracker.pages.BaseActivity;
import com.zaltanix.shiptracker.pages.debug.DebugActivity;
import com.zaltanix.shiptracker.task.ApiTask;
import com.zaltanix.shiptracker.task.request.ApiRequest;
import com.zaltanix.shiptracker.task.request.ApiResponse;
import com.zaltanix.shiptracker.task.request.HttpClient;
import com.zaltanix.shiptracker.task.user.UserSession;
import com.zaltanix.shiptracker.update.UpdateChecker;
import com.zaltanix.shiptracker.util.LogUtil;
import com.zaltanix.shiptracker.util.PrefsUtil;

import okhttp3.Response;

/**
 * 设置
 *
 */

public class SettingActivity extends BaseActivity {
    private ImageView avatarView;
    private Button logoutButton;
    private View updateLayout;
    private View aboutLayout;
    private TextView accountView;
    private Switch notifySwitch;
    private NotifySwitchTask syncTask;
    private boolean syncPending;
    /**
     * Sliding window of the last five title tap times. It is static, so taps are counted across
     * every instance of this screen for the life of the process.
     */
    private static final long[] clickTimes = new long[5];  //debug 点击次数 计算
    /**
     * Bound to the worker thread's looper, so messages sent here run handleMessage off the UI
     * thread. It is null until initViews runs.
     */
    Handler handler;
    private UpdateHandlerThread workThread;
    /**
     * Package-visible so the UI-thread runnables and the update click listener can change its
     * visibility.
     */
    View loadingView;
    private View titleBar;

    final void checkDebugMode() {
        //记录最近几次点击时间，3秒内连续点击则进入调试页
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = System.currentTimeMillis();
        // Index 0 holds the fifth-latest tap. For taps at 0, 500, 1000, 1500 and 2000 ms, the test
        // is 0 >= 2000 - 3000, which is true, so the debug page opens. Before five taps, index 0
        // is still 0 and never passes.
        if (clickTimes[0] >= (System.currentTimeMillis() - 3000)) {
            String str = "您已在[3000]ms内连续点击【" + clickTimes.length + "】次了！！！";
            LogUtil.logDebug(str + ",enable debug");
            startActivity(new Intent(this, DebugActivity.class));
        }
    }

    private void initViews() {
        avatarView = findViewById(R.id.iv_setting_avatar);
        Intent intent=getIntent();
        final String userAvatar = intent.getStringExtra("USER_AVATAR");
        // A missing or empty avatar extra leaves the layout's default image.
        if (!TextUtils.isEmpty(userAvatar)) {
            Picasso.with(this).load(userAvatar).into(avatarView);
        }
        accountView = findViewById(R.id.tv_setting_account);
        String userAccount=intent.getStringExtra("USER_ACCOUNT");
        accountView.setText(userAccount);
        notifySwitch = findViewById(R.id.switch_setting_notify);
        // Defaults to on when the preference was never saved.
        notifySwitch.setChecked(PrefsUtil.getBoolean(MainApplication.getContext(), "RECEIVE_NOTIFY", true));
        // Attached after the initial setChecked, so restoring the saved state does not send a
        // request.
        notifySwitch.setOnCheckedChangeListener(new NotifyCheckListener(this));
        updateLayout = findViewById(R.id.layout_setting_update);
        updateLayout.setOnClickListener(new UpdateClickListener(this));
        aboutLayout = findViewById(R.id.layout_setting_about);
        aboutLayout.setOnClickListener(new AboutClickListener(this));
        logoutButton = findViewById(R.id.btn_setting_logout);
        logoutButton.setOnClickListener(new LogoutClickListener(this));
        titleBar = findViewById(R.id.layout_title_bar);
        titleBar.setOnClickListener(new TitleClickListener(this));
        loadingView = findViewById(R.id.loading);
        // start must come before getLooper, which waits until the thread's looper is ready.
        workThread = new UpdateHandlerThread("work_thread");
        workThread.start();
        handler = new Handler(workThread.getLooper(), workThread);
        UpdateChecker.getInstance().addListener(new UpdateCallbackListener(this));
    }

    /**
     * Clears the session, then finishes with result code 1000 for the caller.
     */
    final void logout() {
        UserSession.getInstance().clearUser();
        setResult(1000);
        finish();
    }

    /**
     * Runs for every switch change. When syncPending is set, the change came from onError rolling
     * the switch back, so no request is sent and the flag is only cleared. Otherwise any running
     * sync is cancelled and a new one is started, so the latest state is what gets sent.
     */
    final void startNotifySync() {
        if (!syncPending) {
            if (syncTask != null) {
                syncTask.cancel(true);
            }
            syncTask = new NotifySwitchTask(SettingActivity.this);
            //添加线程池
            syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        syncPending = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (syncTask != null) {
            syncTask.cancel(true);
        }
        // Drops check or download messages that have not started yet before the looper quits.
        handler.removeCallbacksAndMessages(null);
        workThread.quit();
        UpdateChecker.getInstance().clearListeners();
        super.onDestroy();
    }

    /**
     * Worker thread that is also the handler's callback; its messages run in order, one at a time.
     */
    class UpdateHandlerThread extends HandlerThread implements Handler.Callback {
        //供切回主线程的任务访问页面
        final SettingActivity activity = SettingActivity.this;

        public UpdateHandlerThread(String name) {
            super(name);
        }

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Message 1 fetches update info and lets the checker decide whether to show a
                // dialog. When no dialog is shown, the loading view is hidden here; otherwise it
                // stays visible.
                case 1: {
                    Response response = UpdateChecker.getInstance().requestUpdateInfo(MainApplication.getContext());
                    boolean dialogShown = UpdateChecker.getInstance().handleUpdateResponse(SettingActivity.this, response);
                    if (!dialogShown) {
                        runOnUiThread(new ShowProgressTask(UpdateHandlerThread.this));
                    }
                    break;
                }
                // Message 2 carries the UpdateInfo from UpdateCallbackListener. The package is
                // downloaded on this thread and installed on the UI thread if the download
                // succeeds.
                case 2: {
                    if (message.obj != null) {
                        UpdateInfo updateInfo = (UpdateInfo) message.obj;
                        boolean downloaded = UpdateChecker.getInstance().downloadApk(updateInfo);
                        if (downloaded) {
                            runOnUiThread(new InstallUpdateTask(UpdateHandlerThread.this, updateInfo));
                        } else {
                            Toast.makeText(SettingActivity.this, R.string.apk_update_download_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs when obj is null, when the download fails and when it succeeds, so
                    // every message 2 ends by hiding the loading view.
                    runOnUiThread(new HideProgressTask(UpdateHandlerThread.this));
                    break;
                }
            }
            // Returning false also lets Handler.handleMessage run, which the plain Handler built
            // in initViews leaves empty.
            return false;
        }
    }

    /**
     * Sends the switch state to the server in the background; success saves it to prefs and error
     * reverts the switch.
     */
    private class NotifySwitchTask extends ApiTask {

        public NotifySwitchTask(Activity activity) {
            super(activity);
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            ApiRequest.Builder builder = ApiRequest.Builder.create("AppService/010050");
            builder.addParam("v", buildRequestParams());
            ApiRequest request = builder.build();
            return parseResponse(HttpClient.getInstance().execute(request));
        }

        @Override
        protected void onSuccess(Activity activity, ApiResponse result) {
            super.onSuccess(activity, result);
            // Saves the state read from the switch at the time of success, not a copy of the value
            // that was sent.
            PrefsUtil.putBoolean(MainApplication.getContext(), "RECEIVE_NOTIFY", notifySwitch.isChecked());
        }

        @Override
        protected void onError(Activity activity, ApiResponse result) {
            super.onError(activity, result);
            // Set before the flip, so the listener's resulting call to startNotifySync skips the
            // request and resets the flag.
            syncPending = true;
            notifySwitch.setChecked(!notifySwitch.isChecked());
        }

        /**
         * Builds 4|userId|flag, with flag 0 when the switch is on and 1 when it is off. For
         * example, user 42 with the switch on gives 4|42|0. With no logged-in user the value is
         * empty.
         */
        private String buildRequestParams() {
            UserInfo user = UserSession.getInstance().getUser();
            if (user == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            builder.append(4).append("|").append(user.getUserId()).append("|");
            if (notifySwitch.isChecked()) {
                builder.append(0);
            } else {
                builder.append(1);
            }
            return builder.toString();
        }
    }

}
