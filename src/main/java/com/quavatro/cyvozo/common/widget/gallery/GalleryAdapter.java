/*
 * Binds gallery items to grid cells and keeps the ordered list of picked images, limited to 9
 * minus the images the caller already had. Each item's type picks the holder: images can be
 * toggled through their select frame, while videos are covered whenever any selection exists.
 * Every cell reports taps to OnGalleryActionListener. Selection state lives both in each item's
 * isSelected and disable flags and in selectedItems, whose order gives the badge numbers. Each
 * toggle reports the new selection size to the listener.
 */
package com.quavatro.cyvozo.common.widget.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.galleza.localmeet.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.meelivevideo.VideoManager;

import app.core.lib.common.ui.display.DensityUtils;
import ui.holder.BaseViewHolder;
import app.global.ToastUtil;
import app.context.AppContext;
import app.click.ClickGuard;
import app.util3.CollectionUtils;
import app.image.loader.FrescoImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseRecyclerAdapter<GalleryMediaItem> {
    public OnGalleryActionListener listener;
    public rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * Thumbnail decode size is half a column's width in pixels, e.g. a 1080 px screen gives
     * 1080/3/2 = 180.
     */
    public int imageSize = DensityUtils.getScreenWidth(AppContext.getContext()) / 3 / 2;
    public List<GalleryMediaItem> selectedItems = new ArrayList<>();
    public int initialSelectedCount = 0;
    /**
     * Number of images that may still be picked in this screen; setInitialSelectedCount lowers it.
     */
    public int maxSelectCount = 9;
    public VideoManager videoManager;

    public interface OnGalleryActionListener {
        void onItemClick(int position, GalleryMediaItem galleryMediaItem);

        void onSelectionCountChanged(int count);
    }

    public GalleryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        List<GalleryMediaItem> items = getItems();
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        List<GalleryMediaItem> items = getItems();
        // An empty list, an out-of-range position or a null item all map to type 0.
        if (CollectionUtils.isEmpty(items) || position >= items.size()) {
            return 0;
        }
        GalleryMediaItem galleryMediaItem = items.get(position);
        return galleryMediaItem == null ? 0 : galleryMediaItem.type;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 1 is an image and 2 a video; type 0 and any other value get the base holder on the
        // image layout.
        switch (viewType) {
            case 1:
                return new ImageViewHolder(this.inflater.inflate(R.layout.gallery_item_image, viewGroup, false));
            case 2:
                return new VideoViewHolder(this.inflater.inflate(R.layout.gallery_item_video, viewGroup, false));
            default:
                return new MediaViewHolder(this.inflater.inflate(R.layout.gallery_item_image, viewGroup, false));
        }
    }

    public GalleryMediaItem getMediaItem(int position) {
        GalleryMediaItem galleryMediaItem = null;
        List<GalleryMediaItem> items = getItems();
        // Positions past the end give null, which every holder's bindData accepts.
        if (!CollectionUtils.isEmpty(items) && position < items.size()) {
            galleryMediaItem = items.get(position);
        }
        return galleryMediaItem;
    }

    public List<GalleryMediaItem> getSelectedList() {
        // Returns the field itself, so callers see later toggles.
        return this.selectedItems;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        baseViewHolder.bindData(getMediaItem(position), position);
    }

    public void setOnItemClickListener(OnGalleryActionListener onGalleryActionListener) {
        this.listener = onGalleryActionListener;
    }

    public void release() {
        // Called from both finish and onDestroy; it cancels adapter subscriptions and drops the
        // video manager.
        if (this.subscriptions != null) {
            this.subscriptions.clear();
        }
        if (this.videoManager != null) {
            this.videoManager = null;
        }
    }

    // At most 9 images in total, counting the ones chosen before.
    public void setInitialSelectedCount(int count) {
        this.initialSelectedCount = count;
        // Example: 3 images chosen earlier leave 9 - 3 = 6 picks here.
        this.maxSelectCount = 9 - count;
    }

    public void setSelectedItems(List<GalleryMediaItem> list) {
        // Keeps the given list by reference, so later toggles write into the caller's list.
        this.selectedItems = list;
    }

    public class ImageViewHolder extends MediaViewHolder {
        public FrameLayout selectFrame;
        public TextView selectText;

        public ImageViewHolder(View view) {
            super(view);
            this.selectFrame = (FrameLayout) findView(R.id.select_frame);
            this.selectText = (TextView) findView(R.id.tv_select);
        }

        @Override
        public void bindData(final GalleryMediaItem galleryMediaItem, final int position) {
            super.bindData(galleryMediaItem, position);
            if (galleryMediaItem == null) {
                return;
            }
            FrescoImageLoader.loadThumbnail(this.imageView, "file://" + galleryMediaItem.picUrl, GalleryAdapter.this.imageSize, GalleryAdapter.this.imageSize, ImageRequest.CacheChoice.SMALL);
            // At the limit, every unselected image is disabled and covered, while selected ones
            // stay tappable so they can be removed.
            boolean limitReached = GalleryAdapter.this.selectedItems.size() == GalleryAdapter.this.maxSelectCount;
            // disable and the cover are reset first because holders are reused for other items.
            galleryMediaItem.disable = false;
            this.coverView.setVisibility(View.GONE);
            if (galleryMediaItem.isSelected) {
                this.selectText.setSelected(true);
                // The badge shows the 1-based pick order, e.g. the third item picked shows 3.
                this.selectText.setText(String.valueOf(GalleryAdapter.this.selectedItems.indexOf(galleryMediaItem) + 1));
            } else {
                this.selectText.setSelected(false);
                this.selectText.setText("");
                if (limitReached) {
                    galleryMediaItem.disable = true;
                    this.coverView.setVisibility(View.VISIBLE);
                }
            }
            this.selectFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickGuard.isFastClick(view)) {
                        return;
                    }
                    // A disabled item shows the limit toast only when the limit is what disabled
                    // it.
                    if (galleryMediaItem.disable) {
                        if (GalleryAdapter.this.maxSelectCount == GalleryAdapter.this.selectedItems.size()) {
                            ToastUtil.show(AppContext.getString(R.string.issue_image_limit_tip, Integer.valueOf(GalleryAdapter.this.maxSelectCount)));
                            return;
                        }
                        return;
                    }
                    boolean wasSelected = galleryMediaItem.isSelected;
                    galleryMediaItem.isSelected = !wasSelected;
                    if (wasSelected) {
                        int size = GalleryAdapter.this.selectedItems.size();
                        // size is read before removal. A full refresh is needed when removing
                        // shifts later badges (item not last), lifts the limit so the covers must
                        // go (size at max), or empties the selection so videos re-enable (size 1).
                        // Only removing the last of several picks below the limit redraws just
                        // this cell.
                        if (GalleryAdapter.this.selectedItems.indexOf(galleryMediaItem) != size - 1 || size == GalleryAdapter.this.maxSelectCount || size == 1) {
                            GalleryAdapter.this.selectedItems.remove(galleryMediaItem);
                            GalleryAdapter.this.notifyDataSetChanged();
                        } else {
                            GalleryAdapter.this.selectedItems.remove(galleryMediaItem);
                            GalleryAdapter.this.notifyItemChanged(position);
                        }
                    } else {
                        GalleryAdapter.this.selectedItems.add(galleryMediaItem);
                        int size = GalleryAdapter.this.selectedItems.size();
                        // Reaching the limit covers every unpicked image, and the first pick
                        // covers every video, so both cases need a full refresh.
                        if (size == GalleryAdapter.this.maxSelectCount || size == 1) {
                            GalleryAdapter.this.notifyDataSetChanged();
                        } else {
                            GalleryAdapter.this.notifyItemChanged(position);
                        }
                    }
                    if (GalleryAdapter.this.listener != null) {
                        // Reports the new total after every toggle; the activity uses it for the
                        // complete button.
                        GalleryAdapter.this.listener.onSelectionCountChanged(GalleryAdapter.this.selectedItems.size());
                    }
                }
            });
        }
    }

    public class VideoViewHolder extends MediaViewHolder {

        public VideoViewHolder(View view) {
            super(view);
            TextView timeView = (TextView) findView(R.id.tv_time);
        }

        @Override
        public void bindData(GalleryMediaItem galleryMediaItem, int position) {
            super.bindData(galleryMediaItem, position);
            if (galleryMediaItem == null) {
                return;
            }
            FrescoImageLoader.loadThumbnail(this.imageView, "file://" + galleryMediaItem.picUrl, GalleryAdapter.this.imageSize, GalleryAdapter.this.imageSize, ImageRequest.CacheChoice.SMALL);
            galleryMediaItem.disable = false;
            this.coverView.setVisibility(View.GONE);
            // A video is disabled when any image is picked, when the caller already had images, or
            // when its durationLimit flag is set; all three are checked on every bind.
            if (!CollectionUtils.isEmpty(GalleryAdapter.this.selectedItems) || GalleryAdapter.this.initialSelectedCount != 0 || galleryMediaItem.durationLimit) {
                galleryMediaItem.disable = true;
                this.coverView.setVisibility(View.VISIBLE);
            }
        }
    }

    public class MediaViewHolder extends BaseViewHolder<GalleryMediaItem> {
        /**
         * Field initializers run after super(view), so findView can already look up views in the
         * item layout.
         */
        public SimpleDraweeView imageView = (SimpleDraweeView) findView(R.id.image);
        public View coverView = findView(R.id.cover);

        public MediaViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(final GalleryMediaItem galleryMediaItem, int position) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickGuard.isFastClick(view)) {
                        return;
                    }
                    if (GalleryAdapter.this.listener != null) {
                        // getAdapterPosition is read at tap time, so the listener gets the cell's
                        // current position rather than the one it was bound at.
                        GalleryAdapter.this.listener.onItemClick(MediaViewHolder.this.getAdapterPosition(), galleryMediaItem);
                    }
                }
            });
        }
    }
}
