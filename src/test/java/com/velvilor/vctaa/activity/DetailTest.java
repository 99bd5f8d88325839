/*
 * Drives the spot detail screen and the screens it starts, checking what each one shows against
 * the test server's seed data. The static helpers chain together: spot builds the detail activity
 * for an id, tab waits for a pager page's view, and priceList, openPrice, shown, row and open read
 * or tap rows and return the intent or screen that follows. Several tests edit server.seed or the
 * stored prefs directly and put the seed back in a finally block. That way later tests see the
 * original data even if an assertion fails.
 */
package com.velvilor.vctaa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.ServerTest;
import com.velvilor.vctaa.adapter.TabAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class DetailTest extends ServerTest {

    static void login(String uid, String passId) {
        // Writes both keys synchronously with commit, so the next tap reads the new login state;
        // an empty passId counts as logged in without a pass.
        prefs().edit().putString("uid", uid).putString("passId", passId).commit();
    }

    static TicketDetailedActivity spot(String id) {
        // The name extra is always the same fixed string, which is why the header check in
        // spotPricesOpenBooking holds for any id.
        Intent i = new Intent().putExtra("id", id).putExtra("name", "青竹湖");
        return Robolectric.buildActivity(TicketDetailedActivity.class, i).setup().get();
    }

    static Fragment tab(TicketDetailedActivity a, int n) throws InterruptedException {
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // The pager adapter is set only after the spot loads, and page n's fragment has no view
        // until it is laid out. The test therefore waits for both before returning the fragment.
        await(() -> pager.getAdapter() != null && ((TabAdapter) pager.getAdapter()).getItem(n).getView() != null);
        return ((TabAdapter) pager.getAdapter()).getItem(n);
    }

    static ListView priceList(TicketDetailedActivity a) throws InterruptedException {
        return (ListView) tab(a, 0).getView().findViewById(R.id.listview);
    }

    /** Taps price row n (its row or, with button, its order button) and gives the screen started. */
    static Intent openPrice(TicketDetailedActivity a, int n, boolean button) throws InterruptedException {
        ListView list = priceList(a);
        // A null convertView makes the adapter build a fresh row for position n, so the click
        // listener bound for that position is the one tapped.
        View row = list.getAdapter().getView(n, null, list);
        row.findViewById(button ? R.id.btn_ticket_item_price_order : R.id.rl_ticket_item_price_detailed).performClick();
        // getNextStartedActivity pops the oldest recorded intent, or gives null when the tap
        // started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void spotPricesOpenBooking() throws Exception {
        login("7", "3");
        TicketDetailedActivity a = spot("101");
        assertEquals("青竹湖", text(a.getWindow().getDecorView(), R.id.header_text_name));
        ListView list = priceList(a);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second price of spot 101; its label carries the original price of 80.
        assertEquals("原价:80元", text(list.getAdapter().getView(1, null, list), R.id.txt_ticket_item_price));
        Intent next = openPrice(a, 1, false);
        assertEquals(TicketDetailedSubmitActivity.class.getName(), next.getComponent().getClassName());
        // The booking screen receives that price's own id and name, not the spot's.
        assertEquals("1002", next.getStringExtra("id"));
        assertEquals("夜游票", next.getStringExtra("name"));
    }

    @Test
    public void priceNeedsLoginPassAndOpenPrice() throws Exception {
        // This edits the shared seed object itself, so setting status to "0" changes what the
        // server returns for spot 102's first price.
        JsonObject price = server.spot("102").getAsJsonArray("prices").get(0).getAsJsonObject();
        price.addProperty("status", "0");
        try {
            TicketDetailedActivity a = spot("102");
            // Clearing prefs removes uid, so the first tap must send the user to the login screen.
            prefs().edit().clear().commit();
            // The order button and the row tap go through the same checks; the test uses the
            // button here and the row for the later cases.
            assertEquals(LoginActivity.class.getName(), openPrice(a, 0, true).getComponent().getClassName());
            login("7", "");
            // With a uid but an empty passId, the tap opens the pass screen and shows a toast
            // instead of booking.
            assertEquals(OnlinePassActivity.class.getName(), openPrice(a, 0, false).getComponent().getClassName());
            assertEquals("您不是景区通行证持证会员,还不能预订", ShadowToast.getTextOfLatestToast());
            login("7", "3");
            // Fully logged in, the only remaining block is the price status "0", so nothing starts
            // and the status toast appears.
            assertNull(openPrice(a, 0, false));
            assertEquals("此价格正在维护中,还不能预订", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the status read by every other test of spot 102.
            price.addProperty("status", "1");
        }
    }

    @Test
    public void spotErrorsAndNoPrices() throws Exception {
        // Spot 999 is absent from the seed; the error toast appears and the pager never receives
        // an adapter.
        ViewPager pager = (ViewPager) spot("999").findViewById(R.id.pager);
        await(() -> "没有该景区".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(pager.getAdapter());
        // The block expects the network-failure toast while loading spot 101, rather than any tab
        // content.
        unreachable(() -> {
            spot("101");
            await(() -> "网络不给力,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        });
        JsonArray spots = server.seed.getAsJsonArray("spots");
        // The spot is appended with an empty prices array, so the price tab must fall back to its
        // empty view.
        spots.add(JsonParser.parseString("{'id':'998','name':'空','city':'杭州','lat':30.2,'lng':120.1,'prices':[]}"));
        try {
            ListView list = priceList(spot("998"));
            assertEquals(0, list.getAdapter().getCount());
            assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
            assertEquals("该景区暂无可预订的门票", ((TextView) list.getEmptyView()).getText().toString());
        } finally {
            // Removing the last element works only because the new spot was appended last.
            spots.remove(spots.size() - 1);
        }
    }

    /** The hotel or restaurant list a tab shows. */
    static ListAdapter shown(Fragment f) {
        // The list adds a header and footer, so the wrapped adapter is unwrapped to count and read
        // only the data rows.
        return ((HeaderViewListAdapter) ((ListView) f.getView().findViewById(R.id.xListView)).getAdapter()).getWrappedAdapter();
    }

    static Object row(Fragment f, int n, String key) {
        // Each hotel or restaurant row is a HashMap keyed by field names such as name and
        // distance.
        return ((HashMap<?, ?>) shown(f).getItem(n)).get(key);
    }

    /** Taps row n of a hotel or restaurant tab and opens the screen it starts. */
    static Activity open(TicketDetailedActivity a, Fragment f, int n, Class<? extends Activity> expected) {
        shown(f).getView(n, null, null).findViewById(R.id.rl_item_detailed).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), open.getComponent().getClassName());
        // The started intent is replayed into a real activity so the caller can inspect the detail
        // screen it produces.
        return Robolectric.buildActivity(expected, open).setup().get();
    }

    @Test
    public void hotelsAroundSpotPageRefreshAndOpen() throws Exception {
        // The deep copy keeps the untouched array. Adding it back under the same key in the
        // finally block replaces the array that gained 15 hotels.
        JsonArray hotels = server.seed.getAsJsonArray("hotels"), saved = hotels.deepCopy();
        for (int i = 0; i < 15; i++) {
            hotels.add(JsonParser.parseString("{'name':'远郊酒店" + i + "','city':'杭州','lat':" + (30.4 + i * 0.01)
                    + ",'lng':120.15,'price':99,'score':4,'address':'远郊路" + i + "号','tel':'1'}"));
        }
        try {
            hotelsPageRefreshAndOpen();
        } finally {
            server.seed.add("hotels", saved);
        }
    }

    private void hotelsPageRefreshAndOpen() throws Exception {
        TicketDetailedActivity a = spot("101");
        Fragment f = tab(a, 2);
        // Pages hold 10 rows. The seed plus 15 added hotels gives 26 in range, so loads yield 10,
        // then 20, then 26.
        await(() -> shown(f).getCount() == 10);
        assertEquals("湖畔竹园酒店", row(f, 0, "name"));
        // Distance is formatted with one decimal and the distance label; the first hotel sits 1.0
        // km from spot 101.
        assertEquals("距离景区:1.0公里", row(f, 0, "distance"));
        View footer = f.getView().findViewById(R.id.xlistview_footer_content);
        footer.performClick();
        await(() -> shown(f).getCount() == 20);
        footer.performClick();
        // The third page adds only 6 rows, and because fewer than 10 came back the footer hides
        // for good.
        await(() -> shown(f).getCount() == 26 && footer.getVisibility() == View.GONE);
        HashSet<Object> names = new HashSet<Object>();
        for (int i = 0; i < 26; i++) names.add(row(f, i, "name"));
        // 26 distinct names across 26 rows shows that no page repeated a row from an earlier one.
        assertEquals(26, names.size());
        Object tenth = row(f, 10, "name");

        ((TicketDetailedFragment2) f).onRefresh();
        // Refresh drops back to page one and shows the footer again, so paging can restart.
        await(() -> shown(f).getCount() == 10 && footer.getVisibility() == View.VISIBLE);
        footer.performClick();
        await(() -> shown(f).getCount() == 20);
        // Page two after a refresh must give the same row 10 as before, which shows the paging
        // order is stable.
        assertEquals(tenth, row(f, 10, "name"));

        ((TicketDetailedFragment2) f).onRefresh();
        await(() -> shown(f).getCount() == 10);
        // Row 1 of the fresh first page opens the hotel detail, which shows that hotel's address
        // and phone.
        View hotel = open(a, f, 1, TicketHotelDetailedActivity.class).getWindow().getDecorView();
        assertEquals("孤山书院宾馆", text(hotel, R.id.header_text_name));
        assertEquals("杭州市西湖区孤山路9号", text(hotel, R.id.hotel_address));
        assertEquals("0571-87100008", text(hotel, R.id.hotel_tel));
        ImageView image = (ImageView) hotel.findViewById(R.id.hotel_image);
        // The hotel image loads after the screen starts, so the test waits for a drawable rather
        // than asserting at once.
        await(() -> image.getDrawable() != null);

        // A failed refresh hides the footer but keeps the 10 rows already shown instead of
        // clearing them.
        unreachable(() -> {
            ((TicketDetailedFragment2) f).onRefresh();
            await(() -> footer.getVisibility() == View.GONE);
            assertEquals(10, shown(f).getCount());
        });
    }

    @Test
    public void restaurantsAroundSpotRefreshAndOpen() throws Exception {
        TicketDetailedActivity a = spot("101");
        Fragment f = tab(a, 3);
        // Spot 101 has three nearby restaurants in the seed before any edit.
        await(() -> shown(f).getCount() == 3);
        assertEquals("竹林小馆", row(f, 0, "name"));
        assertEquals("湖鲜楼", row(f, 1, "name"));
        JsonArray rests = server.seed.getAsJsonArray("rests");
        rests.add(JsonParser.parseString(
                "{'name':'新开面馆','city':'杭州','lat':30.3,'lng':120.2,'price':30,'score':4,'address':'新路1号','tel':'0571-1'}"));
        try {
            ((TicketDetailedFragment3) f).onRefresh();
            await(() -> shown(f).getCount() == 4);
        } finally {
            rests.remove(rests.size() - 1);
        }
        // Row 0 is still the first seeded restaurant, whose detail shows its phone in the shared
        // hotel_tel view.
        View rest = open(a, f, 0, TicketRestsDetailedActivity.class).getWindow().getDecorView();
        assertEquals("0571-87200001", text(rest, R.id.hotel_tel));
    }

    /** The spot's own tab: its address and introduction, its phone, and the way to its guide words. */
    static TicketDetailedGuideActivity spotTab(String id, String address, String tel) throws Exception {
        TicketDetailedActivity a = spot(id);
        View tab = tab(a, 1).getView();
        assertEquals(address, text(tab, R.id.txt_address));
        // The intro is read from the seed itself, so editing the seed text needs no change here.
        assertEquals(server.spot(id).get("intro").getAsString(), text(tab, R.id.recruit));
        tab.findViewById(R.id.btn_phone).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone button builds a dial intent with a tel: URI and does not place the call.
        assertEquals("tel:" + tel, dial.getDataString());
        tab.findViewById(R.id.btn_guide).performClick();
        Intent guide = shadowOf(a).getNextStartedActivity();
        // The guide screen is told which spot to load only through the ticketId extra.
        assertEquals(id, guide.getStringExtra("ticketId"));
        // The counter is zeroed here so that the later check covers only requests made while the
        // guide screen loads.
        mainThreadRequests.set(0);
        return Robolectric.buildActivity(TicketDetailedGuideActivity.class, guide).setup().get();
    }

    @Test
    public void spotTabOpensItsGuideWordsAndVoice() throws Exception {
        TicketDetailedGuideActivity a = spotTab("101", "杭州市西湖区青竹路1号", "0571-87000101");
        ListView list = (ListView) a.findViewById(R.id.xListView);
        await(() -> list.getAdapter().getCount() == 2);
        // Zero after the guide list has filled means that load added nothing to the counter.
        assertEquals(0, mainThreadRequests.get());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("竹影长廊", text(row, R.id.guide_item_name));
        row.findViewById(R.id.rl_guide_item_detailed).performClick();
        // Tapping a guide row opens a dialog whose message begins with that entry's text.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("长廊沿湖而建"));

        ((ImageButton) a.findViewById(R.id.header_btn_right)).performClick();
        AlertDialog voices = ShadowAlertDialog.getLatestAlertDialog();
        // Item 3 of the voice dialog is picked; the choice must be stored under the lang pref.
        shadowOf(voices).clickOnItem(3);
        assertEquals("vixqa", prefs().getString("lang", ""));

        // Spot 102 has no guide entries, so its guide list stays empty and shows the empty view's
        // text.
        ListView none = (ListView) spotTab("102", "杭州市西湖区云栖路8号", "0571-87000102").findViewById(R.id.xListView);
        assertEquals(0, none.getAdapter().getCount());
        assertEquals(View.VISIBLE, none.getEmptyView().getVisibility());
        assertEquals("该景区没还有导游词，敬请关注", ((TextView) none.getEmptyView()).getText().toString());
    }
}
