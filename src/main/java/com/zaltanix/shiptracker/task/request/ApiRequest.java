/*
 * Describes one API call: a path appended to a fixed HTTPS base, plus form parameters and headers.
 * Instances come only from Builder.create(path), which seeds an Accept-Language header from the
 * app language.
 */
package com.zaltanix.shiptracker.task.request;

import com.zaltanix.shiptracker.MainApplication;
import com.zaltanix.shiptracker.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装请求路径、参数和请求头
 */
public class ApiRequest {
    private Map<String, String> params;
    private Map<String, String> headers;
    private String path;

    public String getUrl() {
        if (path == null) {
            path = "";
        }
        return String.format("https://api.example/%s", path);
    }

    private ApiRequest() {
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class Builder {
        private String path;
        private Map<String, String> headers = new HashMap<>();
        private Map<String, String> params = new HashMap<>();

        private Builder() {
            headers.put("Accept-Language", AppUtils.getLanguage(MainApplication.getContext()));
        }

        public static Builder create(String path) {
            Builder builder = new Builder();
            builder.path = path;
            return builder;
        }

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public ApiRequest build() {
            ApiRequest req = new ApiRequest();
            // The maps are shared rather than copied, so an addParam after build also changes the
            // built request.
            req.params = this.params;
            req.headers = this.headers;
            req.path = this.path;
            return req;
        }
    }
}
