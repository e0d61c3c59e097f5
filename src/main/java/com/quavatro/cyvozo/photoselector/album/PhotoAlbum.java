/*
 * Holds one album of the photo picker; photoList starts as an empty list rather than null.
 */
package com.quavatro.cyvozo.photoselector.album;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册：名称、照片数、封面路径、照片列表，以及在相册选择弹窗里是否被选中
 */
public class PhotoAlbum implements Serializable {
    /**
     * 相册名称
     */
    public String name;
    /**
     * 照片数量
     */
    public int count;
    /**
     * 封面图片路径
     */
    public String path;
    /**
     * 相册里的照片
     */
    public List<PhotoInfo> photoList = new ArrayList<>();
    /**
     * 是否被选中
     */
    public boolean isChosen;

    /**
     * Leaves name null, count 0 and the list empty.
     */
    public PhotoAlbum() {
    }

    /**
     * count stays 0 here and is never derived from photoList.
     */
    public PhotoAlbum(String name) {
        this.name = name;
    }
}
