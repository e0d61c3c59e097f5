/*
 * Runs passthrough pushes end to end under Robolectric. Each test logs a user in, hands a JSON
 * push straight to PushManager2.onMessage, and waits on the main looper until the effect shows: an
 * observed model, a notification, a vibration, a started activity or requests seen by the stub API
 * server. One server serves the whole class, with StartupHosts pointing the app's hosts at it. The
 * After method logs out, detaches the "msg" observer, clears the log upload callback and resets
 * the hosts, so state held by these singletons does not reach the next test.
 */
package app.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import android.os.Looper;
import android.os.Parcel;
import android.os.Vibrator;

import androidx.lifecycle.Observer;

import com.cynorex.network.StartupHosts;
import com.galleza.soulmatch.BothLikeActivity;
import com.galleza.soulmatch.bean.VoiceCardFeedBean;
import com.galleza.soulmatch.business.push.jpush.JPushCoreReceiver;
import com.galleza.soulmatch.business.push.passthrough.PushModel;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.log.upload.manager.LogUploadManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.login.LoginManager;
import app.push.handler.LogUploadCallback;
import app.push.handler.PushDispatcher;
import app.push2.PushManager2;
import app.sdk.base.util.common.io.DirUtils;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A passthrough push from the long connection (PushManager2, heard by the ReportObserver that
 * PushComponent registers) goes through PushCenter to the handler of its type: a chat message
 * shows its notification and reaches the "msg" observers once per task; a diagnosis push starts
 * the log upload, which puts the logs on the server and reports their address. A push service's
 * token is registered for the user until the logout.
 */
@RunWith(RobolectricTestRunner.class)
public class PassthroughPushTest {

    /**
     * Task ids in the order the "msg" observer received them; a duplicate delivery would show up
     * as a repeated entry.
     */
    private final List<String> seen = new ArrayList<>();
    private final Observer<PushModel> observer = model -> seen.add(model.taskid);
    /**
     * Static because BeforeClass starts it once and every test shares it.
     */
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
    public void logout() {
        PushDispatcher.getInstance().getLiveData("msg").removeObserver(observer);
        LoginManager.getInstance().logout();
        // urlCallback is a public field on the shared manager; nulling it stops the diagnosis
        // test's assertion from passing on a value left by an earlier test.
        LogUploadManager.getInstance().urlCallback = null;
        StartupHosts.reset(server);
    }

    /**
     * Logs in with only uid and session set; the boolean that login returns is ignored.
     */
    private static void login(int uid) {
        LoginResultModel login = new LoginResultModel();
        login.uid = uid;
        login.session = "session-" + uid;
        LoginManager.getInstance().login(login);
    }

    /**
     * The JSON is handed directly to onMessage, as if it had arrived over the long connection,
     * with no socket involved.
     */
    private static void push(String json) throws Exception {
        PushManager2.getInstance().onMessage(new JSONObject(json));
    }

    /**
     * The latest value of the type's LiveData, or null until a push of that type has been
     * dispatched.
     */
    private static PushModel last(String type) {
        return PushDispatcher.getInstance().getLiveData(type).getValue();
    }

    @Test
    public void aChatMessageIsShownAndObservedOncePerTask() throws Exception {
        login(61001);
        PushDispatcher.getInstance().observeForever("msg", observer);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // alert.title and alert.body become the notification; its android.text extra is checked
        // below.
        String msg = "{\"type\":\"msg\",\"taskid\":\"im-1\",\"sender\":62002,\"peerid\":62002,\"timestamp\":5,"
                + "\"alert\":{\"image\":\"\",\"title\":\"Ann\",\"body\":\"hello\"}}";
        push(msg);
        idleUntil(() -> seen.contains("im-1"));
        assertEquals(62002, last("msg").peerid);
        assertEquals("hello", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));

