/*
 * Lists gift combo types with an integer code; COMBO, code 1, is the only constant.
 */
package com.galleza.soulmatch.bean;

/*
* 礼物连击类型
* */
public enum GiftType {
    /**
     * 连击
     */
    COMBO(1);

    public final int value;

    GiftType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
