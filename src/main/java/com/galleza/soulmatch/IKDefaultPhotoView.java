/*
 * Full-screen photo browser hosted by a presenter: setData fills a ViewPager with zoomable Fresco
 * views, one per entry, and opens at the requested index. Each ListEntry supplies the image URI
 * through getLabel and a file-name part through getDetail. A single tap asks the presenter given
 * to setPresent to dismiss, and a long press offers to save the current photo, reusing a cached
 * PNG when one exists and otherwise downloading and writing it. setPresent must run before any
 * tap, since dismissPresenter calls the presenter directly.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.zoom.zoomable.DoubleTapGestureListener;
import com.facebook.zoom.zoomable.ZoomableDraweeView;
import com.galleza.common.ui.dialog.IkBottomSheetDialog;

import app.log.Logger2;
import app.base.lib.device.media.MediaExtKt;
import app.global.ToastUtil;
import app.floatwindow.Dismissible;
import app.floatwindow.ListEntry;
import app.floatwindow.PresentListView;
import app.cache.AppFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public final class IKDefaultPhotoView extends FrameLayout implements PresentListView {

    /**
     * IKPhotoPresent.bind passes itself here through setPresent.
     */
    public Dismissible presenter;
    public ViewPager viewPager;
    public PhotoPagerAdapter photoAdapter;

    public IKDefaultPhotoView(Context context) {
        this(context, null);
    }

    public IKDefaultPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IKDefaultPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(List<ListEntry> data, int showIndex) {
        // Each call builds a new pager that fills this layout and adds it as a child.
        viewPager = new ViewPager(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        addView(viewPager, params);

        photoAdapter = new PhotoPagerAdapter();
        // The adapter keeps this list reference as given.
        photoAdapter.setPhotos(data);
        viewPager.setAdapter(photoAdapter);

        photoAdapter.notifyDataSetChanged();
        // ViewPager clamps an out-of-range index to the nearest page.
        viewPager.setCurrentItem(showIndex);
    }

    @Override
    public void setPresent(Dismissible presenter) {
        this.presenter = presenter;
    }

    /**
     * Reached on a single tap; requires setPresent to have been called.
     */
    public final void dismissPresenter() {
        this.presenter.dismiss();
    }

    /**
     * Builds a one-item menu whose action saves the photo on the page visible when the item is
     * picked.
     */
    public final void showSaveMenu() {
        List<String> menuItems = new ArrayList<>();
        menuItems.add("保存图片");
        IkBottomSheetDialog.MenuBuilder menuBuilder =
                new IkBottomSheetDialog.MenuBuilder(getContext());
        menuBuilder.setItemLabels(menuItems, (dialog, position) -> {
            int current = viewPager.getCurrentItem();
            String name = photoAdapter.getPhotos().get(current).getDetail();
            // The file name comes from the entry's detail, so entries with the same detail share
            // one file: detail "42" maps to image_42.png in the cache.
            File path = AppFileUtil.INSTANCE.getCacheFile(getContext(), "image_" + name + ".png", false);
            Logger2.log("MessageActionDialog.saveImageLocal():" + path.getAbsolutePath());
            // A non-empty cached file counts as already saved and is only handed to the media
            // scanner.
            if (path.exists() && path.length() > 0) {
                dialog.dismiss();
                MediaExtKt.scanFile(getContext(), path.getAbsolutePath());
                ToastUtil.show("保存图片成功");
            } else {
                // Otherwise the image at the entry's label is downloaded; the dialog is dismissed
                // right after this call, before the download callback runs.
                MediaExtKt.downloadImage(getContext(), photoAdapter.getPhotos().get(current).getLabel(), (bitmap) -> {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // PNG is lossless, so the quality value of 100 does not change the output.
                        try (FileOutputStream out = new FileOutputStream(path)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            if (path.exists() && path.length() > 0) {
                                MediaExtKt.scanFile(getContext(), path.getAbsolutePath());
                                ToastUtil.show("保存图片成功");
                            } else {
                                ToastUtil.show("保存图片失败");
                            }
                        } catch (Exception ignored) {
                            // A failed write deletes the partial file, so the next attempt
                            // downloads again instead of treating it as cached.
                            path.delete();
                            ToastUtil.show("保存图片失败");
                        }
                    } else {
                        ToastUtil.show("保存图片失败");
                    }
                    // The callback is a Kotlin function type, so it returns Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
                dialog.dismiss();
            }
        });
        menuBuilder.setNegativeButton("取消", null);
        menuBuilder.create();
    }

    /**
     * Adapter that creates one zoomable view per entry on demand and removes it when the pager
     * drops the page.
     */
    public class PhotoPagerAdapter extends PagerAdapter {

        public List<ListEntry> photos;

        @Override
        public int getCount() {
            // A null list means no pages yet.
            if (null == photos) return 0;
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ZoomableDraweeView photoView = new ZoomableDraweeView(container.getContext());
            // Long presses must be enabled for TapListener.onLongPress to fire.
            photoView.setIsLongpressEnabled(true);
            photoView.setTapListener(new TapListener(photoView));
            photoView.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(photos.get(position).getLabel())
                    .build());
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the view that instantiateItem added, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        public List<ListEntry> getPhotos() {
            return photos;
        }

        public void setPhotos(List<ListEntry> photos) {
            this.photos = photos;
        }
    }

    /**
     * Double taps are not overridden and stay with the base class.
     */
    public class TapListener extends DoubleTapGestureListener {
        public TapListener(ZoomableDraweeView draweeView) {
            super(draweeView);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            showSaveMenu();
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            dismissPresenter();
            return true;
        }
    }
}
