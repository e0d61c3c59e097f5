/*
 * Holds the session key read from the handshake reply JSON. fromJson takes its "key" field and
 * turns any JSON error, such as a missing key, into an unchecked exception.
 */
package conn.handshake;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 握手包响应体
 */
public class HandshakeResponse {

    public final String sessionKey;

    public HandshakeResponse(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public static HandshakeResponse fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String key = object.getString("key");
            return new HandshakeResponse(key);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }

    @Override
    public String toString() {
        return "Response{" +
                "key='" + sessionKey + '\'' +
                '}';
    }
}
