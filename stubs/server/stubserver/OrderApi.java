// Part of the stand-in for the app's server, which can't be had (see StubServer.java).
package stubserver;

import static stubserver.StubServer.money;
import static stubserver.StubServer.str;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: "my orders". Lists the core's ticket orders (s.orders) by state, newest
 * first, ten a page, and moves them: cancel closes an unpaid order, delete removes a finished or
 * closed one, repay answers the pay page's url (billing: the order stays unpaid).
 */
class OrderApi {
    static final String EXPIRED = "用户授权令牌过期，请重新登录";
    private static final int PAGE_SIZE = 10;

    private final StubServer s;

    private OrderApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        OrderApi api = new OrderApi(s);
        s.route("/v2/Order/getNotpayList", r -> api.list(r, "notpay"));
        s.route("/v2/Order/getpaidList", r -> api.list(r, "paid"));
        s.route("/v2/Order/getfinishedList", r -> api.list(r, "finished"));
        s.route("/v2/Order/getclosedList", r -> api.list(r, "closed"));
        s.route("/v2/Order/cancelOrder", api::cancel);
        s.route("/v2/Order/deleteOrder", api::delete);
        s.route("/v2/order/repay", api::repay);
    }

    private Object list(StubServer.Request r, String state) {
        StubServer.User user = s.userByToken(r.param("uid"), r.param("token"));
        if (user == null) {
            // the app reads the page's rows before it looks at the tag
            Map<String, Object> reply = StubServer.fail(EXPIRED);
            reply.put("data", new ArrayList<>());
            return reply;
        }
        int page;
        try {
            page = r.param("page").isEmpty() ? 0 : Integer.parseInt(r.param("page"));
        } catch (NumberFormatException e) {
            return StubServer.fail("页码有误");
        }
        List<StubServer.Order> mine = new ArrayList<>();
        for (StubServer.Order o : s.orders.values()) {
            if (o.uid.equals(user.id) && o.state.equals(state)) mine.add(0, o);
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i >= 0 && i < mine.size() && i < (page + 1) * PAGE_SIZE; i++) {
            data.add(row(mine.get(i)));
        }
        Map<String, Object> reply = StubServer.success();
        reply.put("data", data);
        return reply;
    }

    /** One order as the list beans read it; every value a string. */
    private Map<String, Object> row(StubServer.Order o) {
        JsonObject spot = s.spot(o.spotId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", o.number);
        row.put("number", o.number);
        row.put("number_name", o.priceName);
        row.put("price", money(o.amount));
        row.put("payMode", o.payMode);
        row.put("playTime", o.playTime);
        row.put("qrCode", o.qrcode);
        if ("finished".equals(o.state) && spot != null) {
            row.put("sale_ticket_info", "取票地点：" + str(spot, "address") + "  电话：" + str(spot, "tel"));
        }
        Map<String, Object> ticket = new LinkedHashMap<>();
        ticket.put("id", o.spotId);
        ticket.put("name", o.spotName);
        ticket.put("img", spot == null ? "" : s.base() + str(spot, "image"));
        ticket.put("n", String.valueOf(o.num));
        ticket.put("olderNumber", String.valueOf(o.olderNum));
        ticket.put("childNumber", String.valueOf(o.childNum));
        ticket.put("follows", o.people);
        row.put("ticket_info", ticket);
        return row;
    }

    /** The user's order named by the request, or null. */
    private StubServer.Order order(StubServer.User user, StubServer.Request r) {
        StubServer.Order o = s.orders.get(r.param("number"));
        return o != null && o.uid.equals(user.id) ? o : null;
    }

    private Object cancel(StubServer.Request r) {
        StubServer.User user = s.userByToken(r.param("uid"), r.param("token"));
        if (user == null) return StubServer.fail(EXPIRED);
        StubServer.Order o = order(user, r);
        if (o == null) return StubServer.fail("订单不存在");
        if (!"notpay".equals(o.state)) return StubServer.fail("只能取消待支付的订单");
        o.state = "closed";
        return StubServer.success();
    }

    private Object delete(StubServer.Request r) {
        StubServer.User user = s.userByToken(r.param("uid"), r.param("token"));
        if (user == null) return StubServer.fail(EXPIRED);
        StubServer.Order o = order(user, r);
        if (o == null) return StubServer.fail("订单不存在");
        if (!"finished".equals(o.state) && !"closed".equals(o.state)) return StubServer.fail("只能删除已出票或已关闭的订单");
        s.orders.remove(o.number);
        return StubServer.success();
    }

    /**
     * Pays an unpaid order again: the pay page's url when it is paid online (as v2/order/pay), or
     * needFollow when v2/order/pay never accepted its ticket holders (the app then opens the pay
     * screen with the price and the order number, which sends that number to v2/order/createOrder
     * and pays the same order).
     */
    private Object repay(StubServer.Request r) {
        StubServer.User user = s.userByToken(r.param("uid"), r.param("token"));
        if (user == null) return StubServer.fail(EXPIRED);
        StubServer.Order o = order(user, r);
        if (o == null) return StubServer.fail("订单不存在");
        if (!"notpay".equals(o.state)) return StubServer.fail("订单已支付或已关闭");
        Map<String, Object> reply = StubServer.success();
        reply.put("price", money(o.amount));
        reply.put("number", o.number);
        boolean needFollow = !o.submitted;
        reply.put("needFollow", needFollow);
        if (!needFollow && "1".equals(o.payMode)) reply.put("url", "http://pay.ticketorder.example/v2/order/payPage?number=" + o.number);
        return reply;
    }
}
