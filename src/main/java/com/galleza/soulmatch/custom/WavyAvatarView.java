/*
 * Hosts an avatar image with an SVGA wave animation over it, both inflated from one layout into
 * this FrameLayout. Callers load the picture with setPortrait and hand over a parsed animation
 * with setWavyAnimation. They then drive playback with startAnimation, pauseAnimation and
 * resumeAnimation. Every child lookup goes through findCachedViewById, which keeps found views in
 * a map so repeated calls skip the view-tree search.
 */
package com.galleza.soulmatch.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.util.KotlinExtendKt;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;

import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.HashMap;

public final class WavyAvatarView extends FrameLayout {

    // Child views already looked up, keyed by view id
    public HashMap<Integer, View> viewCache;

    public WavyAvatarView(Context context) {
        this(context, null, 0);
    }

    public WavyAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WavyAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the parent attaches the portrait and SVGA children, so they
        // exist before any other method runs.
        View.inflate(context, R.layout.layout_wavy_avatar, this);
    }

    public final void pauseAnimation() {
        // Pausing is skipped when nothing is playing, so calling it on an idle view does nothing.
        if(!((SVGAImageView) findCachedViewById(com.galleza.soulmatch.R.id.wavy_avatar_svga)).isAnimating()) return;
        ((SVGAImageView) findCachedViewById(com.galleza.soulmatch.R.id.wavy_avatar_svga)).pauseAnimation();
    }

    /**
     * Stopping with true clears the current playback first, so each call plays the wave from its
     * beginning instead of continuing.
     */
    public final void startAnimation() {
        ((SVGAImageView) findCachedViewById(com.galleza.soulmatch.R.id.wavy_avatar_svga)).stopAnimation(true);
        ((SVGAImageView) findCachedViewById(com.galleza.soulmatch.R.id.wavy_avatar_svga)).startAnimation();
    }

    public final void resumeAnimation() {
        // Playback starts only when it is not already running, and unlike startAnimation it does
        // not stop first.
        if(((SVGAImageView) findCachedViewById(com.galleza.soulmatch.R.id.wavy_avatar_svga)).isAnimating()) return;
        ((SVGAImageView) findCachedViewById(com.galleza.soulmatch.R.id.wavy_avatar_svga)).startAnimation();
    }

    public final void setPortrait(String avatarUrl, int size) {
        SafetySimpleDraweeView wavy_avatar_portrait = (SafetySimpleDraweeView) findCachedViewById(com.galleza.soulmatch.R.id.wavy_avatar_portrait);
        // The size and a 3 dp value converted to pixels are passed straight to the shared avatar
        // loader.
        KotlinExtendKt.loadAvatar(wavy_avatar_portrait, avatarUrl, size, true, KotlinExtendKt.dpToPx(3.0f));
    }

    public final void setWavyAnimation(SVGAVideoEntity wave) {
        ((SVGAImageView) findCachedViewById(com.galleza.soulmatch.R.id.wavy_avatar_svga)).setVideoItem(wave);
    }

    public View findCachedViewById(int id) {
        // The map is created on the first lookup, not in the constructor.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null result from findViewById is stored too, but get then returns null again, so the
        // tree is searched on every later call for that id.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
