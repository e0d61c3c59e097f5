package com.galleza.soulmatch.lab;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galleza.localmeet.R;

import app.image.WebpPlayer;

/**
 * Lab: plays a WebP animation with the app's WebpPlayer, looping; a tap on the picture stops it
 * and the next tap starts it again from the frame where it stopped.
 */
public class WebpPlayerDialog extends Dialog {

    /** The picture the lab plays, from the app's own resources. */
    static final String SAMPLE_URI = "res:///" + R.drawable.lab_webp_sample;

    WebpPlayer player;
    int stoppedAt = -1;

    public WebpPlayerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_webp_player);
        SimpleDraweeView view = findViewById(R.id.webp_player);
        player = new WebpPlayer(view, SAMPLE_URI, true, Integer.MAX_VALUE);
        view.setOnClickListener(v -> {
            if (stoppedAt < 0) {
                stoppedAt = player.stopAnimation();
            } else {
                player.startAnimation(stoppedAt);
                stoppedAt = -1;
            }
        });
    }
}
