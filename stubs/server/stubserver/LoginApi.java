// Part of the stand-in for the app's server, which can't be had (see StubServer.java).
package stubserver;

import static stubserver.StubServer.seconds;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server: login by phone and SMS code, QQ/WeChat login (find or create the user by openid
 * or union_id), sign-up, password reset and nickname. SMS codes are kept here by phone, as the
 * phone's owner reads them; replies don't carry them. WeChat's own access-token and user-info
 * calls are sign-in and are refused.
 */
public class LoginApi {
    private final StubServer s;
    /** The last SMS code issued for a login, by phone. */
    public final Map<String, String> loginCodes = new HashMap<>();
    /** The last SMS code issued for a sign-up or a password reset, by phone. */
    public final Map<String, String> codes = new HashMap<>();

    private LoginApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        LoginApi api = new LoginApi(s);
        s.keep(api);
        s.route("/v2/Login/sendMessage", api::sendMessage);
        s.route("/v2/Login/checkLogin", api::checkLogin);
        s.route("/v2/OtherLogin/qqLogin", r -> api.otherLogin(r.param("openid"), r.param("nickname"), false));
        s.route("/v2/OtherLogin/wxLogin", r -> api.otherLogin(r.param("union_id"), r.param("nickname"), true));
        s.route("/v2/sendCodeMsg", api::sendCodeMsg);
        s.route("/v2/reg", api::reg);
        s.route("/v2/resetpwd", api::resetpwd);
        s.route("/v2/rename", api::rename);
        // WeChat's OAuth calls: sign-in, refused.
        s.route("/sns/oauth2/access_token", r -> refusal(40029, "invalid code"));
        s.route("/sns/userinfo", r -> refusal(40001, "invalid credential, access_token is invalid"));
    }

    private static Map<String, Object> refusal(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errcode", code);
        reply.put("errmsg", msg);
        return reply;
    }

    private Object sendMessage(StubServer.Request r) {
        String phone = r.param("phone");
        if (phone.isEmpty()) return StubServer.fail("请输入手机号");
        loginCodes.put(phone, s.newCode());
        return StubServer.success();
    }

    /** sign must be SHA-1 of phone + the code issued to it + time; the code is spent on success. */
    private Object checkLogin(StubServer.Request r) throws Exception {
        String phone = r.param("phone");
        String code = loginCodes.get(phone);
        if (code == null || !sha1(phone + code + r.param("time")).equalsIgnoreCase(r.param("sign"))) {
            return StubServer.fail("验证码错误");
        }
        loginCodes.remove(phone);
        StubServer.User user = byPhone(phone);
        if (user == null) user = newUser(phone, phone);
        return loginReply(s, user);
    }

    private Object otherLogin(String key, String nickname, boolean weixin) {
        if (key.isEmpty()) return StubServer.fail("登录失败");
        for (StubServer.User u : s.users.values()) {
            if (key.equals(weixin ? u.unionId : u.openid)) return loginReply(s, u);
        }
        StubServer.User user = newUser("", nickname);
        if (weixin) user.unionId = key; else user.openid = key;
        return loginReply(s, user);
    }

    /** reg=1: a code for a new phone; otherwise a code for a registered phone (password reset). */
    private Object sendCodeMsg(StubServer.Request r) {
        String phone = r.param("phone");
        if (phone.isEmpty()) return StubServer.fail("请输入手机号");
        boolean known = byPhone(phone) != null;
        if ("1".equals(r.param("reg")) && known) return StubServer.fail("手机已经注册");
        if (!"1".equals(r.param("reg")) && !known) return StubServer.fail("手机号未注册");
        codes.put(phone, s.newCode());
        Map<String, Object> reply = StubServer.success();
        reply.put("phone", phone);
        return reply;
    }

    /** Sign-up and reset need the code issued to the phone; it is spent on success. */
    private Object reg(StubServer.Request r) {
        String phone = r.param("user");
        if (phone.isEmpty() || r.param("pwd").isEmpty()) return StubServer.fail("手机号和密码不能为空");
        if (!r.param("code").equals(codes.get(phone))) return StubServer.fail("验证码错误");
        if (byPhone(phone) != null) return StubServer.fail("手机已经注册");
        codes.remove(phone);
        newUser(phone, phone).password = r.param("pwd");
        return StubServer.success();
    }

    private Object resetpwd(StubServer.Request r) {
        StubServer.User user = byPhone(r.param("user"));
        if (user == null) return StubServer.fail("手机号未注册");
        if (r.param("newpwd").isEmpty()) return StubServer.fail("密码不能为空");
        if (!r.param("code").equals(codes.get(user.phone))) return StubServer.fail("验证码错误");
        codes.remove(user.phone);
        user.password = r.param("newpwd");
        return StubServer.success();
    }

    private Object rename(StubServer.Request r) {
        StubServer.User user = s.userByToken(r.param("id"), r.param("token"));
        if (user == null) return StubServer.fail("用户验证失败");
        if (r.param("name").isEmpty()) return StubServer.fail("昵称不能为空");
        user.name = r.param("name");
        return StubServer.success();
    }

    /** The LoginBean answer: the user, its pass and the pass company (skin "3" without one). */
    static Map<String, Object> loginReply(StubServer s, StubServer.User u) {
        int pass = u.passState();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("pass", pass);
        if (pass != 1) info.put("error", u.passError());
        info.put("id", u.id);
        info.put("name", u.name);
        info.put("iconUrl", u.iconUrl);
        info.put("idNumber", u.passIdNumber);
        info.put("blood", u.blood);
        info.put("token", u.token);
        JsonObject company = u.passCid.isEmpty() ? null
                : s.seed.getAsJsonObject("companies").getAsJsonObject(u.passCid);
        info.put("company_name", company == null ? "" : company.get("name").getAsString());
        info.put("company_logo", company == null ? "" : s.base() + company.get("logo").getAsString());
        info.put("company_tel", company == null ? "" : company.get("tel").getAsString());
        info.put("app_skin", company == null ? "3" : company.get("app_skin").getAsString());
        // passId > 0 marks a bound pass in the app; one pass per user, so the holder's id.
        info.put("passId", u.passNumber.isEmpty() ? "0" : u.id);
        info.put("passCid", u.passCid);
        info.put("passName", u.passName);
        info.put("passNumber", u.passNumber);
        info.put("passPhone", u.passPhone);
        info.put("passTime", seconds(u.passTime));
        // the app keeps expiredTime as "passExpiredTime" (unix seconds, as activation does);
        // passExpired is activation's flag: "1" expired, "2" valid
        info.put("expiredTime", seconds(u.expiredTime));
        info.put("passExpired", pass == -1 ? "" : pass == -2 ? "1" : "2");
        Map<String, Object> reply = StubServer.success();
        reply.put("info", info);
        return reply;
    }

    private StubServer.User byPhone(String phone) {
        for (StubServer.User u : s.users.values()) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    private StubServer.User newUser(String phone, String name) {
        StubServer.User u = new StubServer.User();
        u.id = s.newId();
        u.phone = phone;
        u.name = name;
        u.token = UUID.randomUUID().toString().replace("-", "");
        s.users.put(u.id, u);
        return u;
    }

    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
