package com.galleza.soulmatch.link.presenter;

/**
 * NOTHING lets a caller name an event that all handlers skip.
 */
public enum EventType {

    /** 连麦消息 */
    LINK_MSG,
    /** STRING消息 */
    STRING_MSG,
    /** 透传消息 */
    RAW_STREAM_MESSAGE,
    /** HTTP心跳 */
    HTTP_HEARTBEAT,
    /** 什么都不处理 */
    NOTHING

}
