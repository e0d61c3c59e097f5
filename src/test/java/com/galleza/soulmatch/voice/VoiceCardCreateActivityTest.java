package com.galleza.soulmatch.voice;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.cynorex.network.StartupHosts;
import com.galleza.localmeet.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;


import app.route.CreateVoiceCardRoute;
import app.login.LoginManager;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a voice card: the createvoicecard route opens the recorder, which shows a script of the
 * server (recording and publishing are not covered yet).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCardCreateActivityTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start();
        StartupHosts.pointAt(server);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        StartupHosts.restore();
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logout();
        StartupHosts.reset(server);
        ShadowMediaMetadataRetriever.reset();
        server.voiceCards().clear();
        server.dramas().clear();
    }

    @Test
    public void theRouteOpensTheRecorderOnAServerScript() throws Exception {
        StartupHosts.await(server);
        server.dramas().addDrama(7, 1, "读一段你喜欢的诗", new byte[]{1, 2, 3, 4});
        LoginResultModel login = new LoginResultModel();
        login.uid = 54000;
        login.session = "session-54000";
        assertTrue(LoginManager.getInstance().login(login));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // the createvoicecard route opens the recorder
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new CreateVoiceCardRoute().handle(from, Uri.parse("inke://pname=createvoicecard"), null, new MutableLiveData<>());
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(VoiceCardCreateActivity.class.getName(), intent.getComponent().getClassName());
        VoiceCardCreateActivity activity = Robolectric.buildActivity(VoiceCardCreateActivity.class, intent).setup().get();
        TextView scenario = activity.findViewById(R.id.voice_scenario);
        idleUntil(() -> "读一段你喜欢的诗".contentEquals(scenario.getText()));
    }
}
