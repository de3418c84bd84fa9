/*
 * Reloads on pull-to-refresh without setting loadMoreRequested, so the request sends an empty
 * message id and the task replaces the list while refreshing.
 */
package com.zaltanix.shiptracker.pages.notify;

import com.aspsine.swipetoloadlayout.OnRefreshListener;

class RefreshListener implements OnRefreshListener {
	final NotificationActivity activity;

    RefreshListener(NotificationActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onRefresh() {
		activity.loadNotifications();
	}
}
