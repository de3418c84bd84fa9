/*
 * Checks that every permission named in the "permissions" string-array extra is granted, calls
 * MainApplication.onPermissionsGranted once they all are, and then closes itself. On API 23 and
 * above it asks for the whole array as soon as one permission is missing, then decides in
 * onRequestPermissionsResult. Below API 23 it reports success at once.
 */
package com.zaltanix.shiptracker.pages;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.zaltanix.shiptracker.MainApplication;

public class PermissionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runtime permission checks exist only from Android M onwards. On older versions
		// permissions are granted at install time, so the loop is skipped entirely.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Intent intent = getIntent();
			String[] permissions = intent.getStringArrayExtra("permissions");
			//检查权限是否被授权
			for (int i = 0; i < permissions.length; i++) {
				int selfPermission = checkSelfPermission(permissions[i]);
				if (selfPermission != PackageManager.PERMISSION_GRANTED) {
					//没有授权，申请权限
					requestPermissions(permissions, 1);
					// Returning here keeps the activity open until the system delivers the result
					// of the request.
					return;
				}
			}
		}
		MainApplication.onPermissionsGranted(this);
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Code 1 matches the request made in onCreate. An empty result array counts as not
		// granted, and a single denial among the results also withholds the callback. The activity
		// finishes in every case.
		if (requestCode == 1) {
			boolean granted = grantResults.length > 0;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					granted = false;
				}
			}

			if (granted) {
				Log.w("PermissionActivity", "Permissions granted:");
				MainApplication.onPermissionsGranted(this);
			}
			finish();
		}
	}
}
