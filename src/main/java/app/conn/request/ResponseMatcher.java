/*
 * Strategy for tagging an outgoing request and recognising its reply.
 */
package app.conn.request;

import org.json.JSONObject;

public interface ResponseMatcher {

    boolean matches(Request2 outRequest, JSONObject inMsg);

    void assignId(Request2 request, String id);
}
