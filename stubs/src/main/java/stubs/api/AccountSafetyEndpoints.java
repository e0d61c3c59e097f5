// Stand-in for the account-safety part of the app's API server, which can't be had: ban appeals
// and risk-control checks (the SMS check of the blocked account's phone, the real-name face-check
// ticket and its result), kept in memory. install() adds the endpoints to an ApiServer.
package stubs.api;


import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountSafetyEndpoints {

    /** Uids that filed an appeal (through the appeal page, POST /api/common/appeal). */
    private final Set<Integer> appeals = ConcurrentHashMap.newKeySet();

    /** A risk-control block: the account, the phone bound to it (digits, no country code). */
    private static final class Risk {
        final int uid;
        final String phone;
        volatile boolean passed;

        Risk(int uid, String phone) {
            this.uid = uid;
            this.phone = phone;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Risk> risks = new ConcurrentHashMap<>();
    /** Texted codes by request id: "riskId#code". */
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** Face-check tickets by order number: the risk id. */
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    private volatile String lastCode = "";

    /** Blocks uid under riskId; phone is the number bound to the account, or null. */
    public void addRisk(String riskId, int uid, String phone) {
        risks.put(riskId, new Risk(uid, phone));
    }

    /** Whether the check of riskId was passed. */
    public boolean passed(String riskId) {
        Risk risk = risks.get(riskId);
        return risk != null && risk.passed;
    }

    /** The code the last code request "texted". */
    public String lastCode() {
        return lastCode;
    }

    public void install(ApiServer server) {
        server.route("GET", "/api/common/appeal_check", this::appealCheck);
        server.route("POST", "/api/common/appeal_check", this::appealCheck);
        server.route("POST", "/api/common/appeal", this::appeal);
        server.route("GET", "/api/cert/phone_bind", this::phoneBind);
        server.route("POST", "/api/cert/phone_code", this::phoneCode);
        server.route("POST", "/api/cert/phone_notice", this::phoneNotice);
        server.route("GET", "/api/cert/ticket", this::ticket);
        server.route("POST", "/api/cert/notice", this::certNotice);
    }

    private ApiServer.Response phoneBind(ApiServer.Request r) {
        Risk risk = risks.get(r.param("riskid"));
        if (risk == null) return ApiServer.json(ApiServer.result(1101, "风控记录不存在", null));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bind", risk.phone != null);
        data.put("phone", risk.phone == null ? "" : "86" + risk.phone);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /**
     * secret is md5("86" + number): it must name the phone bound to the blocked account. The
     * code is "texted" to it and kept under a new request id.
     */
    private ApiServer.Response phoneCode(ApiServer.Request r) {
        String riskId = r.param("riskid");
        Risk risk = risks.get(riskId);
        if (risk == null) return ApiServer.json(ApiServer.result(1101, "风控记录不存在", null));
        if (risk.phone == null || !md5("86" + risk.phone).equals(r.param("secret"))) {
            return ApiServer.json(ApiServer.result(1102, "手机号与账号绑定的不一致", null));
        }
        String requestId = new BigInteger(64, random).toString(16);
        String code = String.format("%04d", random.nextInt(10000));
        sentCodes.put(requestId, riskId + "#" + code);
        lastCode = code;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("request_id", requestId);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** The code of request_id, proved by secret = md5("86" + number + "#" + code), passes the check. */
    private ApiServer.Response phoneNotice(ApiServer.Request r) {
        String riskId = r.param("riskid");
        Risk risk = risks.get(riskId);
        String sent = sentCodes.get(r.param("request_id"));
        String code = r.param("code");
        if (risk == null || sent == null || !sent.equals(riskId + "#" + code)
                || !md5("86" + risk.phone + "#" + code).equals(r.param("secret"))) {
            return ApiServer.json(ApiServer.result(1103, "验证码错误", null));
        }
        sentCodes.remove(r.param("request_id"));
        risk.passed = true;
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** A face-check ticket for the blocked account's own uid. */
    private ApiServer.Response ticket(ApiServer.Request r) {
        String riskId = r.param("riskid");
        Risk risk = risks.get(riskId);
        if (risk == null || risk.uid != toInt(r.param("uid"))) {
            return ApiServer.json(ApiServer.result(1101, "风控记录不存在", null));
        }
        String orderNo = new BigInteger(64, random).toString(16);
        String nonce = new BigInteger(128, random).toString(32);
        tickets.put(orderNo, riskId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("version", "1.0.0");
        data.put("orderNo", orderNo);
        data.put("nonceRandom", nonce);
        data.put("sign", md5(orderNo + "#" + nonce + "#" + r.param("id_no")));
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** A passed face check of a ticket issued for the risk passes it. */
    private ApiServer.Response certNotice(ApiServer.Request r) {
        String riskId = r.param("riskid");
        Risk risk = risks.get(riskId);
        if (risk == null || !riskId.equals(tickets.get(r.param("orderNo"))) || toInt(r.param("type")) != 1) {
            return ApiServer.json(ApiServer.result(1104, "认证结果无效", null));
        }
        tickets.remove(r.param("orderNo"));
        risk.passed = true;
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** status 1 when check_uid has an appeal on file, 0 otherwise. */
    private ApiServer.Response appealCheck(ApiServer.Request r) {
        int uid = toInt(r.param("check_uid"));
        if (uid <= 0) return ApiServer.json(ApiServer.result(1001, "check_uid missing", null));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", appeals.contains(uid) ? 1 : 0);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** Files an appeal for check_uid; a second one for the same uid is refused. */
    private ApiServer.Response appeal(ApiServer.Request r) {
        int uid = toInt(r.param("check_uid"));
        if (uid <= 0) return ApiServer.json(ApiServer.result(1001, "check_uid missing", null));
        if (!appeals.add(uid)) return ApiServer.json(ApiServer.result(1004, "申诉已提交", null));
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** A parameter from the query, a JSON body or a form body; "" when absent. */
    static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
