/*
 * Holds the user agent, timeout and retry flag of one request, each set separately; until set,
 * they are null, 0 and false.
 */
package com.pelvavex.photosuit.http;

/**
 * The settings of one HTTP request.
 */
public class RequestParams {
    private String userAgent;
    private int timeout;
    private boolean shouldRetry;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
    }
}
