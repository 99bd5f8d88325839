// Part of the stand-in for the app's server, which can't be had (see StubServer.java).
package stubserver;

import static stubserver.StubServer.count;
import static stubserver.StubServer.money;
import static stubserver.StubServer.people;
import static stubserver.StubServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: split (AA) orders. An AA order holds each member's share (head counts, price,
 * paid or not); the creator's share is the first. For each user an order sits in one list: not paid
 * (own share unpaid), paid / in progress (own share paid, order not yet formed), finished (formed),
 * closed (cancelled, or its creator never paid). Cancel closes an order not yet formed, delete
 * removes a finished or closed one from the user's lists, submit forms an order whose share is paid;
 * at auto_submit_time an order forms by itself with the paid shares (unpaid ones drop out). The pay
 * page is billing: it answers unpaid and marks nothing paid; only test code marks a share paid.
 */
public class AaApi {

    /** One member's part of an AA order. */
    public static class Share {
        public String uid;
        public int n;
        public int child;
        public int older;
        public double price;
        public boolean paid;
        public boolean deleted;
        /** The member's companions: each a map with "idnumber", "name" and "phone". */
        public List<Map<String, String>> follows = new ArrayList<>();
    }

    public static class AaOrder {
        public String number;
        public String spotId;
        public String priceId;
        public String playTime;
        /** Epoch seconds at which the order forms by itself. */
        public long autoSubmit;
        /** "open" (not yet formed), "finished" or "closed". */
        public String state = "open";
        public List<Share> shares = new ArrayList<>();
    }

    /** AA orders by number, in the order they were made. */
    public final Map<String, AaOrder> orders = new LinkedHashMap<>();
    private final StubServer s;

