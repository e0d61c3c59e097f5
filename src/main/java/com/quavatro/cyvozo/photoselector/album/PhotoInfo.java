/*
 * Holds one picture of the picker, serializable so it goes along with its album.
 */
package com.quavatro.cyvozo.photoselector.album;

import java.io.Serializable;

/**
 * 一张图片：本地文件路径与添加时间（秒）
 */
public class PhotoInfo implements Serializable {
    /**
     * 图片文件路径
     */
    public String path;
    /**
     * 添加时间
     */
    public String addTime;

    /**
     * addTime is stored as text and never parsed.
     */
    public PhotoInfo(String path, String addTime) {
        this.path = path;
        this.addTime = addTime;
    }
}
