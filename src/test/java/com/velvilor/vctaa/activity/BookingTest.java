/*
 * Robolectric tests drive the normal booking path against the stub server from ServerTest: the
 * two-page submit screen, the date picker web page, the pay screens, companion entry and the pay
 * page. Helpers open each screen the way the screen before it does, with the same intent extras,
 * so a test can start at any step or chain the steps together through the intents that were
 * actually started. Tests check the prices shown as companions are added, the orders the server
 * stores, the refusals shown as toasts, and that loads and dialogs behave while requests run on
 * worker threads. Several tests edit the server's seeded price data and put it back in a finally
 * block.
 */
package com.velvilor.vctaa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.ServerTest;
import com.velvilor.vctaa.adapter.TicketPriceAdapter;
import com.velvilor.vctaa.utils.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.AaApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookingTest extends ServerTest {
    /**
     * Companion ID numbers used as fixtures; ID2 also appears in the SMS body that Inbox returns.
     */
    static final String ID1 = "330106199003071236", ID2 = "330106198511114568", ID3 = "110101196001017897";
    StubServer.User user;

    @Before
    public void login() {
        // The pass phone stored in preferences equals the member's phone.
        user = member("13900000000");
        prefs().edit().putString("uid", user.id).putString("token", user.token).putString("passName", "张三")
                .putString("idNumber", "330106201005053218").putString("passPhone", "13900000000").commit();
    }

    /** The submit screen, once both its pages have loaded. */
    static TicketDetailedSubmitActivity submitScreen(String priceId) throws InterruptedException {
        // The "id" extra is the price id, not the ticket id.
        Intent i = new Intent().putExtra("id", priceId).putExtra("name", "票");
        TicketDetailedSubmitActivity a = Robolectric.buildActivity(TicketDetailedSubmitActivity.class, i).setup().get();
        // Each page fills its text only after its own request returns, so the wait ends once both
        // are non-empty.
        await(() -> !text(page(a, 0), R.id.txt_name).isEmpty() && !text(page(a, 1), R.id.aa).isEmpty());
        return a;
    }

    /** The split submit screen, once it has loaded. */
    static TicketDetailedSubmitAaPayActivity aaScreen(Intent i) throws InterruptedException {
        TicketDetailedSubmitAaPayActivity a = Robolectric.buildActivity(TicketDetailedSubmitAaPayActivity.class, i).setup().get();
        await(() -> !text(a.getWindow().getDecorView(), R.id.txt_name).isEmpty());
        return a;
    }

    static View page(TicketDetailedSubmitActivity a, int n) {
        // Reads the activity's private "fragment0" or "fragment1" field through reflection and
        // returns that fragment's view.
        return ((Fragment) ReflectionHelpers.getField(a, "fragment" + n)).getView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The pay screen as the submit screen opens it. */
    static TicketDetailedPayActivity payScreen(String priceId, String ticketId, String payMode, boolean realName,
            String follow, String older, String time) {
        // The price extra is fixed at 100, whatever the price id; enablechange and enablerefund
        // are passed as true.
        Intent i = new Intent().putExtra("price", "100").putExtra("payMode", payMode).putExtra("priceId", priceId)
                .putExtra("ticketId", ticketId).putExtra("time", time).putExtra("followChildNum", "0")
                .putExtra("followOlderNum", older).putExtra("followNum", follow).putExtra("isReadName", realName)
                .putExtra("enablechange", true).putExtra("enablerefund", true);
        TicketDetailedPayActivity a = Robolectric.buildActivity(TicketDetailedPayActivity.class, i).setup().get();
        // Runs work the activity posted during setup, such as building the companion rows.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static void fillRow(Activity a, int list, int row, String name, String id, String phone) {
        LinearLayout r = (LinearLayout) ((ListView) a.findViewById(list)).getChildAt(row);
        ((EditText) r.findViewById(R.id.edt_name)).setText(name);
        ((EditText) r.findViewById(R.id.edt_idnumber)).setText(id);
        ((EditText) r.findViewById(R.id.edt_phone)).setText(phone);
    }

    StubServer.Order lastOrder() {
        StubServer.Order last = null;
        // Scans the whole map so the last matching order wins; null when this member has no order,
        // which the refusal tests assert.
        for (StubServer.Order o : server.orders.values()) if (o.uid.equals(user.id)) last = o;
        return last;
    }

    @Test
    public void submitScreenCountsChoosesTheDateAndOpensThePayScreen() throws Exception {
        mainThreadRequests.set(0);
        TicketDetailedSubmitActivity a = submitScreen("1001");
        // mainThreadRequests was reset just before, so zero shows that no request ran on the main
        // thread.
        assertEquals(0, mainThreadRequests.get()); // both pages load off the main thread
        View f0 = page(a, 0);
        assertEquals("成人票", text(f0, R.id.txt_name));
        assertEquals("在线支付", text(f0, R.id.txt_paymodetip));
        assertEquals(View.VISIBLE, f0.findViewById(R.id.explain).getVisibility());
        assertEquals(server.seed.getAsJsonObject("booking").get("aaDesc").getAsString(), text(page(a, 1), R.id.aa));

        f0.findViewById(R.id.btn_add).performClick();
        f0.findViewById(R.id.btn_add).performClick();
        // The member's own ticket costs 0 here; each companion adds 100.
        assertEquals("应付金额：￥200.00", text(f0, R.id.txt_payprice)); // 0 + 2 x 100
        f0.findViewById(R.id.btn_add_older).performClick();
        assertEquals("应付金额：￥260.00", text(f0, R.id.txt_payprice)); // + 60

        // the date page: its links call the screen's JavaScript interface
        f0.findViewById(R.id.rl_play_time).performClick();
        // The date picker is started for a result, so the test takes its intent from the
        // for-result list.
        ShadowActivity.IntentForResult chose = shadowOf(a).getNextStartedActivityForResult();
        String url = chose.intent.getStringExtra("url");
        assertTrue(url.endsWith("/v2/OtherHelp/playInfo?priceId=1001"));
        Matcher m = Pattern.compile("android\\.choseTime\\('([0-9-]+)'\\)").matcher(HttpUtils.get(url));
        // The two finds move to the second choseTime link on the page, and its date is used below.
        assertTrue(m.find() && m.find());
        String day = m.group(1);
        WebViewChoseTimeActivity w = Robolectric.buildActivity(WebViewChoseTimeActivity.class, chose.intent).setup().get();
        WebView web = (WebView) w.findViewById(R.id.webView);
        // `HttpUtils.target` is applied to the same URL, and its result must be what the WebView
        // actually loaded.
        assertEquals(HttpUtils.target(url), shadowOf(web).getLastLoadedUrl());
        ((WebViewChoseTimeActivity.JsInterface) shadowOf(web).getJavascriptInterface("android")).choseTime(day);
        assertTrue(w.isFinishing());
        assertEquals(2, shadowOf(w).getResultCode());
        // Passes the picker's own result code and intent back to the submit screen.
        shadowOf(a).receiveResult(chose.intent, 2, shadowOf(w).getResultIntent());
        assertEquals(day, text(f0, R.id.txt_play_time));

        f0.findViewById(R.id.btn_submit).performClick();
        // the date page's intent may still stand first in the started list: skip it
        Intent[] started = new Intent[1];
        await(() -> {
            Intent next = shadowOf(a).getNextStartedActivity();
            // Takes the first started intent that is not the date picker, because the picker's
            // intent can still be queued ahead of the pay screen.
            if (next != null && !next.getComponent().getClassName().equals(WebViewChoseTimeActivity.class.getName())) started[0] = next;
            return started[0] != null;
        });
        Intent pay = started[0];
        assertEquals(TicketDetailedPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2", pay.getStringExtra("followNum"));
        assertEquals("1", pay.getStringExtra("followOlderNum"));
        // The price extra matches the total shown on the screen: 260.00.
        assertEquals("260.00", pay.getStringExtra("price"));
        assertEquals("101", pay.getStringExtra("ticketId"));
        assertEquals(day, pay.getStringExtra("time"));
        assertTrue(pay.getBooleanExtra("isReadName", false));
    }

    @Test
    public void payScreenCreatesTheOrderAndShowsThePayPageUnpaid() throws Exception {
        String day = LocalDate.now().plusDays(3).toString();
        TicketDetailedPayActivity a = payScreen("1001", "101", "1", true, "2", "1", day);
        assertEquals(View.VISIBLE, a.findViewById(R.id.follow_msg).getVisibility());
        // two companions without the optional ID number, one with a quote in the name and no phone
        fillRow(a, R.id.followsListView, 0, "李四", "", "13900000001");
        fillRow(a, R.id.followsListView, 1, "王\"五", "", "");
        fillRow(a, R.id.followsOlderListView, 0, "赵老", ID3, "13900000003");
        a.findViewById(R.id.btn_pay).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewPayActivity.class.getName(), page.getComponent().getClassName());

        StubServer.Order o = lastOrder();
        assertEquals(2, o.num);
        // The older count reaches the server.
        assertEquals(1, o.olderNum); // the older count is sent
        assertEquals(260.0, o.amount, 0.001);
        // Two companions plus one older person, in the order the rows were filled.
        assertEquals(3, o.people.size());
        assertEquals("王\"五", o.people.get(1).get("name"));
        // A companion left without a phone is stored with an empty string.
        assertEquals("", o.people.get(1).get("phone"));
        assertEquals(ID3, o.people.get(2).get("idnumber"));
        assertEquals(day, o.playTime);

        WebViewPayActivity w = Robolectric.buildActivity(WebViewPayActivity.class, page).setup().get();
        String url = shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url.startsWith(server.base()) && url.contains(o.number));
        assertTrue(HttpUtils.get(url).contains("订单未支付"));
        // The order stays notpay until it is paid on the page.
        assertEquals("notpay", o.state);
    }

    @Test
    public void payAtTheSpotOpensTheOrders() throws Exception {
        TicketDetailedPayActivity a = payScreen("1002", "101", "2", false, "1", "0", LocalDate.now().plusDays(2).toString());
        // Pay mode 2 pays at the spot, so the button submits the order instead of paying.
        assertEquals("提交", ((TextView) a.findViewById(R.id.btn_pay)).getText().toString());
        a.findViewById(R.id.btn_pay).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // After the order is submitted the orders screen opens, and the order is left unpaid.
        assertEquals(OrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("notpay", lastOrder().state);
        assertEquals(1, lastOrder().num);
    }

    /** The phone's SMS inbox. */
    public static class Inbox extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"address", "body"});
            c.addRow(new Object[] {"13900000009", "钱七" + ID2});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aCompanionIsTakenFromATextMessage() throws Exception {
        // Registers Inbox under the "sms" authority so the screen reads this message as the inbox.
        Robolectric.setupContentProvider(Inbox.class, "sms");
        TicketDetailedPayActivity a = payScreen("1001", "101", "1", true, "1", "0", "2099-01-01");
        ((ListView) a.findViewById(R.id.followsListView)).getChildAt(0).findViewById(R.id.ibut_add_user).performClick();
        ShadowActivity.IntentForResult msg = shadowOf(a).getNextStartedActivityForResult();
        AddUserFromMsgActivity m = Robolectric.buildActivity(AddUserFromMsgActivity.class, msg.intent).setup().get();
        m.findViewById(R.id.btn_add_user_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView sms = (ListView) m.findViewById(R.id.sms_ListView);
        // Binds a fresh view for the first message and clicks it to select that message.
        sms.getAdapter().getView(0, null, sms).findViewById(R.id.linlay_sms).performClick();
        m.findViewById(R.id.btn_affirm_user_msg).performClick();
        // Result code 2 is the code the pay screen accepts as a chosen contact.
        assertEquals(2, shadowOf(m).getResultCode());
        shadowOf(a).receiveResult(msg.intent, 2, shadowOf(m).getResultIntent());
        View row = ((ListView) a.findViewById(R.id.followsListView)).getChildAt(0);
        assertEquals("钱七", text(row, R.id.edt_name));
        assertEquals(ID2, text(row, R.id.edt_idnumber));
        // The message's sender address becomes the companion's phone.
        assertEquals("13900000009", text(row, R.id.edt_phone));
    }

    @Test
    public void companionLimitsFollowThePrice() throws Exception {
        // Price 1011 allows at most three companions, so the fourth click is refused with a toast
        // and the count stays 3.
        View f0 = page(submitScreen("1011"), 0); // at most 3 companions
        for (int i = 0; i < 4; i++) f0.findViewById(R.id.btn_add).performClick();
        assertEquals("3", text(f0, R.id.edt_n));
        assertEquals("限制随行人数为：3", ShadowToast.getTextOfLatestToast());

        f0 = page(submitScreen("2002"), 0); // no older people, no children
        // Price 2002 hides the older and child rows and the explanation.
        assertEquals(View.GONE, f0.findViewById(R.id.rl_older).getVisibility());
        assertEquals(View.GONE, f0.findViewById(R.id.rl_child).getVisibility());
        assertEquals(View.GONE, f0.findViewById(R.id.explain).getVisibility());
    }

    @Test
    public void aWrongIdNumberBlocksTheOrder() throws Exception {
        TicketDetailedPayActivity a = payScreen("1001", "101", "1", true, "1", "0", "2099-01-01");
        // Keeps the first 17 characters and changes the last to 9, which the screen rejects as an
        // ID number.
        fillRow(a, R.id.followsListView, 0, "李四", ID1.substring(0, 17) + "9", "13900000001");
        a.findViewById(R.id.btn_pay).performClick();
        assertEquals("请核对第1个取票人身份证号", ShadowToast.getTextOfLatestToast());
        // A seven-digit phone is refused after the ID number is fixed.
        fillRow(a, R.id.followsListView, 0, "李四", ID1, "1390000");
        a.findViewById(R.id.btn_pay).performClick();
        assertEquals("请核对第1个取票人手机号", ShadowToast.getTextOfLatestToast());
        // Runs any posted work so a request started by mistake would create an order before the
        // check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastOrder());
    }

    @Test
    public void aPlayDatePastTheLatestBookingDayIsRefused() throws Exception {
        TicketDetailedSubmitActivity a = submitScreen("1002"); // book one day ahead
        View f0 = page(a, 0);
        ((TextView) f0.findViewById(R.id.txt_play_time)).setText(LocalDate.now().toString());
        f0.findViewById(R.id.btn_submit).performClick();
        // `String.valueOf` guards against no toast having shown yet, since the latest toast text
        // would then be null.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已超过最晚预订时间"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aRefusedOrderShowsTheServerError() throws Exception {
        // the older count reaches the server, which refuses older people for this price
        TicketDetailedPayActivity a = payScreen("4001", "401", "1", true, "0", "1", LocalDate.now().plusDays(5).toString());
        fillRow(a, R.id.followsOlderListView, 0, "赵老", ID3, "13900000003");
        a.findViewById(R.id.btn_pay).performClick();
        // The loading dialog must be closed after the refusal, not left open.
        await(() -> "该票不支持老人随行".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(lastOrder());

        // an expired pass books nothing
        user.expiredTime = "2020-01-01";
        a = payScreen("1002", "101", "2", false, "0", "0", LocalDate.now().plusDays(5).toString());
        a.findViewById(R.id.btn_pay).performClick();
        await(() -> "您的通行证已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(lastOrder());
        user.expiredTime = "2099-12-31";

        // a real-name price paid without names: the order stays, the pay step is refused and the dialog closes
        TicketDetailedPayActivity p = payScreen("1001", "101", "1", false, "1", "0", LocalDate.now().plusDays(2).toString());
        p.findViewById(R.id.btn_pay).performClick();
        await(() -> "请填写全部随行人信息".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(p).getNextStartedActivity());
        // The order is created without companions and stays on the server; only the pay step is
        // refused.
        assertTrue(lastOrder().people.isEmpty());

        // no server: the user is told, on both pay screens
        unreachable(() -> {
            TicketDetailedPayActivity u = payScreen("1002", "101", "2", false, "0", "0", LocalDate.now().plusDays(2).toString());
            u.findViewById(R.id.btn_pay).performClick();
            await(() -> "数据请求失败请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
            Robolectric.buildActivity(TicketDetailedAaPayActivity.class, aaPay("1002", "2")).setup().get()
                    .findViewById(R.id.btn_pay).performClick();
            await(() -> "数据请求失败请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    /** The split pay screen as the split submit screen opens it, without real names. */
    static Intent aaPay(String priceId, String follow) {
        // Pay mode 2 pays at the spot; the play date is two days ahead.
        return new Intent().putExtra("price", "110").putExtra("payMode", "2").putExtra("priceId", priceId).putExtra("ticketId", "101")
                .putExtra("time", LocalDate.now().plusDays(2).toString()).putExtra("followChildNum", "0").putExtra("isReadName", false)
                .putExtra("followOlderNum", "0").putExtra("followNum", follow);
    }

    @Test
    public void theDialogStaysUntilTheOrderIsAnswered() throws Exception {
        TicketDetailedPayActivity p = payScreen("1002", "101", "2", false, "1", "0", LocalDate.now().plusDays(2).toString());
        TicketDetailedAaPayActivity ap = Robolectric.buildActivity(TicketDetailedAaPayActivity.class, aaPay("1002", "1")).setup().get();
        for (Activity a : new Activity[] {p, ap}) {
            // Holding the server's lock keeps the order request from being answered while the
            // click and looper idle run, so the dialog must still be showing; after the block ends
            // the answer arrives and the dialog must close.
            synchronized (server) { // the stand-in answers nothing meanwhile
                a.findViewById(R.id.btn_pay).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
            }
            await(() -> shadowOf(a).peekNextStartedActivity() != null && !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void theSplitScreenLoadsOffTheMainThreadAndBothScreensTellWhenTheyCannotLoad() throws Exception {
        JsonObject price = server.price("1001")[1];
        // Moves the latest booking time to 09:45 for this check only.
        price.addProperty("latest_book_time", "0945");
        try {
            mainThreadRequests.set(0);
            TicketDetailedSubmitAaPayActivity aa = aaScreen(new Intent().putExtra("id", "1001").putExtra("desc", "拼单"));
            assertEquals(0, mainThreadRequests.get());
            // The shown end of payment is half an hour earlier: 09:45 minus 30 minutes gives
            // 09:15.
            assertTrue(text(aa.getWindow().getDecorView(), R.id.txt_end_pay_time).endsWith(" 09:15")); // half an hour before
        } finally {
            // Restores the seeded latest booking time even if an assertion fails.
            price.addProperty("latest_book_time", "2200");
        }
        unreachable(() -> {
            Robolectric.buildActivity(TicketDetailedSubmitActivity.class, new Intent().putExtra("id", "1001")).setup();
            await(() -> "数据请求失败请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
            TicketDetailedSubmitAaPayActivity aa = Robolectric.buildActivity(TicketDetailedSubmitAaPayActivity.class,
                    new Intent().putExtra("id", "1001")).setup().get();
            // When the split submit screen cannot load, it closes itself instead of showing a
            // toast.
            await(aa::isFinishing);
        });
    }

    @Test
    public void aRuleReachedAndLeftCountsTheMemberPriceOnce() throws Exception {
        // The first follow rule of price 2001, changed to apply from one companion at member price
        // 30 minus the allowance of 10.
        JsonObject rule = server.price("2001")[1].getAsJsonArray("followRule").get(0).getAsJsonObject();
        rule.addProperty("n", 1);
        rule.addProperty("vip_price", 30); // member price 30 - 10 = 20 from the first companion on
        try {
            View f0 = page(submitScreen("2001"), 0);
            f0.findViewById(R.id.btn_add).performClick();
            // With one companion the rule applies: member price 20 plus one companion at 120 gives
            // 140, so the allowance is taken only once.
            assertEquals("应付金额：￥140.00", text(f0, R.id.txt_payprice)); // 20 + 120: the allowance comes off once
            f0.findViewById(R.id.btn_minus).performClick();
            f0.findViewById(R.id.btn_add_older).performClick();
            // With no companion the rule no longer applies, so the member's own ticket is 0 again
            // and one older person at 80 gives 80.
            assertEquals("应付金额：￥80.00", text(f0, R.id.txt_payprice)); // the member price is 0 again, + 80
        } finally {
            // Restores the seeded rule values, n = 2 and vip_price = 10.
            rule.addProperty("n", 2);
            rule.addProperty("vip_price", 10);
        }
    }

    @Test
    public void aRecycledPriceRowOpensItsOwnPrice() throws Exception {
        DetailTest.login("7", "3");
        TicketDetailedActivity d = DetailTest.spot("101");
        ListView list = DetailTest.priceList(d);
        TicketPriceAdapter adapter = (TicketPriceAdapter) list.getAdapter();
        View row = adapter.getView(0, null, list);
        // Rebinding row 0's view for position 1 while the list is marked busy must still point the
        // button at the second price, 1002.
        adapter.setFlagBusy(true); // the list is scrolling when the row is bound again for the second price
        adapter.getView(1, row, list).findViewById(R.id.btn_ticket_item_price_order).performClick();
        assertEquals("1002", shadowOf(d).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void thePayPagesChargeWhatTheSubmitScreensShowForARuleWithAnAllowance() throws Exception {
        String day = LocalDate.now().plusDays(5).toString();
        // alone: 古城墙 成人票 with one companion
        TicketDetailedSubmitActivity a = submitScreen("2001");
        View f0 = page(a, 0);
        f0.findViewById(R.id.btn_add).performClick();
        // With one companion the rule is not reached: the member's 10 plus one companion at 120
        // gives 130.
        assertEquals("应付金额：￥130.00", text(f0, R.id.txt_payprice)); // no rule reached: no allowance
        f0.findViewById(R.id.btn_add).performClick();
        // Two companions reach the rule: 10 minus the allowance of 10 plus 2 × 120 gives 240.
        assertEquals("应付金额：￥240.00", text(f0, R.id.txt_payprice)); // the rule: 10 - 10 + 2 x 120
        f0.findViewById(R.id.btn_minus).performClick();
        assertEquals("应付金额：￥130.00", text(f0, R.id.txt_payprice)); // back below the rule
        ((TextView) f0.findViewById(R.id.txt_play_time)).setText(day);
        f0.findViewById(R.id.btn_submit).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        TicketDetailedPayActivity p = Robolectric.buildActivity(TicketDetailedPayActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        fillRow(p, R.id.followsListView, 0, "李四", ID1, "13900000001");
        p.findViewById(R.id.btn_pay).performClick();
        await(() -> shadowOf(p).peekNextStartedActivity() != null);
        // The pay page charges the same 130; the "<" after the amount stops a longer number such
        // as 1300 from matching.
        assertTrue(HttpUtils.get(shadowOf(p).getNextStartedActivity().getStringExtra("url")).contains("应付金额：￥130<"));

        // split: two companions reach the rule
        page(a, 1).findViewById(R.id.btn_aa_pay).performClick();
        TicketDetailedSubmitAaPayActivity aa = aaScreen(shadowOf(a).getNextStartedActivity());
        ((TextView) aa.findViewById(R.id.txt_play_time)).setText(day);
        View v = aa.getWindow().getDecorView();
        aa.findViewById(R.id.btn_add).performClick();
        aa.findViewById(R.id.btn_add).performClick();
        // The split screen prices the same way: two companions reach the rule and give 240.
        assertEquals("AA预付：￥240.00", text(v, R.id.txt_payprice));
        aa.findViewById(R.id.btn_minus).performClick();
        assertEquals("AA预付：￥130.00", text(v, R.id.txt_payprice)); // back below the rule
        aa.findViewById(R.id.btn_add).performClick();
        aa.findViewById(R.id.btn_add_older).performClick();
        // One older person at 80 on top of the two companions: 240 + 80 = 320.
        assertEquals("AA预付：￥320.00", text(v, R.id.txt_payprice));
        aa.findViewById(R.id.btn_minus_older).performClick();
        assertEquals("AA预付：￥240.00", text(v, R.id.txt_payprice));
        aa.findViewById(R.id.btn_submit).performClick();
        await(() -> shadowOf(aa).peekNextStartedActivity() != null);
        TicketDetailedAaPayActivity ap = Robolectric.buildActivity(TicketDetailedAaPayActivity.class,
                shadowOf(aa).getNextStartedActivity()).setup().get();
        fillRow(ap, R.id.followsListView, 0, "李四", "", "13900000001");
        fillRow(ap, R.id.followsListView, 1, "王\"五", "", "");
        ap.findViewById(R.id.btn_pay).performClick();
        await(() -> shadowOf(ap).peekNextStartedActivity() != null);
        // The split pay page charges the 240 shown on the split screen.
        assertTrue(HttpUtils.get(shadowOf(ap).getNextStartedActivity().getStringExtra("url")).contains("应付金额：￥240<"));
        // The quoted companion name also reaches the split order unchanged.
        assertEquals("王\"五", server.api(AaApi.class).orders.values().stream().reduce((x, y) -> y).get().shares.get(0).follows.get(1).get("name"));
    }
}
