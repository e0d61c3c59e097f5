/*
 * Describes how one file is sent: request method, target URL, the headers and form fields to
 * attach, and the local file path.
 */
package com.quavatro.cyvozo.log.upload.model;

/**
 * 服务端给出的一个上传地址：方法、地址、生效后的访问地址、请求头与表单，以及要传的本地文件。
 */
public class UploadUrlEntity {
    public String method;
    public String url;
    public String effect_url;
    /**
     * Headers and form start as empty objects, so entries can be added without a null check.
     */
    public UploadUrlHeaderEntity headers = new UploadUrlHeaderEntity();
    public UploadUrlFormEntity formModel = new UploadUrlFormEntity();
    public String fileLocalPath;
}
