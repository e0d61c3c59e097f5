/*
 * Plays a queue of gift images one at a time over the chat page. Each entry moves down to
 * mid-screen, grows and shrinks back, then drops off the bottom. setPlayAnimate adds one image by
 * URI string, and setPlayTime adds N copies of the built-in red-packet icon. Both append to
 * pendingAnimates and only start playback when playing is false. startAnimationQueue takes the
 * head of the queue and runs an AnimatorSet on the single giftAnimImage view. That set's end
 * listener either starts the next entry or clears playing and hides the view.
 */
package com.galleza.soulmatch.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.R.id;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;

import display.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 聊天页移动的红包礼物
 */
public final class MessageRedPacketView extends FrameLayout {
    /**
     * FIFO of entries waiting to play: new ones are appended, and startAnimationQueue removes from
     * index 0.
     */
    public final List<PlayAnimate> pendingAnimates;
    /**
     * True from the first start until onAnimationEnd finds the queue empty. It stops a second
     * AnimatorSet from being started on the same view while one is running.
     */
    public boolean playing;

    /**
     * Returns without touching playing when the queue is empty. resType 0 loads resId as a local
     * resource, 1 loads resStr as a URI, and any other type leaves the previous image in place.
     */
    public final void startAnimationQueue() {
        if (pendingAnimates.isEmpty()) {
            return;
        }
        PlayAnimate animate = pendingAnimates.remove(0);
        switch (animate.getResType()) {
            case 0:
                ((SafetySimpleDraweeView) findCachedView(id.giftAnimImage)).setImageResource(animate.getResId());
                break;
            case 1:
                ((SafetySimpleDraweeView) findCachedView(id.giftAnimImage)).setImageURI(animate.getResStr());
                break;
            default:
                break;
        }
        playing = true;
        SafetySimpleDraweeView safetySimpleDraweeView = (SafetySimpleDraweeView) findCachedView(id.giftAnimImage);
        Intrinsics.checkExpressionValueIsNotNull(safetySimpleDraweeView, "giftAnimImage");
        // Resets the scale to 0.7 so each entry starts small, matching the start value of the grow
        // animators below.
        safetySimpleDraweeView.setScaleX(0.7f);
        SafetySimpleDraweeView safetySimpleDraweeView2 = (SafetySimpleDraweeView) findCachedView(id.giftAnimImage);
        Intrinsics.checkExpressionValueIsNotNull(safetySimpleDraweeView2, "giftAnimImage");
        safetySimpleDraweeView2.setScaleY(0.7f);
        int screenHeight = DisplayUtils.getScreenHeight(getContext());
        SafetySimpleDraweeView safetySimpleDraweeView3 = (SafetySimpleDraweeView) findCachedView(id.giftAnimImage);
        // Builds the from/to pair {0, screenHeight / 2}. For example, on a 1920 px screen the
        // image moves from 0 to 960 px.
        float[] fArr = new float[2];
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                fArr[i] = ((float) screenHeight) / 2.0f;
            } else {
                fArr[i] = 0.0f;
            }
        }
        ObjectAnimator translationYAnimatorHide = ObjectAnimator.ofFloat(safetySimpleDraweeView3, "translationY", fArr);
        translationYAnimatorHide.setDuration(300);
        // Continues from mid-screen to the full screen height, for example 960 to 1920 px, which
        // carries the image off the bottom.
        ObjectAnimator translationYAnimatorShow = ObjectAnimator.ofFloat((SafetySimpleDraweeView) findCachedView(id.giftAnimImage), "translationY", ((float) screenHeight) / 2.0f, (float) screenHeight);
        translationYAnimatorShow.setDuration(300);
        ObjectAnimator scaleXAnimatorBig = ObjectAnimator.ofFloat((SafetySimpleDraweeView) findCachedView(id.giftAnimImage), "scaleX", 0.7f, 1.0f);
        scaleXAnimatorBig.setDuration(600);
        ObjectAnimator scaleYAnimatorBig = ObjectAnimator.ofFloat((SafetySimpleDraweeView) findCachedView(id.giftAnimImage), "scaleY", 0.7f, 1.0f);
        scaleYAnimatorBig.setDuration(600);
        ObjectAnimator scaleXAnimatorSmall = ObjectAnimator.ofFloat((SafetySimpleDraweeView) findCachedView(id.giftAnimImage), "scaleX", 1f, 0.7f);
        scaleXAnimatorSmall.setDuration(600);
        ObjectAnimator scaleYAnimatorSmall = ObjectAnimator.ofFloat((SafetySimpleDraweeView) findCachedView(id.giftAnimImage), "scaleY", 1f, 0.7f);
        scaleYAnimatorSmall.setDuration(600);
        AnimatorSet animatorSet = new AnimatorSet();
        // Timeline in ms: 0–300 move to the middle, 300–900 grow from 0.7 to 1.0, 900–1500 shrink
        // back to 0.7, 1500–1800 move out. Each entry takes about 1.8 s.
        animatorSet.play(translationYAnimatorHide);
        animatorSet.play(scaleXAnimatorBig).with(scaleYAnimatorBig).after(300);
        animatorSet.play(scaleXAnimatorSmall).with(scaleYAnimatorSmall).after(900);
        animatorSet.play(translationYAnimatorShow).after(1500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Chains straight to the next entry while playing is still true, so entries added
                // during a play run back to back without the view being hidden.
                if (!pendingAnimates.isEmpty()) {
                    startAnimationQueue();
                    return;
                }
                playing = false;
                SafetySimpleDraweeView safetySimpleDraweeView = (SafetySimpleDraweeView) findCachedView(id.giftAnimImage);
                Intrinsics.checkExpressionValueIsNotNull(safetySimpleDraweeView, "giftAnimImage");
                safetySimpleDraweeView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * Enqueues one image of type 1. Mask 2 replaces resId with the red-packet icon, but type 1
     * only reads resStr.
     */
    public final void setPlayAnimate(String resStr) {
        Intrinsics.checkParameterIsNotNull(resStr, "resStr");
        pendingAnimates.add(new PlayAnimate(1, 0, resStr, 2, null));
        if (!playing) {
            SafetySimpleDraweeView safetySimpleDraweeView = (SafetySimpleDraweeView) findCachedView(id.giftAnimImage);
            Intrinsics.checkExpressionValueIsNotNull(safetySimpleDraweeView, "giftAnimImage");
            safetySimpleDraweeView.setVisibility(View.VISIBLE);
            startAnimationQueue();
        }
    }

    /**
     * Zero or negative counts are ignored. For example, 3 adds three identical entries, which play
     * back to back for about 5.4 s in total.
     */
    public final void setPlayTime(int playTime) {
        if (playTime <= 0) {
            return;
        }
        for (int i = 0; i < playTime; i++) {
            // Mask 4 turns the null resStr into "", which passes the non-null check in the primary
            // constructor.
            pendingAnimates.add(new PlayAnimate(0, R.mipmap.icon_red_packet, null, 4, null));
        }
        if (!playing) {
            SafetySimpleDraweeView safetySimpleDraweeView = (SafetySimpleDraweeView) findCachedView(id.giftAnimImage);
            Intrinsics.checkExpressionValueIsNotNull(safetySimpleDraweeView, "giftAnimImage");
            safetySimpleDraweeView.setVisibility(View.VISIBLE);
            startAnimationQueue();
        }
    }

    public MessageRedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        inflate(context, R.layout.dialog_gift_anim, this);
        SafetySimpleDraweeView safetySimpleDraweeView = (SafetySimpleDraweeView) findCachedView(id.giftAnimImage);
        Intrinsics.checkExpressionValueIsNotNull(safetySimpleDraweeView, "giftAnimImage");
        safetySimpleDraweeView.setVisibility(View.INVISIBLE);
        // Assigned after inflation; findCachedView does not use this list, so the earlier lookup
        // is unaffected.
        pendingAnimates = new ArrayList();
    }

    public MessageRedPacketView(Context context) {
        this(context,null);
    }

    public MessageRedPacketView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public HashMap viewCache;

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

    /**
     * One queued animation. resType picks whether resId (0) or resStr (1) is displayed.
     */
    public static final class PlayAnimate implements ProguardKeep {
        public final int resType;
        public final int resId;
        public final String resStr;

        public final int getResId() {
            return resId;
        }

        public final String getResStr() {
            return resStr;
        }

        public final int getResType() {
            return resType;
        }
        public PlayAnimate(int resType, int resId, String resStr) {
            Intrinsics.checkParameterIsNotNull(resStr, "resStr");
            this.resType = resType;
            this.resId = resId;
            this.resStr = resStr;
        }

        /**
         * Mask bits replace arguments with defaults: bit 1 sets resType to 0, bit 2 sets resId to
         * the red-packet icon, and bit 4 sets resStr to "". For example, mask 7 yields (0,
         * icon_red_packet, "").
         */
        public PlayAnimate(int resType, int resId, String resStr, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? 0 : resType,
                    (mask & 2) != 0 ? R.mipmap.icon_red_packet : resId, (mask & 4) != 0 ? "" : resStr);
        }

        public PlayAnimate() {
            this(0, 0, null, 7, null);
        }
    }
}
