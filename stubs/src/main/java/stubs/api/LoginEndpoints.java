// Stand-in for the account part of the app's API server, which can't be had: phone codes, phone
// login (signed with the number the code was texted to), the session check, user info and account
// status, kept in memory. install() adds them to
// an ApiServer; PATHS gives the path each of the app's URL keys (host_config.json) is served on.
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class LoginEndpoints {

    /** URL key of each endpoint and the path it is served on. */
    public static final Map<String, String> PATHS = new LinkedHashMap<>();

    static {
        PATHS.put("USER_PHONE_CODE", "/user/account/phone_code");
        PATHS.put("USER_PHONE_LOGIN", "/user/account/phone_login");
        PATHS.put("USER_CHECK_SESSION", "/user/account/check_session");
        PATHS.put("USER_INFO", "/user/info");
    }

    /** A sent code: who asked (the hash of the number the app sends as secret) and the code. */
    private static final class SentCode {
        final String phoneKey;
        final String code;

        SentCode(String phoneKey, String code) {
            this.phoneKey = phoneKey;
            this.code = code;
        }
    }

    private static final class Account {
        final int uid;
        String nick = "";
        int gender = 1;
        String portrait = "";
        int status;

        Account(int uid) {
            this.uid = uid;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger requestIds = new AtomicInteger();
    private final AtomicInteger uids = new AtomicInteger(100000);
    private final Map<String, SentCode> sentCodes = new ConcurrentHashMap<>();
    private final Map<String, Account> accountsByPhone = new ConcurrentHashMap<>();
    private final Map<Integer, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** The number (with its country code) each request id's code was texted to, when the request named one. */
    private final Map<String, String> numbers = new ConcurrentHashMap<>();
    private volatile String lastCode = "";
    private volatile String lastNumber = "";

    public void install(ApiServer server) {
        server.route("POST", PATHS.get("USER_PHONE_CODE"), this::sendCode);
        server.route("POST", PATHS.get("USER_PHONE_LOGIN"), this::phoneLogin);
        server.route("GET", PATHS.get("USER_CHECK_SESSION"), this::checkSession);
        server.route("GET", PATHS.get("USER_INFO"), this::userInfo);
        server.route("GET", "/api/user/status", this::userStatus);
        server.route("POST", "/api/user/status", this::userStatus);
        server.route("GET", "/user/account/unregister", this::unregister);
        server.route("POST", "/user/account/unregister", this::unregister);
    }

    /** The code the last code request "texted" to its phone. */
    public String lastCode() {
        return lastCode;
    }

    /** The number, country code first, the last code request named (its phone, RSA-encrypted). */
    public String lastNumber() {
        return lastNumber;
    }

    /** Bans (1) or clears (0) an account. */
    public void setStatus(int uid, int status) {
        Account account = accounts.get(uid);
        if (account != null) account.status = status;
    }

    private ApiServer.Response sendCode(ApiServer.Request r) {
        String phoneKey = r.param("secret");
        if (phoneKey.isEmpty()) return ApiServer.json(ApiServer.result(1001, "phone missing", null));
        String requestId = String.valueOf(requestIds.incrementAndGet());
        String code = String.format("%04d", random.nextInt(10000));
        sentCodes.put(requestId, new SentCode(phoneKey, code));
        lastCode = code;
        String number = decrypt(r.param("phone"));
        if (number != null) {
            numbers.put(requestId, number);
            lastNumber = number;
        }
        JsonObject o = ApiServer.result(0, "", null);
        o.addProperty("request_id", requestId);
        o.addProperty("bind", accountsByPhone.containsKey(phoneKey));
        return ApiServer.json(o);
    }

    /**
     * The code must be the one sent for request_id; it is used once. A number seen for the first
     * time gets a new account (first_login). secret proves the answer to the app: the hash of
     * "IKLOGIN#YOUR_LOGIN_SALT_PREFIX#session#uid#YOUR_LOGIN_SALT_SUFFIX".
     */
    private ApiServer.Response phoneLogin(ApiServer.Request r) {
        SentCode sent = sentCodes.get(r.param("request_id"));
        if (sent == null || !sent.code.equals(r.param("code"))) {
            return ApiServer.json(ApiServer.result(1002, "验证码错误", null));
        }
        // The app signs the login with the number the code was texted to: md5(number#code).
        String number = numbers.get(r.param("request_id"));
        if (number != null && !md5(number + "#" + sent.code).equals(r.param("secret"))) {
            return ApiServer.json(ApiServer.result(1003, "签名错误", null));
        }
        sentCodes.remove(r.param("request_id"));
        boolean firstLogin = !accountsByPhone.containsKey(sent.phoneKey);
        Account account = accountsByPhone.computeIfAbsent(sent.phoneKey, k -> {
            Account created = new Account(uids.incrementAndGet());
            accounts.put(created.uid, created);
            return created;
        });
        if (account.status == 1) {
            // The app opens the ban screen for the uid it is told.
            JsonObject banned = ApiServer.result(2006, "账号已被封禁", null);
            banned.addProperty("uid", account.uid);
            return ApiServer.json(banned);
        }
        String session = new BigInteger(128, random).toString(16);
        sessions.put(session, account.uid);
        JsonObject o = ApiServer.result(0, "", null);
        o.addProperty("uid", account.uid);
        o.addProperty("session", session);
        o.addProperty("first_login", firstLogin);
        o.addProperty("phone", "");
        o.addProperty("secret", md5("IKLOGIN#YOUR_LOGIN_SALT_PREFIX#" + session + "#" + account.uid + "#YOUR_LOGIN_SALT_SUFFIX"));
        return ApiServer.json(o);
    }

    private ApiServer.Response checkSession(ApiServer.Request r) {
        JsonObject o = ApiServer.result(0, "", null);
        o.addProperty("is_expire", !sessions.containsKey(r.param("session")));
        o.addProperty("expire_time", "");
        return ApiServer.json(o);
    }

    private ApiServer.Response userInfo(ApiServer.Request r) {
        Account account = accounts.get(toInt(r.param("id")));
        if (account == null) return ApiServer.json(ApiServer.result(1003, "用户不存在", null));
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", account.uid);
        user.put("nick", account.nick);
        user.put("gender", account.gender);
        user.put("portrait", account.portrait);
        JsonObject o = ApiServer.result(0, "", null);
        o.add("user", new Gson().toJsonTree(user));
        return ApiServer.json(o);
    }

    private ApiServer.Response userStatus(ApiServer.Request r) {
        Account account = accounts.get(toInt(r.param("id")));
        if (account == null) return ApiServer.json(ApiServer.result(1003, "用户不存在", null));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", account.status);
        data.put("result", account.status == 1 ? "账号已被封禁" : "");
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /**
     * Cancels the account of uid: it is gone with its sessions, and its number signs up anew on the
     * next login.
     */
    private ApiServer.Response unregister(ApiServer.Request r) {
        Account account = accounts.remove(toInt(r.param("uid")));
        if (account == null) return ApiServer.json(ApiServer.result(1003, "用户不存在", null));
        accountsByPhone.values().remove(account);
        sessions.values().removeIf(uid -> uid == account.uid);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** A parameter from the query, a JSON body or a form body; "" when absent. */
    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The text the app encrypted with its public key (rsa_public_key.pem); null for none. */
    private static String decrypt(String base64) {
        if (base64.isEmpty()) return null;
        try (java.io.InputStream pem = LoginEndpoints.class.getResourceAsStream("rsa_private_key.pem")) {
            String key = new String(pem.readAllBytes(), StandardCharsets.US_ASCII).replaceAll("-----[A-Z ]+-----|\\s", "");
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, java.security.KeyFactory.getInstance("RSA")
                    .generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(key))));
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
