/*
 * Bottom dialog that lists the albums held by the PhotoScanner singleton in a RecyclerView and
 * lets the user pick one. Each row shows a cover, name, count and chosen mark. A tap moves the
 * chosen flag to that album, notifies the listener and dismisses. The album list reference is read
 * once, at construction.
 */
package com.quavatro.cyvozo.photoselector.album;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.photoselector.R;

import app.core.common.media.album.PhotoScanner;
import app.image.ImageLoader;

import java.util.List;

/**
 * 相册选择弹窗
 */
public class PhotoAlbumChooseDialog extends Dialog {
    /**
     * 相册列表
     */
    public List<PhotoAlbum> albums;
    /**
     * 相册RecyclerView
     */
    public RecyclerView recyclerView;
    /**
     * 相册列表适配器
     */
    public AlbumAdapter adapter;

    public PhotoAlbumChooseDialog(Activity activity) {
        super(activity, R.style.BottomShowDialog);
        setContentView(R.layout.layout_choose_photo_album);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            window.setGravity(Gravity.BOTTOM);
        }
        // 触摸外部时，取消弹窗
        setCanceledOnTouchOutside(true);

        // May be null; getItemCount then gives zero rows. markChosen is reached only from a row
        // click, so it never sees a null list.
        albums = PhotoScanner.getInstance().getAlbumList();

        // This lookup depends on setContentView having run above, so that order must stay.
        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AlbumAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 相册列表适配器
     */
    public class AlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder> {

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false so the RecyclerView adds the view itself, while the parent
            // still supplies layout params.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_album_item, viewGroup, false);
            return new AlbumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AlbumViewHolder viewHolder, int position) {
            viewHolder.bind(albums.get(position), position);
        }

        @Override
        public int getItemCount() {
            return albums == null ? 0 : albums.size();
        }
    }

    /**
     * 相册对象项
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        /**
         * 相册封页图片
         */
        public SimpleDraweeView image;
        /**
         * 相册名字
         */
        public TextView nameView;
        /**
         * 相册照片数量
         */
        public TextView sizeView;
        /**
         * 已选标志
         */
        public ImageView chosenMark;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_album);
            nameView = itemView.findViewById(R.id.txt_album_name);
            sizeView = itemView.findViewById(R.id.txt_album_size);
            chosenMark = itemView.findViewById(R.id.img_chosen);
        }

        public void bind(final PhotoAlbum album, final int position) {
            ImageLoader.displayImage(image, "file://" + album.path, ImageRequest.CacheChoice.DEFAULT);
            nameView.setText(album.name);
            sizeView.setText(album.count + "张");
            chosenMark.setVisibility(album.isChosen ? View.VISIBLE : View.GONE);
            // The listener is replaced on each bind, so a recycled row never keeps an earlier
            // album. It uses the position passed at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flags are set before the listener runs, so the listener sees the picked
                    // album with isChosen true. The flags live in the shared PhotoAlbum objects,
                    // so a later dialog over the same list shows the mark.
                    markChosen(albums, position);
                    if (chosenListener != null) {
                        chosenListener.onAlbumChosen(album);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * 选择结果标记
     */
    public final void markChosen(List<PhotoAlbum> albums, int pos) {
        // When pos is in range, exactly one album ends up chosen; for example, pos 2 of four sets
        // index 2 and clears 0, 1 and 3. A pos out of range clears every flag.
        for (int i = 0; i < albums.size(); i++) {
            PhotoAlbum album = albums.get(i);
            if (i == pos) {
                album.isChosen = true;
            } else {
                album.isChosen = false;
            }
        }
    }

    /**
     * 相册选择监听器
     */
    public interface OnAlbumChosenListener {
        void onAlbumChosen(PhotoAlbum album);
    }

    /**
     * Null until set; a click then only marks the album and dismisses.
     */
    public OnAlbumChosenListener chosenListener;

    /**
     * 设置相册选择监听器
     */
    public void setOnPhotoAlbumChosenListener(OnAlbumChosenListener chosenListener) {
        this.chosenListener = chosenListener;
    }
}
