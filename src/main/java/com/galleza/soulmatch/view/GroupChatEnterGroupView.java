/*
 * Shows a one-shot SVGA entrance animation in a group chat, with a user's avatar and a text line
 * placed into the animation's "avatar" and "content" slots. The constructor inflates the layout,
 * limits the SVGA view to one loop and hooks its callback. It then asks SVGAParser to decode the
 * asset, and the completion callback stores the result in videoItem. updateComboView plays the
 * animation if videoItem is ready; if not, it tells the EntranceQueue to move on at once. When a
 * play finishes, the callback hides the SVGA view and again calls showNext, so each entry hands
 * control back to the queue.
 */
package com.galleza.soulmatch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.R.id;
import com.galleza.soulmatch.util.KotlinExtendKt;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import i.f.c.entrance.EntranceQueue;
import app.combo.ComboViewHost;
import app.context.AppContext;
import app.log.Logger2;
import display.DisplayUtils;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class GroupChatEnterGroupView extends RelativeLayout implements LifecycleOwner, ComboViewHost {
    /**
     * getLifecycle moves this registry to STARTED on every call, and nothing here moves it to any
     * other state.
     */
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Stays null until the asset parse completes, and stays null for good if parsing fails; while
     * it is null, every update is skipped through the queue.
     */
    public SVGAVideoEntity videoItem;
    /**
     * Queue that is advanced both after each finished play and when no animation is ready; if it
     * is null, nothing advances.
     */
    public EntranceQueue pEnterGroup;

    @Override
    public GroupChatEnterGroupView getLifeOwner() {
        return this;
    }

    /**
     * Fills the two dynamic slots and either plays or skips. The avatar string goes straight to
     * setDynamicImage under the "avatar" key, and the content text is drawn into a bitmap for the
     * "content" key.
     */
    @Override
    public void updateComboView(String avatar, String content) {
        Intrinsics.checkParameterIsNotNull(avatar, "avatar");
        Intrinsics.checkParameterIsNotNull(content, "content");
        SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
        dynamicItem.setDynamicImage(avatar, "avatar");
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(KotlinExtendKt.dpToPxInt(24));
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        textPaint.setColor(context.getResources().getColor(R.color.inke_color_white));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // The text is drawn into a bitmap that fills the animation's "content" slot
        Bitmap textBitmap = Bitmap.createBitmap(DisplayUtils.getScreenWidth(getContext()) + 300, KotlinExtendKt.dpToPxInt(48), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        float x = 0.0f;
        // fontMetrics.top is negative, so subtracting it pushes the baseline down. For example, if
        // 35dp is 105 px and top is -60 px, then y = (105 + 60) / 2 = 82.5 px.
        float y = (KotlinExtendKt.dpToPxInt(35) - textPaint.getFontMetrics().top) / 2;
        canvas.drawText(content, x, y, textPaint);

        Intrinsics.checkExpressionValueIsNotNull(textBitmap, "bitmap");
        dynamicItem.setDynamicImage(textBitmap, "content");
        // Without a parsed animation there is nothing to play, so the entry is dropped by
        // advancing the queue; otherwise the queue would wait for an onFinished that never comes.
        if (videoItem != null) {
            SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem);
            ((SVGAImageView) findCachedView(id.enterGroupSVGA)).setImageDrawable(drawable);
            SVGAImageView sVGAImageView = (SVGAImageView) findCachedView(id.enterGroupSVGA);
            Intrinsics.checkExpressionValueIsNotNull(sVGAImageView, "enterGroupSVGA");
            sVGAImageView.setVisibility(View.VISIBLE);
            ((SVGAImageView) findCachedView(id.enterGroupSVGA)).startAnimation();
        } else {
            EntranceQueue entranceQueue = pEnterGroup;
            if (entranceQueue != null) {
                entranceQueue.showNext();
            }
        }
    }

    public final EntranceQueue getPEnterGroup() {
        return pEnterGroup;
    }

    public final void setPEnterGroup(EntranceQueue pEnterGroup) {
        this.pEnterGroup = pEnterGroup;
    }

    @Override
    public Lifecycle getLifecycle() {
        // Any observer added through this owner sees STARTED, since the state is set again each
        // time the lifecycle is fetched.
        lifecycleRegistry.markState(Lifecycle.State.STARTED);
        return lifecycleRegistry;
    }

    public GroupChatEnterGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The layout must be inflated before the SVGA view can be looked up in the next lines.
        inflate(context, R.layout.view_enter_group, this);
        ((SVGAImageView) findCachedView(id.enterGroupSVGA)).setLoops(1);
        ((SVGAImageView) findCachedView(id.enterGroupSVGA)).setCallback(new SVGACallback() {
            @Override
            public void onRepeat() {
            }

            @Override
            public void onPause() {
            }

            // Fires after the single loop set above. Hiding the view first keeps the last frame
            // off screen between entries.
            @Override
            public void onFinished() {
                SVGAImageView sVGAImageView = (SVGAImageView) findCachedView(id.enterGroupSVGA);
                Intrinsics.checkExpressionValueIsNotNull(sVGAImageView, "enterGroupSVGA");
                sVGAImageView.setVisibility(View.INVISIBLE);
                EntranceQueue entranceQueue = getPEnterGroup();
                if (entranceQueue != null) {
                    entranceQueue.showNext();
                }
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
        // decodeFromAssets reports through the callbacks below, so videoItem may still be null
        // when the first update arrives.
        SVGAParser parser = new SVGAParser(AppContext.getApplication());
        parser.decodeFromAssets("svga/enter_room.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {
                Logger2.info("EnterGroupView.initSVGA() parse enter_room.svga error!");
            }

            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                Intrinsics.checkParameterIsNotNull(videoItem, "videoItem");
                Logger2.info("EnterGroupView.initSVGA() parse enter_room.svga done!");
                GroupChatEnterGroupView.this.videoItem = videoItem;
            }
        });
    }
    public GroupChatEnterGroupView(Context context) {
        this(context,null);
    }

    public GroupChatEnterGroupView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public HashMap viewCache;

    /**
     * Looks up views by id and caches them in a lazily created map. A null lookup result is
     * stored, but it reads back as null, so the next call searches again instead of trusting the
     * cached miss.
     */
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }
}
