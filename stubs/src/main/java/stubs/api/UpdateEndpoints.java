// Stand-in for the app-update part of the app's API server, which can't be had: the releases
// published here, the version check that compares the asking client's version (cv) with the newest
// release, and the apk downloads. install() adds them to an ApiServer.
package stubs.api;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UpdateEndpoints {

    /** One published version: its texts, whether it is forced, and the apk. */
    public static final class Release {
        final int id;
        final String version;
        final boolean force;
        final String title;
        final String content;
        final byte[] apk;

        Release(int id, String version, boolean force, String title, String content, byte[] apk) {
            this.id = id;
            this.version = version;
            this.force = force;
            this.title = title;
            this.content = content;
            this.apk = apk;
        }
    }

    private final CopyOnWriteArrayList<Release> releases = new CopyOnWriteArrayList<>();
    private ApiServer server;

    public void install(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/public/check_version", this::checkVersion);
    }

    /** Publishes a version (after install); its id is the upID the checks report. */
    public int publish(String version, boolean force, String title, String content, byte[] apk) {
        int id = releases.size() + 1;
        releases.add(new Release(id, version, force, title, content, apk));
        server.route("GET", "/api/public/apk/" + id + ".apk", r -> apk(id));
        return id;
    }

    /**
     * The newest release newer than the client's cv, with what the app needs to offer and check
     * it; when there is none, isLastest and the wording to say so.
     */
    private ApiServer.Response checkVersion(ApiServer.Request r) {
        String cv = r.query.getOrDefault("cv", "");
        Release newest = null;
        for (Release release : releases) {
            if (compare(release.version, cv) > 0 && (newest == null || compare(release.version, newest.version) > 0)) {
                newest = release;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        boolean latest = newest == null;
        data.put("isLastest", latest);
        data.put("wording", "当前已经是最新版本");
        data.put("upID", latest ? 0 : newest.id);
        data.put("version", latest ? cv : newest.version);
        data.put("url", latest ? "" : server.baseUrl() + "api/public/apk/" + newest.id + ".apk");
        data.put("md5", latest ? "" : md5(newest.apk));
        data.put("packageSize", latest ? 0 : newest.apk.length);
        data.put("isForce", !latest && newest.force ? 1 : 0);
        data.put("isPredown", 0);
        data.put("forceCount", 0);
        data.put("title", latest ? "" : newest.title);
        data.put("desc", latest ? "" : newest.content);
        data.put("confirmDesc", latest ? "" : "立即更新");
        data.put("cancelDesc", latest || newest.force ? "" : "以后再说");
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    private ApiServer.Response apk(int id) {
        for (Release release : releases) {
            if (release.id == id) return new ApiServer.Response(200, "application/vnd.android.package-archive", release.apk);
        }
        return new ApiServer.Response(404, "text/plain", "no such apk".getBytes(StandardCharsets.UTF_8));
    }

    /** Dotted versions by number ("1.10" is newer than "1.9"); an empty one is the oldest. */
    static int compare(String a, String b) {
        String[] x = a.isEmpty() ? new String[0] : a.split("\\.");
        String[] y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return Integer.compare(x.length == 0 ? 0 : 1, y.length == 0 ? 0 : 1);
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D.*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
