/*
 * Hosts the app's main web page in a WebView and connects it to native features. onCreate requests
 * any missing permissions and builds the views only once all of them are granted, either straight
 * away or later in onRequestPermissionsResult. setupViews loads the page, starts a background
 * unread-message check, and registers a local push receiver and a connectivity receiver. Native
 * state reaches the page through hybirdMethods JavaScript calls run via loadUrl. Links with the
 * app's own prefix are routed natively, and page scripts can call locate through the cdtJSBridge
 * object. Flags hold back message and notification calls until onPageFinished, so they are not
 * lost if the page is still loading.
 */
package com.zaltanix.shiptracker.pages.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.zaltanix.shiptracker.MainApplication;
import com.zaltanix.shiptracker.R;
import com.zaltanix.shiptracker.entity.NotifyInfo;
import com.zaltanix.shiptracker.entity.UserInfo;
import com.zaltanix.shiptracker.pages.BaseActivity;
import com.zaltanix.shiptracker.task.ApiTask;
import com.zaltanix.shiptracker.task.request.ApiRequest;
import com.zaltanix.shiptracker.task.request.ApiResponse;
import com.zaltanix.shiptracker.task.request.HttpClient;
import com.zaltanix.shiptracker.task.user.UserSession;
import com.zaltanix.shiptracker.util.AppUtils;
import com.zaltanix.shiptracker.util.DeepLinkRouter;
import com.zaltanix.shiptracker.util.LogUtil;
import com.zaltanix.shiptracker.util.NetworkUtils;
import com.zaltanix.shiptracker.util.PrefsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;

public class MainActivity extends BaseActivity {
	private WebView webView;
	private View loadingView;
	private View errorView;
	private PushArrivedReceiver pushReceiver;
	private NetStatusReceiver netStatusReceiver;
	/**
	 * Set true by onPageFinished and not reset here; it decides whether an unread-message push
	 * runs at once or waits for the page.
	 */
	private boolean pageLoaded;
	/**
	 * Set when the message check finishes before the page has loaded; onPageFinished uses it once
	 * and then clears it.
	 */
	private boolean pushAfterLoad;
	/**
	 * Raised by the message task or the push receiver, and cleared as soon as pushMsg has been
	 * sent, so the page is told once for each batch.
	 */
	private boolean hasUnreadMessages;
	private LoadMessagesTask messageTask;
	private String userId;
	/**
	 * Raw EXTRA_NOTIFY_INFO string from the launching intent; hasNotifyExtra stays true until
	 * onPageFinished has sent it to the page.
	 */
	private String notifyInfo;
	private boolean hasNotifyExtra;
	private DeepLinkRouter navigator;
	/**
	 * Created empty the first time loadMessages runs with a user id, and handed to the router as
	 * EXTRA_DATA for URLs that contain "notify".
	 */
	private ArrayList<NotifyInfo> notifyList;

	/**
	 * All of these must be granted before setupViews runs.
	 */
	private static final String[] requiredPermissions = {
		Manifest.permission.READ_PHONE_STATE,
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.ACCESS_COARSE_LOCATION,
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
	};

	/**
	 * Returns true when every permission is already granted. Otherwise it requests only the
	 * missing ones under request code 0 and returns false, which leaves setup to
	 * onRequestPermissionsResult. For example, if only the two storage permissions are missing,
	 * the request array holds just those two.
	 */
	private boolean checkPermissions() {
		List<String> permissionToRequest = new ArrayList<>();
		for (String permission: requiredPermissions) {
			int result = getPackageManager().checkPermission(permission, getPackageName());
			if (result != PackageManager.PERMISSION_GRANTED) {
				permissionToRequest.add(permission);
			}
		}

		if (permissionToRequest.isEmpty()) {
			return true;
		} else {
			String[] permissions = new String[permissionToRequest.size()];
			for (int i = 0; i < permissions.length; i++) {
				permissions[i] = permissionToRequest.get(i);
			}
			ActivityCompat.requestPermissions(this, permissions, 0);
			return false;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Request code 0 is the only one checkPermissions uses.
		if (requestCode != 0) {
			return;
		}

		boolean allGranted = true;
		// One denied permission ends the activity; the views are built only when every returned
		// result is granted.
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				allGranted = false;
				break;
			}
		}
		if (allGranted) {
			setupViews();
		} else {
			finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupViews() {
		webView = findViewById(R.id.webview_main);
		loadingView = findViewById(R.id.loading);

		// The page's scripts and the hybirdMethods calls need JavaScript and DOM storage;
		// LOAD_NO_CACHE makes every load go to the network.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new PageWebViewClient());
		webView.addJavascriptInterface(new JsBridge(), "cdtJSBridge");
		webView.setWebChromeClient(new WebChromeClient());
		loadMainPage();
		// loadMainPage sets the userId that the message request needs
		loadMessages();

		errorView = findViewById(R.id.layout_error);
		// The launching intent's notification is read here and passed to the page from
		// onPageFinished.
		readNotifyExtra();
		registerPushReceiver();
		registerNetReceiver();
	}

	private void registerNetReceiver() {
		netStatusReceiver = new NetStatusReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netStatusReceiver, filter);
	}

