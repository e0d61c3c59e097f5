/*
 * Lists the two ways a gift can be played: normal, or as a red packet.
 */
package com.galleza.soulmatch.presenter;

/**
 * 礼物播放类型
 */
public enum GiftPlayType {
    NORMAL,
    RED_PACKET
}
