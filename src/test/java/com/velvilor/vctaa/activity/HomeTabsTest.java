/*
 * Checks the main screen's home and tickets tabs, the city picker and the search screen against
 * seeded server data and stored prefs. Fragments are read from the activity's private fields
 * fragment0 and fragment1 by reflection, and rows unwraps an XListView's header and footer so
 * positions count only data rows. Taps are checked through the intents they record, and a recorded
 * intent is replayed into the next activity when its screen needs checking. External storage is
 * marked mounted before each test so screens start with storage available.
 */
package com.velvilor.vctaa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.ServerTest;
import com.velvilor.vctaa.bean.SearchAutoBean;
import com.velvilor.vctaa.widget.ContactItemInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The home and tickets tabs, and the city picked in CityActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends ServerTest {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The adapter of an XListView without its header and footer. */
    static ListAdapter rows(View list) {
        // The cast to HeaderViewListAdapter holds only for lists that have a header or footer
        // added, as these XListViews do.
        return ((HeaderViewListAdapter) ((ListView) list).getAdapter()).getWrappedAdapter();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeTabShowsCompanyCityAndHotSpotsAndOpensItsScreens() throws Exception {
        // The home tab reads company name, company phone and city from prefs, so they are written
        // before the activity starts.
        prefs().edit().putString("companyName", "青竹旅游").putString("companyTel", "0571-87001234")
                .putString("city", "杭州").commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View home = ((Fragment0) ReflectionHelpers.getField(main, "fragment0")).getView();
        assertEquals("青竹旅游", text(home, R.id.txt_company_name));
        assertEquals("杭州", text(home, R.id.header_text_city));
        View list = home.findViewById(R.id.xListView);
        // The stored city is the one seeded city with two hot spots; rows appear once the request
        // returns.
        await(() -> rows(list).getCount() == 2);
        View row = rows(list).getView(0, null, (ListView) list);
        assertEquals("青竹湖", text(row, R.id.ticket_item_name));
        // Tapping the image in a row opens that spot's detail screen, the same as tapping the row
        // itself.
        row.findViewById(R.id.ticket_item_image).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TicketDetailedActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("id"));

        // The two arrays pair up by index: tapping views[i] must start screens[i].
        int[] views = {R.id.header_text_city, R.id.rl_select, R.id.rl_search, R.id.rl_guide, R.id.moreLocal};
        Class<?>[] screens = {CityActivity.class, SelectActivity.class, SearchActivity.class,
                GuideActivity.class, HotMoreActivity.class};
        Intent next = null;
        for (int i = 0; i < views.length; i++) {
            home.findViewById(views[i]).performClick();
            next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // After the loop, next holds the last intent, the one for the hot list, which is given the
        // stored city.
        assertEquals("杭州", next.getStringExtra("mCity"));
        home.findViewById(R.id.header_btn_phone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone button dials the company number taken from prefs.
        assertEquals("tel:0571-87001234", dial.getDataString());
    }

    @Test
    public void cityFoundByPinyinOrHanziIsStoredAndShownOnHome() throws Exception {
        prefs().edit().putString("city", "北京").commit();
        // The controller is kept so that the activity can later be paused and resumed after the
        // city changes.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View home = ((Fragment0) ReflectionHelpers.getField(main.get(), "fragment0")).getView();
        await(() -> rows(home.findViewById(R.id.xListView)).getCount() == 2);

        // Zeroed so that the check after the city list loads counts only that screen's requests.
        mainThreadRequests.set(0);
        CityActivity city = Robolectric.setupActivity(CityActivity.class);
        ListView list = (ListView) city.findViewById(R.id.listview);
        // The city list holds four entries, and entry 0 is the city stored in prefs.
        await(() -> list.getAdapter().getCount() == 4);
        assertEquals(0, mainThreadRequests.get());
        assertEquals("北京", ((ContactItemInterface) list.getAdapter().getItem(0)).getDisplayInfo());
        EditText search = (EditText) city.findViewById(R.id.input_search_query);
        // Typing pinyin letters filters to the one city they match.
        search.setText("hang");
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("杭州", ((ContactItemInterface) list.getAdapter().getItem(0)).getDisplayInfo());
        search.setText("成");
        // The test waits on the first entry's text rather than the count, since Hanzi input may
        // match more than one entry.
        await(() -> "成都".equals(((ContactItemInterface) list.getAdapter().getItem(0)).getDisplayInfo()));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Picking a city finishes the picker instead of starting another screen.
        assertTrue(city.isFinishing());

        // Pause and resume make the home tab reread the stored city, then refetch hot spots for
        // it.
        main.pause().resume();
        assertEquals("成都", text(home, R.id.header_text_city));
        await(() -> rows(home.findViewById(R.id.xListView)).getCount() == 1);
        // The new city has a single hot spot, id 301.
        assertEquals("301", ((java.util.Map<?, ?>) rows(home.findViewById(R.id.xListView)).getItem(0)).get("id"));
    }

    @Test
    public void recreatedHomeKeepsOneOfEachTabAndShowsOne() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_main_toolbar_menu_1).performClick();
        // Idling the main looper lets the tab switch finish before recreate, so the saved state
        // includes both tabs.
        shadowOf(Looper.getMainLooper()).idle();
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = (ViewGroup) main.get().findViewById(R.id.fl_content);
        // After recreate the container must hold exactly the home and tickets fragments, with no
        // copies added.
        assertEquals(2, tabs.getChildCount());
        int shown = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        assertEquals(1, shown);
        Fragment home = ReflectionHelpers.getField(main.get(), "fragment0");
        assertEquals(View.VISIBLE, home.getView().getVisibility());
        // The first toolbar item is selected again, matching the home tab being the visible child.
        assertTrue(main.get().findViewById(R.id.ll_main_toolbar_menu_0).isSelected());
    }

    @Test
    public void ticketsTabListsFeaturedRetriesAfterAFailureAndSearches() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The array lets the lambda pass the tickets fragment out to the steps after it.
        Fragment1[] tickets = new Fragment1[1];
        unreachable(() -> {
            main.findViewById(R.id.ll_main_toolbar_menu_1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            tickets[0] = ReflectionHelpers.getField(main, "fragment1");
            // Opening the tab during the failure leaves it showing the retry button.
            await(() -> tickets[0].getView().findViewById(R.id.btn_retry).getVisibility() == View.VISIBLE);
        });
        View tab = tickets[0].getView();
        assertEquals("加载失败", text(tab, R.id.ticket_tip));

        tab.findViewById(R.id.btn_retry).performClick();
        await(() -> tab.findViewById(R.id.rl_tip).getVisibility() == View.GONE);
        // Retry loads the four featured spots that are in the seed.
        assertEquals(4, tickets[0].mTicketList.size());

        EditText keyword = (EditText) tab.findViewById(R.id.edt_keyword);
        keyword.setText("熊猫");
        // The keyboard search action starts the result screen with the typed keyword as wd.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("熊猫", next.getStringExtra("wd"));
    }

    /** The entries of the search screen's drop-down list. */
    private static String entries(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((SearchAutoBean) list.getAdapter().getItem(i)).getContent()).append(' ');
        }
        // Entries are joined by single spaces; trim drops the trailing one so the string compares
        // exactly.
        return names.toString().trim();
    }

    @Test
    public void homeSearchListsEachKeywordsSpotsAndOpensTheirResults() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((Fragment0) ReflectionHelpers.getField(main, "fragment0")).getView().findViewById(R.id.rl_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        EditText keyword = (EditText) search.findViewById(R.id.edt_keyword);
        ListView list = (ListView) search.findViewById(R.id.auto_listview);
        keyword.setText("杭州");
        // Each keyword change refreshes the drop-down with that keyword's spots, two in each case
        // here.
        await(() -> "青竹湖 云栖竹径".equals(entries(list)));
        keyword.setText("北京");
        await(() -> "古城墙 西山红叶园".equals(entries(list)));
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search action passes the typed keyword itself, not a drop-down entry.
        assertEquals("北京", shadowOf(search).getNextStartedActivity().getStringExtra("wd"));

        // Picking entry 1 searches for that spot's name, which the results screen narrows to spot
        // 202.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
        await(() -> results.mSearchResultList.size() == 1);
        assertEquals("202", results.mSearchResultList.get(0).get("id"));

        search.findViewById(R.id.btn_clearn).performClick();
        assertEquals("", keyword.getText().toString());
        // The clear button empties both the keyword and the drop-down list.
        assertEquals(0, list.getAdapter().getCount());
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With an empty keyword the search action starts no screen, so no intent is recorded.
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
