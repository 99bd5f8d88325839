/*
 * Exercises the order list screen and its four detail screens against the stub server. Each test
 * books real orders through BookingTest's pay screen with order, which then sets the order's state
 * straight on the stub record so the matching tab lists it. orders builds the list screen, tab
 * reaches a fragment by reflection, rows unwraps its list adapter and loaded tells when a tab has
 * finished loading with a given row count. detail chains these: it waits for a tab holding exactly
 * one order, clicks into that row and builds the detail screen from the started intent.
 */
package com.velvilor.vctaa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ServerTest {
    /**
     * Computed once when the class loads, five days after today in LocalDate's ISO form, and used
     * as the visit date of every booking here.
     */
    static final String DAY = LocalDate.now().plusDays(5).toString();
    StubServer.User user;

    @Before
    public void login() {
        user = member("13900000000");
        // commit writes synchronously, so the values are in place before any screen reads them;
        // passName is what the unpaid detail later shows as the pass holder.
        prefs().edit().putString("uid", user.id).putString("token", user.token).putString("passName", "张三").commit();
    }

    /** An order of the user booked on the pay screen (青竹湖 成人票, one companion and one older person), moved to the state by test code. */
    StubServer.Order order(String state) throws Exception {
        TicketDetailedPayActivity p = BookingTest.payScreen("1001", "101", "1", true, "1", "1", DAY);
        // One companion row and one older-person row, which is why every order here has two
        // follows and three tickets with the user.
        BookingTest.fillRow(p, R.id.followsListView, 0, "李四", BookingTest.ID1, "13900000001");
        BookingTest.fillRow(p, R.id.followsOlderListView, 0, "王五", BookingTest.ID3, "13900000001");
        // Drains every intent queued before, since each getNextStartedActivity call removes one;
        // otherwise the peek below could see an older start.
        while (started() != null) {
            // screens started before: the pay page's start is awaited below
        }
        p.findViewById(R.id.btn_pay).performClick();
        await(() -> shadowOf(p).peekNextStartedActivity() != null);
        // Consumes the pay page's start, leaving the queue empty for the next step.
        started();
        StubServer.Order last = null;
        // Keeps the last of the user's orders met while iterating the stub's order map, taken as
        // the one just made; with no order of the user, last stays null and the assignment throws.
        for (StubServer.Order o : server.orders.values()) if (o.uid.equals(user.id)) last = o;
        last.state = state;
        return last;
    }

    static OrderActivity orders() {
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // Runs the main-thread work queued during setup before the tests reach into the tabs.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static Fragment tab(OrderActivity a, int n) {
        // Reads the screen's private fragments list; the tests use index 0 for unpaid, 1 paid, 2
        // finished and 3 closed orders.
        return ((List<Fragment>) ReflectionHelpers.getField(a, "fragments")).get(n);
    }

    static ListAdapter rows(Fragment f) {
        ListAdapter ad = ((ListView) f.getView().findViewById(R.id.xListView)).getAdapter();
        // The list's adapter is a HeaderViewListAdapter, so the wrapped data adapter is returned
        // and its count holds only order rows.
        return ((HeaderViewListAdapter) ad).getWrappedAdapter();
    }

    static boolean loaded(Fragment f, int count) {
        // Loaded means the tip view is gone and the tab holds exactly count rows; awaiting it with
        // 1 also proves that no other order got into the tab.
        return f.getView().findViewById(R.id.rl_tip).getVisibility() == View.GONE && rows(f).getCount() == count;
    }

    /** Clicks a view of the tab's first row and gives the screen it starts. */
    static Intent click(Fragment f, int id) {
        // Row 0 is built fresh from the adapter with the list as parent, so the clicked listeners
        // are the adapter's own; the started intent is then taken from the application's queue.
        View row = rows(f).getView(0, null, (ListView) f.getView().findViewById(R.id.xListView));
        row.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The detail screen that a row opens, with the row's extras. */
    <T extends Activity> T detail(int tab, int button, Class<T> screen) throws Exception {
        OrderActivity a = orders();
        Fragment f = tab(a, tab);
        // The tab must hold exactly one order, so callers first move other orders out of that
        // state; building the detail from the captured intent gives it the row's extras.
        await(() -> loaded(f, 1));
        Intent i = click(f, button);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        T d = Robolectric.buildActivity(screen, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void eachTabListsItsOrdersAndItsRowsOpenTheirDetail() throws Exception {
        // One order per state, so each tab shows one row and os[t] lines up with tab t.
        StubServer.Order[] os = {order("notpay"), order("paid"), order("finished"), order("closed")};
        StubServer.Order foreign = order("notpay");
        foreign.uid = member("13900000009").id;   // another user's order is not listed

        // System.out is redirected into a buffer while all four tabs load and restored in finally
        // even if an await fails, so the log check sees only the loading output.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        OrderActivity a;
        try {
            a = orders();
            for (int t = 0; t < 4; t++) {
                Fragment f = tab(a, t);
                await(() -> loaded(f, 1));
            }
        } finally {
            System.setOut(out);
        }
        assertFalse(log.toString().contains(BookingTest.ID1));   // companions' ID numbers stay out of the system log
        // For each tab, the row button that opens its detail; on finished and closed rows that is
        // the delete button.
        int[] buttons = {R.id.btn_order_pay, R.id.btn_reminder, R.id.btn_order_del, R.id.btn_order_del};
        Class<?>[] screens = {OrderNotPayDetailedActivity.class, OrderPaidDetailedActivity.class,
                OrderFinishedDetailedActivity.class, OrderClosedDetailedActivity.class};
        for (int t = 0; t < 4; t++) {
            Fragment f = tab(a, t);
            await(() -> loaded(f, 1));
            for (int id : new int[] {R.id.rl_order_item_detailed, buttons[t]}) {
                Intent i = click(f, id);
                assertEquals(screens[t].getName(), i.getComponent().getClassName());
                assertEquals(os[t].number, i.getStringExtra("number"));
                assertEquals("2", i.getStringExtra("followsnum"));
                assertEquals(2, i.getParcelableArrayListExtra("follows").size());
            }
        }
        // Built without a parent only to read the row's texts: three tickets, the user and two
        // follows, and the price the seed gives this booking.
        View row = rows(tab(a, 2)).getView(0, null, null);
        assertEquals("票数：3张", ((TextView) row.findViewById(R.id.order_item_ticket_sum)).getText().toString());
        assertEquals("160", ((TextView) row.findViewById(R.id.order_item_price)).getText().toString());

        // Radio buttons and pager stay in step both ways: a radio click moves the pager, and
        // moving the pager checks the matching radio.
        a.findViewById(R.id.radio2).performClick();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(3);
        assertTrue(((RadioButton) a.findViewById(R.id.radio3)).isChecked());
    }

    @Test
    public void loadMoreAddsTheNextPageAndRefreshGoesBackToTheFirst() throws Exception {
        // Twenty orders in each of the first two tabs: a first page of 10 and a second page of 10.
        for (int i = 0; i < 20; i++) {
            order("notpay");
            order("paid");
        }
        OrderActivity a = orders();
        for (int t = 0; t < 2; t++) {
            Fragment f = tab(a, t);
            await(() -> loaded(f, 10));
            // The first row's number on page one, checked again after the refresh to show the list
            // restarts from the same order.
            Object newest = ((Map<?, ?>) rows(f).getItem(0)).get("number");
            ((XListView.IXListViewListener) f).onLoadMore();
            await(() -> "1".equals(ReflectionHelpers.getField(f, "page")));   // the second page was full
            assertEquals(20, rows(f).getCount());
            // Twenty distinct numbers mean the second page added new orders rather than repeating
            // the first.
            Set<Object> numbers = new HashSet<>();
            for (int i = 0; i < 20; i++) numbers.add(((Map<?, ?>) rows(f).getItem(i)).get("number"));
            assertEquals(20, numbers.size());
            ((XListView.IXListViewListener) f).onRefresh();
            await(() -> loaded(f, 10));
            assertEquals(newest, ((Map<?, ?>) rows(f).getItem(0)).get("number"));
        }
    }

    @Test
    public void anExpiredTokenGetsTheCodesMessage() throws Exception {
        order("notpay");
        // The token is replaced after the order is made, so the list request gets the expiry
        // message and the tab stays empty.
        prefs().edit().putString("token", "expired").commit();
        OrderActivity a = orders();
        await(() -> "用户授权令牌过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(tab(a, 0)).getCount());
        await(() -> !((Thread) ReflectionHelpers.getField(tab(a, 0), "myThread")).isAlive());   // the request's thread ends
    }

    @Test
    public void aTabThatCannotLoadOffersARetry() throws Exception {
        order("finished");
        // A one-element array carries the screen out of the lambda, which can only capture
        // effectively final locals.
        OrderActivity[] a = new OrderActivity[1];
        unreachable(() -> {
            a[0] = orders();
            for (int t = 0; t < 4; t++) {
                View retry = tab(a[0], t).getView().findViewById(R.id.btn_retry);
                await(() -> retry.getVisibility() == View.VISIBLE);
            }
        });
        // These retries run after the unreachable block, and only tab 2 finds an order.
        for (int t = 0; t < 4; t++) {
            Fragment f = tab(a[0], t);
            int count = t == 2 ? 1 : 0;   // the finished order
            f.getView().findViewById(R.id.btn_retry).performClick();
            await(() -> loaded(f, count));
        }
    }

    @Test
    public void theFinishedTabLeavesTheEventBusWithItsView() throws Exception {
        ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class).setup();
        Fragment f = tab(c.get(), 2);
        // The bus's private subscribers set holds the finished tab after setup and loses it once
        // the screen is destroyed.
        Set<?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "subscribers");
        assertTrue(subscribers.contains(f));
        c.pause().stop().destroy();
        assertFalse(subscribers.contains(f));
    }

    @Test
    public void unpaidDetailRepaysThroughThePayPageAndCancels() throws Exception {
        StubServer.Order o = order("notpay");
        OrderNotPayDetailedActivity d = detail(0, R.id.btn_order_pay, OrderNotPayDetailedActivity.class);
        assertEquals(o.number, text(d, R.id.txt_number));
        assertEquals("票数：3张", text(d, R.id.order_ticketnum));
        assertEquals("在线支付", text(d, R.id.txt_pay_mode));
        assertEquals("张三", text(d, R.id.txt_pass_name));
        assertEquals(2, ((ListView) d.findViewById(R.id.followsListView)).getAdapter().getCount());

        // Paying an ordinary unpaid order finishes the detail and opens the web pay page for its
        // number; the state stays notpay since nothing confirms payment.
        d.findViewById(R.id.two_btn_pay).performClick();
        await(() -> d.isFinishing());
        Intent pay = started();
        assertEquals(WebViewPayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("url").endsWith("/v2/order/payPage?number=" + o.number));
        assertEquals("notpay", o.state);

        // an order whose pay step never went through (漓水竹筏 alone: the app made it, then stopped)
        // is paid again through the pay screen
        o.state = "closed";
        Map<String, String> made = new HashMap<>();
        made.put("uid", user.id);
        made.put("token", user.token);
        made.put("priceId", "4001");
        made.put("ticketId", "401");
        made.put("time", DAY);
        // The order is made by posting straight to createOrder, with no companions and no submit
        // step, and found by the orderNumber in the JSON reply.
        StubServer.Order alone = server.orders.get(JsonParser.parseString(HttpUtils.post(
                "http://api.example/v2/order/createOrder", made)).getAsJsonObject().get("orderNumber").getAsString());
        // The count proves that the pay screen reuses this order instead of creating another.
        int orders = server.orders.size();
        OrderNotPayDetailedActivity d2 = detail(0, R.id.rl_order_item_detailed, OrderNotPayDetailedActivity.class);
        d2.findViewById(R.id.two_btn_pay).performClick();
        await(() -> d2.isFinishing());
        pay = started();
        assertEquals(TicketDetailedPayActivity.class.getName(), pay.getComponent().getClassName());
        TicketDetailedPayActivity p = Robolectric.buildActivity(TicketDetailedPayActivity.class, pay).setup().get();
        assertEquals("应付金额 ￥100", text(p, R.id.txt_payprice));
        p.findViewById(R.id.btn_pay).performClick();
        await(() -> shadowOf(p).peekNextStartedActivity() != null);
        assertTrue(shadowOf(p).getNextStartedActivity().getStringExtra("url").endsWith("/v2/order/payPage?number=" + alone.number));
        assertEquals(orders, server.orders.size());   // the same order, still unpaid
        assertTrue(alone.submitted);
        assertEquals("notpay", alone.state);
        // The states are swapped back so the first order is again the only one in tab 0 for the
        // cancel step.
        alone.state = "closed";
        o.state = "notpay";

        OrderNotPayDetailedActivity d3 = detail(0, R.id.btn_order_del, OrderNotPayDetailedActivity.class);
        d3.findViewById(R.id.two_btn_cancel).performClick();
        assertFalse(d3.isFinishing());   // the screen waits for the result, its dialog showing
        await(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d3.myDialog.isShowing());
        assertTrue(d3.isFinishing());
        assertEquals("closed", o.state);
        // A second cancel on the same screen meets an order already closed, so the failure toast
        // shows.
        d3.findViewById(R.id.two_btn_cancel).performClick();
        await(() -> "订单取消失败,请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void finishedDetailShowsTheCodeBuysAgainAndDeletes() throws Exception {
        StubServer.Order o = order("finished");
        OrderFinishedDetailedActivity d = detail(2, R.id.btn_order_del, OrderFinishedDetailedActivity.class);
        assertTrue(text(d, R.id.txt_play_sale_ticket_info).startsWith("取票地点：杭州市西湖区青竹路1号"));
        d.findViewById(R.id.rl_order_qrcode).performClick();
        Intent qr = started();
        assertEquals(OrderQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(o.qrcode, qr.getStringExtra("qrcode"));
        d.findViewById(R.id.btn_pay_two).performClick();
        Intent again = started();
        assertEquals(TicketDetailedActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("101", again.getStringExtra("id"));
        assertEquals("青竹湖", again.getStringExtra("name"));

        o.state = "paid";   // only finished or closed orders may go
        // The refused delete still dismisses the dialog and finishes the screen after its toast.
        d.findViewById(R.id.btn_submit_del).performClick();
        assertFalse(d.isFinishing());   // the screen waits for the result, its dialog showing
        await(() -> "只能删除已出票或已关闭的订单".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.myDialog.isShowing());
        assertTrue(d.isFinishing());
        o.state = "finished";
        // With the state back to finished, a fresh detail deletes the order and the stub drops its
        // number.
        OrderFinishedDetailedActivity d2 = detail(2, R.id.rl_order_item_detailed, OrderFinishedDetailedActivity.class);
        d2.findViewById(R.id.btn_submit_del).performClick();
        await(() -> "订单删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.orders.containsKey(o.number));
    }

    @Test
    public void paidAndClosedDetailsShowTheOrderAndAClosedOneIsDeleted() throws Exception {
        StubServer.Order paid = order("paid");
        OrderPaidDetailedActivity p = detail(1, R.id.btn_reminder, OrderPaidDetailedActivity.class);
        assertEquals(paid.number, text(p, R.id.txt_number));
        assertEquals("成人票", text(p, R.id.txt_price_name));
        assertEquals("票数：3张", text(p, R.id.order_ticketnum));
        assertEquals(2, ((ListView) p.findViewById(R.id.followsListView)).getAdapter().getCount());
        p.findViewById(R.id.rl_order_qrcode).performClick();
        OrderQRCodeActivity qr = Robolectric.buildActivity(OrderQRCodeActivity.class, started()).setup().get();
        // The QR screen's bitmap is read back: its ARGB pixels feed ZXing's RGBLuminanceSource,
        // HybridBinarizer and QRCodeReader, and the decoded text must equal the order's qrcode.
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_order_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels);
        assertEquals(paid.qrcode, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());

        StubServer.Order closed = order("closed");
        // The paid order stays in tab 1, so tab 3 holds only the closed one.
        OrderClosedDetailedActivity c = detail(3, R.id.rl_order_item_detailed, OrderClosedDetailedActivity.class);
        assertEquals(closed.number, text(c, R.id.txt_number));
        c.findViewById(R.id.btn_pay_two).performClick();
        assertEquals("101", started().getStringExtra("id"));
        c.findViewById(R.id.btn_submit_del).performClick();
        await(() -> c.isFinishing());
        assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.orders.get(closed.number));
        // Deleting the closed order leaves the paid one in the stub as the same object.
        assertEquals(paid, server.orders.get(paid.number));
    }
}
