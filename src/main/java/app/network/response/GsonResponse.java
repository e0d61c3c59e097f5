/*
 * Parses a response body into an instance of the given class with JsonUtils.fromJson, and treats
 * the body as valid only when that yields a non-null object.
 */
package app.network.response;

import app.json.JsonUtils;

import org.json.JSONObject;

public class GsonResponse<E> extends JsonResponse {

    public E data;
    public Class<E> type;

    public GsonResponse(Class<E> type){
        this.type = type;
    }

    @Override
    public boolean validateBody(String objDataStr, JSONObject jsonObject) {
        data = JsonUtils.fromJson(objDataStr, type);
        return data != null;
    }

    public E getData() {
        return data;
    }
}
