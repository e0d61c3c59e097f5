/*
 * Builds OkHttp request bodies from a request object or a map. It can make a JSON body, a form
 * body, a raw byte body, or a map serialized as JSON but labeled as plain text. Each method is
 * static and stateless, and the three media types are shared constants.
 */
package com.wellara.core.network.http;

import app.network.request.BaseRequest;
import com.wellara.core.network.utils.NetworkLogger;

import app.json.JsonUtils;

import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * <b>Note:</b>Body转换
 *
 */

public final class RequestBodyConvert {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    public static final MediaType TEXT_ONLY = MediaType.parse("text/plain");

    // json
    public static RequestBody convertForJSON(BaseRequest baseRequest) {
        // A null or empty reqBody still yields a body, with zero-length content.
        String json = "";
        if (baseRequest.reqBody != null && baseRequest.reqBody.size() > 0) {
            json = JsonUtils.toJson(baseRequest.reqBody);
        }
        return RequestBody.create(JSON, json);
    }

    // form表单转RequestBody
    public static RequestBody convertForForm(BaseRequest baseRequest) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // Every top-level field of the serialized request becomes a form field, and the reqBody
        // entries are added after them.
        String paramStr = JsonUtils.toJson(baseRequest); // baseRequest里面你可以自定义的参数等
        NetworkLogger.d(paramStr);
        try {
            JSONObject jsonObject = new JSONObject(paramStr);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                bodyBuilder.add(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            // A parse failure is only printed. Fields added before it stay, and reqBody entries
            // are still added.
            e.printStackTrace();
        }

        if (baseRequest.reqBody != null) {
            for (String key : baseRequest.reqBody.keySet()) {
                // A null value here throws NullPointerException.
                bodyBuilder.add(key, baseRequest.reqBody.get(key).toString());
            }
        }
        return bodyBuilder.build();
    }

    // 转字节流
    public static RequestBody convertForByte(Map<String, Object> byteParam) {
        byte[] body = new byte[]{};
        Iterator<String> iterator = byteParam.keySet().iterator();
        // At most one entry is allowed. An empty map sends an empty byte array, and a value that
        // is not a byte[] throws ClassCastException.
        if (byteParam.size() > 1)
            throw new IllegalArgumentException("byteParam只能存在唯一一个byte[]参数");
        while (iterator.hasNext()) {
            body = (byte[]) byteParam.get(iterator.next());
        }
        return RequestBody.create(TEXT, body);
    }

    //map转body
    public static RequestBody mapForBody(Map<String, Object> stringMap) {
        String string = stringMap.size() > 0 ? JsonUtils.toJson(stringMap) : "";
        return RequestBody.create(TEXT, string);
    }
}
