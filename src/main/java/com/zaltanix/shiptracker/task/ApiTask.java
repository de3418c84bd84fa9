/*
 * Base AsyncTask for API calls that holds its Activity only weakly. parseResponse turns an OkHttp
 * Response into an ApiResponse. onPostExecute then passes the result to handleResult on the UI
 * thread. handleResult drops it if the Activity is gone or finishing, and otherwise routes it to
 * onSuccess, or through onError and onFailure to showError.
 */
package com.zaltanix.shiptracker.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaltanix.shiptracker.R;
import com.zaltanix.shiptracker.task.request.ApiResponse;
import com.zaltanix.shiptracker.util.LogUtil;

import java.lang.ref.WeakReference;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 以弱引用持有宿主Activity的请求任务，宿主Activity已被回收或正在结束时不再处理结果
 */
public abstract class ApiTask extends AsyncTask<Void, Void, ApiResponse> {
    private WeakReference<Activity> activityRef;

    /**
     * @param activity ui所在的Activity
     */
    public ApiTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    protected ApiResponse parseResponse(Response response) {
        if (response == null) {
            return null;
        }

        ApiResponse apiResponse = null;
        ResponseBody body = response.body();
        // Only a 200 response with a body is parsed. Any exception while reading or parsing is
        // logged and falls through to the fallback below.
        if (response.code() == 200 && body != null) {
            try {
                String responseStr = body.string();
                LogUtil.logDebug("request resp：" + responseStr);
                apiResponse = new Gson().fromJson(responseStr, ApiResponse.class);
                Object result = apiResponse.getResult();
                // When the JSON has no result field, the raw response text is stored as the
                // result, so onSuccess still gets the payload.
                if (result == null) {
                    apiResponse.setResult(responseStr);
                }

            } catch (Exception e) {
                LogUtil.logError(e.getMessage(), e);
            }
        } else if (body != null) {
            // Closing the unread body releases the connection.
            body.close();
        }

        // Every failed path ends here with error code "-1", so handleResult sends it to onError.
        // The message is added only while the Activity is still reachable.
        if (apiResponse == null) {
            apiResponse = new ApiResponse();
            apiResponse.setErrorCode("-1");
            Activity activity = activityRef.get();
            if (activity != null) {
                apiResponse.setErrorMsg(activity.getString(R.string.error_default));
            }
        }

        return apiResponse;
    }

    @Override
    protected void onPostExecute(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);
        handleResult(apiResponse);
    }

    protected void handleResult(ApiResponse apiResponse) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        // A null response reaches showError with null, which shows no toast.
        if (apiResponse == null) {
            showError(activity, null);
            return;
        }

        String errorCode = apiResponse.getErrorCode();
        // A null or empty code means success; any other value, such as "-1", counts as an error.
        if (TextUtils.isEmpty(errorCode)) {
            onSuccess(activity, apiResponse);
        } else {
            onError(activity, apiResponse);
        }
    }

    /**
     * errorcode为空时的回调
     */
    protected void onSuccess(Activity activity, ApiResponse apiResponse) {
    }

    /**
     * 带错误码时的回调，子类以onError或onFailure之名覆盖，默认提示错误信息
     */
    protected void onError(Activity activity, ApiResponse apiResponse) {
        onFailure(activity, apiResponse);
    }

    protected void onFailure(Activity activity, ApiResponse apiResponse) {
        showError(activity, apiResponse);
    }

    protected void showError(Activity activity, ApiResponse apiResponse) {
        if (apiResponse != null) {
            Toast.makeText(activity, apiResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
