/*
 * Checks the featured, nearby hot, keyword search and theme search lists against the test server,
 * including paging, refresh and retry after a failed load. Before each test, external storage is
 * marked mounted and the seed's spots array is deep-copied; after it, the copy replaces the array,
 * so spots added by addSpots never leak into other tests. Each test waits for the loading tip to
 * disappear, then reads the screen's public list field. ids turns a page of rows into a set, so a
 * duplicate row across pages shows up as a smaller count.
 */
package com.velvilor.vctaa.activity;

import static com.velvilor.vctaa.activity.HomeTabsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.ServerTest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Featured, nearby hot and search lists, paged and filtered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest extends ServerTest {
    private JsonArray savedSpots;

    @Before
    public void keepSeed() {
        // Runs before each activity starts, so every screen sees mounted external storage from its
        // first call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        savedSpots = server.seed.getAsJsonArray("spots").deepCopy();
    }

    @After
    public void restoreSeed() {
        // JsonObject.add under an existing key replaces the member, so the copy fully undoes
        // addSpots.
        server.seed.add("spots", savedSpots);
    }

    /** Adds n copies of spot 101 with ids 900.. in the city. */
    private static void addSpots(int n, String city, boolean featured) {
        JsonArray spots = server.seed.getAsJsonArray("spots");
        for (int i = 0; i < n; i++) {
            // Each copy comes from the first seeded spot, so all of them share its data apart from
            // id, city and featured flag.
            JsonObject spot = spots.get(0).getAsJsonObject().deepCopy();
            // Ids run from 900 to 900+n-1, so they stay apart from the seeded ids and from each
            // other.
            spot.addProperty("id", String.valueOf(900 + i));
            spot.addProperty("city", city);
            spot.addProperty("featured", featured);
            spots.add(spot);
        }
    }

    private static Set<Object> ids(List<HashMap<String, Object>> rows) {
        Set<Object> ids = new HashSet<Object>();
        // Rows whose ids repeat collapse into one entry, so the set size falls below the row
        // count.
        for (HashMap<String, Object> row : rows) ids.add(row.get("id"));
        return ids;
    }

    private static boolean tipGone(Activity a) {
        // The tip layout hides once a load succeeds; it stays visible with a retry button when a
        // load fails.
        return a.findViewById(R.id.rl_tip).getVisibility() == View.GONE;
    }

    @Test
    public void featuredPagesBy20AndRefreshStartsOver() throws Exception {
        addSpots(21, "杭州", true);
        SelectActivity select = Robolectric.setupActivity(SelectActivity.class);
        // 21 added featured spots plus the featured ones already seeded make 25, so the first page
        // holds 20.
        await(() -> tipGone(select) && select.mTicketList.size() == 20);
        select.onLoadMore();
        await(() -> select.mTicketList.size() == 25);
        assertEquals(25, ids(select.mTicketList).size());
        // The second page brings only 5 rows, so the footer hides because no more pages remain.
        assertEquals(View.GONE, select.findViewById(R.id.xlistview_footer_content).getVisibility());
        select.onRefresh();
        // Refresh restarts from page one, so the list shrinks back to 20 before loading more.
        await(() -> select.mTicketList.size() == 20);
        select.onLoadMore();
        await(() -> select.mTicketList.size() == 25);
        assertEquals(25, ids(select.mTicketList).size());
    }

    @Test
    public void hotSpotsStayInTheCityPageBy10AndRefreshGoesBackToTheFirstPage() throws Exception {
        addSpots(12, "杭州", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotMoreActivity.class)
                .putExtra("mCity", "杭州");
        HotMoreActivity hot = Robolectric.buildActivity(HotMoreActivity.class, intent).setup().get();
        // 12 added spots plus two seeded spots in the same city make 14, and pages hold 10.
        await(() -> tipGone(hot) && hot.mFreeList.size() == 10);
        hot.onLoadMore();
        await(() -> hot.mFreeList.size() == 14);
        Set<Object> ids = ids(hot.mFreeList);
        assertEquals(14, ids.size());
        // Spot 201 is seeded in another city, so its absence shows the city filter applies.
        assertFalse(ids.contains("201"));
        hot.onRefresh();
        // Waiting on page as well as size confirms the refresh reset the page counter to 1.
        await(() -> hot.mFreeList.size() == 10 && hot.page == 1);
        hot.onLoadMore();
        await(() -> hot.mFreeList.size() == 14);
        assertEquals(14, ids(hot.mFreeList).size());

        ListView list = (ListView) hot.findViewById(R.id.xListView);
        // rows unwraps the header and footer adapter so that index 0 is the first data row.
        View row = rows(list).getView(0, null, list);
        ImageView image = (ImageView) row.findViewById(R.id.ticket_item_image);
        // Waits for the asynchronous image load before tapping, so the load is exercised along
        // with the click.
        await(() -> image.getDrawable() != null);
        row.performClick();
        Intent detail = shadowOf(hot).getNextStartedActivity();
        assertEquals(TicketDetailedActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("id"));
        assertEquals("青竹湖", detail.getStringExtra("name"));
    }

    @Test
    public void searchAndThemeFindSpotsAndAnEmptyAnswerShowsNoRows() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("wd", "成都");
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        await(() -> tipGone(search));
        // The keyword matches exactly one seeded spot, 301, whose id and name go to the detail
        // screen.
        assertEquals(1, search.mSearchResultList.size());
        ListView list = (ListView) search.findViewById(R.id.xListView);
        rows(list).getView(0, null, list).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals("301", detail.getStringExtra("id"));
        assertEquals("熊猫谷", detail.getStringExtra("name"));

        intent = new Intent(RuntimeEnvironment.getApplication(), SearchThemeResultActivity.class)
                .putExtra("wd", "湖泊");
        SearchThemeResultActivity theme = Robolectric.buildActivity(SearchThemeResultActivity.class, intent)
                .setup().get();
        await(() -> tipGone(theme));
        // The theme search matches two seeded spots.
        assertEquals(2, theme.mSearchResultList.size());

        // putExtra replaces the wd value on the same intent, so the third screen searches for a
        // theme with no matching spots.
        intent.putExtra("wd", "沙漠");
        SearchThemeResultActivity none = Robolectric.buildActivity(SearchThemeResultActivity.class, intent)
                .setup().get();
        await(() -> tipGone(none));
        // An empty answer leaves the list at zero rows and still hides the tip, which shows the
        // load counts as a success.
        assertEquals(0, none.mSearchResultList.size());
    }

    @Test
    public void aFailedSearchShowsRetryWhichLoadsTheRows() throws Exception {
        // The array lets the lambda hand the built screens out to code outside it.
        Activity[] screens = new Activity[2];
        unreachable(() -> {
            screens[0] = Robolectric.buildActivity(SearchResultActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("wd", "成都"))
                    .setup().get();
            screens[1] = Robolectric.buildActivity(SearchThemeResultActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SearchThemeResultActivity.class).putExtra("wd", "湖泊"))
                    .setup().get();
            for (Activity a : screens) {
                await(() -> a.findViewById(R.id.btn_retry).getVisibility() == View.VISIBLE);
                // A failed load shows the retry button and the failure text in the tip.
                assertEquals("加载失败", ((TextView) a.findViewById(R.id.ticket_tip)).getText().toString());
            }
        });
        // Once the unreachable block has ended, retry reloads each screen with the same keyword it
        // started with.
        for (Activity a : screens) a.findViewById(R.id.btn_retry).performClick();
        await(() -> tipGone(screens[0]) && tipGone(screens[1]));
        assertEquals(1, ((SearchResultActivity) screens[0]).mSearchResultList.size());
        assertEquals(2, ((SearchThemeResultActivity) screens[1]).mSearchResultList.size());
    }
}
