/*
 * Robolectric tests for the app's start path: the launcher's skip button, tab switching in the
 * main screen, the update check and the skin chosen by the server. The main-screen tests read its
 * fragment fields by reflection. The update and skin tests change the stub server's seed data and
 * put it back in finally blocks, so that later tests see the original values.
 */
package com.velvilor.vctaa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.ServerTest;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest extends ServerTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void launcherSkipOpensMainActivity() {
        HomePageLoginActivity login = Robolectric.setupActivity(HomePageLoginActivity.class);
        login.findViewById(R.id.skip_login).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tabClickSwitchesFragmentAndExtraPicksTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The fragment fields are read by reflection; fragment0 is the one shown first.
        Fragment0 home = ReflectionHelpers.getField(main, "fragment0");
        assertTrue(home.isVisible());
        main.findViewById(R.id.ll_main_toolbar_menu_1).performClick();
        // Idling the main looper runs the pending fragment transaction before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment1 tickets = ReflectionHelpers.getField(main, "fragment1");
        assertTrue(home.isHidden());
        assertTrue(tickets.isVisible());
        assertTrue(main.findViewById(R.id.ll_main_toolbar_menu_1).isSelected());
        assertFalse(main.findViewById(R.id.ll_main_toolbar_menu_0).isSelected());

        // The fragmentStart extra opens the main screen on the given tab; with 3, fragment0 is
        // never created and the fourth tab is the selected one.
        Intent intent = new Intent(app(), MainActivity.class).putExtra("fragmentStart", 3);
        MainActivity mine = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertNull(ReflectionHelpers.getField(mine, "fragment0"));
        assertTrue(((Fragment3) ReflectionHelpers.getField(mine, "fragment3")).isVisible());
        assertTrue(mine.findViewById(R.id.ll_main_toolbar_menu_3).isSelected());
    }

    @Test
    public void updateCheckTellsOfANewerVersionOnly() throws Exception {
        // With the seed's versionCode at 1 no dialog appears within 1.5 seconds; raised to 2, the
        // check shows one.
        Robolectric.setupActivity(MainActivity.class);
        waitForDialog(1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        server.seed.getAsJsonObject("app").addProperty("versionCode", 2);
        try {
            Robolectric.setupActivity(MainActivity.class);
            waitForDialog(10000);
            assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            server.seed.getAsJsonObject("app").addProperty("versionCode", 1);
        }
    }

    private static void waitForDialog(long millis) throws InterruptedException {
        // Sleeps in 50 ms steps and idles the main looper between them, so a dialog posted from a
        // worker thread gets shown, until a dialog appears or the time runs out; it returns
        // quietly either way and leaves the assertion to the caller.
        long end = System.currentTimeMillis() + millis;
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void serverSkinIsAppliedAndBadAnswersKeepTheStoredOne() throws Exception {
        SkinConfigManagerUtils skins = SkinConfigManagerUtils.getInstance(app());
        // No skin file is set before the first main screen runs.
        assertNull(skins.getSkinFileName());
        JsonObject company = server.seed.getAsJsonObject("companies").getAsJsonObject("1");
        // passCid picks the company whose app_skin the main screen asks the server for.
        prefs().edit().putString("passCid", "1").commit();
        mainThreadRequests.set(0);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        await(workersDone(MainActivity.class));
        // The file name is skin_ followed by the company's app_skin, so an app_skin of 3 would
        // give skin_3.
        assertEquals("skin_" + company.get("app_skin").getAsString(), skins.getSkinFileName());
        assertEquals(0, mainThreadRequests.get());
        // The skin's images come from the app's assets.
        assertNotNull(((ImageView) main.findViewById(R.id.image_main_toolbar_menu_0)).getDrawable());
        assertNotNull(main.findViewById(R.id.ll_main_toolbar).getBackground());

        // An unknown company is refused: the stored skin stays.
        skins.setCurSkinType(5);
        prefs().edit().putString("passCid", "404").commit();
        Robolectric.setupActivity(MainActivity.class);
        await(workersDone(MainActivity.class));
        assertEquals("skin_5", skins.getSkinFileName());

        // A skin that is no number, and a server that can't be reached, keep it too.
        String skin = company.get("app_skin").getAsString();
        // A non-numeric app_skin is ignored, and the original value is restored in finally.
        company.addProperty("app_skin", "blue");
        try {
            prefs().edit().putString("passCid", "1").commit();
            Robolectric.setupActivity(MainActivity.class);
            await(workersDone(MainActivity.class));
            assertEquals("skin_5", skins.getSkinFileName());
        } finally {
            company.addProperty("app_skin", skin);
        }
        unreachable(() -> {
            Robolectric.setupActivity(MainActivity.class);
            await(workersDone(MainActivity.class));
        });
        assertEquals("skin_5", skins.getSkinFileName());
    }
}
