/*
 * Checks that beauty controls reach the video engine's filter factory, the one held by the
 * BaseLiveImpl wrapper ZegoFactory returns for AUDIO_LIVE. The first test opens a video call
 * screen through LinkLauncher and moves its sliders. The second drives a SettingFilterItemView
 * alone in a plain activity, and the third opens UserBeautySettingActivity and hands its preview a
 * surface. There is no setUp: each test initialises Fresco and, where needed, the repository
 * context itself, and tearDown destroys any call screen, releases the Zego SDK and clears the
 * static click map.
 */
package com.galleza.soulmatch.link;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.link.bean.BeautyFilterBean;
import com.galleza.soulmatch.link.view.SettingFilterItemView;
import com.quavatro.meelivevideo.zego.BaseLiveImpl;
import com.quavatro.meelivevideo.zego.VideoFilterFactoryDemo;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.quavatro.meelivevideo.zego.ZegoKeeper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.click.ClickGuard;
import app.repository.RepositoryContextHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The beauty panel of a video call and the beauty screen drive the engine's capture filter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCallBeautyTest {
    /**
     * Kept only by the slider test, so tearDown can destroy the call screen even after a failed
     * assertion.
     */
    private ActivityController<VideoLinkOne2OneActivity> call;

    @After
    public void tearDown() throws Exception {
        if (call != null) call.destroy();
        // Releases the Zego SDK the screens started and clears the repository context that two of
        // the tests set.
        ZegoKeeper.releaseZegoSDK();
        RepositoryContextHolder.setContext(null);
        // The click guard map is static, so a tap from one test would otherwise still be on record
        // in the next.
        Field clicks = ClickGuard.class.getDeclaredField("LAST_CLICKS");
        clicks.setAccessible(true);
        ((Map<?, ?>) clicks.get(null)).clear();
    }

    @Test
    public void theBeautySlidersOfAVideoCallSetTheEnginesBeautyAndFace() {
        RepositoryContextHolder.setContext(RuntimeEnvironment.getApplication());
        Fresco.initialize(RuntimeEnvironment.getApplication());
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // LinkLauncher only starts an intent from caller; the test takes it from the shadow and
        // builds the call screen from it.
        new VideoLinkOne2OneActivity.LinkLauncher(caller, 7002, 1).launch();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        call = Robolectric.buildActivity(VideoLinkOne2OneActivity.class, intent).setup();
        VideoLinkOne2OneActivity screen = call.get();

        // A click on beautySetting shows the link_beauty_setting panel once the main looper has
        // run.
        screen.findViewById(R.id.beautySetting).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.link_beauty_setting).getVisibility());
        // the panel's defaults are shown, not sent
        assertEquals(66, ((SeekBar) screen.findViewById(R.id.ratio_smooth)).getProgress());

        // The filter factory is read once the screen is up; each slider change below is checked
        // against it with no looper run in between.
        VideoFilterFactoryDemo engine = ((BaseLiveImpl) ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE)).mFilterFactory;
        ((SeekBar) screen.findViewById(R.id.ratio_smooth)).setProgress(30);
        ((SeekBar) screen.findViewById(R.id.ratio_white)).setProgress(50);
        ((SeekBar) screen.findViewById(R.id.ratio_thin)).setProgress(20);
        ((SeekBar) screen.findViewById(R.id.ratio_enlarge)).setProgress(80);
        // Progress is divided by 100: 30 gives smooth 0.3, 50 gives whiten 0.5, 20 gives shrink
        // face 0.2 and 80 gives large eye 0.8.
        assertEquals(0.3f, engine.mSmooth, 1e-6);
        assertEquals(0.5f, engine.mWhiten, 1e-6);
        assertEquals(0.2f, engine.mShrinkFace, 1e-6);
        assertEquals(0.8f, engine.mLargeEye, 1e-6);

        ((CheckBox) screen.findViewById(R.id.enable_beauty)).setChecked(false);
        // Unchecking enable_beauty turns the engine's beauty flag off.
        assertFalse(engine.mEnBeauty);
    }

    /** Tapping the chosen filter again applies its default strength, and that strength is the one saved. */
    @Test
    public void aTappedFilterSavesTheStrengthItApplies() {
        // Only Fresco is needed here, as the item view is tested on its own in a plain host
        // activity.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingFilterItemView filters = new SettingFilterItemView(host);
        host.setContentView(filters);
        // Filter 2 is in the list with 0.5 in its fifth field and is also passed as the chosen one
        // carrying 0.8 in its last field; tapping it must replace that 0.8.
        filters.setFilterList(Arrays.asList(new BeautyFilterBean(1, "原图", "", "", 0f, 0f),
                new BeautyFilterBean(2, "暖阳", "", "", 0.5f, 0f)), new BeautyFilterBean(2, "暖阳", "", "", 0.5f, 0.8f), null);
        ShadowLooper.idleMainLooper();
        RecyclerView list = filters.findViewById(R.id.horizontalRecyclerView);
        // Position 1 is filter 2, the one already chosen.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.filterImage).performClick();
        ShadowLooper.idleMainLooper();

        // Strength 0.5 shows as progress 50, and the chosen item's value is that same 0.5 rather
        // than the 0.8 it came with.
        assertEquals(50, ((SeekBar) filters.findViewById(R.id.levelSeekBar)).getProgress());
        assertEquals(0.5f, filters.getSelectedItem().getValue(), 1e-6);
    }

    @Test
    public void theBeautyScreenAlonePreviewsTheCameraThroughTheVideoFilter() {
        RepositoryContextHolder.setContext(RuntimeEnvironment.getApplication());
        Fresco.initialize(RuntimeEnvironment.getApplication());
        AppCompatActivity front = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Launcher.start only fires an intent; the screen is built from it with no call screen
        // behind it.
        UserBeautySettingActivity.Launcher.start(front);
        ActivityController<UserBeautySettingActivity> setting =
                Robolectric.buildActivity(UserBeautySettingActivity.class, shadowOf(front).getNextStartedActivity()).setup();
        // the preview's texture is ready, as Android reports it once the view is drawn
        TextureView preview = setting.get().findViewById(R.id.textureView);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 640);
        // 200 ms of main looper time lets the preview start and pass a frame through the filter.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        VideoFilterFactoryDemo filters = ((BaseLiveImpl) ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE)).mFilterFactory;
        // The filter exists and has left its first-render state.
        assertNotNull(filters.mFilter);
        assertFalse("a frame went through the filter", filters.mFilter.isFirstRender);
        // Destroyed here, as tearDown only handles call.
        setting.destroy();
    }
}
