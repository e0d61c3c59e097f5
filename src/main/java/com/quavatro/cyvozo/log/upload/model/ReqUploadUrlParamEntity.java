package com.quavatro.cyvozo.log.upload.model;

/**
 * 申请上传地址时的一个文件：类型、长度、内容摘要（md5 字段带文件 MD5 摘要的 base64）与任务名。
 */
public class ReqUploadUrlParamEntity {
    public String type;
    public long length;
    public String md5;
    public String task;
}
