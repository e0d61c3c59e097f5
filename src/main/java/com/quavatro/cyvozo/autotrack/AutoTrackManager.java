/*
 * Collects a page event each time an activity resumes and uploads the waiting events as one JSON
 * post, tagged with the app and user fields of the current config. initAutoTrack stores the config
 * and hooks the lifecycle callbacks, and refreshAutoTrackConfig swaps the config and tries a send.
 * Events gather in a shared list guarded by its own lock. Sends run one after another on a single
 * background thread, and a failed send leaves its events for the next attempt.
 */
package com.quavatro.cyvozo.autotrack;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Holds the auto-track config once the app has initialised auto-tracking; later refreshes
 * replace it. Every page the user opens (an activity resumed) is tracked and sent, with who the
 * app and user are, to the config's upload URL; events wait while that URL is not known yet (no
 * host) or a send fails, and go with the next send.
 */
public class AutoTrackManager {
    private static final AutoTrackManager INSTANCE = new AutoTrackManager();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Volatile so the sender thread sees the config most recently set by init or refresh.
     */
    private volatile AutoTrackConfig config;
    /**
     * New events are appended at the end, and only the sender thread removes them, from the front.
     */
    private final List<JSONObject> pending = new ArrayList<>();
    /**
     * A single thread, so two flushes never run at once and never clear the same events twice.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Created lazily and only ever touched on the sender thread, so it needs no lock.
     */
    private OkHttpClient defaultClient;

    private final Application.ActivityLifecycleCallbacks pages = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            JSONObject event = new JSONObject();
            try {
                event.put("type", "page");
                event.put("page", activity.getClass().getName());
                event.put("time", System.currentTimeMillis());
            } catch (JSONException ignored) {
            }
            synchronized (pending) {
                pending.add(event);
            }
            flush();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private AutoTrackManager() {
    }

    public static AutoTrackManager getInstance() {
        return INSTANCE;
    }

    public void initAutoTrack(Application app, AutoTrackConfig config) {
        this.config = config;
        // Unregistering first keeps a repeated init from reporting each resume twice.
        app.unregisterActivityLifecycleCallbacks(pages);
        app.registerActivityLifecycleCallbacks(pages);
    }

    /** The config given at init or at the last refresh; null before init. */
    public AutoTrackConfig getAutoTrackConfig() {
        return config;
    }

    public void refreshAutoTrackConfig(AutoTrackConfig config) {
        this.config = config;
        flush();
    }

    /** Sends the waiting events on the sender thread; they stay waiting if the send fails. */
    private void flush() {
        sender.execute(() -> {
            AutoTrackConfig c = config;
            List<JSONObject> events;
            synchronized (pending) {
                // This return keeps the events waiting: nothing is sent until the config has an
                // upload URL starting with "http".
                if (c == null || pending.isEmpty() || c.uploadUrl == null || !c.uploadUrl.startsWith("http")) return;
                // Sending a copy lets new resumes keep appending while the request runs.
                events = new ArrayList<>(pending);
            }
            if (send(c, events)) {
                synchronized (pending) {
                    // Removes only the events that were sent. For example, if three were sent and
                    // two arrived meanwhile, the first three go and the two new ones stay.
                    pending.subList(0, events.size()).clear();
                }
            }
        });
    }

    private boolean send(AutoTrackConfig c, List<JSONObject> events) {
        JSONObject body = new JSONObject();
        try {
            body.put("appid", c.appid);
            body.put("uid", c.uid);
            body.put("devi", c.devi);
            body.put("cv", c.cv);
            body.put("cc", c.cc);
            body.put("lc", c.lc);
            body.put("smid", c.smid);
            body.put("biz", c.biz);
            body.put("events", new JSONArray(events));
        } catch (JSONException e) {
            return false;
        }
        Request request = new Request.Builder().url(c.uploadUrl)
                .post(RequestBody.create(body.toString(), JSON)).build();
        try (Response response = client(c).newCall(request).execute()) {
            // A send counts only with an HTTP success code and a body whose dm_error is 0; a
            // missing dm_error reads as -1 and fails.
            return response.isSuccessful()
                    && new JSONObject(response.body().string()).optInt("dm_error", -1) == 0;
        } catch (IOException | JSONException | RuntimeException e) {
            // Any failure returns false, so the events stay pending.
            return false;
        }
    }

    private OkHttpClient client(AutoTrackConfig c) {
        if (c.httpClient != null) return c.httpClient;
        if (defaultClient == null) defaultClient = new OkHttpClient();
        return defaultClient;
    }
}
