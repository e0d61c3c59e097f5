/*
 * Holds the form fields of an upload in insertion order.
 */
package com.quavatro.cyvozo.log.upload.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传表单字段，保持服务端给出的顺序。
 */
public class UploadUrlFormEntity {
    public final Map<String, String> map = new LinkedHashMap<>();
}
