/*
 * Shows the user's notification messages in a pull-to-refresh list and returns a chosen one to the
 * caller. initViews reads the user id from the intent, starts the first load and wires up the
 * refresh and load-more listeners. Each load runs LoadNotificationsTask, which sends the last seen
 * message id only when loadMoreRequested is set. Results are appended to the list the adapter
 * shares, or replace it during a refresh. onPostExecute then stops both spinners and clears the
 * load-more flag.
 */
package com.zaltanix.shiptracker.pages.notify;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaltanix.shiptracker.R;
import com.zaltanix.shiptracker.entity.NotifyInfo;
import com.zaltanix.shiptracker.pages.BaseActivity;
import com.zaltanix.shiptracker.task.ApiTask;
import com.zaltanix.shiptracker.task.request.ApiRequest;
import com.zaltanix.shiptracker.task.request.ApiResponse;
import com.zaltanix.shiptracker.task.request.HttpClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class NotificationActivity extends BaseActivity {
	private SwipeToLoadLayout refreshLayout;
	private RecyclerView recyclerView;
	private NotifyAdapter adapter;
	private LoadNotificationsTask loadTask;
	private List<NotifyInfo> notifyList;
	private String userId;
	/**
	 * Id of the last item appended; a load-more request sends it as messageId.
	 */
	private long lastMessageId;
	/**
	 * Package-visible so LoadMoreListener can set it; it is cleared when each task finishes.
	 */
	boolean loadMoreRequested;

	private void initViews() {
		recyclerView = findViewById(R.id.swipe_target);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		userId = getIntent().getStringExtra("userId");
		if (notifyList == null || notifyList.isEmpty()) {
			notifyList = new ArrayList<>();
			loadNotifications();
		}
		// The adapter gets this same list object, so later adds and clears show up after
		// notifyDataSetChanged.
		adapter = new NotifyAdapter(this, notifyList);
		recyclerView.setAdapter(adapter);

		refreshLayout = findViewById(R.id.layout_refresh);
		refreshLayout.setOnRefreshListener(new RefreshListener(this));
		refreshLayout.setOnLoadMoreListener(new LoadMoreListener(this));
	}

	/**
	 * Cancels any earlier task before starting a new one on the shared thread pool.
	 */
	final void loadNotifications() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new LoadNotificationsTask(this);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		initViews();
	}

	@Override
	protected void onDestroy() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	private class LoadNotificationsTask extends ApiTask {
		public LoadNotificationsTask(Activity host) {
			super(host);
		}

		@Override
    	protected ApiResponse doInBackground(Void... voids) {
			ApiRequest.Builder builder = ApiRequest.Builder.create("AppService/message/getMessageListNew");
			builder.addParam("userId", userId);
			builder.addParam("appName", "2");
			// The first load and a refresh send an empty messageId; load-more sends lastMessageId,
			// for example "42" after a page that ended with id 42.
			String messageId = "";
			if (loadMoreRequested) {
				messageId = String.valueOf(lastMessageId);
			}
			builder.addParam("messageId", messageId);
			ApiRequest request = builder.build();
			HttpClient client = HttpClient.getInstance();
			Response response = client.execute(request);
    		return parseResponse(response);
    	}

		@Override
		protected void onSuccess(Activity host, ApiResponse response) {
			super.onSuccess(host, response);
			Object result = response.getResult();
			if (result instanceof ArrayList) {
				ArrayList data = (ArrayList) result;
				// The list is cleared only while the refresh spinner is showing, so
				// pull-to-refresh replaces the list while load-more appends to it.
				if (refreshLayout != null && refreshLayout.isRefreshing()) {
					notifyList.clear();
				}
				for (Object single : data) {
					Gson gson = new GsonBuilder()
							.enableComplexMapKeySerialization()
							.create();
					NotifyInfo notifyInfo = gson.fromJson(gson.toJson(single), NotifyInfo.class);
					notifyList.add(notifyInfo);
					// When the loop ends, this holds the id of the page's last item.
					lastMessageId = notifyInfo.getId();
				}
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(ApiResponse apiResponse) {
			super.onPostExecute(apiResponse);
			if (refreshLayout != null) {
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoadingMore(false);
			}
			loadMoreRequested = false;
		}
	}
}