        // the same task again is a duplicate: only the next task passes
        push(msg);
        push(msg.replace("im-1", "im-2"));
        idleUntil(() -> seen.contains("im-2"));
        // The sleep followed by idling the main looper gives a late duplicate posted from another
        // thread time to reach the observer before the list is compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two entries: the repeated im-1 push was dropped.
        assertEquals(Arrays.asList("im-1", "im-2"), seen);
    }

    @Test
    public void aPushWithItsLiveInfoGoesIntoTheFloatWindowsIntent() throws Exception {
        login(61005);
        PushDispatcher.getInstance().observeForever("msg", observer);
        push("{\"type\":\"msg\",\"taskid\":\"im-l\",\"sender\":62005,\"peerid\":62005,\"timestamp\":5,"
                + "\"alert\":{\"image\":\"\",\"title\":\"Ann\",\"body\":\"hello\"},\"live_info\":{\"nick\":\"Ann\"}}");
        idleUntil(() -> seen.contains("im-l"));
        // parcelled as FloatWindowManager's bind to its service is
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a Parcel and recreating it sends PushModel and its live_info
        // through Java serialization, so a field that cannot be serialized fails here.
        new Intent().putExtra("model", last("msg")).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("Ann", ((PushModel) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("model")).live_info.nick);
    }

    @Test
    public void aChatMessageWhileTheAppIsInFrontVibrates() throws Exception {
        login(61004);
        PushDispatcher.getInstance().observeForever("msg", observer);
        push("{\"type\":\"msg\",\"taskid\":\"im-v\",\"sender\":62004,\"peerid\":62004,\"timestamp\":5,"
                + "\"alert\":{\"image\":\"\",\"title\":\"Ann\",\"body\":\"hello\"}}");
        idleUntil(() -> seen.contains("im-v"));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void aCardLikePushOpensTheMutualLikeScreenWithTheLiker() throws Exception {
        login(61003);
        // The activity is set up as the front screen the push starts from; its shadow records the
        // started intent instead of launching it.
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        // user is a JSON object carried as a string inside the push, hence the escaped quotes.
        push("{\"type\":\"card_like\",\"taskid\":\"c-1\",\"sender\":62003,"
                + "\"user\":\"{\\\"id\\\":62003,\\\"nick\\\":\\\"Ann\\\",\\\"portrait\\\":\\\"\\\",\\\"gender\\\":0}\"}");
        idleUntil(() -> shadowOf(front).peekNextStartedActivity() != null);
        Intent both = shadowOf(front).getNextStartedActivity();
        assertEquals(BothLikeActivity.class.getName(), both.getComponent().getClassName());
        // The liker arrives as a Parcelable VoiceCardFeedBean under "data", built from the push's
        // user string.
        VoiceCardFeedBean liker = both.getParcelableExtra("data");
        assertEquals(62003, liker.getUser().id);
        // the screen opens on the liker (the push gives no background)
        assertFalse(Robolectric.buildActivity(BothLikeActivity.class, both).setup().get().isFinishing());
    }

    @Test
    public void aDiagnosisPushUploadsTheLogsToTheServerAndReportsTheirAddress() throws Exception {
        // Waits on StartupHosts for this server before logging in and pushing.
        StartupHosts.await(server);
        login(61002);
        push("{\"type\":\"diagnosis\",\"taskid\":\"d-1\"}");
        idleUntil(() -> last("diagnosis") != null);
        // The diagnosis handler must have handed LogUploadManager the shared LogUploadCallback
        // instance.
        assertEquals(LogUploadCallback.instance, LogUploadManager.getInstance().urlCallback);
        idleUntil(() -> !server.logReports().isEmpty());
        String address = server.logReports().get(0);
        File zip = new File(DirUtils.getLogDir(RuntimeEnvironment.getApplication()), "uploadTemp.zip");
        // The reported address is the base URL, then cdn/, then the object name; cutting off that
        // prefix gives the key under which the server's copy must equal uploadTemp.zip in the log
        // directory.
        assertArrayEquals(Files.readAllBytes(zip.toPath()), server.cdnObject(address.substring((server.baseUrl() + "cdn/").length())));
    }

    @Test
    public void aPushServicesTokenIsRegisteredForTheUserUntilTheLogout() throws Exception {
        StartupHosts.await(server);
        login(61004);
        new JPushCoreReceiver().onRegister(RuntimeEnvironment.getApplication(), "jpush-61004");
        // Expects the receiver's token at index 2 of the server's token list for this uid; after
        // logout that list must be empty.
        idleUntil(() -> "jpush-61004".equals(server.pushTokens(61004).get(2)));
        LoginManager.getInstance().logout();
        idleUntil(() -> server.pushTokens(61004).isEmpty());
    }
}
