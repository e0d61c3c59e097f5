// Stand-in for the wallet and payment part of the app's API server, which can't be had: one
// wallet (diamond balance, whether it was ever charged) and the list of top-up options, kept in
// memory. install() adds the routes to an ApiServer.
package stubs.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    private final List<Payment> payments = Collections.synchronizedList(new ArrayList<>());
    private volatile int gold;
    private volatile int point;
    private volatile boolean haveCharged;

    public WalletEndpoints() {
        payments.add(new Payment(1, 60, 0, "", 600));
        payments.add(new Payment(2, 300, 30, "送30钻石", 3000));
        payments.add(new Payment(3, 980, 120, "送120钻石", 9800));
    }

    public void install(ApiServer server) {
        server.route("GET", "/api/loosecoin/query_status", r -> ApiServer.json(ApiServer.result(0, "", status())));
        server.route("GET", "/api/loosecoin/balance", r -> ApiServer.json(ApiServer.result(0, "", balance())));
        server.route("GET", "/api/payment/info", r -> ApiServer.json(paymentInfo()));
    }

    public void setWallet(int gold, boolean haveCharged) {
        this.gold = gold;
        this.haveCharged = haveCharged;
    }

    public List<Payment> payments() {
        return payments;
    }

    private Map<String, Object> status() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("have_charged", haveCharged);
        m.put("have_withdrew_cash", false);
        return m;
    }

    private Map<String, Object> balance() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("gold", gold);
        m.put("point", point);
        return m;
    }

    private Map<String, Object> paymentInfo() {
        Map<String, Object> balance = new LinkedHashMap<>();
        balance.put("gold", gold);
        balance.put("have_charged", haveCharged);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dm_error", 0);
        m.put("error_msg", "");
        m.put("balance", balance);
        m.put("payments", new ArrayList<>(payments));
        return m;
    }
}
