package com.galleza.soulmatch.view;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import app.context.AppContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Discover page's public screen polls the server's gift bulletin and slides the newest one in
 * under the last one shown, keeping two rows; a bulletin's highlights colour its text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublicScreenViewTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        server = new ApiServer().start();
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Moves the clock on 100 ms at a time until done holds: the polls are timed. */
    private static void runClockUntil(java.util.function.BooleanSupplier done) {
        idleUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    private static String lastContent(LinearLayout container) {
        ViewGroup item = (ViewGroup) container.getChildAt(container.getChildCount() - 1);
        return ((TextView) item.findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void showsTheNewestBulletinOnce() {
        server.groupChat().postBulletin("b1", "小明赠送了摩天轮*1", "一起来祝福他们吧", 2, 1000);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PublicScreenView view = new PublicScreenView(activity);
        activity.setContentView(view);
        LinearLayout container = view.findViewById(R.id.container);
        runClockUntil(() -> container.getChildCount() == 2 && lastContent(container).equals("小明赠送了摩天轮*1"));
        // the row shown first is the built-in bulletin, its sender's name coloured by its highlight
        Spanned first = (Spanned) ((TextView) container.getChildAt(0).findViewById(R.id.content)).getText();
        ForegroundColorSpan[] spans = first.getSpans(0, first.length(), ForegroundColorSpan.class);
        assertEquals(0xFF8536FF, spans[0].getForegroundColor());
        assertEquals("路人甲", first.subSequence(first.getSpanStart(spans[0]), first.getSpanEnd(spans[0])).toString());

        server.groupChat().postBulletin("b2", "小红赠送了城堡*2", "", 1, 1000);
        runClockUntil(() -> lastContent(container).equals("小红赠送了城堡*2"));
        // two rows at most: the one sliding out and the newest
        assertEquals(2, container.getChildCount());
    }

    @Test
    public void aFailedPollIsFollowedByAnother() {
        JsonObject bulletin = JsonParser.parseString("{\"need_show\":1,\"id\":\"b1\",\"interval\":1000,\"level\":2,"
                + "\"link_text\":\"\",\"text\":{\"content\":\"小明赠送了摩天轮*1\"}}").getAsJsonObject();
        AtomicInteger polls = new AtomicInteger();
        // the first poll is refused, the later ones answer the bulletin
        server.route("GET", "/api/gift/bulletin", r -> ApiServer.json(polls.getAndIncrement() == 0
                ? ApiServer.result(500, "busy", null) : ApiServer.result(0, "", bulletin)));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PublicScreenView view = new PublicScreenView(activity);
        activity.setContentView(view);
        LinearLayout container = view.findViewById(R.id.container);
        runClockUntil(() -> lastContent(container).equals("小明赠送了摩天轮*1"));
    }
}
