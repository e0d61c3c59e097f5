/*
 * Shows one timeline post full screen, either as an image gallery or as a single video. The
 * launcher passes the post as a Parcelable extra together with a starting index. onCreate rejects
 * a missing post and a video post without a non-blank URL, then posts showContentView to the decor
 * view's queue. showContentView picks a view by post type (0 for images, 1 for video), turns the
 * post into the list that view expects, and sets it as the content view. The dismiss callbacks
 * pass straight through to the interface's default helpers.
 */
package com.galleza.soulmatch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.galleza.soulmatch.base.BaseActivity;
import com.galleza.soulmatch.bean.TimelineContent;
import com.galleza.soulmatch.bean.TimelineImageContent;
import com.galleza.soulmatch.bean.TimelineVideoContent;

import app.floatwindow.Dismissible;
import app.floatwindow.ListEntry;
import app.floatwindow.SelectionPair;

import app.global.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

/**
 * 日志详情展示界面，支持展示图片、视频
 */
public final class TimelinePostContentActivity extends BaseActivity implements Dismissible.DismissCallback {

    @Override
    public boolean onDismiss() {
        return Dismissible.DismissCallback.DismissCallbackDefaults.canDismiss(this);
    }

    @Override
    public void onConfirm() {
        Dismissible.DismissCallback.DismissCallbackDefaults.emptyConfirm(this);
    }

    public static final class TimelinePostContentLauncher {

        public final Context ctx;
        public final TimelineContent content;
        /**
         * Starting position in the image list; it is read only for image posts.
         */
        public final int indicator;

        public final void start() {
            Intent intent = new Intent(ctx, TimelinePostContentActivity.class);
            intent.putExtra("extra_content", content);
            intent.putExtra("extra_indicator", indicator);
            if (this.ctx instanceof Application) {
                // An Application context has no task to start into, so the new-task flag is needed
                // there.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            this.ctx.startActivity(intent);
        }

        public TimelinePostContentLauncher(Context ctx, TimelineContent content, int indicator) {
            Intrinsics.checkParameterIsNotNull(ctx, "ctx");
            Intrinsics.checkParameterIsNotNull(content, "content");
            this.ctx = ctx;
            this.content = content;
            this.indicator = indicator;
        }

        // Kotlin default-argument constructor: indicator defaults to 0
        public TimelinePostContentLauncher(Context ctx, TimelineContent content, int indicator, int defaultMask, DefaultConstructorMarker marker) {
            // Bit 4 of defaultMask marks the third argument as omitted: mask 4 with indicator 7
            // gives 0, while mask 0 keeps 7.
            this(ctx, content, (defaultMask & 4) != 0 ? 0 : indicator);
        }
    }

    /**
     * Assigned in onCreate only after the post passes validation; showContentView reads it.
     */
    public TimelineContent content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TimelineContent it = getIntent().getParcelableExtra("extra_content");
        if (it == null) {
            finish();
        } else {
            // Only video posts are checked here; an image post with no image list still goes on
            // and shows an empty gallery.
            if (it.getType() == 1) {
                TimelineVideoContent video = it.getVideo();
                // Rejects a missing video, a null URL, or a blank URL such as "  ".
                if (video == null || (video == null || video.getUrl() == null) || StringsKt.isBlank(video.getUrl())) {
                    ToastUtil.show("数据异常，请连续客服人员");
                    finish();
                    return;
                }
            }

            this.content = it;
            Window window = this.getWindow();
            Intrinsics.checkExpressionValueIsNotNull(window, "window");
            // Posting delays showContentView until after the current message, by which time the
            // activity may already be finishing.
            window.getDecorView().post(new Runnable() {
                public final void run() {
                    TimelinePostContentActivity.this.showContentView();
                }
            });
        }
    }

    public final void showContentView() {
        // Guards against a posted run that arrives after finish(), so no content view is set on a
        // closing activity.
        if (!this.isFinishing() && !this.isDestroyed()) {
            TimelineContentImageView view;
            if (this.content == null) {
                Intrinsics.throwUninitializedPropertyAccessException("content");
            }

            // A type other than 0 or 1 matches no case and leaves the activity with no content
            // view.
            switch (this.content.getType()) {
                case 0:
                    // Falls back to 0 when the launcher's indicator extra is missing.
                    int indicator = this.getIntent().getIntExtra("extra_indicator", 0);
                    view = new TimelineContentImageView(this);
                    TimelineContent imageContent = this.content;
                    List entries;
                    if (imageContent == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("content");
                    }

                    List images = imageContent.getImages();
                    if (images != null) {
                        // Sizes the list to the number of images; the value 10 is used only for
                        // iterables that are not collections.
                        entries = (List) (new ArrayList(CollectionsKt.collectionSizeOrDefault(images, 10)));
                        Iterator iterator = images.iterator();

                        while (iterator.hasNext()) {
                            TimelineImageContent image = (TimelineImageContent) iterator.next();
                            ListEntry entry = new ListEntry();
                            entry.setLabel(image.getUrl());
                            // The detail is the URL's hash code as decimal text, for example a
                            // hash of -123 gives "-123".
                            entry.setDetail(String.valueOf(image.getUrl().hashCode()));
                            entries.add(entry);
                        }
                    } else {
                        entries = CollectionsKt.emptyList();
                    }

                    // Entries keep the order of the images, and the indicator selects which one is
                    // shown first.
                    view.setData((List<ListEntry>) entries, indicator);
                    this.setContentView(view);
                    break;
                case 1:
                    TimelineContentVideoView itVideo = new TimelineContentVideoView(this);
                    TimelineContent videoContent = this.content;
                    List items;
                    if (videoContent == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("content");
                    }

                    TimelineVideoContent video = videoContent.getVideo();
                    if (video != null) {
                        SelectionPair pair = new SelectionPair();
                        // The primary slot holds the video URL and the secondary slot holds its
                        // cover.
                        pair.setPrimary(video.getUrl());
                        pair.setSecondary(video.getCover());
                        items = CollectionsKt.listOf(pair);
                        if (items == null) {
                            items = CollectionsKt.emptyList();
                        }
                    } else {
                        items = CollectionsKt.emptyList();
                    }

                    // The list holds one item for a video post, or none when there is no video,
                    // and starts at index 0.
                    itVideo.setData((List<SelectionPair>) items, 0);
                    this.setContentView(itVideo);
                    break;
            }
        }
    }

    @Override
    public boolean isStatusBarColorTransparent() {
        return true;
    }

    @Override
    public boolean isDarkFont() {
        return false;
    }
}
