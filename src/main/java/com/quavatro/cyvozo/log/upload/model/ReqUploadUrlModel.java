/*
 * Groups one log upload: the uploading user's id and the files to send.
 */
package com.quavatro.cyvozo.log.upload.model;

import java.util.List;

/**
 * 一次日志上传：上传者与待传文件。
 */
public class ReqUploadUrlModel {
    public String uid;
    public List<UploadFileModel> entityList;
}
