package app.base.core.media.photo;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.quavatro.cyvozo.photoselector.album.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.log.Logger2;
import app.media.temp.TempImageFile;

/**
 * 选图与拍照：打开系统相册或相机，可再裁剪，结果以本地文件路径交给监听器。
 * The activity results come back through a fragment without a view added to the calling activity;
 * it removes itself after handing the result over. A cancelled pick, capture or crop hands over an
 * empty list.
 */
public class PhotoSelector {

    public interface OnSelectedListener {
        void onSelected(List<PhotoInfo> photos);
    }

    private static final String TAG = "PhotoSelector";

    /**
     * Picks up to maxCount images from the system gallery. Each is copied to a file in the cache;
     * with crop, a single picked image goes through the crop screen at the given width/height ratio.
     */
    public static void selectPhotos(Activity activity, boolean crop, float ratio, int maxCount, OnSelectedListener listener) {
        ResultFragment fragment = ResultFragment.attach(activity, crop, ratio, maxCount, null, listener);
        if (fragment == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (maxCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        fragment.startActivityForResult(intent, ResultFragment.REQUEST_PICK);
    }

    /**
     * Takes a photo with the camera into a new media store entry and copies it to path (a file in
     * the cache when path is null), cropped first when crop is set.
     */
    public static void takePhoto(Activity activity, String path, boolean crop, float ratio, OnSelectedListener listener) {
        takePhoto(activity, TempImageFile.saveImageToMediaStore(), path, crop, ratio, listener);
    }

    /**
     * Takes a photo with the camera into uri; the result is copied to a file in the cache.
     */
    public static void takePhoto(Activity activity, Uri uri, boolean crop, float ratio, OnSelectedListener listener) {
        takePhoto(activity, uri, null, crop, ratio, listener);
    }

    private static void takePhoto(Activity activity, Uri uri, String path, boolean crop, float ratio, OnSelectedListener listener) {
        ResultFragment fragment = ResultFragment.attach(activity, crop, ratio, 1, path, listener);
        if (fragment == null) {
            return;
        }
        fragment.captureUri = uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivityForResult(intent, ResultFragment.REQUEST_CAMERA);
    }

    /**
     * Copies the content of uri to path, or to a new file in the cache when path is null. Returns
     * the file path, or null when the content cannot be read.
     */
    static String copyToFile(Activity activity, Uri uri, String path) {
        try {
            File file = path != null ? new File(path) : File.createTempFile("photo_", ".jpg", activity.getCacheDir());
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger2.error(TAG + " copy " + uri + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Receives the pick, camera and crop results of one selection.
     */
    public static class ResultFragment extends Fragment {
        static final int REQUEST_PICK = 1;
        static final int REQUEST_CAMERA = 2;
        static final int REQUEST_CROP = 3;

        boolean crop;
        float ratio;
        int maxCount;
        String path;
        Uri captureUri;
        Uri cropUri;
        OnSelectedListener listener;

        static ResultFragment attach(Activity activity, boolean crop, float ratio, int maxCount, String path, OnSelectedListener listener) {
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            ResultFragment fragment = new ResultFragment();
            fragment.crop = crop;
            fragment.ratio = ratio;
            fragment.maxCount = maxCount;
            fragment.path = path;
            fragment.listener = listener;
            FragmentManager manager = activity.getFragmentManager();
            manager.beginTransaction().add(fragment, TAG).commitNow();
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK) {
                deliver(new ArrayList<>());
                return;
            }
            switch (requestCode) {
                case REQUEST_PICK:
                    List<Uri> uris = new ArrayList<>();
                    ClipData clip = data == null ? null : data.getClipData();
                    if (clip != null) {
                        for (int i = 0; i < clip.getItemCount() && uris.size() < maxCount; i++) {
                            uris.add(clip.getItemAt(i).getUri());
                        }
                    } else if (data != null && data.getData() != null) {
                        uris.add(data.getData());
                    }
                    if (crop && uris.size() == 1) {
                        startCrop(uris.get(0));
                    } else {
                        deliverUris(uris);
                    }
                    break;
                case REQUEST_CAMERA:
                    if (crop) {
                        startCrop(captureUri);
                    } else {
                        deliverUris(singleton(captureUri));
                    }
                    break;
                case REQUEST_CROP:
                    deliverUris(singleton(cropUri));
                    break;
                default:
                    break;
            }
        }

        /**
         * Opens the system crop screen at the ratio; without one on the device, the image is
         * handed over uncropped.
         */
        private void startCrop(Uri source) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(source, "image/*");
            if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
                deliverUris(singleton(source));
                return;
            }
            cropUri = TempImageFile.saveImageToMediaStore();
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", Math.round(ratio * 1000));
            intent.putExtra("aspectY", 1000);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CROP);
        }

        private static List<Uri> singleton(Uri uri) {
            List<Uri> list = new ArrayList<>();
            if (uri != null) {
                list.add(uri);
            }
            return list;
        }

        private void deliverUris(List<Uri> uris) {
            List<PhotoInfo> photos = new ArrayList<>();
            String addTime = String.valueOf(System.currentTimeMillis() / 1000);
            for (Uri uri : uris) {
                // The given path takes the one photo of a capture; picked photos get cache files.
                String file = copyToFile(getActivity(), uri, uris.size() == 1 ? path : null);
                if (file != null) {
                    photos.add(new PhotoInfo(file, addTime));
                }
            }
            deliver(photos);
        }

        private void deliver(List<PhotoInfo> photos) {
            OnSelectedListener l = listener;
            listener = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (l != null) {
                l.onSelected(photos);
            }
        }
    }
}