    private AaApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        AaApi api = new AaApi(s);
        s.keep(api);
        s.route("/v2/AApay/createOrder", api::createOrder);
        s.route("/v2/AApay/payPage", api::payPage);
        s.route("/v2/AApay/getNotPaidOrder", r -> api.list(r, "notpay"));
        s.route("/v2/AApay/getPaidOrder", r -> api.list(r, "paid"));
        s.route("/v2/AApay/getFinishedOrder", r -> api.list(r, "finished"));
        s.route("/v2/AApay/getClosedOrder", r -> api.list(r, "closed"));
        s.route("/v2/AApay/getOrderDetail", api::detail);
        s.route("/v2/AApay/repay", api::repay);
        s.route("/v2/AApay/submitOrder", api::submit);
        s.route("/v2/AApay/cancelOrder", api::cancel);
        s.route("/v2/AApay/deleteOrder", api::delete);
        s.route("/v2/AApay/shareInfo", api::shareInfo);
    }

    // ---- the seed's prices ----

    private static double num(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    // ---- the state rules ----

    /** Forms an open order whose auto-submit time has come: with its paid shares, or closes it when its creator never paid. */
    private void settle(AaOrder o) {
        if (!"open".equals(o.state) || System.currentTimeMillis() / 1000 < o.autoSubmit) return;
        if (!o.shares.get(0).paid) {
            o.state = "closed";
            return;
        }
        o.shares.removeIf(sh -> !sh.paid);
        o.state = "finished";
    }

    /** The list ("notpay", "paid", "finished", "closed") the order sits in for this share. */
    private String listOf(AaOrder o, Share sh) {
        settle(o);
        if (!"open".equals(o.state)) return o.state;
        return sh.paid ? "paid" : "notpay";
    }

    private static Share shareOf(AaOrder o, String uid) {
        for (Share sh : o.shares) if (sh.uid.equals(uid) && !sh.deleted) return sh;
        return null;
    }

    private int persons(AaOrder o) {
        int total = 0;
        for (Share sh : o.shares) total += sh.n + sh.child + sh.older + 1;
        return total;
    }

    /** The user's order with this number, as {order, share}; null with a failure reply in reply[0]. */
    private Object[] mine(StubServer.Request r, Object[] reply) {
        StubServer.User user = s.userByToken(r.param("uid"), r.param("token"));
        AaOrder o = orders.get(r.param("number"));
        Share sh = o == null || user == null ? null : shareOf(o, user.id);
        if (user == null) reply[0] = StubServer.fail("用户授权令牌过期");
        else if (sh == null) reply[0] = StubServer.fail("订单不存在");
        return sh == null ? null : new Object[] {o, sh};
    }

    // ---- the routes ----

    private Object createOrder(StubServer.Request r) {
        StubServer.User user = s.userByToken(r.param("uid"), r.param("token"));
        if (user == null) return StubServer.fail("请先登录");
        if (user.passError() != null) return StubServer.fail(user.passError());
        JsonObject[] sp = s.price(r.param("priceId"));
        if (sp == null || !str(sp[0], "id").equals(r.param("ticketId").trim())) return StubServer.fail("该票价不存在");
        JsonObject p = sp[1];
        Share sh = new Share();
        sh.uid = user.id;
        try {
            sh.n = count(r.param("follow_count_n"));
            sh.older = count(r.param("follow_count_older"));
            sh.child = count(r.param("follow_count_child"));
        } catch (NumberFormatException e) {
            return StubServer.fail("随行人数有误");
        }
        String refused = BookingApi.refuseCounts(p, sh.n, sh.older, sh.child);
        if (refused != null) return StubServer.fail(refused);
        LocalDate play;
        try {
            play = LocalDate.parse(r.param("play_time"));
        } catch (DateTimeParseException e) {
            return StubServer.fail("请选择游玩日期");
        }
        List<Map<String, String>> follows = people(r.param("follows"));
        List<Map<String, String>> olders = people(r.param("followsOlder"));
        if (p.get("is_real_name").getAsBoolean() && (follows.size() != sh.n || olders.size() != sh.older)) {
            return StubServer.fail("请填写全部随行人信息");
        }
        sh.follows.addAll(follows);
        sh.follows.addAll(olders);
        // as the AA screen shows it: member price, companions at the price of the last rule reached
        double follow = num(p, "follow_price");
        for (JsonElement e : p.getAsJsonArray("followRule")) {
            if (sh.n >= e.getAsJsonObject().get("n").getAsInt()) follow = num(e.getAsJsonObject(), "follow_price");
        }
        sh.price = num(p, "vipprice") + follow * sh.n + num(p, "older_price") * sh.older + num(p, "child_price") * sh.child;

        AaOrder o = new AaOrder();
        o.number = "AA" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + s.newId();
        o.spotId = str(sp[0], "id");
        o.priceId = str(p, "id");
        o.playTime = play.toString();
        // the latest pay time: half an hour before the latest booking time
        o.autoSubmit = play.minusDays(p.get("latest_book_day").getAsInt())
                .atTime(BookingApi.latestTime(p).minusMinutes(30))
                .atZone(ZoneId.systemDefault()).toEpochSecond();
        if (o.autoSubmit <= System.currentTimeMillis() / 1000) return StubServer.fail("已超过最晚支付时间，请选择其他游玩日期");
        o.shares.add(sh);
        orders.put(o.number, o);
        Map<String, Object> reply = StubServer.success();
        reply.put("number", o.number);
        reply.put("price", money(sh.price));
        // online payment goes through the pay page; otherwise the share is paid at the spot
        if ("1".equals(str(p, "pay_mode"))) reply.put("url", payUrl(o, sh));
        return reply;
    }

    private static String payUrl(AaOrder o, Share sh) {
        return "http://pay.ticketorder.example/v2/AApay/payPage?number=" + o.number + "&uid=" + sh.uid;
    }

    /** Billing stand-in: shows the member's share and answers unpaid; it marks nothing paid. */
    private Object payPage(StubServer.Request r) {
        AaOrder o = orders.get(r.param("number"));
        Share sh = o == null ? null : shareOf(o, r.param("uid"));
        if (sh == null) return "<html><body><p>订单不存在</p></body></html>";
        JsonObject[] sp = s.price(o.priceId);
        return "<html><head><meta charset=\"utf-8\"><title>AA订单支付</title></head><body><h3>AA订单支付</h3>"
                + "<p>订单号：" + o.number + "</p><p>" + str(sp[0], "name") + " " + str(sp[1], "name") + "</p>"
                + "<p>应付金额：￥" + money(sh.price) + "</p><p>支付服务暂不可用，订单未支付。</p></body></html>";
    }

    private Object list(StubServer.Request r, String which) {
        StubServer.User user = s.userByToken(r.param("uid"), r.param("token"));
        List<Map<String, String>> rows = new ArrayList<>();
        Map<String, Object> reply;
        if (user == null) {
            reply = StubServer.fail("用户授权令牌过期");
        } else {
            List<Map<String, String>> all = new ArrayList<>();
            List<AaOrder> newestFirst = new ArrayList<>(orders.values());
            java.util.Collections.reverse(newestFirst);
            for (AaOrder o : newestFirst) {
                Share sh = shareOf(o, user.id);
                if (sh != null && which.equals(listOf(o, sh))) all.add(row(o, sh));
            }
            int page;
            try {
                page = Math.max(0, Integer.parseInt(r.param("page")));
            } catch (NumberFormatException e) {
                page = 0;
            }
            for (int i = page * 10; i < all.size() && i < page * 10 + 10; i++) rows.add(all.get(i));
            // the unpaid list answers an empty page as a failure with this text, as the app reads it
            reply = "notpay".equals(which) && rows.isEmpty() ? StubServer.fail("没有待付款的拼单") : StubServer.success();
        }
        reply.put("data", rows);
        return reply;
    }

    private Map<String, String> row(AaOrder o, Share sh) {
        JsonObject[] sp = s.price(o.priceId);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("number", o.number);
        row.put("ticket_name", str(sp[0], "name"));
        row.put("image_url", s.base() + str(sp[0], "image"));
        row.put("total_price", money(sh.price));
        row.put("n", String.valueOf(sh.n));
        row.put("n_child", String.valueOf(sh.child));
        row.put("n_older", String.valueOf(sh.older));
        row.put("total_person", String.valueOf(persons(o)));
        row.put("auto_submit_time", String.valueOf(o.autoSubmit));
        return row;
    }

    private Object detail(StubServer.Request r) {
        Object[] reply = new Object[1];
        Object[] os = mine(r, reply);
        if (os == null) return reply[0];
        AaOrder o = (AaOrder) os[0];
        Share sh = (Share) os[1];
        settle(o);
        JsonObject[] sp = s.price(o.priceId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("number", o.number);
        data.put("ticket_id", o.spotId);
        data.put("name", str(sp[0], "name"));
        data.put("ticket_name", str(sp[0], "name"));
        data.put("price_name", str(sp[1], "name"));
        data.put("play_time", o.playTime);
        data.put("ticket_information", str(sp[1], "information"));
        data.put("sale_ticket_info", "");
        data.put("image_url", s.base() + str(sp[0], "image"));
        data.put("total_price", money(sh.price));
        data.put("follow_n", String.valueOf(sh.n));
        data.put("follow_n_child", String.valueOf(sh.child));
        data.put("follow_n_older", String.valueOf(sh.older));
        data.put("follows", sh.follows);
        List<Map<String, String>> aaMan = new ArrayList<>();
        for (Share other : o.shares) {
            if (other == sh) continue;
            StubServer.User u = s.users.get(other.uid);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("n", String.valueOf(other.n));
            m.put("n_child", String.valueOf(other.child));
            m.put("n_older", String.valueOf(other.older));
            m.put("user_name", u == null ? "" : u.name);
            m.put("user_phone", u == null ? "" : u.phone);
            m.put("price", money(other.price));
            aaMan.add(m);
        }
        data.put("aa_man", aaMan);
        Map<String, Object> ok = StubServer.success();
        ok.put("data", data);
        return ok;
    }

    private Object repay(StubServer.Request r) {
        Object[] reply = new Object[1];
        Object[] os = mine(r, reply);
        if (os == null) return reply[0];
        if (!"notpay".equals(listOf((AaOrder) os[0], (Share) os[1]))) return StubServer.fail("订单已支付或已关闭");
        Map<String, Object> ok = StubServer.success();
        ok.put("url", payUrl((AaOrder) os[0], (Share) os[1]));
        return ok;
    }

    private Object submit(StubServer.Request r) {
        Object[] reply = new Object[1];
        Object[] os = mine(r, reply);
        if (os == null) return reply[0];
        AaOrder o = (AaOrder) os[0];
        String list = listOf(o, (Share) os[1]);
        if ("notpay".equals(list)) return StubServer.fail("订单未支付，无法成单");
        if (!"paid".equals(list)) return StubServer.fail("订单已成单或已关闭");
        o.shares.removeIf(sh -> !sh.paid);
        o.state = "finished";
        return StubServer.success();
    }

    /** Always sends an error field: on success it is the text the app shows. */
    private Object cancel(StubServer.Request r) {
        Object[] reply = new Object[1];
        Object[] os = mine(r, reply);
        if (os == null) return reply[0];
        AaOrder o = (AaOrder) os[0];
        String list = listOf(o, (Share) os[1]);
        if ("finished".equals(list)) return StubServer.fail("订单已成单，无法取消");
        if ("closed".equals(list)) return StubServer.fail("订单已关闭");
        o.state = "closed";
        Map<String, Object> ok = StubServer.success();
        ok.put("error", "订单已取消");
        return ok;
    }

    private Object delete(StubServer.Request r) {
        Object[] reply = new Object[1];
        Object[] os = mine(r, reply);
        if (os == null) return reply[0];
        String list = listOf((AaOrder) os[0], (Share) os[1]);
        if (!"finished".equals(list) && !"closed".equals(list)) return StubServer.fail("只能删除已完成或已关闭的订单");
        ((Share) os[1]).deleted = true;
        return StubServer.success();
    }

    private Object shareInfo(StubServer.Request r) {
        Object[] reply = new Object[1];
        Object[] os = mine(r, reply);
        if (os == null) return reply[0];
        AaOrder o = (AaOrder) os[0];
        JsonObject[] sp = s.price(o.priceId);
        StubServer.User user = s.users.get(((Share) os[1]).uid);
        Map<String, Object> ok = StubServer.success();
        ok.put("share_url", "http://app.ticketapp.example/v2/AApay/join?number=" + o.number);
        ok.put("user", user.name.isEmpty() ? user.phone : user.name);
        ok.put("play_time", o.playTime);
        ok.put("place", str(sp[0], "name"));
        ok.put("follow_price", money(num(sp[1], "follow_price")));
        ok.put("cost", money(num(sp[1], "price") - num(sp[1], "follow_price")));
        ok.put("share_img", s.base() + str(sp[0], "image"));
        return ok;
    }
}
