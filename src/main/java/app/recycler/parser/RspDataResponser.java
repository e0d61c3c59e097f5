package app.recycler.parser;

import org.json.JSONObject;

import app.json.JsonUtils;
import app.network.response.JsonResponse;

/**
 * Response whose payload is the "data" member of the answer, read into the given type.
 */
public class RspDataResponser<T> extends JsonResponse {
    public final Class<T> type;
    public T data;

    public RspDataResponser(Class<T> type) {
        this.type = type;
    }

    @Override
    public boolean validateBody(String objDataStr, JSONObject jsonObject) {
        Object payload = jsonObject.opt("data");
        if (payload == null || payload == JSONObject.NULL) {
            return false;
        }
        data = JsonUtils.fromJson(payload.toString(), type);
        return data != null;
    }

    public T getData() {
        return data;
    }
}
