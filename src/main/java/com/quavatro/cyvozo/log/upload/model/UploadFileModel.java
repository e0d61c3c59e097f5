/*
 * Carries one file through the upload: its path, size, task, digests, the address it was given and
 * its progress state.
 */
package com.quavatro.cyvozo.log.upload.model;

/**
 * 待上传的一个文件及其上传地址与状态（0 已分配地址，2 完成，3 失败）。
 */
public class UploadFileModel {
    public String filePath;
    public String type;
    public long length;
    public String task;
    public String realMd5;
    public String base64;
    public UploadUrlEntity uploadUrlEntity;
    public int uploadState;
}
