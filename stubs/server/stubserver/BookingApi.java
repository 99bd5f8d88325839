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
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: booking a ticket. A price's rules (companion limits and prices, booking
 * notes, latest booking day and time) come from the seed's spots; orders go into the core's
 * s.orders, unpaid. The pay page is billing: it answers unpaid and marks nothing paid.
 */
class BookingApi {

    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private final StubServer s;

    private BookingApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        BookingApi api = new BookingApi(s);
        s.route("/v2/Ticket/ticketPriceInfo", api::priceInfo);
        s.route("/v2/OtherHelp/playInfo", api::playInfo);
        s.route("/v2/OrderV2/checkplaytime", api::checkPlayTime);
        s.route("/v2/AApay/desc", r -> {
            Map<String, Object> reply = StubServer.success();
            reply.put("desc", s.seed.getAsJsonObject("booking").get("aaDesc").getAsString());
            return reply;
        });
        s.route("/v2/order/createOrder", api::createOrder);
        s.route("/v2/order/pay", api::pay);
        s.route("/v2/order/payPage", api::payPage);
    }

    private Object priceInfo(StubServer.Request r) {
        JsonObject[] sp = s.price(r.param("priceId"));
        if (sp == null) return StubServer.fail("该票价不存在");
        JsonObject spot = sp[0], p = sp[1];
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ticket_id", str(spot, "id"));
        data.put("name", str(p, "name"));
        data.put("price", str(p, "price"));
        data.put("vip_price", str(p, "vipprice"));
        data.put("follow_price", str(p, "follow_price"));
        data.put("follow_max", str(p, "follow_max"));
        data.put("enable_older", p.get("enable_older").getAsBoolean());
        data.put("enable_child", p.get("enable_child").getAsBoolean());
        data.put("older_price", str(p, "older_price"));
        data.put("child_price", str(p, "child_price"));
        data.put("is_real_name", p.get("is_real_name").getAsBoolean());
        data.put("pay_mode", str(p, "pay_mode"));
        data.put("address", str(spot, "address"));
        data.put("information", str(p, "information"));
        data.put("latest_book_time", str(p, "latest_book_time"));
        data.put("latest_book_day", str(p, "latest_book_day"));
        data.put("enable_change", p.get("enable_change").getAsBoolean());
        data.put("enable_refund", p.get("enable_refund").getAsBoolean());
        List<Map<String, String>> rules = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("followRule")) {
            JsonObject rule = e.getAsJsonObject();
            Map<String, String> m = new LinkedHashMap<>();
            for (String k : new String[] {"n", "allowance", "follow_price", "vip_price"}) m.put(k, str(rule, k));
            rules.add(m);
        }
        data.put("followRule", rules);
        Map<String, Object> reply = StubServer.success();
        reply.put("data", data);
        return reply;
    }

    /** The first day that can still be booked: latest_book_day days ahead, one more once today's latest time has passed. */
    private static LocalDate firstBookable(JsonObject p) {
        LocalDate day = LocalDate.now().plusDays(p.get("latest_book_day").getAsInt());
        return LocalTime.now().isAfter(latestTime(p)) ? day.plusDays(1) : day;
    }

    /** The price's latest booking time of day (its "latest_book_time", HHmm). */
    static LocalTime latestTime(JsonObject p) {
        String hhmm = str(p, "latest_book_time");
        return LocalTime.of(Integer.parseInt(hhmm.substring(0, 2)), Integer.parseInt(hhmm.substring(2, 4)));
    }

    /** null when the play date can be booked now, else the reason. */
    private static String refusePlayTime(JsonObject p, String time) {
        LocalDate play;
        try {
            play = LocalDate.parse(time);
        } catch (DateTimeParseException e) {
            return "请选择游玩日期";
        }
        LocalDateTime deadline = play.minusDays(p.get("latest_book_day").getAsInt()).atTime(latestTime(p));
        if (LocalDateTime.now().isAfter(deadline)) {
            return "已超过最晚预订时间，须提前" + str(p, "latest_book_day") + "天并于"
                    + str(p, "latest_book_time").substring(0, 2) + ":" + str(p, "latest_book_time").substring(2) + "前预订";
        }
        return null;
    }

    /** null when the price allows these companion, older and child counts (alone or split), else the reason. */
    static String refuseCounts(JsonObject p, int num, int older, int child) {
        int max = p.get("follow_max").getAsInt();
        if (num < 0 || older < 0 || child < 0) return "随行人数有误";
        if (max > 0 && num > max) return "限制随行人数为：" + max;
        if (older > 0 && !p.get("enable_older").getAsBoolean()) return "该票不支持老人随行";
        if (child > 0 && !p.get("enable_child").getAsBoolean()) return "该票不支持儿童随行";
        return null;
    }

    /** The bookable dates of the next 30 days; a tap hands the date to the app's android.choseTime. */
    private Object playInfo(StubServer.Request r) {
        JsonObject[] sp = s.price(r.param("priceId"));
        if (sp == null) return "<html><body><p>该票价不存在</p></body></html>";
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>选择游玩日期</title></head><body>");
        html.append("<h3>").append(str(sp[0], "name")).append(" ").append(str(sp[1], "name")).append("</h3><ul>");
        LocalDate day = firstBookable(sp[1]);
        for (int i = 0; i < 30; i++, day = day.plusDays(1)) {
            html.append("<li><a href=\"#\" onclick=\"android.choseTime('").append(day).append("');return false;\">")
                    .append(day).append(' ').append(WEEK[day.getDayOfWeek().getValue() - 1]).append("</a></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private Object checkPlayTime(StubServer.Request r) {
        if (s.userByToken(r.param("uid"), r.param("token")) == null) return StubServer.fail("请先登录");
        JsonObject[] sp = s.price(r.param("priceId"));
        if (sp == null) return StubServer.fail("该票价不存在");
        String refused = refusePlayTime(sp[1], r.param("time"));
        return refused == null ? StubServer.success() : StubServer.fail(refused);
    }

    private Object createOrder(StubServer.Request r) {
        StubServer.User user = s.userByToken(r.param("uid"), r.param("token"));
        if (user == null) return StubServer.fail("请先登录");
        if (user.passError() != null) return StubServer.fail(user.passError());
        if (!r.param("orderNumber").isEmpty()) return existing(user, r.param("orderNumber"));
        JsonObject[] sp = s.price(r.param("priceId"));
        if (sp == null || !str(sp[0], "id").equals(r.param("ticketId").trim())) return StubServer.fail("该票价不存在");
        JsonObject p = sp[1];
        int num, older, child;
        try {
            num = count(r.param("followNum"));
            older = count(r.param("followOlderNum"));
            child = count(r.param("followChildNum"));
        } catch (NumberFormatException e) {
            return StubServer.fail("随行人数有误");
        }
        String refused = refuseCounts(p, num, older, child);
        if (refused == null) refused = refusePlayTime(p, r.param("time"));
        if (refused != null) return StubServer.fail(refused);

        // as the submit screen counts it: the member price (less its allowance) and companion price
        // of the last rule whose head count is reached, then older people and children
        double vip = p.get("vipprice").getAsDouble(), follow = p.get("follow_price").getAsDouble();
        for (JsonElement e : p.getAsJsonArray("followRule")) {
            JsonObject rule = e.getAsJsonObject();
            if (num > 0 && num >= rule.get("n").getAsInt()) {
                vip = rule.get("vip_price").getAsDouble() - rule.get("allowance").getAsDouble();
                follow = rule.get("follow_price").getAsDouble();
            }
        }
        StubServer.Order order = new StubServer.Order();
        order.number = new SimpleDateFormat("yyyyMMdd").format(new Date()) + s.newId();
        order.uid = user.id;
        order.spotId = str(sp[0], "id");
        order.priceId = str(p, "id");
        order.spotName = str(sp[0], "name");
        order.priceName = str(p, "name");
        order.playTime = r.param("time");
        order.payMode = str(p, "pay_mode");
        order.num = num;
        order.olderNum = older;
        order.childNum = child;
        order.amount = vip + follow * num + p.get("older_price").getAsDouble() * older
                + p.get("child_price").getAsDouble() * child;
        order.qrcode = order.number + s.newCode();
        s.orders.put(order.number, order);
        Map<String, Object> reply = StubServer.success();
        reply.put("orderNumber", order.number);
        reply.put("price", money(order.amount));
        return reply;
    }

    /** Repaying through the pay screen names the user's unpaid order: it is answered, no new one is made. */
    private Object existing(StubServer.User user, String number) {
        StubServer.Order order = s.orders.get(number);
        if (order == null || !order.uid.equals(user.id)) return StubServer.fail("订单不存在");
        if (!"notpay".equals(order.state)) return StubServer.fail("订单已支付或已关闭");
        Map<String, Object> reply = StubServer.success();
        reply.put("orderNumber", order.number);
        reply.put("price", money(order.amount));
        return reply;
    }

    private Object pay(StubServer.Request r) {
        StubServer.User user = s.userByToken(r.param("uid"), r.param("token"));
        if (user == null) return StubServer.fail("请先登录");
        StubServer.Order order = s.orders.get(r.param("orderNumber"));
        if (order == null || !order.uid.equals(user.id)) return StubServer.fail("订单不存在");
        if (!"notpay".equals(order.state)) return StubServer.fail("订单已支付或已关闭");
        List<Map<String, String>> follows = people(r.param("follows"));
        List<Map<String, String>> olders = people(r.param("followsOlder"));
        if (s.price(order.priceId)[1].get("is_real_name").getAsBoolean()
                && (follows.size() != order.num || olders.size() != order.olderNum)) {
            return StubServer.fail("请填写全部随行人信息");
        }
        order.people.clear();
        order.people.addAll(follows);
        order.people.addAll(olders);
        order.submitted = true;
        Map<String, Object> reply = StubServer.success();
        reply.put("price", money(order.amount));
        reply.put("number", order.number);
        // online payment goes through the pay page; otherwise the order is paid at the spot
        if ("1".equals(order.payMode)) reply.put("url", "http://pay.ticketorder.example/v2/order/payPage?number=" + order.number);
        return reply;
    }

    /** Billing stand-in: shows the order and answers unpaid; it marks nothing paid. */
    private Object payPage(StubServer.Request r) {
        StubServer.Order order = s.orders.get(r.param("number"));
        if (order == null) return "<html><body><p>订单不存在</p></body></html>";
        return "<html><head><meta charset=\"utf-8\"><title>订单支付</title></head><body><h3>订单支付</h3>"
                + "<p>订单号：" + order.number + "</p><p>" + order.spotName + " " + order.priceName + "</p>"
                + "<p>应付金额：￥" + money(order.amount) + "</p>"
                + "<p>支付服务暂不可用，订单未支付。</p></body></html>";
    }
}
