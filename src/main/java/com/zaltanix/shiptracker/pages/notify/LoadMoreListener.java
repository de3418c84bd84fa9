/*
 * On pull-up, flags the activity so the next request sends the last message id, then starts a new
 * notification load.
 */
package com.zaltanix.shiptracker.pages.notify;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;

class LoadMoreListener implements OnLoadMoreListener {
	final NotificationActivity activity;

	LoadMoreListener(NotificationActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onLoadMore() {
		activity.loadMoreRequested = true;
		activity.loadNotifications();
	}
}
