/*
 * Process-wide HTTP sender built on one shared OkHttpClient. execute turns an ApiRequest into a
 * form-encoded POST with the request's headers. It runs the call synchronously on the calling
 * thread, so it belongs on a worker thread. The caller owns the returned Response and its body.
 */
package com.zaltanix.shiptracker.task.request;

import android.text.TextUtils;

import com.zaltanix.shiptracker.util.LogUtil;

import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 以表单POST方式同步执行请求，请求失败时返回null
 */
public class HttpClient {
    OkHttpClient client = new OkHttpClient();

    public static HttpClient getInstance() {
        return Holder.instance;
    }

    private HttpClient() {
    }

    public Response execute(ApiRequest apiRequest) {
        if (apiRequest == null) {
            throw new IllegalArgumentException("common request cannot be null!");
        }

        FormBody.Builder builder = new FormBody.Builder();

        Map<String, String> params = apiRequest.getParams();
        // Parameters whose value is null or empty are logged but left out of the form body.
        Iterator<String> itr = params.keySet().iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            String value = params.get(key);
            LogUtil.logDebug("key:" + key + ",value:" + value);
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            builder.add(key, value);
        }

        Map<String, String> headers = apiRequest.getHeaders();
        Request request = new Request.Builder()
                .url(apiRequest.getUrl())
                .post(builder.build())
                .headers(Headers.of(headers))
                .build();

        LogUtil.logDebug("headers:" + headers.toString());
        try {
            // Any exception, such as a network failure, is printed and becomes a null return. A
            // non-200 status still comes back as a Response.
            return client.newCall(request).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static class Holder {
        private static final HttpClient instance = new HttpClient();
    }
}
