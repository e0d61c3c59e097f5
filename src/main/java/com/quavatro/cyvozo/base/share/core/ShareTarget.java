/*
 * The channels and actions a share can be sent to.
 */
package com.quavatro.cyvozo.base.share.core;

/**
 * 分享目标渠道
 */
public enum ShareTarget {
    WEIXIN,
    WEIXIN_MONMENT,
    QQ,
    QZONE,
    SINA,
    SYSTEM,
    RECORD,
    COPY,
    INCODE,
    COPY_LINK,
    SAVE_PIC,
    GENERATE_PIC
}
