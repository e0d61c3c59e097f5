/*
 * Maps each message kind to a fixed integer code. The codes are not contiguous and NONE is -1, so
 * compare through getValue, not through ordinal.
 */
package com.galleza.soulmatch.bean;

public enum MessageType {
    TEXT(1),
    IMAGE(2),
    VOICE(4),
    LINK(12),
    RED_PACKET(13),
    TIPS(14),
    GIFT(15),
    VIDEO_LINK(16),
    TEASE_GIFT(17),
    LUCK_GIFT(20),
    PUSH_JUMP(21),
    PUSH_JUMP_PIC(22),
    NONE(-1),
    USER_INFO(100);
    
    public final int value;

    private MessageType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
