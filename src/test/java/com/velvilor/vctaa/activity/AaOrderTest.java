/*
 * Robolectric tests drive the split-payment (AA) booking screens and the AA order list and detail
 * screens against the stub server that ServerTest provides. Before each test, `login` registers a
 * member and writes its uid, token and pass details into preferences, where the screens read them.
 * Helpers create orders through the server's createOrder endpoint and then edit the server's AaApi
 * records directly (paid flags, state, shares) to set up each case. Each test clicks through
 * activities, waits with `await` for background requests, and checks both what the screens show
 * and how the server records changed.
 */
package com.velvilor.vctaa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.ServerTest;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.AaApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AaOrderTest extends ServerTest {
    /**
     * ISO date three days ahead, so every play time the tests send lies inside the booking window.
     */
    static final String DAY = LocalDate.now().plusDays(3).toString();
    StubServer.User user;

    @Before
    public void login() {
        // A fresh member for each test; tests below change its token and pass expiry in place to
        // make the server refuse requests.
        user = member("13900000001");
        prefs().edit().putString("uid", user.id).putString("token", user.token).putString("passName", "张三")
                .putString("idNumber", "330106201005053218").putString("passPhone", user.phone).commit();
    }

    /**
     * Builds a form from the user's uid and token plus the alternating key/value pairs in `kv`, so
     * `kv` must have even length or the loop reads past its end. A key repeated in `kv` overwrites
     * the earlier value, uid and token included. The reply body must be a JSON object.
     */
    static JsonObject post(String path, StubServer.User u, String... kv) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("uid", u.id);
        p.put("token", u.token);
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return JsonParser.parseString(HttpUtils.post("http://api.example" + path, p)).getAsJsonObject();
    }

    /** An AA order of price 1002 (no real names, paid at the spot) made through the server's createOrder. */
    static AaApi.AaOrder order(StubServer.User u, int n) throws Exception {
        // Always one child and no older people, so the ticket count is 2 + n. The prices asserted
        // below grow by 70 per companion or child: 70, 140 and 210 for n = 0, 1 and 2.
        JsonObject r = post("/v2/AApay/createOrder", u, "ticketId", "101", "priceId", "1002", "play_time", DAY,
                "follow_count_n", String.valueOf(n), "follow_count_older", "0", "follow_count_child", "1");
        // The reply carries only the order number, so the full record is looked up in the server's
        // AaApi order map.
        return server.api(AaApi.class).orders.get(r.get("number").getAsString());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // `setup()` runs the activity through create, start and resume; idling the main looper
        // then runs whatever the activity posted during those steps.
        T a = Robolectric.buildActivity(c, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static Intent next(Activity a, Class<?> expected) {
        // Pops the next started intent. If nothing was started this returns null, and the
        // component lookup throws before the assertion.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    static void fillRow(Activity a, int list, String name, String id) {
        // Fills only the first row of the list, so it is meant for lists that show a single
        // companion.
        LinearLayout r = (LinearLayout) ((ListView) a.findViewById(list)).getChildAt(0);
        ((EditText) r.findViewById(R.id.edt_name)).setText(name);
        ((EditText) r.findViewById(R.id.edt_idnumber)).setText(id);
        ((EditText) r.findViewById(R.id.edt_phone)).setText("13800000000");
    }

    @Test
    public void splitBookingAtTheSpotOpensMyAaOrders() throws Exception {
        // Price 1002 pays at the spot, and page 1 of the submit screen holds the split-payment
        // button.
        TicketDetailedSubmitActivity submit = BookingTest.submitScreen("1002");
        BookingTest.page(submit, 1).findViewById(R.id.btn_aa_pay).performClick();
        TicketDetailedSubmitAaPayActivity a = BookingTest.aaScreen(next(submit, TicketDetailedSubmitAaPayActivity.class));
        assertEquals("夜游票", text(a, R.id.txt_name));
        assertEquals(server.seed.getAsJsonObject("booking").get("aaDesc").getAsString(), text(a, R.id.txt_information));
        a.findViewById(R.id.rl_play_time).performClick();
        // Result code 2 with a "time" extra mirrors what the date picker sends back when a day is
        // chosen.
        shadowOf(a).receiveResult(next(a, WebViewChoseTimeActivity.class), 2, new Intent().putExtra("time", DAY));
        assertEquals(DAY, text(a, R.id.txt_play_time));
        a.findViewById(R.id.btn_add).performClick();
        a.findViewById(R.id.btn_add).performClick();
        a.findViewById(R.id.btn_add_child).performClick();
        // Two companions and one child at price 1002 give 210, the same figure the server stores
        // as this share's price below.
        assertEquals("AA预付：￥210.00", text(a, R.id.txt_payprice));
        a.findViewById(R.id.btn_submit).performClick();
        // The submit reply arrives on a worker thread, so the test polls for the started activity
        // instead of reading it straight away.
        BooleanSupplier started = () -> shadowOf(a).peekNextStartedActivity() != null;
        await(started);
        Intent pay = next(a, TicketDetailedAaPayActivity.class);
        // Only companions go into followNum; the child is counted apart, which is why this is 2
        // and not 3.
        assertEquals("2", pay.getStringExtra("followNum"));

        TicketDetailedAaPayActivity p = open(TicketDetailedAaPayActivity.class, pay);
        assertEquals("AA预付 ￥210.00", text(p, R.id.txt_payprice));
        p.findViewById(R.id.btn_pay).performClick();
        await(() -> shadowOf(p).peekNextStartedActivity() != null);
        next(p, AaOrderActivity.class);
        // `reduce((x, y) -> y)` keeps the last order the map yields, taken as the order just
        // created.
        AaApi.AaOrder o = server.api(AaApi.class).orders.values().stream().reduce((x, y) -> y).get();
        AaApi.Share mine = o.shares.get(0);
        assertEquals(user.id, mine.uid);
        assertEquals(2, mine.n);
        assertEquals(1, mine.child);
        assertEquals(210.0, mine.price, 0.001);
        // Paying at the spot creates the share unpaid; only the AA orders screen opens.
        assertFalse(mine.paid);
    }

    @Test
    public void realNameSplitBookingSendsOldersAndShowsThePayPageUnpaid() throws Exception {
        // payMode "1" with `isReadName` true asks for named companions: two in the companion list
        // and one in the older list.
        Intent i = new Intent().putExtra("price", "270").putExtra("payMode", "1").putExtra("priceId", "1001")
                .putExtra("ticketId", "101").putExtra("time", DAY).putExtra("followChildNum", "0").putExtra("isReadName", true)
                .putExtra("followOlderNum", "1").putExtra("followNum", "2").putExtra("vip_price", "0");
        TicketDetailedAaPayActivity p = open(TicketDetailedAaPayActivity.class, i);
        fillRow(p, R.id.followsListView, "李四", "330106199003071236");
        fillRow(p, R.id.followsOlderListView, "王五", "110101196001017897");
        // the second companion picked from the contacts: the older list has no second row
        ((ListView) p.findViewById(R.id.followsListView)).getChildAt(1).findViewById(R.id.ibut_add_user).performClick();
        shadowOf(p).receiveResult(next(p, AddUserFromMsgActivity.class), 2, new Intent().putExtra("name", "孙七")
                .putExtra("idnumber", "330106198511114568").putExtra("phone", "13800000001"));
        p.findViewById(R.id.btn_pay).performClick();
        await(() -> shadowOf(p).peekNextStartedActivity() != null);
        Intent page = next(p, WebViewAaPayActivity.class);
        AaApi.AaOrder o = server.api(AaApi.class).orders.values().stream().reduce((x, y) -> y).get();
        // The older count from the intent reaches the server as the share's older field.
        assertEquals(1, o.shares.get(0).older);
        assertEquals("李四", o.shares.get(0).follows.get(0).get("name"));
        assertEquals("孙七", o.shares.get(0).follows.get(1).get("name"));
        // Two companions at 100 each plus one older person at 60.
        assertEquals(2 * 100 + 60, o.shares.get(0).price, 0.001);

        WebViewAaPayActivity w = open(WebViewAaPayActivity.class, page);
        String url = shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.base() + "/v2/AApay/payPage?number=" + o.number));
        // The pay page is fetched straight from the server to confirm the order still shows as
        // unpaid.
        assertTrue(HttpUtils.get(url).contains("订单未支付"));
        assertFalse(o.shares.get(0).paid);
    }

    @Test
    public void splitBookingRefusedShowsTheServersError() throws Exception {
        // The server refuses this token, so no order may be created.
        user.token = "expired";
        Intent i = new Intent().putExtra("price", "40").putExtra("payMode", "2").putExtra("priceId", "1002")
                .putExtra("ticketId", "101").putExtra("time", DAY).putExtra("followChildNum", "0").putExtra("isReadName", false)
                .putExtra("followOlderNum", "0").putExtra("followNum", "0");
        TicketDetailedAaPayActivity p = open(TicketDetailedAaPayActivity.class, i);
        p.findViewById(R.id.btn_pay).performClick();
        // The refusal arrives as a toast and no screen is started.
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(p).getNextStartedActivity());

        // Restores the token that ServerTest's members are given, so the pass expiry is the only
        // thing left to refuse the second attempt.
        user.token = "tk" + user.id;   // logged in again, but the pass has expired
        user.expiredTime = "2020-01-01";
        p.findViewById(R.id.btn_pay).performClick();
        await(() -> "您的通行证已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(p).getNextStartedActivity());
        // Neither refused attempt left an order whose first share belongs to this member.
        assertTrue(server.api(AaApi.class).orders.values().stream().noneMatch(o -> o.shares.get(0).uid.equals(user.id)));
    }

    /**
     * FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; the tab order
     * is unpaid, paid, finished, closed.
     */
    static XListView list(FragmentActivity a, int tab) {
        return (XListView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab)
                .getView().findViewById(R.id.xListView);
    }

    static int rows(XListView l) {
        // Counts only data rows: XListView adds header and footer views to the adapter's count.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    static View row(XListView l, int i) {
        // Offsets the position by the header count so `i` = 0 is the first data row.
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    @Test
    public void myAaOrdersListTheFourStatesAndPageOnLoadMore() throws Exception {
        // Eleven unpaid orders, one more than the ten rows the unpaid tab shows on its first page.
        for (int i = 0; i < 11; i++) order(user, 0);
        AaApi.AaOrder paid = order(user, 1), finished = order(user, 0), closed = order(user, 0);
        paid.shares.get(0).paid = true;
        finished.state = "finished";
        closed.state = "closed";
        AaOrderActivity a = open(AaOrderActivity.class, new Intent());
        // Each of the other three tabs shows exactly its one order, and the unpaid tab shows its
        // first ten.
        await(() -> rows(list(a, 0)) == 10 && rows(list(a, 1)) == 1 && rows(list(a, 2)) == 1 && rows(list(a, 3)) == 1);
        ((XListView.IXListViewListener) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0"))
                .onLoadMore();
        await(() -> rows(list(a, 0)) == 11);
        java.util.Set<String> numbers = new java.util.HashSet<>();
        // Adapter position i + 1 skips the list's single header; eleven distinct numbers show the
        // second page added no duplicate of the first.
        for (int i = 0; i < 11; i++) numbers.add(((java.util.Map<?, ?>) list(a, 0).getAdapter().getItem(i + 1)).get("number").toString());
        assertEquals(11, numbers.size());
        ((XListView.IXListViewListener) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0"))
                .onRefresh();
        // A refresh drops the second page and loads only the first ten rows again.
        await(() -> rows(list(a, 0)) == 10);

        ((android.widget.RadioButton) a.findViewById(R.id.radio1)).setChecked(true);
        assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        View r = row(list(a, 1), 0);
        // The paid order has one companion and one child besides the member, so it counts 3
        // tickets.
        assertEquals("票数：3张", ((TextView) r.findViewById(R.id.order_item_ticket_sum)).getText().toString());
        String timer = ((TextView) r.findViewById(R.id.order_item_timer_text_view)).getText().toString();
        // The pattern accepts either 1 or 2 days left, each followed by two-digit hours, minutes
        // and seconds.
        assertTrue(timer, timer.matches("剩余[12]天\\d\\d时\\d\\d分\\d\\d秒"));
        r.findViewById(R.id.btn_share).performClick();
        // The row starts the detail screen through the application context, so the intent is read
        // from the application's shadow and not from the activity's.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AaOrderPaidDetailedActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(paid.number, detail.getStringExtra("number"));
    }

    /** The unpaid tab tells of a refused token on the UI thread, and its list workers end. */
    @Test
    public void unpaidTabShowsAnExpiredTokenAndItsWorkersEnd() throws Exception {
        user.token = "expired";
        AaOrderActivity a = open(AaOrderActivity.class, new Intent());
        await(() -> "用户授权令牌过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // `workersDone` comes from ServerTest and is awaited here to show the tab's list workers
        // end after the refusal.
        await(workersDone(AaOrderFragment0.class));
        // Clears the toast so the next wait cannot pass on the toast already shown.
        ShadowToast.reset();
        ((XListView.IXListViewListener) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0"))
                .onLoadMore();
        await(() -> "用户授权令牌过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        await(workersDone(AaOrderFragment0.class));
    }

    @Test
    public void unpaidDetailShowsTheOrderAndRepaysOnThePayPage() throws Exception {
        AaApi.AaOrder o = order(user, 2);
        // Adds one named companion to the share, which the detail list shows as its only row.
        o.shares.get(0).follows.add(Map.of("idnumber", "330106199003071236", "name", "李四", "phone", "13800000000"));
        mainThreadRequests.set(0);
        AaOrderNotPayDetailedActivity a = open(AaOrderNotPayDetailedActivity.class, new Intent().putExtra("number", o.number));
        await(() -> "青竹湖".equals(text(a, R.id.txt_name)));
        // The detail loaded while no request ran on the main thread.
        assertEquals(0, mainThreadRequests.get());
        assertEquals("夜游票", text(a, R.id.txt_price_name));
        assertEquals(o.number, text(a, R.id.txt_number));
        // Member plus two companions plus one child.
        assertEquals("票数：4张", text(a, R.id.aa_order_ticket_num));
        assertEquals(1, ((ListView) a.findViewById(R.id.followsListView)).getAdapter().getCount());
        a.findViewById(R.id.btn_pay_two).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The repay URL carries both the order number and the member's uid.
        assertTrue(next(a, WebViewAaPayActivity.class).getStringExtra("url").endsWith("payPage?number=" + o.number + "&uid=" + user.id));
    }

    @Test
    public void paidDetailListsTheMembersSharesAndSubmitsOrCancels() throws Exception {
        // `other` exists only to be cancelled at the end of this test.
        AaApi.AaOrder o = order(user, 0), other = order(user, 0);
        StubServer.User friend = member("13700000002");
        friend.name = "赵六";
        // The friend's share (one companion, one child) joins the member's order as its second
        // share.
        AaApi.Share join = order(friend, 1).shares.get(0);
        o.shares.add(join);
        // Every share is marked paid so both orders open as paid detail screens.
        o.shares.get(0).paid = join.paid = other.shares.get(0).paid = true;
        mainThreadRequests.set(0);
        AaOrderPaidDetailedActivity a = open(AaOrderPaidDetailedActivity.class, new Intent().putExtra("number", o.number));
        // The member's own share: the member and one child.
        await(() -> "(2人)".equals(text(a, R.id.myself_num)));
        assertEquals(0, mainThreadRequests.get());
        View member = ((ListView) a.findViewById(R.id.AafollowsListView)).getAdapter().getView(0, null, null);
        assertEquals("赵六", ((TextView) member.findViewById(R.id.aa_name)).getText().toString());
        // The friend's row: the friend, one companion and one child, charged 140.
        assertEquals("(3人)", ((TextView) member.findViewById(R.id.aa_num)).getText().toString());
        assertEquals("140元", ((TextView) member.findViewById(R.id.aa_price)).getText().toString());
        a.findViewById(R.id.btn_share).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("分享取消了"));
        a.findViewById(R.id.btn_at_once).performClick();
        // The screen stays open while its confirmation dialog shows, and it is still open when the
        // click returns.
        assertFalse(a.isFinishing());   // the screen stays while its dialog shows
        await(() -> "订单成型成功".equals(ShadowToast.getTextOfLatestToast()));
        // Confirming makes the server mark the whole order finished, and only then does the screen
        // close.
        assertEquals("finished", o.state);
        assertTrue(a.isFinishing());

        AaOrderPaidDetailedActivity b = open(AaOrderPaidDetailedActivity.class, new Intent().putExtra("number", other.number));
        b.findViewById(R.id.btn_cancel).performClick();
        // Cancelling also confirms through a dialog before the request, then the server closes the
        // order.
        assertFalse(b.isFinishing());
        await(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("closed", other.state);
        assertTrue(b.isFinishing());
    }

    @Test
    public void finishedAndClosedDetailsBuyAgainAndDelete() throws Exception {
        AaApi.AaOrder f = order(user, 0), c = order(user, 1);
        f.state = "finished";
        c.state = "closed";
        mainThreadRequests.set(0);
        AaOrderFinishedDetailedActivity a = open(AaOrderFinishedDetailedActivity.class, new Intent().putExtra("number", f.number));
        // The finished share has no companions and one child, so it costs 70.
        await(() -> "70".equals(text(a, R.id.myself_price)));
        a.findViewById(R.id.btn_two_pay).performClick();
        Intent again = next(a, TicketDetailedActivity.class);
        // Buying again opens the ticket detail screen for ticket 101, the ticket the order was
        // made for.
        assertEquals("101", again.getStringExtra("id"));
        a.findViewById(R.id.btn_del).performClick();
        assertFalse(a.isFinishing());   // the screen stays while its dialog shows
        await(() -> "订单删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting marks the member's share deleted; the order record itself stays in the map.
        assertTrue(f.shares.get(0).deleted);
        assertTrue(a.isFinishing());

        AaOrderClosedDetailedActivity b = open(AaOrderClosedDetailedActivity.class, new Intent().putExtra("number", c.number));
        await(() -> "140".equals(text(b, R.id.myself_price)));
        // Member, one companion and one child.
        assertEquals("(3人)", text(b, R.id.myself_num));
        assertEquals(0, mainThreadRequests.get());
        b.findViewById(R.id.btn_del).performClick();
        assertFalse(b.isFinishing());
        // Both conditions go in one wait because the share is marked on the server before the
        // screen finishes.
        await(() -> c.shares.get(0).deleted && b.isFinishing());
    }

    @Test
    public void detailScreensShowTheServersRefusals() throws Exception {
        // "AA0" names no order on the server, so the load fails with the general request error.
        open(AaOrderNotPayDetailedActivity.class, new Intent().putExtra("number", "AA0"));
        await(() -> "数据请求失败请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
        // `open` stays unpaid; it is opened below on the finished screen to have its delete
        // refused.
        AaApi.AaOrder done = order(user, 0), open = order(user, 0);
        done.state = "finished";
        AaOrderPaidDetailedActivity a = open(AaOrderPaidDetailedActivity.class, new Intent().putExtra("number", done.number));
        a.findViewById(R.id.btn_cancel).performClick();
        // An order the server already marked finished can be neither cancelled nor finished again;
        // each refusal comes back as a toast.
        await(() -> "订单已成单，无法取消".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.btn_at_once).performClick();
        await(() -> "订单成型失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        AaOrderFinishedDetailedActivity f = open(AaOrderFinishedDetailedActivity.class, new Intent().putExtra("number", open.number));
        f.findViewById(R.id.btn_del).performClick();
        // The server deletes only finished or closed orders; the refusal is a toast and the order
        // is left as it was.
        await(() -> "只能删除已完成或已关闭的订单".equals(ShadowToast.getTextOfLatestToast()));
    }
}
