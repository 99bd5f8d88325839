/*
 * Drives the login screens under Robolectric against the stub server shared through ServerTest,
 * checking what each login stores in preferences, which screen it starts and which toast it shows.
 * phoneLogin runs one full code login: it sets up a fresh screen, sends the code, reads that code
 * back from the stub's LoginApi through sms, submits it and returns once the screen finishes.
 * Between logins the tests edit the stub's user record in place to steer the pass outcome, and
 * user finds a record by phone afterwards. Other cases cover empty fields, a wrong code, an
 * unreachable server and the QQ and WeChat buttons.
 */
package com.velvilor.vctaa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.ServerTest;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.LoginApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {

    /** Asks for a code on the screen, types it in and logs in; returns the screen once it is done. */
    static Activity phoneLogin(Class<? extends Activity> screen, String phone) throws Exception {
        Activity a = Robolectric.setupActivity(screen);
        ((EditText) a.findViewById(R.id.edt_phone)).setText(phone);
        // The counter named for main-thread requests is zeroed just before the send click, so the
        // zero checked after the wait covers only what this send did.
        mainThreadRequests.set(0);
        a.findViewById(R.id.btn_sendMsg).performClick();
        // Waits until the send button's label ends with the suffix checked here, which this helper
        // takes as the sign that the send went through before the code is read back.
        await(() -> ((Button) a.findViewById(R.id.btn_sendMsg)).getText().toString().endsWith("秒后可重发"));
        assertEquals(0, mainThreadRequests.get());
        ((EditText) a.findViewById(R.id.edt_verif)).setText(sms(phone));
        a.findViewById(R.id.btn_login).performClick();
        // The login counts as done once the screen is finishing; callers then read the started
        // intent and the stored preferences from the returned screen.
        await(a::isFinishing);
        return a;
    }

    /** The login code the stand-in texted to the phone. */
    static String sms(String phone) {
        // The phone is trimmed before the lookup so that a number given with spaces, as in the
        // LoginActivity test, finds the same entry as the bare number; null means no code is
        // stored yet, which the wrong-code test polls for.
        return server.api(LoginApi.class).loginCodes.get(phone.trim());
    }

    /**
     * Linear search over the stub's users by exact phone, returning the first match or null; the
     * wrong-code test relies on null to show that no user was created.
     */
    static StubServer.User user(String phone) {
        for (StubServer.User u : server.users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    /**
     * The same phone logs in three times, each time on a new HomePageLoginActivity, so each block
     * reads the next started intent of its own screen and the preferences its own login wrote.
     */
    @Test
    public void launcherPhoneLoginFollowsThePassState() throws Exception {
        // A new phone: the user is created without a pass (-1) and goes to the activation page.
        Activity a = phoneLogin(HomePageLoginActivity.class, "13900000001");
        assertEquals(TransitionActivatePageActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("您还没有激活通行证", ShadowToast.getTextOfLatestToast());
        StubServer.User u = user("13900000001");
        assertEquals(u.id, prefs().getString("uid", ""));
        assertEquals(u.token, prefs().getString("token", ""));
        assertEquals("-1", prefs().getString("pass", ""));
        assertEquals("0", prefs().getString("passId", ""));

        // An active pass of company 1: its skin is applied and Main opens.
        u.passNumber = "P1001";
        u.passCid = "1";
        u.passTime = "2024-01-01";
        u.expiredTime = "2099-12-31";
        a = phoneLogin(HomePageLoginActivity.class, "13900000001");
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JsonObject company = server.seed.getAsJsonObject("companies").getAsJsonObject("1");
        assertEquals("skin_" + company.get("app_skin").getAsString(),
                SkinConfigManagerUtils.getInstance(a).getSkinFileName());
        assertEquals(company.get("name").getAsString(), prefs().getString("companyName", ""));
        assertEquals("P1001", prefs().getString("passNumber", ""));
        // The stored expiry is epoch seconds at the start of that day in the default zone, kept as
        // a string; the expected value is built the same way, so the check holds in any zone.
        assertEquals(java.time.LocalDate.of(2099, 12, 31).atStartOfDay(java.time.ZoneId.systemDefault())
                .toEpochSecond() + "", prefs().getString("passExpiredTime", ""));

        // Expired: the error is shown and Main opens.
        u.expiredTime = "2020-01-01";
        a = phoneLogin(HomePageLoginActivity.class, "13900000001");
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("您的通行证已过期", ShadowToast.getTextOfLatestToast());
        assertEquals("-2", prefs().getString("pass", ""));
    }

    /**
     * The user is put into the stub before the screen opens, with an active pass of company 2, and
     * the phone is typed with spaces around it to exercise trimming.
     */
    @Test
    public void loginScreenReturnsToItsCallerWithAnActivePass() throws Exception {
        StubServer.User u = new StubServer.User();
        u.id = server.newId();
        u.phone = "13900000002";
        u.token = "t2";
        u.passNumber = "P2002";
        u.passCid = "2";
        u.expiredTime = "2099-12-31";
        server.users.put(u.id, u);
        Activity a = phoneLogin(LoginActivity.class, " 13900000002 ");
        // LoginActivity starts no screen on success; it only finishes, so its caller comes back.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(u.id, prefs().getString("uid", ""));
        assertEquals("skin_4", SkinConfigManagerUtils.getInstance(a).getSkinFileName());
    }

    @Test
    public void emptyFieldsAndWrongCodeGetTheirMessages() throws Exception {
        // The first three clicks are checked with no await, so each message must appear at once:
        // empty phone on send, empty phone on login, then a phone with an empty code field.
        HomePageLoginActivity a = Robolectric.setupActivity(HomePageLoginActivity.class);
        a.findViewById(R.id.btn_sendMsg).performClick();
        assertEquals("请先输入手机号", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edt_phone)).setText("13900000003");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("您输入的验证码有误，请核对后再次输入", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btn_sendMsg).performClick();
        await(() -> sms("13900000003") != null);
        int code = Integer.parseInt(sms("13900000003"));
        ((EditText) a.findViewById(R.id.edt_verif)).setText(String.valueOf(code == 999999 ? 100000 : code + 1));
        a.findViewById(R.id.btn_login).performClick();
        await(() -> "登录失败，请核对验证码输入是否正确".equals(ShadowToast.getTextOfLatestToast()));
        await(workersDone(HomePageLoginActivity.class));   // the login's worker ends
        // With the worker ended the screen must still be open, and the stub must hold no user for
        // this phone.
        assertFalse(a.isFinishing());
        assertNull(user("13900000003"));

        // No server: the login screen says that the code wasn't sent.
        LoginActivity b = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) b.findViewById(R.id.edt_phone)).setText("13900000004");
        unreachable(() -> {
            b.findViewById(R.id.btn_sendMsg).performClick();
            await(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void qqAndWeChatRunIntoTheSignInStandIns() throws Exception {
        // The user count is taken first so that the last check proves that neither button added a
        // user to the stub.
        int users = server.users.size();
        HomePageLoginActivity a = Robolectric.setupActivity(HomePageLoginActivity.class);
        a.findViewById(R.id.login_qq).performClick();   // QQ answers cancel: the screen stays as it was
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.login_weixin).performClick();
        // The WeChat button only shows its toast and starts no screen.
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(users, server.users.size());
    }
}
