/*
 * Dialog that lets the user pick images from the album, take one with the camera, or trigger a
 * delete, and hands any picked images to actionListener. The caller fills activity, multiSelect,
 * maxCount and cropEnabled before a button is clicked, because onClick reads them when it starts
 * PhotoSelector. Every selection callback goes through returnResult, which logs the paths and
 * forwards the list. The delete button is wired and shown only once setOnDeleteListener gets a
 * non-null listener.
 */
package com.quavatro.tenon.login.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quavatro.cyvozo.photoselector.album.PhotoInfo;
import com.quavatro.tenon.login.R;

import app.log.Logger2;
import app.base.core.media.photo.PhotoSelector;
import app.global.ToastUtil;
import app.media.temp.TempImageFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoActionChooseDialog extends Dialog implements View.OnClickListener {
    public interface OnActionListener {
        void onResult(List<PhotoInfo> list);
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    public OnActionListener actionListener;

    public Activity activity;

    public OnDeleteListener deleteListener;

    public boolean multiSelect;

    public int maxCount;

    public int pickLimit;

    public boolean cropEnabled;

    protected PhotoActionChooseDialog(Context context) {
        super(context);
    }

    /**
     * Logs each picked path, then forwards the list unchanged. A null list skips the logging but
     * still reaches the listener.
     */
    public final void returnResult(List<PhotoInfo> list) {
        if (list != null) {
            Iterator<PhotoInfo> iterator = list.iterator();
            while (iterator.hasNext())
                Logger2.log("PhotoActionChooseDialog", "returnResult = " + iterator.next().path);
        }
        if (this.actionListener != null)
            this.actionListener.onResult(list);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_photoalbum) {
            if (multiSelect) {
                // Multi-select honours cropEnabled and a 1.0 aspect value. It drops null or empty
                // results, so the listener never sees them.
                PhotoSelector.selectPhotos(this.activity, cropEnabled, 1.0F, maxCount, new PhotoSelector.OnSelectedListener() {
                    @Override
                    public void onSelected(List<PhotoInfo> list) {
                        if (list != null && !list.isEmpty())
                            PhotoActionChooseDialog.this.returnResult(list);
                    }
                });
            } else {
                // This branch always turns cropping off and forwards whatever comes back,
                // including null or empty lists.
                PhotoSelector.selectPhotos(this.activity, false, 1.0F, maxCount, new PhotoSelector.OnSelectedListener() {
                    @Override
                    public void onSelected(List<PhotoInfo> list) {
                        PhotoActionChooseDialog.this.returnResult(list);
                    }
                });
            }
            // The dialog closes right after the selector is started. The callbacks keep a
            // reference to this dialog, so returnResult still runs afterwards.
            dismiss();
        } else if (i == R.id.btn_take_photo) {
            Activity activity = getOwnerActivity();
            // With no live owner activity the click is ignored and the dialog stays open.
            if (activity == null || activity.isFinishing() || activity.isDestroyed())
                return;
            // All three permissions must already be granted (0 is
            // PackageManager.PERMISSION_GRANTED). None are requested here; the user only gets a
            // toast.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == 0 && ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == 0 && ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                Uri uri = TempImageFile.saveImageToMediaStore();
                PhotoSelector.takePhoto(this.activity, uri, cropEnabled, 1.0F, new PhotoSelector.OnSelectedListener() {
                    @Override
                    public void onSelected(List<PhotoInfo> list) {
                        // The result is copied into a new list before it is forwarded.
                        PhotoActionChooseDialog.this.returnResult(new ArrayList<>(list));
                    }
                });
            } else {
                ToastUtil.show("\u8bf7\u5141\u8bb8\u76f8\u5e94\u6743\u9650");
            }
            dismiss();
        } else if (i == R.id.btn_del) {
            if (this.deleteListener != null)
                this.deleteListener.onDelete();
            dismiss();
        } else if (i == R.id.btn_cancel) {
            dismiss();
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
        if (listener != null) {
            // btn_del has no click handling until this point, so onClick only sees it after a
            // listener has been set.
            View view = findViewById(R.id.btn_del);
            view.setOnClickListener(this);
            view.setVisibility(View.VISIBLE);
        }
    }
}
