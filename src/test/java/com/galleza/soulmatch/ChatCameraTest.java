/*
 * Opens a 1:1 chat as uid 40001 with uid 10002 and taps the camera item of the album sheet. It
 * then acts as the camera by writing a JPEG into the media-store row named in the capture intent,
 * and hands the result back to the chat. The photo store is ChatPhotoVoiceTest.Photos, registered
 * under the authority media, and the API and upload hosts point at a per-test ApiServer. The test
 * passes once the server holds one message of type 2 whose content has a URL on that server.
 */
package com.galleza.soulmatch;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import app.login.LoginManager;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;
import stubs.api.MessageEndpoints;

/**
 * The camera item of a 1:1 chat's album sheet takes a picture, which is uploaded and sent as a
 * picture message. A class of its own: the album test of ChatPhotoVoiceTest sends a picture too,
 * and the stores the app keeps per user would carry one test's picture into the other.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCameraTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        Map<String, String> hosts = new HashMap<>();
        hosts.put("APP_HOST", server.baseUrl());
        hosts.put("UPLOAD_HOST", server.baseUrl());
        RetrofitManager.INSTANCE.updateParams(hosts, "APP_HOST");
        // HostConfig is set as well as RetrofitManager's map: uploadHost takes the bare host, and
        // appHost takes the base URL minus its last character, the trailing slash the files/ paths
        // rely on.
        HostConfig.getInstance().uploadHost = server.host();
        HostConfig.getInstance().appHost = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        LoginResultModel login = new LoginResultModel();
        login.uid = 40001;
        login.session = "session-40001";
        LoginManager.getInstance().login(login);
    }

    @After
    public void tearDown() {
        // FILES is a static map shared with ChatPhotoVoiceTest, and Photos.insert numbers new ids
        // from its size, so it must be emptied between tests.
        ChatPhotoVoiceTest.Photos.FILES.clear();
        LoginManager.getInstance().logout();
        HostConfig.getInstance().appHost = null;
        HostConfig.getInstance().uploadHost = null;
        server.stop();
    }

    @Test
    public void theAlbumSheetsCameraTakesAPictureWhichIsSent() throws Exception {
        Robolectric.setupContentProvider(ChatPhotoVoiceTest.Photos.class, "media");
        // The camera and storage permissions are granted on the application, so the app's
        // permission checks pass under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Registers a camera with id 0, so the device reports one camera.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class);
        intent.putExtra(IMMessageListActivity.EXTRA_UID, 10002);
        IMMessageListActivity chat = Robolectric.buildActivity(IMMessageListActivity.class, intent).setup().get();

        chat.findViewById(R.id.messageListAlbum).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlumDialog sheet = (AlumDialog) chat.getSupportFragmentManager().findFragmentByTag(AlumDialog.class.getName());
        sheet.captureView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult shot = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());

        // the camera's part: the picture goes into the media-store row it was handed
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's last segment is the id that Photos.insert gave the row (1 on an empty
        // map), which maps to the cache file camera1 that is written here.
        try (FileOutputStream out = new FileOutputStream(ChatPhotoVoiceTest.Photos.FILES.get(output.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the chat keeps its messages in ObjectBox, which has no native library on some machines
        Assume.assumeTrue("ObjectBox has no native library here", chat.getMessageStrategy() != null);
        // RESULT_OK with a null data intent, since the picture was written to the EXTRA_OUTPUT row
        // rather than returned.
        shadowOf(chat).receiveResult(shot.intent, Activity.RESULT_OK, null);
        idleUntil(() -> server.messages().between(40001, 10002).size() == 1);
        MessageEndpoints.Message sent = server.messages().between(40001, 10002).get(0);
        // Type 2 is the type the server records for this picture message.
        assertEquals(2, sent.type);
        assertTrue(sent.content, sent.content.contains("\"url\":\"" + server.baseUrl()));
    }
}
