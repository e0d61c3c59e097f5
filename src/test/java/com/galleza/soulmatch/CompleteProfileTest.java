/*
 * Drives profile completion end to end under Robolectric against a local ApiServer that carries
 * the login endpoints. setUp points HostConfig and RetrofitManager at that server so every request
 * the app makes lands there, and tearDown undoes this, along with the login and the static
 * UserModelRepository. Each test first logs in over plain HTTP with login(), then lets the router
 * pick the first screen through routeHome(). It then builds whichever screen of this app was
 * started next with next(), so the tests follow the app's own navigation instead of starting
 * activities directly. Assertions check both the views and what the server stored for the uid.
 */
package com.galleza.soulmatch;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.repository.user.UserModelRepository;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cynorex.network.RetrofitManager;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.serviceinfo.model.ServerUrlModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.login.LoginManager;
import app.serviceinfo.HostConfig;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.api.ApiServer;
import stubs.api.LoginEndpoints;

/**
 * Profile completion after login, through the router's info_complete check and the stub server: a
 * new user fills nickname, gender and birthday, may skip the portrait as a man and lands home; a
 * nickname the server refuses is cleared with its reason; a woman the server still asks for a
 * portrait picks one from the gallery, which is uploaded and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class CompleteProfileTest {

    /**
     * A new server per test, started in setUp and stopped in tearDown; tests also reach into it to
     * seed users, override routes and read uploaded files.
     */
    private ApiServer server;
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own endpoints.
     * They are installed on the server in setUp, and login() reads from them the last phone code
     * they issued.
     */
    private final LoginEndpoints endpoints = new LoginEndpoints();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Kept for shadowOf(app), which is where the started activities are read, and for the
        // shadow content resolver that serves the picked photo.
        app = RuntimeEnvironment.getApplication();
        server = new ApiServer().start();
        endpoints.install(server);
        // HostConfig is a process-wide singleton, so each host it holds is aimed at this server
        // here and set back to null in tearDown, so no test inherits another's server.
        HostConfig config = HostConfig.getInstance();
        config.uploadHost = server.host();
        config.appHost = server.host();
        config.appTestHost = server.host();
        // Each key of LoginEndpoints.PATHS gets a URL built from the "APP_HOST" placeholder plus
        // its path. The host map passed to RetrofitManager below resolves that placeholder to the
        // server's base URL.
        config.serverUrls = new ArrayList<>();
        for (Map.Entry<String, String> path : LoginEndpoints.PATHS.entrySet()) {
            ServerUrlModel url = new ServerUrlModel();
            url.key = path.getKey();
            url.url = "APP_HOST" + path.getValue();
            config.serverUrls.add(url);
        }
        // Both placeholders resolve to the same base URL, and "APP_HOST" is also passed as the
        // default host name.
        Map<String, String> hosts = new LinkedHashMap<>();
        hosts.put("APP_HOST", server.baseUrl());
        hosts.put("UPLOAD_HOST", server.baseUrl());
        RetrofitManager.INSTANCE.updateParams(hosts, "APP_HOST");
    }

    @After
    public void tearDown() throws Exception {
        // Login state lives in the LoginManager singleton and would otherwise carry into the next
        // test's routing.
        LoginManager.getInstance().logout();
        HostConfig config = HostConfig.getInstance();
        config.serverUrls = null;
        config.appHost = null;
        config.appTestHost = null;
        config.uploadHost = null;
        server.stop();
        // The repository singleton is held in a private static field. If one was built, its store
        // is closed before the field is nulled, so the next test starts from an empty slot.
        Field field = UserModelRepository.class.getDeclaredField("repository");
        field.setAccessible(true);
        if (field.get(null) != null) ((UserModelRepository) field.get(null)).closeStore();
        field.set(null, null);
    }

    /** Logs in through the server's phone code; true first_login for a new number. */
    private int login() throws Exception {
        // A plain OkHttpClient outside the app's Retrofit stack, so logging in needs no screen.
        // Only the resulting LoginResultModel reaches the app.
        OkHttpClient http = new OkHttpClient();
        // The phone_login request must echo the request_id from this answer together with the code
        // the endpoints recorded last. Its answer carries the uid, the session and first_login.
        JsonObject sent = post(http, "user/account/phone_code", "secret=phone-key");
        JsonObject answer = post(http, "user/account/phone_login",
                "request_id=" + sent.get("request_id").getAsString() + "&code=" + endpoints.lastCode());
        LoginResultModel result = new LoginResultModel();
        result.uid = answer.get("uid").getAsInt();
        result.session = answer.get("session").getAsString();
        result.first_login = answer.get("first_login").getAsBoolean();
        // Hands the result to LoginManager as the app's own login flow would, so the router then
        // sees a logged-in user and its first_login flag.
        LoginManager.getInstance().login(result);
        return result.uid;
    }

    /** Routes home from a plain screen and starts the screen the router opens. */
    private Activity routeHome(Activity from) {
        // navigateHome only starts an activity from `from`. next() waits for that intent and
        // builds the screen it names.
        RouterComponent.Companion.navigateHome(from);
        return next();
    }

    /** Starts the next screen of this app the app asked for (intents to other apps are passed over). */
    private Activity next() {
        Intent intent;
        // Waits until some activity has been queued and pops it. An intent with no component, such
        // as an implicit one meant for another app, is dropped and the loop waits for the next
        // one.
        do {
            idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent.getComponent() == null);
        // Builds the named class with the very same intent, so its extras reach onCreate. setup()
        // then brings it to the resumed, visible state that the tests' clicks need.
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // A class name that can't be loaded fails the test at once instead of returning a
            // screen of the wrong type.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aNewUserFillsTheProfileAndLandsHome() throws Exception {
        int uid = login();
        // The blank FragmentActivity is only a launch point. With first_login true from a new
        // number, the router opens CompleteInfoActivity.
        Activity info = routeHome(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        assertEquals(CompleteInfoActivity.class, info.getClass());

        EditText nick = info.findViewById(R.id.completeInfoNick);
        // The nickname is typed with focus on the field, and then focus moves away. The test then
        // waits until the server has received POST /api/user/nick_check and Next has become
        // enabled.
        nick.requestFocus();
        nick.setText("小明");
        info.findViewById(R.id.completeInfoMale).requestFocus();
        idleUntil(() -> server.requests().contains("POST /api/user/nick_check") && info.findViewById(R.id.completeInfoNext).isEnabled());
        // Choosing male is stored on the server as gender 1, which is asserted after submitting.
        info.findViewById(R.id.completeInfoMale).performClick();
        // The birthday as the picker writes it.
        ((TextView) info.findViewById(R.id.completeInfoBirth)).setText("1998-05-20");
        // The selected state is checked only after idling, so Next is not pressed before the
        // gender choice has taken effect.
        idleUntil(() -> info.findViewById(R.id.completeInfoMale).isSelected());
        info.findViewById(R.id.completeInfoNext).performClick();

        // Submitting sends nick, gender and birth to the server, which are checked on the stored
        // user, and then opens the portrait screen.
        Activity portrait = next();
        assertEquals(CompletePortraitActivity.class, portrait.getClass());
        JsonObject user = server.users().get(uid);
        assertEquals("小明", user.get("nick").getAsString());
        assertEquals(1, user.get("gender").getAsInt());
        assertEquals("1998-05-20", user.get("birth").getAsString());
        // The server must report the uid online before the skip is tapped.
        idleUntil(() -> server.users().isOnline(uid));
        // A man may skip the portrait; the server then counts the profile complete.
        portrait.findViewById(R.id.img_skip).performClick();
        assertEquals(HomeActivity.class, next().getClass());
    }

    @Test
    public void theBirthdayThePickerShowsIsTakenWithoutTurningAWheel() throws Exception {
        // login() leaves first_login true, so the router again opens the info screen.
        login();
        Activity info = routeHome(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        info.findViewById(R.id.completeInfoBirth).performClick();
        // The picker opens half a second after the tap (the keyboard hides first).
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        // The three NumberPicker children are read in order as year, month and day. The format
        // zero-pads month and day, so values 1998, 5 and 20 give "1998-05-20", which is the same
        // form the first test types into the field.
        ViewGroup wheels = picker.findViewById(R.id.birth_chooser);
        String shown = String.format("%d-%02d-%02d", ((NumberPicker) wheels.getChildAt(0)).getValue(),
                ((NumberPicker) wheels.getChildAt(1)).getValue(), ((NumberPicker) wheels.getChildAt(2)).getValue());
        // Confirming without touching a wheel must still write the values that were shown.
        picker.findViewById(R.id.choose_birth).performClick();
        TextView birth = info.findViewById(R.id.completeInfoBirth);
        // The field is filled asynchronously after the confirm, so the test waits for it to have
        // any text before comparing.
        idleUntil(() -> birth.getText().length() > 0);
        assertEquals(shown, birth.getText().toString());
    }

    @Test
    public void aNicknameTheServerRefusesIsClearedWithItsReason() throws Exception {
        // The server refuses any nickname that contains this word.
        server.users().forbidNickWord("客服");
        login();
        Activity info = routeHome(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        EditText nick = info.findViewById(R.id.completeInfoNick);
        nick.requestFocus();
        // The nickname holds the forbidden word as part of a longer name, so containment, not
        // equality, is what gets it refused.
        nick.setText("官方客服");
        info.findViewById(R.id.completeInfoMale).requestFocus();
        // The test waits for the app to empty the field, then takes the reason from the latest
        // toast.
        idleUntil(() -> nick.getText().length() == 0);
        assertEquals("昵称含有违禁字，请重新编辑", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPortraitPickedFromTheGalleryIsUploadedAndSavedThenHome() throws Exception {
        int uid = login();
        // Stores a complete profile except for the portrait, which is an empty string. Gender 0
        // marks a woman.
        server.users().put(uid, "小红", 0, "1998-05-20", "");
        // Not the first login any more: the server's info status decides.
        LoginManager.getInstance().getLoginResult().first_login = false;
        // With first_login now false, the router asks the server for the info status, and the
        // missing portrait sends it to CompletePortraitActivity.
        Activity portrait = routeHome(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        assertEquals(CompletePortraitActivity.class, portrait.getClass());
        // A woman can't skip it.
        assertEquals(View.INVISIBLE, portrait.findViewById(R.id.img_skip).getVisibility());
        // The action button stays disabled until a photo has been chosen.
        assertEquals(false, portrait.findViewById(R.id.txt_action).isEnabled());

        // The camera tap opens a chooser dialog. Its gallery entry is found by its text somewhere
        // in the dialog's decor view.
        portrait.findViewById(R.id.img_camera).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").performClick();
        // Choosing the gallery starts an ACTION_PICK activity for result. The test answers it
        // itself instead of running a real picker.
        ShadowActivity.IntentForResult pick = shadowOf(portrait).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        byte[] photo = "a photo of her".getBytes(StandardCharsets.UTF_8);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers these bytes under the content URI, so the app reading the picked URI gets
        // exactly them. They are compared byte for byte with the uploaded file below.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        // Delivers RESULT_OK with the URI as the data, in the shape a picker's answer has.
        shadowOf(portrait).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // The action button enables once the picked photo is ready to send.
        idleUntil(() -> portrait.findViewById(R.id.txt_action).isEnabled());
        portrait.findViewById(R.id.txt_action).performClick();
        // The stored portrait stays "" until the upload has finished and the profile has been
        // saved. The saved value is then the key server.file() looks the bytes up by.
        idleUntil(() -> !server.users().get(uid).get("portrait").getAsString().isEmpty());
        assertArrayEquals(photo, server.file(server.users().get(uid).get("portrait").getAsString()));
        assertEquals(HomeActivity.class, next().getClass());
    }

    @Test
    public void aPortraitUploadThatFailsClosesTheLoadingDialog() throws Exception {
        int uid = login();
        server.users().put(uid, "小红", 0, "1998-05-20", "");
        LoginManager.getInstance().getLoginResult().first_login = false;
        // Replaces the upload route with an answer of result code 1, an empty message and no data.
        // The app must treat this as a failed upload.
        server.route("POST", "/upload/image", r -> ApiServer.json(ApiServer.result(1, "", null)));
        Activity portrait = routeHome(Robolectric.buildActivity(FragmentActivity.class).setup().get());

        portrait.findViewById(R.id.img_camera).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(portrait).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("a photo".getBytes(StandardCharsets.UTF_8)));
        shadowOf(portrait).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // The toast text is polled rather than read once, because the failure arrives
        // asynchronously from the upload call.
        idleUntil(() -> "头像上传超时，请重新上传".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the loading one shown during the upload. It must be closed, and
        // with no portrait accepted the action button stays disabled.
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
        assertEquals(false, portrait.findViewById(R.id.txt_action).isEnabled());
    }

    /**
     * Depth-first search of a view tree that returns the first TextView whose text equals text
     * exactly, or null when none matches. Children are searched in index order, so an earlier
     * match wins.
     */
    private static View withText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled or spanned text still matches
        // on its characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Posts form-encoded data to the server's base URL plus path and parses the reply body as a
     * JSON object.
     */
    private JsonObject post(OkHttpClient http, String path, String form) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(form, MediaType.get("application/x-www-form-urlencoded"))).build();
        // try-with-resources closes the response. An empty or non-object body makes the parse
        // throw, which fails the test.
        try (Response response = http.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
