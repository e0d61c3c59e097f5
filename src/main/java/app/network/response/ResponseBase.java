/*
 * Holds the outcome that every response type shares: a status code, a message, success and cancel
 * flags, and the request parameters. Subclasses supply checkResult, which decides success from a
 * parsed JSON object, and parseResponse, which handles the raw body. parseJson links the two by
 * parsing the text and storing checkResult's answer in success.
 */
package app.network.response;

import android.text.TextUtils;

import com.quavatro.cyvozo.network.http.param.IParamEntity;

import okhttp3.Headers;

import org.json.JSONObject;

public abstract class ResponseBase implements Cloneable {
    /**
     * Starts at -1, and success starts at false, so a response that is never parsed reads as
     * failed.
     */
    public int code = -1;
    public String message;
    public boolean cancelled = false;
    public boolean success = false;

    public IParamEntity paramEntity;

    public abstract boolean checkResult(JSONObject result);
    public abstract  void parseResponse(String body);

    //返回成功后，看下返回的headers，可针对特定headers进行处理
    public void onHeaders(Headers headers) {}

    /**
     * Object.clone makes a shallow copy, so the copy shares the same paramEntity object;
     * implementing Cloneable keeps super.clone from throwing.
     */
    @Override
    public ResponseBase clone() throws CloneNotSupportedException {
        return (ResponseBase) super.clone();
    }

     public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getParamEntity() {
        return paramEntity;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setParamEntity(IParamEntity paramEntity) {
        this.paramEntity = paramEntity;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Never returns null. A null or empty string skips parsing and leaves success untouched, and
     * malformed JSON sets code to -1 and success to false; both cases return an empty JSONObject.
     */
    public JSONObject parseJson(String objDataStr) {
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(objDataStr)) {
                jsonObject = new JSONObject(objDataStr);
                success = checkResult(jsonObject);
            }
        } catch (Exception e) {
            code = -1;
            success = false;
            e.printStackTrace();
        }
        if (null == jsonObject) {
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }
}
