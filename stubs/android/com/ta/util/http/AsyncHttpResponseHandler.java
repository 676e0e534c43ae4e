package com.ta.util.http;

/**
 * Stand-in for the ThinkAndroid HTTP response handler (the library is not served): the two
 * callbacks the app overrides. HttpConstants.sendRequest calls them on the main thread.
 */
public class AsyncHttpResponseHandler {

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }
}
