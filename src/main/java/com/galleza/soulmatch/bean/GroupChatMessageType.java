/*
 * Lists group chat message kinds with integer codes; the codes skip values (1, 2, 11, 14, 15, 18,
 * 19, 20), and NONE uses -1.
 */
package com.galleza.soulmatch.bean;

/**
 * 消息类型
 */
public enum GroupChatMessageType {

    TEXT(1), IMAGE(2), ANNOUNCE(11), TIPS(14), GIFT(15),
    RED_PACKAGE(18), RED_PACKAGE_TIP(19), LUCK_GIFT(20), NONE(-1);

    public final int value;

    GroupChatMessageType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

}
