/*
 * Parses a response body into the given result type with JsonUtils and keeps it in result for
 * getResult. parseResponse calls validateBody, and any exception is caught and ignored, so result
 * keeps its earlier value, null at first.
 */
package app.login.model;

import android.text.TextUtils;

import app.json.JsonUtils;
import app.network.response.JsonResponse;

import org.json.JSONObject;

public class JsonLoginHandler<E> extends JsonResponse {

    public Class<E> resultType;
    public E result;

    public JsonLoginHandler(Class<E> resultType) {
        this.resultType = resultType;
    }

    @Override
    public void parseResponse(String data) {
        try {
            JSONObject body = parseJson(data);
            // Null or empty data skips validateBody, leaving result unchanged.
            if (!TextUtils.isEmpty(data)) {
                validateBody(data, body);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public boolean validateBody(String data, JSONObject body) {
        result = JsonUtils.fromJson(data, resultType);

        return result != null;
    }

    public E getResult() {
        return result;
    }

}
