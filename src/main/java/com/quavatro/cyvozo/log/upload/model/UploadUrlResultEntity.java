/*
 * Holds the server's reply to an upload address request: error code, message and the addresses.
 */
package com.quavatro.cyvozo.log.upload.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请上传地址的结果：每个文件一个地址，顺序同申请时的文件列表。
 */
public class UploadUrlResultEntity {
    public int dm_error;
    public String error_msg;
    public final List<UploadUrlEntity> response = new ArrayList<>();

    /**
     * Only a code of exactly 0 counts as success.
     */
    public boolean isSuccess() {
        return dm_error == 0;
    }
}
