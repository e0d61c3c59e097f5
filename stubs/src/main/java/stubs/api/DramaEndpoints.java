// Stand-in for the API server's voice-card script ("drama") endpoints, which can't be had: it keeps
// the script tabs and the scripts (caption, accompaniment, backgrounds) in memory and answers one
// script to record (by id, or the next one for the asking user), the tabs, and a tab's scripts; each
// script's accompaniment is served from its bytes at its own path. ApiServer installs it.
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DramaEndpoints {

    /** One script as the server keeps it; backgrounds are {id, type, url, cover}. */
    public static final class Drama {
        public final int id;
        public final int tabId;
        public final String caption;
        public final List<JsonObject> backgrounds = new ArrayList<>();

        Drama(int id, int tabId, String caption) {
            this.id = id;
            this.tabId = tabId;
            this.caption = caption;
        }
    }

    private final ApiServer server;
    private final Map<Integer, String> tabs = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    private final List<Drama> dramas = Collections.synchronizedList(new ArrayList<>());
    /** uid to the index of the next script recommended to that user. */
    private final Map<Integer, Integer> next = new ConcurrentHashMap<>();

    DramaEndpoints(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/drama/get", this::get);
        server.route("GET", "/api/drama/tabs", this::tabs);
        server.route("GET", "/api/drama/recommend", this::byTab);
    }

    public void addTab(int id, String name) {
        tabs.put(id, name);
    }

    /** Adds a script of the tab whose accompaniment is the given audio; it gets one image background. */
    public Drama addDrama(int id, int tabId, String caption, byte[] accompany) {
        Drama d = new Drama(id, tabId, caption);
        JsonObject bg = new JsonObject();
        bg.addProperty("id", id * 10 + 1);
        bg.addProperty("type", 1);
        bg.addProperty("url", server.baseUrl() + "drama/background_" + id + ".png");
        bg.addProperty("cover", server.baseUrl() + "drama/background_" + id + ".png");
        d.backgrounds.add(bg);
        dramas.add(d);
        server.route("GET", "/drama/accompany_" + id + ".mp3",
                r -> new ApiServer.Response(200, "audio/mpeg", accompany));
        return d;
    }

    public String accompanyUrl(int id) {
        return server.baseUrl() + "drama/accompany_" + id + ".mp3";
    }

    public void clear() {
        tabs.clear();
        dramas.clear();
        next.clear();
    }

    /** id > 0: that script; otherwise the asking user's next script, in turn. */
    private ApiServer.Response get(ApiServer.Request r) {
        List<Drama> all = new ArrayList<>(dramas);
        int id = r.intQuery("id", 0);
        Drama found = null;
        if (id > 0) {
            for (Drama d : all) if (d.id == id) found = d;
        } else if (!all.isEmpty()) {
            int uid = r.intQuery("uid", 0);
            int i = next.getOrDefault(uid, 0) % all.size();
            next.put(uid, i + 1);
            found = all.get(i);
        }
        if (found == null) return ApiServer.json(ApiServer.result(404, "no such script", null));
        JsonObject o = new JsonObject();
        o.addProperty("id", found.id);
        o.addProperty("caption_text", found.caption);
        o.addProperty("accompany_url", accompanyUrl(found.id));
        JsonArray bgs = new JsonArray();
        for (JsonObject bg : found.backgrounds) bgs.add(bg);
        o.add("backgrounds", bgs);
        return ApiServer.json(ApiServer.result(0, "", o));
    }

    private ApiServer.Response tabs(ApiServer.Request r) {
        JsonArray list = new JsonArray();
        synchronized (tabs) {
            for (Map.Entry<Integer, String> e : tabs.entrySet()) {
                JsonObject tab = new JsonObject();
                tab.addProperty("id", e.getKey());
                tab.addProperty("name", e.getValue());
                list.add(tab);
            }
        }
        JsonObject data = new JsonObject();
        data.add("tabs", list);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    private ApiServer.Response byTab(ApiServer.Request r) {
        int tabId = r.intQuery("tab_id", 0);
        JsonArray list = new JsonArray();
        for (Drama d : new ArrayList<>(dramas)) {
            if (d.tabId != tabId) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", d.id);
            o.addProperty("caption", d.caption);
            o.add("background", d.backgrounds.isEmpty() ? new JsonObject() : d.backgrounds.get(0));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("dramas", list);
        return ApiServer.json(ApiServer.result(0, "", data));
    }
}
