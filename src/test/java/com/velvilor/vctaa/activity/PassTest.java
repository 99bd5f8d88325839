/*
 * Robolectric tests for the pass screens, each driving an activity against the stub server
 * inherited from ServerTest and checking both the views and the server's user record. setUp logs
 * in a fresh user through login, which also rewrites the shared prefs, so every test starts from a
 * user without a pass. sell places a card in the stub's PassApi card map, with this user as buyer
 * for the online screens or an empty buyer for the offline ones. submit fills and sends the
 * activation form, and the tests read the outcome from toasts, the next started activity, the
 * dialog state and user.passState(). Several tests zero mainThreadRequests first and check it is
 * still zero afterwards, so the requests under test must run off the main thread.
 */
package com.velvilor.vctaa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.ServerTest;
import com.velvilor.vctaa.utils.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Map;

import stubserver.PassApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PassTest extends ServerTest {
    /**
     * Identity number typed into every submitted form; activationFormChecksEachField first types
     * another number that differs only in its last digit to reach the identity-number refusal,
     * then replaces it with this one, which the form accepts.
     */
    static final String ID = "110101199003071233";
    /**
     * The user logged in by setUp; it is the same object put into the stub's users map, so its
     * pass fields show what the server changed.
     */
    StubServer.User user;

    /** A logged-in user without a pass, as the login leaves the prefs. */
    static StubServer.User login(String phone) {
        // Registers the user straight in the stub's users map, with a token derived from the id:
        // if newId returned 7, the token would be t7.
        StubServer.User u = new StubServer.User();
        u.id = server.newId();
        u.phone = phone;
        u.token = "t" + u.id;
        server.users.put(u.id, u);
        // clear() drops what an earlier test or qqUser left, such as openid, name or iconUrl;
        // passId "0" is the no-pass state that offlineActivationRefusesAnUnsoldCard checks is kept
        // after a refusal.
        prefs().edit().clear().putString("uid", u.id).putString("token", u.token).putString("phone", phone)
                .putString("passId", "0").commit();
        return u;
    }

    static String next(Activity a) {
        // Each call removes one intent from the started list, so a second call sees the following
        // one, and null means none is left.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Fills the activation form (number and code only when given) and submits it. */
    static void submit(Activity a, String number, String code) {
        // A null number or code leaves the field as the screen filled it, which the online tests
        // rely on, since OnlinePassActivity fetches both for a bought card.
        if (number != null) type(a, R.id.edt_passnumber, number);
        if (code != null) type(a, R.id.edt_passcode, code);
        type(a, R.id.edt_name, "张三");
        type(a, R.id.edt_idnumber, ID);
        a.findViewById(R.id.o).performClick();
        a.findViewById(R.id.btn_bind_pass).performClick();
    }

    static PassApi.Card sell(String number, String buyer) {
        // The code is the number prefixed with C, so 88000003 gets C88000003; an empty buyer
        // leaves the card for offline activation, while a user id makes it that user's bought card
        // for the online and transition screens.
        PassApi.Card card = new PassApi.Card(number, "C" + number, "1");
        card.buyer = buyer;
        server.api(PassApi.class).cards.put(number, card);
        return card;
    }

    static String date(LocalDate d) {
        // Going through the start of the day in the system zone keeps the formatted day the same
        // as LocalDate.now(), which is what the start and expiry rows are compared against.
        return new SimpleDateFormat("yyyy年MM月dd日").format(Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    @Before
    public void setUp() {
        user = login("13800000001");
    }

    @Test
    public void myTabRowsOpenTheirScreens() throws Exception {
        // The name and icon URL stored here feed the header of the fourth tab; the URL points at
        // an image served by the stub, which the await below tells apart from the default drawable
        // by its 16-pixel width.
        prefs().edit().putString("name", "小明").putString("iconUrl", "http://app.ticketapp.example/img/spot101.png").commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.ll_main_toolbar_menu_3).performClick();
        // Idling the main looper runs the pending fragment transaction of the tab switch, so the
        // tab's views exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView avatar = (ImageView) main.findViewById(R.id.img_avatar);
        await(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 16); // the server's image, not the default
        // Clicking the avatar passes the stored name on to the rename screen as the name extra.
        main.findViewById(R.id.img_avatar).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(SetNameActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("小明", i.getStringExtra("name"));
        // rows and screens are parallel arrays: the row at index k must open the screen at the
        // same index.
        int[] rows = {R.id.rl_pass, R.id.rl_order, R.id.rl_aa_order, R.id.rl_my_wallet, R.id.rl_more, R.id.rl_about};
        Class<?>[] screens = {OfflinePassActivity.class, OrderActivity.class, AaOrderActivity.class,
                MyWalletActivity.class, MoreActivity.class, AboutActivity.class};
        for (int k = 0; k < rows.length; k++) {
            main.findViewById(rows[k]).performClick();
            assertEquals(screens[k].getName(), next(main));
        }
    }

    /** Makes the test user one logged in by QQ, without a phone of its own. */
    void qqUser() {
        // An openid in the prefs is what shows the extra phone and SMS-code fields;
        // activationFormChecksEachField shows it even with a phone still stored.
        user.phone = "";
        user.openid = "qq-openid";
        prefs().edit().remove("phone").putString("openid", user.openid).commit();
    }

    @Test
    public void transitionPicksTheActivationScreenOrSkips() throws Exception {
        // Counting restarts here, and the check after the await shows the card lookup of the
        // second screen ran off the main thread.
        mainThreadRequests.set(0);
        Activity t = Robolectric.setupActivity(TransitionActivatePageActivity.class);
        t.findViewById(R.id.btn_become_vip).performClick();
        assertEquals(OfflinePassActivity.class.getName(), next(t));
        // Skipping opens the main screen and finishes the transition screen, so going back does
        // not return to it.
        t.findViewById(R.id.skip_login).performClick();
        assertEquals(MainActivity.class.getName(), next(t));
        assertTrue(t.isFinishing());

        // With a card bought by this user, the screen fetches its number, and the VIP button then
        // opens the online screen instead of the offline one.
        sell("88000001", user.id);
        TransitionActivatePageActivity bought = Robolectric.setupActivity(TransitionActivatePageActivity.class);
        await(() -> !bought.passnumber.isEmpty());   // the code is fetched off the main thread
        assertEquals(0, mainThreadRequests.get());
        bought.findViewById(R.id.btn_become_vip).performClick();
        assertEquals(OnlinePassActivity.class.getName(), next(bought));
    }

    @Test
    public void activationFormChecksEachField() {
        // The openid makes the form show the SMS-code fields, which adds the last of the checks
        // walked below.
        prefs().edit().putString("openid", "qq-openid").commit();
        Activity a = Robolectric.setupActivity(OfflinePassActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_phone_code).getVisibility());
        // Asking for a code with no phone typed is refused by a toast, before any request.
        a.findViewById(R.id.no_phone_btn_sendMsg).performClick();
        assertEquals("请先输入手机号", ShadowToast.getTextOfLatestToast());
        View bind = a.findViewById(R.id.btn_bind_pass);
        // Each row gives the field filled before a bind click and the toast expected after it;
        // because every toast names the next field in this order, the checks stop at the first
        // failing field. The name row also types an identity number the form refuses, and the id
        // row then replaces it with ID.
        String[][] steps = {{null, "请输入通行证号"}, {"number", "请输入激活码"}, {"code", "请输入姓名"},
                {"name", "请输入正确的身份证号"}, {"id", "请选择血型"}, {"blood", "验证码有误，请核对后再次输入"}};
        for (String[] step : steps) {
            if ("number".equals(step[0])) type(a, R.id.edt_passnumber, "88000009");
            if ("code".equals(step[0])) type(a, R.id.edt_passcode, "C1");
            if ("name".equals(step[0])) {
                type(a, R.id.edt_name, "张三");
                type(a, R.id.edt_idnumber, "110101199003071234");
            }
            if ("id".equals(step[0])) type(a, R.id.edt_idnumber, ID);
            if ("blood".equals(step[0])) a.findViewById(R.id.ab).performClick();
            bind.performClick();
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        // No dialog was ever shown, so none of these refusals reached the stage that shows one.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineActivationRefusesAnUnsoldCard() throws Exception {
        Activity a = Robolectric.setupActivity(OfflinePassActivity.class);
        // Without an openid the SMS-code fields stay hidden.
        assertEquals(View.GONE, a.findViewById(R.id.no_phone_code).getVisibility());
        submit(a, "88000002", "123456");
        await(() -> "通行证或激活码不对，或已被使用，请检查".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog is dismissed after the refusal, and the server leaves the user
        // without a pass, so passId stays "0".
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(-1, user.passState());
        assertEquals("0", prefs().getString("passId", ""));

        unreachable(() -> {   // the dialog closes and says so
            a.findViewById(R.id.btn_bind_pass).performClick();
            await(() -> "数据请求失败请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineActivationOfASoldCardShowsThePass() throws Exception {
        PassApi.Card card = sell("88000003", "");
        Activity a = Robolectric.setupActivity(OfflinePassActivity.class);
        // The buy link opens the purchase screen; the activation then runs on a new instance of
        // the screen.
        a.findViewById(R.id.txt_buy_pass_card).performClick();
        assertEquals(BuyPassCardActivity.class.getName(), next(a));
        a = Robolectric.setupActivity(OfflinePassActivity.class);
        submit(a, card.number, card.code);
        // On success the screen finishes and starts itself again, and the new instance shows the
        // pass instead of the form.
        await(a::isFinishing);
        assertEquals(OfflinePassActivity.class.getName(), next(a));
        assertEquals(1, user.passState());
        // After activation, passId in the prefs holds the user's id.
        assertEquals(user.id, prefs().getString("passId", ""));

        a = Robolectric.setupActivity(OfflinePassActivity.class);
        // The bind form is hidden, and the pass shows the card number, the typed name, the
        // selection made by submit, and dates one year apart starting today.
        assertEquals(View.GONE, a.findViewById(R.id.ll_bind_pass).getVisibility());
        assertEquals(card.number, text(a, R.id.txt_pass_number));
        assertEquals("张三", text(a, R.id.txt_pass_name));   // the holder's name typed at activation
        assertEquals("O", text(a, R.id.txt_pass_blood));
        assertEquals(date(LocalDate.now()), text(a, R.id.txt_pass_time));
        assertEquals(date(LocalDate.now().plusYears(1)), text(a, R.id.txt_pass_expired_time));
    }

    @Test
    public void qqUserActivatesWithTheSmsCodeAndLogsInAgain() throws Exception {
        PassApi.Card card = sell("88000004", "");
        qqUser();
        Activity a = Robolectric.setupActivity(OfflinePassActivity.class);
        type(a, R.id.edt_no_phone, "13800000011");
        type(a, R.id.edt_no_phone_code, "0");   // no code asked for: the server refuses
        submit(a, card.number, card.code);
        await(() -> "通行证或激活码不对，或已被使用，请检查".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, user.passState());

        // Counting restarts here so that only the SMS request is checked for the main thread.
        mainThreadRequests.set(0);
        a.findViewById(R.id.no_phone_btn_sendMsg).performClick();
        Map<String, String> sms = server.api(PassApi.class).smsCodes;
        await(() -> sms.containsKey("13800000011"));   // the code the user reads by SMS
        assertEquals(0, mainThreadRequests.get());
        type(a, R.id.edt_no_phone_code, sms.get("13800000011"));
        a.findViewById(R.id.btn_bind_pass).performClick();
        await(() -> "激活通行证成功，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // After activation the QQ user is logged out: the login screen opens and uid goes back to
        // "0", while the server records the typed phone as the pass phone.
        assertTrue(a.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(a));
        assertEquals("0", prefs().getString("uid", "0"));
        assertEquals("13800000011", user.passPhone);
        assertEquals(1, user.passState());
    }

    @Test
    public void onlineActivationOfTheBoughtCard() throws Exception {
        PassApi.Card card = sell("88000005", user.id);
        mainThreadRequests.set(0);
        Activity a = Robolectric.setupActivity(OnlinePassActivity.class);
        // The screen fills number and code from the card this user bought; the await ends once the
        // number arrives, and the check after it shows the fetch ran off the main thread.
        await(() -> card.number.equals(text(a, R.id.edt_passnumber)));
        assertEquals(0, mainThreadRequests.get());
        assertEquals(card.code, text(a, R.id.edt_passcode));
        // A null key listener means the fetched number can't be edited; the buy link is hidden
        // because a card is already bought, and the number is also kept in the prefs as
        // passNumber.
        assertNull(((EditText) a.findViewById(R.id.edt_passnumber)).getKeyListener());
        assertEquals(View.GONE, a.findViewById(R.id.txt_buy_pass_card).getVisibility());
        assertEquals(card.number, prefs().getString("passNumber", ""));
        // The nulls keep the fetched number and code, so submit only adds the holder's details.
        submit(a, null, null);
        await(() -> "激活通行证成功，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(a));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ID, user.passIdNumber);
        assertEquals(1, user.passState());
        // The token is removed from the prefs, so the user must log in again, as the toast asks.
        assertNull(prefs().getString("token", null));
    }

    @Test
    public void onlineActivationWithoutABoughtCardIsRefused() throws Exception {
        Activity a = Robolectric.setupActivity(OnlinePassActivity.class);
        // With no bought card the number field stays empty and the user types one.
        assertEquals("", text(a, R.id.edt_passnumber));
        submit(a, "88000006", "123456");
        // The refusal is shown in txt_activate together with the support phone from the stub's
        // seed data, and clicking it starts a tel: URI.
        await(() -> text(a, R.id.txt_activate).contains(server.seed.getAsJsonObject("pass").get("tel").getAsString()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(-1, user.passState());
        a.findViewById(R.id.txt_activate).performClick();
        assertEquals("tel:400", shadowOf(a).getNextStartedActivity().getDataString());

        // the server can't be reached: the dialog still closes, and says so
        unreachable(() -> {
            a.findViewById(R.id.btn_bind_pass).performClick();
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        assertEquals("数据请求失败请稍候重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqUserActivatesOnlineWithTheSmsCode() throws Exception {
        PassApi.Card card = sell("88000008", user.id);
        qqUser();
        mainThreadRequests.set(0);
        Activity a = Robolectric.setupActivity(OnlinePassActivity.class);
        await(() -> card.number.equals(text(a, R.id.edt_passnumber)));
        type(a, R.id.edt_no_phone, "13800000012");
        type(a, R.id.edt_no_phone_code, "0");   // no code asked for: the server refuses
        submit(a, null, null);
        // Unlike the offline screen, which gives the pass-or-code message for the same wrong SMS
        // code, the online screen reports the SMS code itself.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("验证码有误，请核对后再次输入", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, user.passState());

        a.findViewById(R.id.no_phone_btn_sendMsg).performClick();
        Map<String, String> sms = server.api(PassApi.class).smsCodes;
        await(() -> sms.containsKey("13800000012"));
        assertEquals(0, mainThreadRequests.get());
        type(a, R.id.edt_no_phone_code, sms.get("13800000012"));
        a.findViewById(R.id.btn_bind_pass).performClick();
        await(() -> "激活通行证成功，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800000012", user.passPhone);
        assertEquals(1, user.passState());
    }

    @Test
    public void passScreenActivatesASoldCard() throws Exception {
        PassApi.Card card = sell("88000007", "");
        Activity a = Robolectric.setupActivity(PassActivity.class);
        submit(a, card.number, card.code);
        await(a::isFinishing);
        // A new PassActivity after activation shows the card's code and an expiry one year from
        // today.
        a = Robolectric.setupActivity(PassActivity.class);
        assertEquals(card.code, text(a, R.id.txt_pass_code));
        assertEquals(date(LocalDate.now().plusYears(1)), text(a, R.id.txt_pass_expired_time));
    }

    @Test
    public void buyingACardOpensItsUnpaidPayPage() throws Exception {
        mainThreadRequests.set(0);
        Activity a = Robolectric.setupActivity(BuyPassCardActivity.class);
        // The expected price is the seed's pass price behind a yen sign; a seed price of 99 would
        // be shown as ¥99.
        String price = "¥" + server.seed.getAsJsonObject("pass").get("price").getAsString();
        await(() -> price.equals(text(a, R.id.tet_card_price)));
        assertEquals(0, mainThreadRequests.get());
        // The phone field is filled from the logged-in user's phone.
        assertEquals("13800000001", text(a, R.id.edt_phone));
        // The name and then the address are checked locally, one toast per click, before any
        // request.
        a.findViewById(R.id.btn_card_pay).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edt_name, "张三");
        a.findViewById(R.id.btn_card_pay).performClick();
        assertEquals("收货地址不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edt_adress, "杭州市西湖区1号");
        unreachable(() -> {   // the dialog still closes, and says so
            a.findViewById(R.id.btn_card_pay).performClick();
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        assertEquals("数据请求失败请稍候重试", ShadowToast.getTextOfLatestToast());
        // The same form is sent again with the server back; on success the screen finishes and the
        // pay screen is started with the order page's URL as an extra.
        a.findViewById(R.id.btn_card_pay).performClick();
        await(a::isFinishing);
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewBuyCardPayActivity.class.getName(), pay.getComponent().getClassName());
        String url = pay.getStringExtra("url");
        Activity web = Robolectric.buildActivity(WebViewBuyCardPayActivity.class, pay).setup().get();
        // The web view loads HttpUtils.target of that URL, and fetching the URL itself gives the
        // order page with the typed address and the unpaid state.
        assertEquals(HttpUtils.target(url), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        String page = HttpUtils.get(url);
        assertTrue(page.contains("杭州市西湖区1号") && page.contains("未支付"));
        // Creating the order leaves every card in the stub without this user as buyer.
        assertTrue(server.api(PassApi.class).cards.values().stream().noneMatch(c -> c.buyer.equals(user.id)));
    }
}