	private void registerPushReceiver() {
		pushReceiver = new PushArrivedReceiver();
		LocalBroadcastManager.getInstance(MainApplication.getContext()).registerReceiver(pushReceiver, new IntentFilter("com.zaltanix.shiptracker.action.PUSH_ARRIVED"));
	}

	/**
	 * Uses the URL saved under "debug_MAIN_PAGE_URL" when it is not empty, otherwise the built-in
	 * page. With a logged-in user it appends the URL-encoded id as the uid parameter, so an id of
	 * "a b" becomes "?uid=a+b", and it stores the raw id in userId.
	 */
	private void loadMainPage() {
		UserInfo user = UserSession.getInstance().getUser();
		// 调试页保存的地址优先
		String debugUrl = PrefsUtil.getString(this, "debug_MAIN_PAGE_URL", "");
		String pageUrl = TextUtils.isEmpty(debugUrl) ? "https://www.tracker-portal.example/mobileApp/index.html" : debugUrl;
		String url = pageUrl;
		if (user != null) {
			try {
				url = pageUrl + "?uid=" + URLEncoder.encode(user.getUserId(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				LogUtil.logError(e.getMessage(), e);
			}
			userId = user.getUserId();
		}
		LogUtil.logDebug("main page url:" + url);
		webView.loadUrl(url);
	}

	private void clearLoginState() {
		webView.loadUrl("javascript:hybirdMethods.clearLogin()");
	}


	private void readNotifyExtra() {
		Intent intent = getIntent();
		notifyInfo = intent.getStringExtra("EXTRA_NOTIFY_INFO");
		hasNotifyExtra = !TextUtils.isEmpty(notifyInfo);
	}

	/**
	 * Does nothing unless unread messages are flagged, and clears the flag after the call, so
	 * repeated calls between new messages stay silent.
	 */
	private void pushPendingMessage() {
		if (hasUnreadMessages) {
			webView.loadUrl("javascript:hybirdMethods.pushMsg()");
			hasUnreadMessages = false;
		}
	}

	/**
	 * userId is escaped so that quotes or backslashes in it cannot close the single-quoted
	 * JavaScript string.
	 */
	private void sendUidToPage() {
		webView.loadUrl("javascript:hybirdMethods.setUid('" + escapeJsString(userId) + "')");
	}

	private static String escapeJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder builder = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 128 && Character.isLetterOrDigit(c)) {
				builder.append(c);
			} else {
				builder.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
			}
		}
		return builder.toString();
	}

	/**
	 * Shows the error layout only when the device reports no network; other load errors leave the
	 * page as it is.
	 */
	private void showNetworkError() {
		if (!NetworkUtils.isNetworkAvailable(MainApplication.getContext())) {
			errorView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			Toast.makeText(MainApplication.getContext(), R.string.error_network_unavailable, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String notifyString = data.getStringExtra("EXTRA_NOTIFY_INFO");
					pushShipPosition(notifyString);
				}
			}
		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					userId = data.getStringExtra("EXTRA_UID");
					sendUidToPage();
					loadMessages();
				}
			}
		} else if (requestCode == 3) {
			if (resultCode == 1000) {
				clearLoginState();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// When permissions still have to be requested, setupViews runs later from
		// onRequestPermissionsResult.
		if (checkPermissions()) {
			setupViews();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps a late result from being applied once the activity is gone.
		if (messageTask != null) {
			messageTask.cancel(true);
		}
		LocalBroadcastManager.getInstance(MainApplication.getContext()).unregisterReceiver(pushReceiver);
		// Stays null if setupViews never ran, for example when the activity finished after a
		// denied permission.
		if (netStatusReceiver != null) {
			unregisterReceiver(netStatusReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Returns early without a user id. Otherwise it cancels any check still running and starts a
	 * new one on the shared thread pool.
	 */
	private void loadMessages() {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		if (notifyList == null) {
			notifyList = new ArrayList<>();
		}
		if (messageTask != null) {
			messageTask.cancel(true);
		}
		messageTask = new LoadMessagesTask(this);
		messageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void handleAppUrl(String url) {
		if (navigator == null) {
			navigator = new DeepLinkRouter();
		}
		Bundle params = null;
		// Any URL that contains "notify" anywhere gets the message list attached.
		if (url.contains("notify") && notifyList != null) {
			params = new Bundle();
			params.putParcelableArrayList("EXTRA_DATA", notifyList);
		}
		navigator.route(this, url, params);
	}

	private void pushShipPosition(String notify) {
		LogUtil.logDebug("notify:" + notify);
		webView.loadUrl("javascript:hybirdMethods.shipPosition('" + escapeJsString(notify) + "')");
	}
	
	/**
	 * Fetches the user's message list and reads each item's read state only to decide whether the
	 * page should be told about unread messages.
	 */
	private class LoadMessagesTask extends ApiTask {
		public LoadMessagesTask(Activity host) {
			super(host);
		}

		@Override
		protected ApiResponse doInBackground(Void... voids) {
			ApiRequest.Builder builder = ApiRequest.Builder.create("AppService/message/getMessageListNew");
			builder.addParam("userId", userId);
			builder.addParam("appName", "2");
			ApiRequest request = builder.build();
			HttpClient client = HttpClient.getInstance();
			Response response = client.execute(request);
			return parseResponse(response);
    	}

		@Override
		protected void onSuccess(Activity host, ApiResponse response) {
			super.onSuccess(host, response);
			Object result = response.getResult();
			// Each item is round-tripped through JSON into a NotifyInfo. The |= keeps the flag
			// true once any item has isRead 0, so read values 1, 0, 1 give true. A non-list result
			// leaves the flag unchanged.
			if (result instanceof ArrayList) {
				ArrayList data = (ArrayList) result;
				for (Object single : data) {
					Gson gson = new GsonBuilder()
							.enableComplexMapKeySerialization()
							.create();
					NotifyInfo notifyInfo = gson.fromJson(gson.toJson(single), NotifyInfo.class);
					hasUnreadMessages |= notifyInfo.getIsRead() == 0;
				}
			}
			// If the page is not ready, the push is deferred to onPageFinished.
			if (!pageLoaded) {
				pushAfterLoad = true;
			} else {
				pushPendingMessage();
			}
		}

		/**
		 * A failed request changes no state.
		 */
		@Override
		protected void onFailure(Activity host, ApiResponse response) {

		}
	}

	/**
	 * Reloads the main page only when the network comes back while the error layout is showing.
	 */
	public class NetStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
    		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
    			if (NetworkUtils.isNetworkAvailable(context)) {
    				if (errorView.getVisibility() == View.VISIBLE) {
    					errorView.setVisibility(View.GONE);
    					webView.setVisibility(View.VISIBLE);
						loadMainPage();
					}
    			}
    		}
		}
	}

	/**
	 * Marks messages as unread and tells the page straight away.
	 */
	private class PushArrivedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			hasUnreadMessages = true;
			pushPendingMessage();
		}
	}

	private class PageWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shown on every page start, including reloads after a network error.
			loadingView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Deferred work runs only once: both the message push and the launch notification
			// clear their flags after sending.
			pageLoaded = true;
			if (pushAfterLoad) {
				pushPendingMessage();
				pushAfterLoad = false;
			}
			if (hasNotifyExtra) {
				pushShipPosition(notifyInfo);
				hasNotifyExtra = false;
			}
			loadingView.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			showNetworkError();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			showNetworkError();
		}

		/**
		 * URLs with the app's own prefix are handled natively and kept out of the WebView; all
		 * others load normally.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("zaltanix")) {
				handleAppUrl(url);
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
	}

	/**
	 * locate returns the last known location as a JSON object with latitude and longitude
	 * properties.
	 */
	private class JsBridge {
		@JavascriptInterface
		public String locate() {
			Location location = AppUtils.getLastLocation(MainApplication.getContext());
			JsonObject json = new JsonObject();
			json.addProperty("latitude", location.getLatitude());
			json.addProperty("longitude", location.getLongitude());
			return json.toString();
		}
	}
}
