/*
 * Queries the device's external image store for JPEG and PNG entries, newest modified first, and
 * groups the files that still exist on disk into albums by bucket id. An extra all-photos album
 * collects every image and is placed first. startScan runs the scan on an AsyncTask that reports
 * start and finish to a callback on the main thread. cancel sets a volatile flag that the loop
 * checks on each row, and it also cancels the task.
 */
package com.quavatro.cyvozo.photoselector.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片扫描器
 */
public class ImageScanner {
    /**
     * 上下文
     */
    public Context context;
    /**
     * 扫描任务
     */
    public ScanTask task;
    /**
     * 是否取消
     */
    public volatile boolean cancelled = false;

    /**
     * The context is used only to get the content resolver in getAlbums.
     */
    public ImageScanner(Context context) {
        this.context = context;
    }

    /**
     * 扫描图片回调接口
     */
    public interface ScanCallback {
        /**
         * 开始加载
         */
        void onScanStarted();

        /**
         * 加载结束
         */
        void onScanFinished(List<PhotoAlbum> albums);
    }

    /**
     * 扫描图片任务
     */
    public class ScanTask extends AsyncTask<Void, Integer, List<PhotoAlbum>> {

        /**
         * Must be non-null, because both the start and finish hooks call it without a check.
         */
        public ScanCallback callback;

        public ScanTask(ScanCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {
            callback.onScanStarted();
        }

        @Override
        public List<PhotoAlbum> doInBackground(Void... objects) {
            // Runs off the main thread and returns the full grouped result, or an empty list if
            // the scan was cancelled or failed.
            return getAlbums();
        }

        @Override
        public void onPostExecute(List<PhotoAlbum> albums) {
            // AsyncTask skips this after cancel and calls onCancelled instead, so a cancelled scan
            // never reports finished.
            callback.onScanFinished(albums);
        }
    }

    /**
     * 某个文件是否存在，扫描时，文件可能被删除
     */
    public boolean fileExists(String path) {
        boolean isExists = false;
        // Any exception from File, such as the NullPointerException for a null path when the data
        // column is empty, yields false, and the row is skipped.
        try {
            isExists = new File(path).exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExists;
    }

    /**
     * 扫描并获取相册列表
     */
    public final List<PhotoAlbum> getAlbums() {
        Cursor cursor = null;
        ArrayList<PhotoAlbum> albums = new ArrayList<>();
        // 默认加载全部图片，名称为所有照片
        PhotoAlbum album = new PhotoAlbum("\u6240\u6709\u7167\u7247");
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver.query(uri, null, SELECTION, SELECTION_ARGS, ORDER_BY);
            // 按相册ID，将图片暂存，方便图片归类
            HashMap<String, PhotoAlbum> map = new HashMap<>();
            // A null cursor throws here, and the catch below turns that into an empty result.
            while (cursor.moveToNext()) {
                // Returns while albums is still empty, because bucket albums are copied into it
                // only after the loop.
                if (cancelled) {
                    return albums;
                }
                // 相册ID
                String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                // 相册名称
                String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // 添加时间
                String addTime = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                // 图片路径
                String imageDir = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                // 图片文件，不存在时忽略
                if (!fileExists(imageDir)) {
                    continue;
                }
                // The first kept image of a bucket creates its album and sets its cover path. Rows
                // arrive newest-modified first, so each cover is that bucket's most recently
                // modified existing file. The same PhotoInfo object is shared with the aggregate
                // album.
                if (!map.containsKey(bucketId)) {
                    PhotoAlbum pa = new PhotoAlbum();
                    pa.name = bucketName;
                    pa.count++;
                    pa.path = imageDir;
                    PhotoInfo pi = new PhotoInfo(imageDir, addTime);
                    pa.photoList.add(pi);
                    album.photoList.add(pi);
                    album.count++;
                    map.put(bucketId, pa);
                } else {
                    PhotoAlbum pa = map.get(bucketId);
                    pa.count++;
                    PhotoInfo pi = new PhotoInfo(imageDir, addTime);
                    pa.photoList.add(pi);
                    album.photoList.add(pi);
                    album.count++;
                }
            }

            // HashMap iteration order is unspecified, so the bucket albums appear in no set order.
            for (String key : map.keySet()) {
                albums.add(map.get(key));
            }
            if (!albums.isEmpty()) {
                // Each mapped album holds at least one photo, so get(0) always finds one. The
                // aggregate cover is the first photo of whichever bucket came out of the map
                // first. Example: two images in bucket A and one in B give [all photos (3), then A
                // (2) and B (1) in map order].
                album.path = albums.get(0).photoList.get(0).path;
                albums.add(0, album);
            }
        } catch (Exception e) {
            // Any failure during the query or read returns whatever albums holds, normally an
            // empty list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                    cursor = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return albums;
    }

    private static final String ORDER_BY = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
    /**
     * Three placeholders, filled in order from SELECTION_ARGS.
     */
    private static final String SELECTION = "mime_type=? or mime_type=? or mime_type=?";

    private static final String[] SELECTION_ARGS = {"image/jpeg", "image/jpg", "image/png"};

    /**
     * 取消扫描
     */
    public void cancel() {
        // The flag is set first so a running loop stops at its next row even if the thread
        // interrupt has no effect.
        cancelled = true;
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    /**
     * 开始扫描，异步任务进行
     */
    public void startScan(ScanCallback callback) {
        // Resetting the flag lets a scanner reused after cancel scan again. A new task is made on
        // each call because an AsyncTask can run only once.
        cancelled = false;
        task = new ScanTask(callback);
        task.execute();
    }
}
