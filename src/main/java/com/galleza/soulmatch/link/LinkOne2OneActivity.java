/*
 * Hosts a one-to-one link screen. It reads the from, speaker and mute values from the launching
 * Intent, passes them to a LinkOne2OneFragment placed in fragment_container, and keeps that
 * fragment so it can read its current speaker and mute state later. Starter builds the Intent and
 * launches the activity with a drop-in animation. A back press hands the fragment's current state
 * to LinkAlertManager.showLinkingView and then finishes. Resuming while LinkAlertManager reports
 * idle closes the screen at once.
 */
package com.galleza.soulmatch.link;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.base.BaseActivity;
import com.galleza.soulmatch.link.fragment.LinkOne2OneFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LinkOne2OneActivity extends BaseActivity {
    public LinkOne2OneFragment fragment;
    public boolean speakerOpen = true;
    public boolean muteOpen;
    public int from;

    /**
     * The empty overrides replace the base class transitions; Starter.launch supplies the enter
     * animation instead.
     */
    @Override
    public void enterTransition() {
    }

    @Override
    public void exitTransition() {
    }

    @Override
    public boolean isStatusBarColorTransparent() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_one2one);
        // Each extra falls back to a default when there is no Intent: from 0, speaker on, mute
        // off.
        from = getIntent() != null ? getIntent().getIntExtra("from", 0) : 0;
        speakerOpen = getIntent() != null ? getIntent().getBooleanExtra("speaker_open", true) : true;
        muteOpen = getIntent() != null && getIntent().getBooleanExtra("mute_open", false);
        LinkOne2OneFragment fragment = LinkOne2OneFragment.Companion.newInstance(from, speakerOpen, muteOpen);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        this.fragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // Once the activity is finishing or destroyed, a back press does nothing.
        if (!isFinishing() && !isDestroyed()) {
            // With no fragment, speaker on and mute off are passed, the same as the Intent
            // defaults.
            LinkAlertManager.INSTANCE.showLinkingView(fragment == null || fragment.isSpeakerOn(), fragment != null && fragment.isMuted());
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the screen never stays open while the manager reports idle.
        if (LinkAlertManager.INSTANCE.isIdle()) {
            finish();
        }
    }

    public final void finishAndReturn() {
        // Only a screen opened with from equal to 1 starts LinkMatchStarter, with arguments 1 and
        // 0, before it finishes.
        if (from == 1) {
            new LinkMatchActivity.LinkMatchStarter(this, 1, 0).start();
        }
        finish();
    }

    public static final class Starter {
        public final Context context;
        public final int from;
        public final boolean speakerOpen;
        public final boolean muteOpen;

        /** Speaker on and mute off, as Kotlin callers get by default. */
        public Starter(Context context, int from) {
            this(context, from, true, false);
        }

        public Starter(Context context, int from, boolean speakerOpen, boolean muteOpen) {
            this.context = context;
            this.from = from;
            this.speakerOpen = speakerOpen;
            this.muteOpen = muteOpen;
        }

        // Bits set in mask select the default value of the matching argument.
        public Starter(Context context, int from, boolean speakerOpen, boolean muteOpen, int mask, DefaultConstructorMarker marker) {
            // Bit 0x02 gives from 0, bit 0x04 forces the speaker on, and bit 0x08 forces mute off.
            // For example, mask 0x0C with speakerOpen false and muteOpen true yields speaker true
            // and mute false.
            this(context, (mask & 0x02) != 0 ? 0 : from, (mask & 0x04) != 0 || speakerOpen, (mask & 0x08) == 0 && muteOpen);
        }

        public final void launch() {
            Intent intent = new Intent(context, LinkOne2OneActivity.class);
            // NEW_TASK lets launch start the activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from", from);
            intent.putExtra("speaker_open", speakerOpen);
            intent.putExtra("mute_open", muteOpen);
            // Only an enter animation is given; exit resource 0 means the previous screen has no
            // exit animation.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.anim_link_one2one_in_from_top, 0);
            ContextCompat.startActivity(context, intent, options.toBundle());
        }
    }
}
