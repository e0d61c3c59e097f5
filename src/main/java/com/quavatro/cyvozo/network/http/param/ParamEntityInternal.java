/*
 * Adds a string parameter map and a RequestInfo record to ParamEntity; RequestInfo holds a cache
 * flag, priority, timeout in milliseconds, name and its own ApiRequest.
 */
package com.quavatro.cyvozo.network.http.param;

import com.quavatro.cyvozo.network.http.priority.Priority;

import net.rentarex.ApiRequest;

import java.util.Map;

public class ParamEntityInternal extends ParamEntity {
    public Map<String, String> paramsMap;

    public RequestInfo path;

    public static class RequestInfo {
        public boolean cached;

        public Priority priority;

        public long timeoutMillis;

        public String name;

        /**
         * Separate from the inherited builder field; nothing shown here keeps the two in step.
         */
        public ApiRequest builder;
    }
}
