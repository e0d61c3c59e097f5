package com.quavatro.meelivevideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Reading facts and frames out of local media files.
 */
public final class VideoEffect {

    private VideoEffect() {
    }

    /**
     * Re-encodes srcPath into an MP4 of at most width x height at the given bitrate (kbps), frame
     * rate and key-frame interval, written to tarPath. 0 means tarPath was written. This tree has
     * no video encoder, so nothing is written and -1 is returned: callers then send the source.
     */
    public static int convertVideoMp4(String srcPath, String tarPath, int width, int height, int bitrate, int fps, int gop) {
        return -1;
    }

    /** Length of an audio or video file in milliseconds; 0 when it cannot be read. */
    public static long getVideoDuration(String path) {
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes the first frame of the video as a PNG to outPath. True when the file was written.
     */
    public static boolean obtainVideoFirstFrame(String videoPath, String outPath) {
        if (videoPath == null || outPath == null) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return false;
            }
            File out = new File(outPath);
            File dir = out.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            try (FileOutputStream stream = new FileOutputStream(out)) {
                return frame.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } finally {
                frame.recycle();
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
