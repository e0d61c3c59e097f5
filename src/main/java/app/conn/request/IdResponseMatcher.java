/*
 * Pairs requests with replies through an id stored under key id inside the JSON object at key b,
 * written into the outgoing payload and read back from incoming messages.
 */
package app.conn.request;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IdResponseMatcher implements ResponseMatcher {
    public static final IdResponseMatcher INSTANCE = new IdResponseMatcher();

    public IdResponseMatcher() {
    }

    @Override
    public boolean matches(Request2 outRequest, JSONObject inMsg) {
        return TextUtils.equals(outRequest.msgId, getId(inMsg));
    }

    @Override
    public void assignId(Request2 request, String id) {
        setId(id, request.payload);
    }

    public final String getId(JSONObject msg) {
        JSONObject bodyObj = msg.optJSONObject("b");
        // Without a b object the id is null, so that message matches no request carrying an id;
        // likewise setId leaves a payload without b untouched.
        if (bodyObj != null) {
            return bodyObj.optString("id");
        }
        return null;
    }

    public final void setId(String id, JSONObject msg) {
        JSONObject bodyObj = msg.optJSONObject("b");
        if (bodyObj != null) {
            try {
                bodyObj.put("id", id);
            } catch (JSONException e) {
                throw new RuntimeException("impossible", e);
            }
        }
    }
}
