/*
 * Holds one cached image record, with its local path, remote url and pixel size, on top of the
 * fields FeedItem supplies, and stores it as an ObjectBox entity.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.annotation.Entity;

import app.model.schema.FeedItem;
import kotlin.jvm.internal.Intrinsics;

@Entity
public final class UserImageCacheEntity extends FeedItem {

    public int height;

    public String path = "";

    public String url = "";

    public int width;

    /**
     * Two records are equal when both are UserImageCacheEntity and their paths match.
     * Intrinsics.areEqual treats two null paths as equal, and no other field is compared.
     */
    @Override
    public boolean equals(Object second) {
        return (second instanceof UserImageCacheEntity) && Intrinsics.areEqual(this.path, ((UserImageCacheEntity) second).path);
    }

    public final int getHeight() {
        return this.height;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getWidth() {
        return this.width;
    }

    @Override
    public int hashCode() {
        // Requires a non-null path and adds its hash to FeedItem's hash multiplied by 31.
        return this.path.hashCode() + (super.hashCode() * 31);
    }

    /**
     * The path also serves as the provider key, the same value that equals compares.
     */
    @Override
    public String providerUnique() {
        return this.path;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setWidth(int width) {
        this.width = width;
    }
}
