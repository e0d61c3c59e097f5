/*
 * Quality event "image_upload_result" describing an uploaded image: its kind, pixel size, byte
 * size, local path and remote url. Companion.sendUploadResult derives the resolution and size from
 * the local file, builds the record and sends it through the inherited send in one step. The
 * constructors only store values.
 */
package com.galleza.soulmatch.track;

import android.graphics.BitmapFactory;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(md_eid = "image_upload_result", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Quality)
public final class UploadImageTrack extends AppTrack {
    public static final Companion Companion = new Companion(null);
    public static final int TYPE_PORTRAIT = 1;
    public static final int TYPE_TIMELINE = 2;
    /**
     * These are the named values for type, and 0 is also what the no-argument constructor stores.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_VERIFY = 3;
    public final String path;
    public final String resolution;
    public final long size;
    public final String url;
    public final int type;

    public UploadImageTrack() {
        // Mask 31 sets all five bits, giving type 0, size 0 and three empty strings.
        this(0, null, 0, null, null, 31, null);
    }

    public UploadImageTrack(int type, String resolution, long size, String path, String url) {
        Intrinsics.checkParameterIsNotNull(resolution, "resolution");
        Intrinsics.checkParameterIsNotNull(path, "path");
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.type = type;
        this.resolution = resolution;
        this.size = size;
        this.path = path;
        this.url = url;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getResolution() {
        return this.resolution;
    }

    public final long getSize() {
        return this.size;
    }

    public final int getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Sends nothing when the file at png is missing. Otherwise the resolution is written as
         * width*height, so a 1080 by 1920 image gives "1080*1920", and size is the file length in
         * bytes.
         */
        public final void sendUploadResult(int type, String png, String url) {
            Intrinsics.checkParameterIsNotNull(png, "png");
            Intrinsics.checkParameterIsNotNull(url, "url");
            File file = new File(png);
            if (!file.exists()) {
                return;
            }
            // Reads only the image size without decoding the pixels
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The return value of decodeFile is ignored because, with this flag set, the results
            // arrive in the outWidth and outHeight fields of options.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(png, options);
            new UploadImageTrack(type, options.outWidth + "*" + options.outHeight, file.length(), png, url).send();
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    // Each set bit of the mask replaces the matching argument with its default
    public UploadImageTrack(int type, String resolution, long size, String path, String url, int mask, DefaultConstructorMarker marker) {
        // For example, mask 6 with (3, null, 0, "/a.png", "u") gives (3, "", 0, "/a.png", "u").
        // Bits 1 and 4 reset the int and the long to 0 rather than to empty strings.
        this((mask & 1) != 0 ? 0 : type, (mask & 2) != 0 ? "" : resolution, (mask & 4) != 0 ? 0 : size, (mask & 8) != 0 ? "" : path, (mask & 16) != 0 ? "" : url);
    }
}
