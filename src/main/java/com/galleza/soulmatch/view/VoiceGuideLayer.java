/*
 * Overlay shown while recording voice, with an icon, an elapsed-time label and a hint line. show
 * resets the state and adds the layer to a given parent, and hide removes it. In between, the
 * caller feeds elapsed seconds to updateTimeTips and the cancel state to setIsCanceling. Reaching
 * the maximum length switches both backgrounds and the time text to the alert colour, and this
 * stays until reset.
 */
package com.galleza.soulmatch.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galleza.localmeet.R;

import app.context.AppContext;
import app.base.lib.util.ui.dimen.DisplayScale;
import app.core.module.widget.TimeTipsBackground;
import app.core.module.widget.VoiceIconBackground;

public class VoiceGuideLayer extends LinearLayout {
    /**
     * Both colours are set once, in the static block, when the class is first loaded, so
     * AppContext must be ready before the class is used.
     */
    public static final int mainColor;
    public static final int alertColor;

    public ImageView voiceIcon;
    public VoiceIconBackground gradientBackground;
    public TimeTipsBackground secondaryBackground;
    public TextView timeTips;
    public TextView voiceTips;
    public ViewGroup parentView;
    public ValueAnimator animator;
    public boolean maxReached;
    public long maxVoiceLength;

    public VoiceGuideLayer(Context context) {
        super(context);
        initViews(context, null);
    }

    public VoiceGuideLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public VoiceGuideLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * parentView is stored even if addView fails, so a later detach still tries to remove the
     * layer. Failures such as the layer already having a parent are ignored.
     */
    public final void attachTo(ViewGroup view, ViewGroup.LayoutParams lp) {
        parentView = view;
        try {
            view.addView(this, lp);
        } catch (Exception e) {
        }


    }

    public final void detach() {
        // Nothing to remove before the first attachTo.
        if(parentView == null) {
            return;
        }

        try {
            parentView.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initViews(Context context, AttributeSet attrs) {
        inflate(context, R.layout.voice_layout, this);

        setOrientation(VERTICAL);

        voiceIcon = findViewById(R.id.voice_icon);
        timeTips = findViewById(R.id.time_tips);
        voiceTips = findViewById(R.id.voice_tips);

        gradientBackground = new VoiceIconBackground(mainColor, alertColor);
        voiceIcon.setBackground(gradientBackground);

        secondaryBackground = new TimeTipsBackground(mainColor, alertColor);
        timeTips.setBackground(secondaryBackground);
        timeTips.setTextColor(mainColor);
    }

    public void updateTimeTips(int time) {
        timeTips.setText(getContext().getString(R.string.voice_time_tips, time));

        // time is in seconds and maxVoiceLength in milliseconds: with a 60000 limit, the switch
        // happens at time 60. maxReached makes it fire once. With the default limit of 0, it fires
        // on the first call.
        if(!maxReached && ((time * 1000) >= maxVoiceLength)) {
            maxReached = true;

            gradientBackground.setHighlighted(true);
            secondaryBackground.setHighlighted(true);
            timeTips.setTextColor(alertColor);
        }
    }

    public final void reset() {
        gradientBackground.reset();
        secondaryBackground.reset();
        voiceIcon.setTranslationY(0);

        timeTips.setTextColor(mainColor);

        maxReached = false;
    }

    public void show(ViewGroup view, ViewGroup.LayoutParams lp) {
        // Resetting before attaching keeps a reused layer from showing the previous recording's
        // alert state.
        reset();

        attachTo(view, lp);
    }

    public void hide() {
        if(animator != null) {
            animator.cancel();
        }

        detach();
    }

    public void setIsCanceling(boolean canceling) {
        voiceTips.setText(canceling ? R.string.str_voice_cancel : R.string.str_voice_upload_cancel);

        // Once the maximum is reached, leaving cancel mode skips this block, so the alert look
        // stays; entering cancel mode always applies it.
        if(canceling || !maxReached) {
            gradientBackground.setCanceling(canceling);
            secondaryBackground.setCanceling(canceling);

            timeTips.setTextColor(canceling || maxReached ? alertColor : mainColor);
        }
    }

    public void setMaxVoiceLength(long length) {
        maxVoiceLength = length;
    }

    static {
        Context context = AppContext.getContext();
        DisplayScale.apply(context, 1.0F);

        mainColor = AppContext.getResources().getColor(R.color.soul_match_main);
        alertColor = Color.parseColor("#FFEF4A3F");
    }
}
