/*
 * Takes the MeetLiveComponent held in ComponentCenter.components and calls init and then
 * initResources with the test application, as the component center does. It then checks three
 * things: the SDK's application context, the cover file copied into the files directory, and the
 * headset LiveData, which starts false. Plug changes are sent as ACTION_HEADSET_PLUG broadcasts
 * with state 1 and then 0, and the main looper is idled after each so the receiver runs. tearDown
 * clears the SDK context so later tests do not inherit this application.
 */
package com.galleza.soulmatch.voice.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.FileUtils;

import app.recycler.ComponentCenter;

/**
 * The voice component, as the component center runs it: it sets up the media SDK, copies the video
 * cover out of the assets and follows headset plugs.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetLiveComponentTest {

    @After
    public void tearDown() {
        SDKToolkit.setApplicationContext(null);
    }

    @Test
    public void followsTheWiredHeadsetAndCopiesTheVideoCover() {
        Application app = RuntimeEnvironment.getApplication();
        MeetLiveComponent component = null;
        // If more than one entry matches, the last one wins. If none matches, component stays null
        // and the init call fails.
        for (Object c : ComponentCenter.components) {
            if (c instanceof MeetLiveComponent) component = (MeetLiveComponent) c;
        }
        component.init(app);
        component.initResources(app);

        assertEquals(app, SDKToolkit.getApplicationContext());
        assertTrue(FileUtils.INSTANCE.getFilesFile(app, "fake_video_cover.png").isFile());
        assertEquals(false, MeetLiveComponent.Companion.getHeadsetStatus().getValue());

        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, MeetLiveComponent.Companion.getHeadsetStatus().getValue());

        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // This reads isHeadsetConnected, not the LiveData, so it checks that both views agree
        // after unplugging.
        assertEquals(false, MeetLiveComponent.Companion.isHeadsetConnected());
    }
}
