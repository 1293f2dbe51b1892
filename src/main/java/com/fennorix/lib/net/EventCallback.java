package com.fennorix.lib.net;

/** Result of a network request: id 1 carries the response body, any other id an error text. */
public interface EventCallback {
    void onResult(int id, String response);
}
