/*
 * Receives a request's reply or an error code; EMPTY ignores both and serves as the default
 * callback.
 */
package app.conn.request;

import org.json.JSONObject;

public interface SendCallback {
    SendCallback EMPTY = new SendCallback() {
        @Override
        public void onResponse(JSONObject payload) {

        }

        @Override
        public void onError(int statusCode, Throwable error) {

        }
    };

    void onResponse(JSONObject payload);

    void onError(int statusCode, Throwable error);
}
