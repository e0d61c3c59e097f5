// Stand-in for the wallet and payment part of the app's API server, which can't be had: each
// user's wallet (diamond balance, whether it was ever charged) and the list of top-up options,
// kept in memory, with the payment orders made and the pay results the app reported. An order's
// sign_date is the payment client's order string, AES-encrypted as the app's AesDecryptor expects;
// no money moves here, so a report adds nothing to the balance. install() adds the routes to an
// ApiServer, whose gift sends and red packets are then paid from the sender's wallet, and
// red-packet draws credited to the drawer's.
package stubs.api;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class WalletEndpoints {

    /** One top-up option: id, diamonds, bonus diamonds, label, price in fen. */
    public static final class Payment {
        public final int id;
        public final int num;
        public final int sys_num;
        public final String desc;
        public final int pay_money;

        public Payment(int id, int num, int sysNum, String desc, int payMoney) {
            this.id = id;
            this.num = num;
            this.sys_num = sysNum;
            this.desc = desc;
            this.pay_money = payMoney;
        }
    }

    /** One order as the server made it: its number, the user (query uid), the option and the manner. */
    public static final class Order {
        public final String order;
        public final int uid;
        public final int chargeId;
        public final String manner;

        Order(String order, int uid, int chargeId, String manner) {
            this.order = order;
            this.uid = uid;
            this.chargeId = chargeId;
            this.manner = manner;
        }
    }

    private final List<Order> orders = Collections.synchronizedList(new ArrayList<>());
    private final List<String> statusReports = Collections.synchronizedList(new ArrayList<>());
    private final List<Payment> payments = Collections.synchronizedList(new ArrayList<>());
    /** Each user's balance (query uid) once paid from or credited; gold before. */
    private final Map<Integer, Integer> golds = new ConcurrentHashMap<>();
    private volatile int gold;
    private volatile int point;
    private volatile boolean haveCharged;

    public WalletEndpoints() {
        payments.add(new Payment(1, 60, 0, "", 600));
        payments.add(new Payment(2, 300, 30, "送30钻石", 3000));
        payments.add(new Payment(3, 980, 120, "送120钻石", 9800));
    }

    public void install(ApiServer server) {
        server.wallet = this;
        server.route("GET", "/api/loosecoin/query_status", r -> ApiServer.json(ApiServer.result(0, "", status())));
        server.route("GET", "/api/loosecoin/balance", r -> ApiServer.json(ApiServer.result(0, "", balance(r.intQuery("uid", 0)))));
        server.route("GET", "/api/payment/info", r -> ApiServer.json(paymentInfo(r.intQuery("uid", 0))));
        server.route("POST", "/api/payment/create", this::createPayment);
        server.route("GET", "/api/payment/statusNotify", r -> {
            statusReports.add(r.param("status"));
            return ApiServer.json(ApiServer.result(0, "", null));
        });
    }

    public void setWallet(int gold, boolean haveCharged) {
        this.gold = gold;
        golds.clear();
        this.haveCharged = haveCharged;
    }

    /** Takes gold from uid's balance; false, taking nothing, when the balance is less. */
    synchronized boolean pay(int uid, int gold) {
        if (gold > golds.getOrDefault(uid, this.gold)) return false;
        golds.put(uid, golds.getOrDefault(uid, this.gold) - gold);
        return true;
    }

    /** Adds gold to uid's balance (a red packet's draw). */
    synchronized void credit(int uid, int gold) {
        golds.put(uid, golds.getOrDefault(uid, this.gold) + gold);
    }

    public List<Order> orders() {
        return new ArrayList<>(orders);
    }

    /** The status of each pay result the app reported ("status_9000" ...). */
    public List<String> statusReports() {
        return new ArrayList<>(statusReports);
    }

    public List<Payment> payments() {
        return payments;
    }

    /** An unknown option is refused; otherwise a new order for it. */
    private ApiServer.Response createPayment(ApiServer.Request r) {
        JsonObject body = r.json();
        int chargeId = body.has("charge_id") ? body.get("charge_id").getAsInt() : 0;
        String manner = body.has("manner") ? body.get("manner").getAsString() : "";
        Payment payment = null;
        for (Payment p : new ArrayList<>(payments)) if (p.id == chargeId) payment = p;
        Map<String, Object> m = new LinkedHashMap<>();
        if (payment == null) {
            m.put("dm_error", 404);
            m.put("error_msg", "没有这个档位");
            return ApiServer.json(m);
        }
        String number = "order" + (orders.size() + 1);
        orders.add(new Order(number, r.intQuery("uid", 0), chargeId, manner));
        m.put("dm_error", 0);
        m.put("error_msg", "");
        m.put("order", number);
        m.put("noncestr", Long.toHexString(System.nanoTime()));
        m.put("partnerid", "");
        m.put("prepayid", "");
        m.put("sign", "");
        m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        m.put("is_first_charge", !haveCharged);
        m.put("sign_date", encrypt("out_trade_no=\"" + number + "\"&total_fee=\"" + payment.pay_money / 100.0 + "\""));
        return ApiServer.json(m);
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("PLACEHOLDER_KEY0".getBytes(StandardCharsets.US_ASCII), "AES"),
                    new IvParameterSpec("PLACEHOLDER_IV00".getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> status() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("have_charged", haveCharged);
        m.put("have_withdrew_cash", false);
        return m;
    }

    private Map<String, Object> balance(int uid) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("gold", golds.getOrDefault(uid, gold));
        m.put("point", point);
        return m;
    }

    private Map<String, Object> paymentInfo(int uid) {
        Map<String, Object> balance = new LinkedHashMap<>();
        balance.put("gold", golds.getOrDefault(uid, gold));
        balance.put("have_charged", haveCharged);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dm_error", 0);
        m.put("error_msg", "");
        m.put("balance", balance);
        m.put("payments", new ArrayList<>(payments));
        return m;
    }
}
