package com.quavatro.cyvozo.network.upload.param;

import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.io.File;

/**
 * One upload: where to (requestUrl, with method "POST" or "PUT" and headers) and what (bytes, or
 * else file).
 */
public class ReqUploadParam extends ParamEntity {
    public String method = "POST";
    public byte[] bytes;
    public File file;
    public String taskTag;

    public ReqUploadParam(String url, File file) {
        this.requestUrl = url;
        this.file = file;
    }
}
