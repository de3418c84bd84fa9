/*
 * Holds per-request retry, timeout and cache settings. Outside code can set these only through the
 * chained Builder.
 */
package com.zaltanix.shiptracker.task;

public class RequestOptions {
    private boolean retry;
    private int timeout;
    private boolean cache;

    public boolean isRetry() {
        return retry;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Fields left unset keep Java defaults: retry and cache false, timeout 0.
     */
    public static class Builder {
        private int timeout;
        private boolean retry;
        private boolean cache;

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder retry(boolean retry) {
            this.retry = retry;
            return this;
        }

        public Builder cache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public RequestOptions build() {
            // Each build copies the current values into a new object, so one Builder can produce
            // several independent option sets.
            RequestOptions options = new RequestOptions();
            options.retry = retry;
            options.timeout = timeout;
            options.cache = cache;
            return options;
        }
    }
}
