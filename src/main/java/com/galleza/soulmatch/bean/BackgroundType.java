/*
 * Lists background media kinds, each with a fixed integer code: image 1, video 2, GIF 3.
 */
package com.galleza.soulmatch.bean;

/**
 * 动态背景类型
 */
public enum BackgroundType {
    /*图片*/IMG(1),
    /*视频*/VIDEO(2),
    /*GIF*/GIF(3);

    public final int type;

    BackgroundType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
