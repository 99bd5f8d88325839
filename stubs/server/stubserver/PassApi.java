// Part of the stand-in for the app's server, which can't be had (see StubServer.java).
package stubserver;

import static stubserver.StubServer.seconds;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: the pass card. Activation is a purchase check and stays in force: this server
 * sells no card and issues no activation code, so {@link #cards} starts empty and every number,
 * code and online activation is refused; only test code puts a sold card there. Buying a card
 * (getPrice, saveAddr) is billing: the pay page answers unpaid and sells nothing.
 */
public class PassApi {

    /** A sold pass card. buyer is the uid it was bought online for ("" for one sold in a shop). */
    public static class Card {
        public String number;
        public String code;
        public String cid;
        public String buyer = "";
        /** The uid that activated it, "" while it is free. */
        public String activatedBy = "";

        public Card(String number, String code, String cid) {
            this.number = number;
            this.code = code;
            this.cid = cid;
        }
    }

    /** An order for a card to be sent to an address; never paid here. */
    public static class Purchase {
        public String id;
        public String uid;
        public String name;
        public String phone;
        public String address;
        public String amount;
    }

    /** Sold cards by number: empty, since nothing is sold here. */
    public final Map<String, Card> cards = new LinkedHashMap<>();
    public final List<Purchase> purchases = new ArrayList<>();
    /** The last SMS code sent for binding a phone to a pass, by phone (the user reads it by SMS). */
    public final Map<String, String> smsCodes = new HashMap<>();
    private final StubServer s;

    private PassApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        PassApi api = new PassApi(s);
        s.keep(api);
        s.route("/v2/SalePassPort/getpasscode", api::getPassCode);
        s.route("/v2/SalePassPort/sendMessage", api::sendMessage);
        s.route("/v2/activationPass", api::activationPass);
        s.route("/v2/SalePassPort/activate", api::activate);
        s.route("/v2/SalePassPort/getPrice", r -> {
            Map<String, Object> reply = StubServer.success();
            reply.put("price", api.seed().get("price").getAsString());
            return reply;
        });
        s.route("/v2/SalePassPort/saveAddr", api::saveAddr);
        s.route("/v2/SalePassPort/payPage", api::payPage);
    }

    private JsonObject seed() {
        return s.seed.getAsJsonObject("pass");
    }

    /** The card bought online for the user and not yet activated: its number and code. */
    private Object getPassCode(StubServer.Request r) {
        StubServer.User user = s.userByToken(r.param("uid"), r.param("token"));
        if (user == null) return StubServer.fail("请先登录");
        Card card = boughtFor(user.id);
        if (card == null) return StubServer.fail("没有为您购买的通行证");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("number", card.number);
        data.put("code", card.code);
        Map<String, Object> reply = StubServer.success();
        reply.put("data", data);
        return reply;
    }

    private Card boughtFor(String uid) {
        for (Card card : cards.values()) {
            if (uid.equals(card.buyer) && card.activatedBy.isEmpty()) return card;
        }
        return null;
    }

    private Object sendMessage(StubServer.Request r) {
        StubServer.User user = s.userByToken(r.param("uid"), r.param("token"));
        if (user == null) return StubServer.fail("请先登录");
        if (!r.param("phone").matches("1\\d{10}")) return StubServer.fail("手机号格式不对");
        smsCodes.put(r.param("phone"), s.newCode());
        return StubServer.success();
    }

    /** A phone other than the user's own (checked at login) is bound only with the SMS code sent to it. */
    private boolean phoneUnverified(StubServer.User user, StubServer.Request r) {
        String phone = r.param("phone");
        return !phone.equals(user.phone) && !r.param("smsCode").equals(smsCodes.get(phone));
    }

    /** Offline activation: the number and code of a sold, free card. */
    private Object activationPass(StubServer.Request r) {
        StubServer.User user = s.userByToken(r.param("uid"), r.param("token"));
        if (user == null) return StubServer.fail("请先登录");
        if (phoneUnverified(user, r)) return StubServer.fail("验证码有误，请核对后再次输入");
        Card card = cards.get(r.param("number"));
        if (card == null || !card.code.equals(r.param("code")) || !card.activatedBy.isEmpty()) {
            return StubServer.fail("通行证或激活码不对，或已被使用");
        }
        bind(user, card, r.param("name"), r.param("idNumber"), r.param("blood"), r.param("phone"));
        return passReply(user, card);
    }

    /** Online activation: the card bought for the user, if there is one. */
    private Object activate(StubServer.Request r) {
        StubServer.User user = s.userByToken(r.param("uid"), r.param("token"));
        if (user == null) return StubServer.fail("请先登录");
        if (phoneUnverified(user, r)) return StubServer.fail("验证码有误，请核对后再次输入");
        Card card = boughtFor(user.id);
        Map<String, Object> reply;
        if (card == null) {
            reply = StubServer.success();
            reply.put("activate", false);
            reply.put("msg", "没有查到您购买的通行证，请联系客服" + seed().get("tel").getAsString());
            return reply;
        }
        bind(user, card, r.param("name"), r.param("idnumber"), r.param("blood"), r.param("phone"));
        reply = passReply(user, card);
        reply.put("activate", true);
        reply.put("msg", "激活通行证成功，请重新登录");
        return reply;
    }

    private void bind(StubServer.User user, Card card, String name, String idNumber, String blood, String phone) {
        card.activatedBy = user.id;
        LocalDate today = LocalDate.now();
        user.name = name;
        user.blood = blood;
        user.passNumber = card.number;
        user.passCid = card.cid;
        user.passName = name;
        user.passIdNumber = idNumber;
        user.passPhone = phone;
        user.passTime = today.toString();
        user.expiredTime = today.plusYears(1).toString();
    }

    /** The bound pass, shaped as OfflineActivationPassBean and ActivationPassBean read it. */
    private Map<String, Object> passReply(StubServer.User user, Card card) {
        Map<String, Object> reply = StubServer.success();
        reply.put("id", user.id);
        reply.put("name", user.name);
        reply.put("idNumber", user.passIdNumber);
        reply.put("blood", user.blood);
        reply.put("iconUrl", user.iconUrl);
        reply.put("token", user.token);
        // one pass per user, so the holder's id marks it (as the login answer does)
        reply.put("passId", user.id);
        reply.put("passCid", card.cid);
        reply.put("passName", user.passName);
        reply.put("passNumber", card.number);
        reply.put("passCode", card.code);
        reply.put("passPhone", user.passPhone);
        reply.put("passTime", seconds(user.passTime));
        reply.put("passExpiredTime", seconds(user.expiredTime));
        reply.put("passExpired", user.passState() == -2 ? "1" : "2");
        reply.put("passPort", "1");
        reply.put("pass", 1);
        return reply;
    }

    /** Keeps the delivery address of a card to buy and answers its pay page. */
    private Object saveAddr(StubServer.Request r) {
        if (r.param("name").isEmpty() || r.param("phone").isEmpty() || r.param("address").isEmpty()) {
            return StubServer.fail("姓名、电话和收货地址不能为空");
        }
        Purchase p = new Purchase();
        p.id = s.newId();
        p.uid = r.param("uid");
        p.name = r.param("name");
        p.phone = r.param("phone");
        p.address = r.param("address");
        p.amount = seed().get("price").getAsString();
        purchases.add(p);
        Map<String, Object> reply = StubServer.success();
        reply.put("url", "https://app.travel-pass.example/v2/SalePassPort/payPage?id=" + p.id);
        return reply;
    }

    /** Billing stand-in: shows the purchase as unpaid; nothing is ever paid here. */
    private Object payPage(StubServer.Request r) {
        for (Purchase p : purchases) {
            if (p.id.equals(r.param("id"))) {
                return "<html><body><h3>购买景区通行证</h3><p>收货人：" + p.name + " " + p.phone + "</p><p>收货地址："
                        + p.address + "</p><p>金额：¥" + p.amount + "</p><p>支付状态：未支付</p><p>支付服务不可用</p></body></html>";
            }
        }
        return "<html><body><p>订单不存在</p></body></html>";
    }
}
