/*
 * Holds the entity parsed from a JSON response body into the class given at construction.
 * parserBody stores it and reports success when the result is non-null.
 */
package com.wellara.core.network.model;

import app.json.JsonUtils;

import org.json.JSONObject;

public class BaseResponse<E> {

    public E resultEntity;
    public Class<E> mEntityClass;

    public BaseResponse(Class<E> clazz) {
        mEntityClass = clazz;
    }

    public E getResultEntity() {
        return resultEntity;
    }

    public boolean parserBody(String body, JSONObject jsonObject) {
        resultEntity = JsonUtils.fromJson(body, mEntityClass);
        return resultEntity != null;
    }
}
