/*
 * Returns a tapped notification to the activity that opened the list. Its notify content is
 * serialized with Gson to JSON and put in the EXTRA_NOTIFY_INFO extra with RESULT_OK, then the
 * activity finishes.
 */
package com.zaltanix.shiptracker.pages.notify;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.zaltanix.shiptracker.entity.NotifyInfo;
import com.zaltanix.shiptracker.util.LogUtil;

class NotifyClickListener implements View.OnClickListener {
	final NotifyAdapter adapter;
	final NotifyInfo notifyInfo;

	NotifyClickListener(NotifyAdapter adapter, NotifyInfo notifyInfo) {
		this.adapter = adapter;
		this.notifyInfo = notifyInfo;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		Gson gson = new Gson();
		// Only the notify content is sent, not the whole NotifyInfo.
		String json = gson.toJson(notifyInfo.getNotifyContent());
		LogUtil.logDebug("json string:" + json);
		intent.putExtra("EXTRA_NOTIFY_INFO", json);
		adapter.activity.setResult(Activity.RESULT_OK, intent);
		adapter.activity.finish();
	}
}
