/*
 * ImageView that acts as its own LifecycleOwner, so lifecycle-aware observers can follow its
 * window attachment. Attaching moves its registry to RESUMED, and detaching moves it back to
 * STARTED rather than to a destroyed state. Every constructor shows a fixed medal image and starts
 * the view hidden.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import com.galleza.localmeet.R;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import kotlin.jvm.internal.Intrinsics;

public final class AvatarMedalView extends ImageView implements LifecycleOwner {

    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public final void setUserId(int userId) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observers registered on this view become active once it is attached.
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }

    /**
     * Both shorter constructors delegate here, with null attributes and style 0 where they have
     * none.
     */
    public AvatarMedalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.setImageResource(R.mipmap.user_madel_voice_card);

        this.setVisibility(View.INVISIBLE);
    }

    public AvatarMedalView(Context context) {
        this(context, null, 0);
    }

    public AvatarMedalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
