package com.quavatro.cyvozo.network.http;

import java.util.LinkedHashMap;

/**
 * Request headers, kept in the order they were put.
 */
public class HttpHeaders {
    public final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }
}
