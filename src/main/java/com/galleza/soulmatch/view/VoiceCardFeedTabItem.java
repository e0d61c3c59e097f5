/*
 * Feed tab item that draws an inflated image behind a text label and highlights itself when
 * selected. drawableStateChanged switches the background image and the text colour with the
 * selected state. setBackgroundRes and setText change the content. All child access goes through a
 * lazily filled id-to-view cache.
 */
package com.galleza.soulmatch.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galleza.localmeet.R;

import java.util.HashMap;

public final class VoiceCardFeedTabItem extends RelativeLayout {
    public VoiceCardFeedTabItem(Context context) {
        this(context, null);
    }

    public VoiceCardFeedTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceCardFeedTabItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.item_voice_card_feed_tab, this);
        // These layout parameters expect a LinearLayout parent: the width wraps the content and
        // the height fills the strip.
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        int color;
        if (isSelected()) {
            ImageView voiceCardFeedTabBackground = (ImageView) _$_findCachedViewById(R.id.voiceCardFeedTabBackground);
            voiceCardFeedTabBackground.setVisibility(View.VISIBLE);
            color = Color.BLACK;
        } else {
            ImageView voiceCardFeedTabBackground = (ImageView) _$_findCachedViewById(R.id.voiceCardFeedTabBackground);
            // INVISIBLE rather than GONE keeps the image's space in the layout between states.
            voiceCardFeedTabBackground.setVisibility(View.INVISIBLE);
            color = getResources().getColor(R.color.soul_match_fort_color_999);
        }
        TextView voiceCardFeedTabText = (TextView) _$_findCachedViewById(R.id.voiceCardFeedTabText);
        voiceCardFeedTabText.setTextColor(color);
    }

    public final void setBackgroundRes(int res) {
        // A resource id of 0 is ignored, and the current image stays.
        if (res == 0) {
            return;
        }
        ImageView voiceCardFeedTabBackground = (ImageView) _$_findCachedViewById(R.id.voiceCardFeedTabBackground);
        voiceCardFeedTabBackground.setImageResource(res);
    }

    public final void setText(String text) {
        TextView voiceCardFeedTabText = (TextView) _$_findCachedViewById(R.id.voiceCardFeedTabText);
        voiceCardFeedTabText.setText(text);
    }

    public HashMap _$_findViewCache;

    /**
     * A missing id is stored as null and searched again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }
}
