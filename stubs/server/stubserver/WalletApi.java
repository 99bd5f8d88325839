// Part of the stand-in for the app's server, which can't be had (see StubServer.java).
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: the wallet. Each user's balance is the sum of its trades (type 1 red packet in,
 * 2 red packet out, 3 withdrawal, 5 AA cash back); withdrawals go to the user's Alipay accounts and
 * are refused past the balance. The seed's "wallet" section gives the fee and the least amount. An
 * account is added only with the SMS code last sent to the user's phone.
 */
public class WalletApi {

    /** One wallet trade; create_time in unix seconds. */
    public static class Trade {
        public String type;
        public BigDecimal amount;
        public long createTime;

        /** The signed change it makes to the balance. */
        BigDecimal change() {
            return "2".equals(type) || "3".equals(type) ? amount.negate() : amount;
        }
    }

    private static final int PAGE = 10;

    /** Trades by uid, oldest first. */
    public final Map<String, List<Trade>> trades = new HashMap<>();
    /** Alipay accounts (account, name) by uid. */
    public final Map<String, List<Map<String, String>>> accounts = new HashMap<>();
    /** SMS codes sent, by phone (what the user reads on the phone); spent when an account is added. */
    public final Map<String, String> codes = new HashMap<>();
    private final StubServer s;

    private WalletApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        WalletApi api = new WalletApi(s);
        s.keep(api);
        s.route("/v2/Currency/getWalletMoney", api::walletMoney);
        s.route("/v2/Currency/getCrashInfo", api::crashInfo);
        s.route("/v2/Currency/applyCrash", api::applyCrash);
        s.route("/v2/Currency/getAliAccount", api::aliAccounts);
        s.route("/v2/Currency/addAliAccount", api::addAliAccount);
        s.route("/v2/Common/getCodeMsg", api::codeMsg);
    }

    /** Adds a trade to the user's wallet, now. */
    public synchronized void addTrade(String uid, String type, String amount) {
        Trade t = new Trade();
        t.type = type;
        t.amount = new BigDecimal(amount);
        t.createTime = System.currentTimeMillis() / 1000;
        trades.computeIfAbsent(uid, k -> new ArrayList<>()).add(t);
    }

    public synchronized BigDecimal balance(String uid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Trade t : trades.getOrDefault(uid, new ArrayList<>())) sum = sum.add(t.change());
        return sum;
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private JsonObject seed() {
        return s.seed.getAsJsonObject("wallet");
    }

    /** Balance and one page (10, newest first; page from 0) of the trades with the balance after each. */
    private Object walletMoney(StubServer.Request r) {
        StubServer.User user = s.userByToken(r.param("uid"), r.param("token"));
        if (user == null) {
            Map<String, Object> reply = StubServer.fail("请先登录");
            reply.put("trades", new ArrayList<>());
            return reply;
        }
        int page;
        try {
            page = Math.max(0, Integer.parseInt(r.param("page")));
        } catch (NumberFormatException e) {
            page = 0;
        }
        List<Trade> all = trades.getOrDefault(user.id, new ArrayList<>());
        List<Map<String, String>> rows = new ArrayList<>();
        BigDecimal leave = BigDecimal.ZERO;
        for (Trade t : all) {
            leave = leave.add(t.change());
            Map<String, String> row = new LinkedHashMap<>();
            row.put("type", t.type);
            row.put("create_time", String.valueOf(t.createTime));
            row.put("leave", money(leave));
            String key = "3".equals(t.type) ? "crash_amount" : "5".equals(t.type) ? "aapay_amount" : "bonus_amount";
            row.put(key, money(t.amount));
            rows.add(0, row);
        }
        Map<String, Object> reply = StubServer.success();
        reply.put("balance", money(leave));
        int from = Math.min(rows.size(), page * PAGE);
        reply.put("trades", rows.subList(from, Math.min(rows.size(), from + PAGE)));
        return reply;
    }

    private Object crashInfo(StubServer.Request r) {
        StubServer.User user = s.userByToken(r.param("uid"), r.param("token"));
        if (user == null) return StubServer.fail("请先登录");
        Map<String, Object> reply = StubServer.success();
        reply.put("balance", money(balance(user.id)));
        reply.put("handingfee", seed().get("handingfee").getAsString());
        reply.put("beginCrash", seed().get("beginCrash").getAsString());
        return reply;
    }

    /** A withdrawal to one of the user's Alipay accounts, at least beginCrash and at most the balance. */
    private Object applyCrash(StubServer.Request r) {
        StubServer.User user = s.userByToken(r.param("uid"), r.param("token"));
        if (user == null) return StubServer.fail("请先登录");
        if (account(user.id, r.param("aliAccount")) == null) return StubServer.fail("请选择提现账号");
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.param("amount"));
        } catch (NumberFormatException e) {
            return StubServer.fail("请输入提现金额");
        }
        BigDecimal least = new BigDecimal(seed().get("beginCrash").getAsString());
        if (amount.compareTo(least) < 0) return StubServer.fail("至少" + money(least) + "才能提现");
        if (amount.compareTo(balance(user.id)) > 0) return StubServer.fail("余额不足");
        addTrade(user.id, "3", amount.toPlainString());
        return StubServer.success();
    }

    private Map<String, String> account(String uid, String account) {
        for (Map<String, String> a : accounts.getOrDefault(uid, new ArrayList<>())) {
            if (a.get("account").equals(account)) return a;
        }
        return null;
    }

    /** The user's accounts; no data while there is none. */
    private Object aliAccounts(StubServer.Request r) {
        StubServer.User user = s.userByToken(r.param("uid"), r.param("token"));
        if (user == null) return StubServer.fail("请先登录");
        Map<String, Object> reply = StubServer.success();
        List<Map<String, String>> list = accounts.get(user.id);
        if (list != null && !list.isEmpty()) reply.put("data", list);
        return reply;
    }

    private Object addAliAccount(StubServer.Request r) {
        StubServer.User user = s.userByToken(r.param("uid"), r.param("token"));
        if (user == null) return StubServer.fail("请先登录");
        String code = codes.get(user.phone);
        if (code == null || !code.equals(r.param("code"))) return StubServer.fail("验证码不对,请核对后再次输入");
        String account = r.param("account").trim();
        if (account.isEmpty() || r.param("name").trim().isEmpty()) return StubServer.fail("支付宝账号和姓名不能为空");
        if (account(user.id, account) != null) return StubServer.fail("该账号已添加");
        Map<String, String> a = new LinkedHashMap<>();
        a.put("account", account);
        a.put("name", r.param("name").trim());
        accounts.computeIfAbsent(user.id, k -> new ArrayList<>()).add(a);
        codes.remove(user.phone);
        Map<String, Object> reply = StubServer.success();
        reply.put("account", account);
        return reply;
    }

    private Object codeMsg(StubServer.Request r) {
        String phone = r.param("phone");
        if (phone.isEmpty()) return StubServer.fail("请输入手机号");
        codes.put(phone, s.newCode());
        return StubServer.success();
    }
}
