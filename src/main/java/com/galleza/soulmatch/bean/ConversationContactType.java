/*
 * Lists conversation kinds with integer codes; the codes skip values (0, 1, 100, 10000), so
 * ordinal() matches the code only for NORMAL and TEASE.
 */
package com.galleza.soulmatch.bean;

/**
 * 会话类型
 */
public enum ConversationContactType {

    /**
     * 一般会话
     */
    NORMAL(0),

    /**
     * 搭讪会话
     */
    TEASE(1),

    /**
     * 系统消息
     */
    SYSTEM(100),

    /**
     * 家族消息
     */
    FAMILY(10000);

    public final int value;

    ConversationContactType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
