/*
 * Represents an update failure as a Throwable. The constructor turns the code into a fixed Chinese
 * message through messageOf, and the optional detail is kept apart so that getDetailMsg can join
 * the two.
 */
package com.galleza.common.appupdate.entity;

/**
 * A failed step of an update: a code (2xxx checking, 4xxx downloading, 5xxx installing), the
 * message for it and what went wrong in detail.
 */
public class UpdateError extends Throwable {
    public static final int CHECK_NET_REQUEST = 2002;
    public static final int CHECK_NO_NEW_VERSION = 2004;
    public static final int CHECK_JSON_EMPTY = 2005;
    public static final int CHECK_PARSE = 2006;
    public static final int CHECK_IGNORED_VERSION = 2007;
    public static final int CHECK_APK_CACHE_DIR_EMPTY = 2008;
    public static final int DOWNLOAD_FAILED = 4000;
    public static final int INSTALL_FAILED = 5000;

    private final int code;
    private final String detail;

    public UpdateError(int code) {
        this(code, null);
    }

    public UpdateError(int code, String detail) {
        // messageOf is static because the message has to exist before the object does, at the
        // moment super is called.
        super(messageOf(code));
        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    /** The message and, when there is one, the detail: "查询更新失败：timeout". */
    public String getDetailMsg() {
        // A null detail and an empty one are treated alike and give the bare message.
        return detail == null || detail.isEmpty() ? getMessage() : getMessage() + "：" + detail;
    }

    private static String messageOf(int code) {
        switch (code) {
            case CHECK_NET_REQUEST:
                return "查询更新失败";
            case CHECK_NO_NEW_VERSION:
                return "已经是最新版本啦！";
            case CHECK_JSON_EMPTY:
                return "查询更新返回为空";
            case CHECK_PARSE:
                return "解析更新信息失败";
            case CHECK_IGNORED_VERSION:
                return "已忽略该版本";
            case CHECK_APK_CACHE_DIR_EMPTY:
                return "安装包缓存目录为空";
            case DOWNLOAD_FAILED:
                return "新版本下载失败";
            case INSTALL_FAILED:
                return "新版本安装失败";
            default:
                // A code with no case still gets a message that carries the number: 3001 gives
                // "更新出错（3001）".
                return "更新出错（" + code + "）";
        }
    }
}
