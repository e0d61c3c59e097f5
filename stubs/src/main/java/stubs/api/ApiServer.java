// Stand-in for the app's API server, which can't be had: a small HTTP server on the JDK's
// com.sun.net.httpserver that keeps its data in memory and answers from that data and the request.
// Tests and the start command run it on 127.0.0.1 with an ephemeral port; the app reaches it
// through its host setting. Parts add their endpoints with route().
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiServer {

    /** One request as the handlers see it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonObject json() {
            JsonElement e = JsonParser.parseString(text());
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** name from the query, else from a JSON or form body; "" when it is in neither. */
        public String param(String name) {
            String value = query.get(name);
            if (value != null) return value;
            String text = text().trim();
            if (text.startsWith("{")) {
                JsonElement e = json().get(name);
                return e == null || e.isJsonNull() ? "" : e.getAsString();
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8))) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return "";
        }

        /** The query's name as a number; def when it is missing or not one. */
        public int intQuery(String name, int def) {
            try {
                return Integer.parseInt(query.getOrDefault(name, ""));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** Answer of a handler: status, content type and bytes. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    /** Host config per switch key: name ("App", "Upload", ...) to URL; the network check's config under its key. */
    private final Map<String, Object> hostConfigs = new ConcurrentHashMap<>();
    /** DNS optimisation: host name to the IPs it may be reached on; none means the optimisation is off. */
    private final Map<String, List<String>> dnsHosts = new ConcurrentHashMap<>();
    /** Red packs: id to amount; an opened one is removed. */
    private final Map<String, Integer> redPacks = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, byte[]> cdnObjects = new ConcurrentHashMap<>();
    private final AtomicInteger fileCount = new AtomicInteger();
    private final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> logUploads = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonArray> trackUploads = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    /** Addresses of uploaded logs the app reported, in order. */
    private final List<String> logReports = Collections.synchronizedList(new ArrayList<>());
    /** Push tokens per uid: push type to token. */
    private final Map<Integer, Map<Integer, String>> pushTokens = new ConcurrentHashMap<>();
    private final java.util.Set<String> expiredUids = ConcurrentHashMap.newKeySet();
    private final Map<String, String> endedSessions = new ConcurrentHashMap<>();
    private final HomeTabsApi homeTabs;
    private final UserEndpoints users;
    private final GroupChatEndpoints groupChat;
    private final MessageEndpoints messages;
    private final SocialEndpoints social;
    private final FamilyEndpoints family;
    private final GiftEndpoints gifts;
    private final VoiceCardEndpoints voiceCards;
    private final UserPageEndpoints userPages;
    private final DramaEndpoints dramas;
    private final RelationEndpoints relations;
    private final TimelineEndpoints timeline;
    private final RedPackEndpoints familyRedPacks;
    private final MineEndpoints mine;
    private final ProfileEndpoints profile;
    /** The wallet installed here (WalletEndpoints.install), which gift sends and red packets are paid from; null for none. */
    volatile WalletEndpoints wallet;

    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
        route("GET", "/api/appconfig/get_raw", this::hostConfig);
        route("GET", "/api/dns/get_config", this::dnsConfig);
        route("POST", "/api/common/open_manual_redpack", this::openRedPack);
        route("POST", "/api/event/report", this::reportEvent);
        route("POST", "/upload/log", this::uploadLog);
        route("GET", "/upload/token", this::uploadToken);
        route("POST", "/api/log/report", this::reportLog);
        route("GET", "/api/push/register", this::registerPush);
        route("POST", "/upload/image", r -> upload(r, ".jpg"));
        route("POST", "/upload/voice", r -> upload(r, "." + r.query.getOrDefault("sufix", "mp3")));
        route("POST", "/upload/media", r -> upload(r, "." + r.query.getOrDefault("sufix", "mp4")));
        homeTabs = new HomeTabsApi(this);
        users = new UserEndpoints(this);
        groupChat = new GroupChatEndpoints(this);
        messages = new MessageEndpoints(this);
        social = new SocialEndpoints(this);
        family = new FamilyEndpoints(this);
        gifts = new GiftEndpoints(this);
        voiceCards = new VoiceCardEndpoints(this);
        userPages = new UserPageEndpoints(this);
        dramas = new DramaEndpoints(this);
        relations = new RelationEndpoints(this);
        timeline = new TimelineEndpoints(this);
        familyRedPacks = new RedPackEndpoints(this);
        mine = new MineEndpoints(this);
        profile = new ProfileEndpoints(this);
        hostConfigs.put(NETWORK_CHECK_KEY, networkCheckConfig());
    }

    private static final String NETWORK_CHECK_KEY = "network_diagnose_config_android_localmeet";

    /**
     * The network check (Settings › 网络检测) of this server: ping and trace its host, download its own
     * config, and the CPU check.
     */
    private JsonObject networkCheckConfig() {
        JsonArray host = new JsonArray();
        host.add(server.getAddress().getAddress().getHostAddress());
        JsonObject download = new JsonObject();
        download.addProperty("url", baseUrl() + "api/appconfig/get_raw?key=" + NETWORK_CHECK_KEY);
        download.addProperty("max_data_size", 1 << 20);
        download.addProperty("max_duration", 5000);
        download.addProperty("max_speed", -1);
        JsonObject config = new JsonObject();
        config.addProperty("cpu_freq", 1);
        config.add("ping_list", host);
        config.addProperty("ping_times", 2);
        config.addProperty("ping_interval", 1000);
        config.add("trace_route_list", host);
        config.add("http_download_list", new JsonArray());
        config.getAsJsonArray("http_download_list").add(download);
        config.add("http_upload_list", new JsonArray());
        config.addProperty("nic_speed_interval", 1000);
        return config;
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** host:port, the form the app's host-config addresses take. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Users, banners, greetings and behaviour reports of the home tabs. */
    public HomeTabsApi homeTabs() {
        return homeTabs;
    }

    /** The private messages sent through the server. */
    public MessageEndpoints messages() {
        return messages;
    }

    /** Users by uid for the user info call. */
    public UserEndpoints users() {
        return users;
    }

    /** Public group chats and their messages. */
    public GroupChatEndpoints groupChat() {
        return groupChat;
    }

    /** Who follows whom and who is online, for the online and relation calls. */
    public SocialEndpoints social() {
        return social;
    }

    /** Who drew the family red packets. */
    public RedPackEndpoints familyRedPacks() {
        return familyRedPacks;
    }

    /** Families, their members and join applications. */
    public FamilyEndpoints family() {
        return family;
    }

    /** The gift walls and the gifts sent. */
    public TimelineEndpoints timeline() {
        return timeline;
    }

    public GiftEndpoints gifts() {
        return gifts;
    }

    /** Who blocked whom, the reports made and the privacy switches. */
    public RelationEndpoints relations() {
        return relations;
    }

    /** The Mine tab's settings: each user's level display switch. */
    public ProfileEndpoints profile() {
        return profile;
    }

    public MineEndpoints mine() {
        return mine;
    }

    /** Profile likes, voice signatures and share cards. */
    public UserPageEndpoints userPages() {
        return userPages;
    }

    /** The voice cards, their feed tabs and likes. */
    public VoiceCardEndpoints voiceCards() {
        return voiceCards;
    }

    /** The voice-card scripts and their tabs. */
    public DramaEndpoints dramas() {
        return dramas;
    }

    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** http://127.0.0.1:port, the form of the hosts in the app's host config (paths start with "/"). */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves a host config under key whose hosts all point back at this server. */
    public void serveHostsHere(String key) {
        Map<String, String> hosts = new LinkedHashMap<>();
        for (String name : new String[]{"App", "H5", "Main", "TestApp", "TestH5", "Upload", "Serviceik",
                "Img2ik", "ImageScale", "HelpFeedback", "MaiDian", "Uploadlog"}) {
            hosts.put(name, host());
        }
        hostConfigs.put(key, hosts);
    }

    public void putHostConfig(String key, Map<String, String> hosts) {
        hostConfigs.put(key, new LinkedHashMap<>(hosts));
    }

    public void putDnsHost(String hostname, String... ips) {
        dnsHosts.put(hostname, java.util.Arrays.asList(ips));
    }

    /** Ends the session of uid (logged in elsewhere): its requests get code 604 from then on. */
    public void expireSession(int uid) {
        expiredUids.add(String.valueOf(uid));
    }

    /** Ends the session of uid with a reason (the server logged it out): its requests get code 5007 and reason. */
    public void endSession(int uid, String reason) {
        endedSessions.put(String.valueOf(uid), reason);
    }

    public void addRedPack(String id, int amount) {
        redPacks.put(id, amount);
    }

    public byte[] file(String url) {
        return files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    public List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** The JSON batches posted to the client log upload (auto-track events), in order. */
    public List<JsonObject> logUploads() {
        return new ArrayList<>(logUploads);
    }

    /** The track batches uploaded (Trackers), each the list of its events, in order. */
    public List<JsonArray> trackUploads() {
        return new ArrayList<>(trackUploads);
    }

    /** Addresses of uploaded logs the app reported, in order. */
    public List<String> logReports() {
        return new ArrayList<>(logReports);
    }

    /** The push tokens uid registered, by push type. */
    public Map<Integer, String> pushTokens(int uid) {
        return pushTokens.getOrDefault(uid, Collections.emptyMap());
    }

    /** "METHOD path" of every request served, in order. */
    public List<String> requests() {
        return new ArrayList<>(requestLog);
    }

    public static JsonObject result(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("dm_error", code);
        o.addProperty("error_msg", message);
        if (data != null) o.add("data", GSON.toJsonTree(data));
        return o;
    }

    public static Response json(Object body) {
        return new Response(200, "application/json; charset=utf-8",
                GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Response hostConfig(Request r) {
        Object hosts = hostConfigs.get(r.query.getOrDefault("key", ""));
        if (hosts == null) return json(result(404, "no config for key", null));
        return json(result(0, "", hosts));
    }

    /** The DNS config as the app reads it (top-level fields): switch, refresh seconds, gap ms, hosts. */
    private Response dnsConfig(Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("httpdns_switch", !dnsHosts.isEmpty());
        o.addProperty("httpdns_refresh_timeout", 30);
        o.addProperty("httpdns_buffer", 2);
        com.google.gson.JsonArray hosts = new com.google.gson.JsonArray();
        for (Map.Entry<String, List<String>> e : dnsHosts.entrySet()) {
            JsonObject host = new JsonObject();
            host.addProperty("hostname", e.getKey());
            host.add("ip", GSON.toJsonTree(e.getValue()));
            hosts.add(host);
        }
        o.add("httpdns_hostnames", hosts);
        return json(o);
    }

    private Response openRedPack(Request r) {
        JsonElement id = r.json().get("redpack_id");
        if (id == null || id.isJsonNull()) return json(result(400, "redpack_id missing", null));
        Integer amount = redPacks.remove(id.getAsString());
        if (amount == null) return json(result(1001, "red pack already opened or unknown", null));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("redpack_id", id.getAsString());
        data.put("amount", amount);
        return json(result(0, "", data));
    }

    private Response reportEvent(Request r) {
        JsonObject event = r.json();
        if (!event.has("event")) return json(result(400, "event missing", null));
        events.add(event);
        return json(result(0, "", null));
    }

    /**
     * Client log upload: a JSON batch with an "events" array is kept; a track batch (its gzipped
     * lines of event JSON as the "bytes" array) is kept apart as the list of those events;
     * anything else is refused.
     */
    private Response uploadLog(Request r) {
        JsonObject batch;
        try {
            batch = r.json();
            if (batch.has("bytes") && batch.get("bytes").isJsonArray()) {
                trackUploads.add(trackBatch(batch.getAsJsonArray("bytes")));
                return json(result(0, "", null));
            }
        } catch (RuntimeException | IOException e) {
            return json(result(400, "not a JSON batch", null));
        }
        if (!batch.has("events") || !batch.get("events").isJsonArray()) return json(result(400, "events missing", null));
        logUploads.add(batch);
        return json(result(0, "", null));
    }

    /** The events of a track batch: gzipped text, one event's JSON a line. */
    private static JsonArray trackBatch(JsonArray bytes) throws IOException {
        byte[] gz = new byte[bytes.size()];
        for (int i = 0; i < gz.length; i++) gz[i] = bytes.get(i).getAsByte();
        String text;
        try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(gz))) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonArray events = new JsonArray();
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) events.add(JsonParser.parseString(line));
        }
        return events;
    }

    private Response upload(Request r, String suffix) {
        JsonObject o = new JsonObject();
        if (r.body.length == 0) {
            o.addProperty("dm_error", "1");
            o.addProperty("error_msg", "empty file");
            return json(o);
        }
        String name = fileCount.incrementAndGet() + suffix;
        files.put(name, r.body);
        o.addProperty("dm_error", "0");
        o.addProperty("error_msg", "");
        o.addProperty("url", baseUrl() + "files/" + name);
        o.addProperty("etag", Integer.toHexString(java.util.Arrays.hashCode(r.body)));
        return json(o);
    }

    /**
     * Upload slots for the files the resource list names ({type, length, md5, task} each, in
     * order): a PUT to this server's object storage under the file's task and type.
     */
    private Response uploadToken(Request r) {
        JsonArray resource;
        try {
            resource = JsonParser.parseString(r.param("resource")).getAsJsonArray();
        } catch (RuntimeException e) {
            return json(result(400, "resource missing", null));
        }
        JsonArray slots = new JsonArray();
        for (JsonElement file : resource) {
            String url = baseUrl() + "cdn/" + file.getAsJsonObject().get("task").getAsString() + "/" + file.getAsJsonObject().get("type").getAsString();
            JsonObject slot = new JsonObject();
            slot.addProperty("method", "PUT");
            slot.addProperty("url", url);
            slot.addProperty("effect_url", url);
            slot.add("headers", new JsonObject());
            slots.add(slot);
        }
        JsonObject o = result(0, "", null);
        o.add("response", slots);
        return json(o);
    }

    private Response reportLog(Request r) {
        if (r.param("url").isEmpty()) return json(result(400, "url missing", null));
        logReports.add(r.param("url"));
        return json(result(0, "", null));
    }

    /** The tokens of the meta list are kept for the uid (id); a request without meta drops them. */
    private Response registerPush(Request r) {
        int uid;
        try {
            uid = Integer.parseInt(r.param("id"));
        } catch (NumberFormatException e) {
            return json(result(400, "id missing", null));
        }
        if (r.param("meta").isEmpty()) {
            pushTokens.remove(uid);
            return json(result(0, "", null));
        }
        for (JsonElement meta : JsonParser.parseString(r.param("meta")).getAsJsonArray()) {
            pushTokens.computeIfAbsent(uid, k -> new ConcurrentHashMap<>())
                    .put(meta.getAsJsonObject().get("push_type").getAsInt(), meta.getAsJsonObject().get("token").getAsString());
        }
        return json(result(0, "", null));
    }

    /** Object storage: PUT or POST keeps the body under the name (empty answer), GET returns it. */
    private Response cdn(Request r, String name) {
        if ("GET".equals(r.method)) {
            byte[] body = cdnObjects.get(name);
            return body == null ? new Response(404, "text/plain", new byte[0]) : new Response(200, "application/octet-stream", body);
        }
        cdnObjects.put(name, r.body);
        return new Response(200, "text/plain", new byte[0]);
    }

    public byte[] cdnObject(String name) {
        return cdnObjects.get(name);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            requestLog.add(method + " " + path);
            Request request = new Request(method, path, query(exchange.getRequestURI().getRawQuery()),
                    readAll(exchange.getRequestBody()));
            Response response;
            Handler handler = routes.get(method + " " + path);
            if (handler != null && expiredUids.contains(request.query.getOrDefault("uid", ""))) {
                response = json(result(604, "session expired", null));
            } else if (handler != null && endedSessions.containsKey(request.query.getOrDefault("uid", ""))) {
                response = json(result(5007, endedSessions.get(request.query.get("uid")), null));
            } else if (handler != null) {
                response = handler.handle(request);
            } else if ("GET".equals(method) && path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                response = new Response(200, "application/octet-stream", files.get(path.substring(7)));
            } else if (path.startsWith("/cdn/") && path.length() > 5) {
                response = cdn(request, path.substring(5));
            } else {
                response = new Response(404, "text/plain", ("no route " + method + " " + path).getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        } catch (RuntimeException e) {
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, msg.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(msg);
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs the server until killed; with an argument, serves its own hosts under that switch key. */
    public static void main(String[] args) throws Exception {
        ApiServer s = new ApiServer().start();
        if (args.length > 0) s.serveHostsHere(args[0]);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }
}
