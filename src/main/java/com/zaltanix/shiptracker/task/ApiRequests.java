/*
 * Builds the default request options: no retry, timeout 1000 and caching on. options() returns a
 * new object on each call.
 */
package com.zaltanix.shiptracker.task;

public class ApiRequests {
    private RequestOptions defaultOptions() {
        RequestOptions.Builder builder = new RequestOptions.Builder();
        builder.retry(false);
        builder.timeout(1000);
        builder.cache(true);
        return builder.build();
    }

    public RequestOptions options() {
        return defaultOptions();
    }
}
