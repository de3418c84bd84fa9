/*
 * Keeps the application object in a static field so static helpers can hand out the application
 * context and shared request options without a reference being passed around. On creation it
 * builds the shared request object and starts push setup only in the app's main process. It also
 * listens through the local broadcast manager for a login-success action, and termination
 * unregisters that listener and cancels any pending background task. The static getters need
 * onCreate to have run first, since both fields are null until then.
 */
package com.zaltanix.shiptracker;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.zaltanix.shiptracker.push.PushManager;
import com.zaltanix.shiptracker.task.ApiRequests;
import com.zaltanix.shiptracker.task.RequestOptions;
import com.zaltanix.shiptracker.util.LogUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MainApplication extends Application
{
	/**
	 * Static so that getRequestOptions can reach it without an instance; it stays null until
	 * onCreate assigns it.
	 */
	private static ApiRequests apiRequests;
	private static MainApplication instance;

	private BackgroundTask backgroundTask;
	private LoginReceiver loginReceiver;

	public static RequestOptions getRequestOptions()
	{
		return apiRequests.options();
	}

	public static Context getContext()
	{
		return instance.getApplicationContext();
	}

	private boolean isMainProcess()
	{
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = am
				.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		// Both the pid and the process name must match, so a process of this app running under
		// another name returns false.
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}

		return false;
	}

	@Override
    public void onCreate()
	{
		super.onCreate();

		instance = this;
		apiRequests = new ApiRequests();

		// init login status change receiver
		loginReceiver = new LoginReceiver();

		// Application.onCreate runs once in each of the app's processes, so this check limits push
		// setup to the main process.
		if (isMainProcess()) {
			PushManager.getInstance().initPush();
		}

		LocalBroadcastManager.getInstance(this)
				.registerReceiver(loginReceiver, new IntentFilter("com.zaltanix.shiptracker.action.LOGIN_SUCCESS"));
	}

	@Override
    public void onTerminate()
	{
		LocalBroadcastManager.getInstance(this)
				.unregisterReceiver(loginReceiver);

		if (backgroundTask != null) {
			backgroundTask.cancel(true);
		}

		super.onTerminate();
	}

	private class BackgroundTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params) {
			throw new AbstractMethodError();
		}
	}

	private class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			LogUtil.logDebug("receive login action" + intent.getExtras().toString());

			intent.getStringExtra("EXTRA_USERID");

		}
	}

	/**
	 * PermissionActivity 获得授权后，执行等待权限的小米推送注册
	 */
	public static void onPermissionsGranted(Context context) {
		registerPush(context);
	}

	public static void registerPush(Context appContext) {
		MiPushClient.registerPush(appContext.getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
	}
}
