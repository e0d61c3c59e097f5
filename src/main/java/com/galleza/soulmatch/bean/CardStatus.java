/*
 * Maps each card state to its integer code: deleted 0, passed 1, under review 2, rejected 3.
 */
package com.galleza.soulmatch.bean;

/**
 * 名片状态枚举
 */
public enum CardStatus {

    DELETE(0), PASS(1), CHECKING(2), NOPASS(3);

    public final int type;

    CardStatus(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
