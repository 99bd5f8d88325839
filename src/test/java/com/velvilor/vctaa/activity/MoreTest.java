/*
 * Checks the More screen and the four help screens it leads to: each row must start its screen,
 * and each help screen, created with skin type 4 set, must show its title, paint its header in the
 * skin_4 color and load the help page whose type is its position plus one.
 */
package com.velvilor.vctaa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.ServerTest;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreTest extends ServerTest {

    /**
     * Reads the header's background as a plain color; any other drawable fails the cast.
     */
    private static int headerColor(Activity a) {
        return ((ColorDrawable) a.findViewById(R.id.header).getBackground()).getColor();
    }

    @Test
    public void moreRowsOpenTheirScreens() {
        MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
        int[] rows = {R.id.rl_about, R.id.rl_intro, R.id.rl_question, R.id.rl_use};
        Class<?>[] screens = {AboutActivity.class, IntroActivity.class, QuestionActivity.class, UseActivity.class};
        // rows and screens are parallel arrays; getNextStartedActivity takes each intent off the
        // queue, so every pass sees only the start made by its own click.
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void helpScreensShowTheirPageUnderTheSkinnedHeader() {
        // The skin type is set before any help screen is created, so each header is colored during
        // setup.
        SkinConfigManagerUtils.getInstance(RuntimeEnvironment.getApplication()).setCurSkinType(4);
        Class<?>[] screens = {AboutActivity.class, IntroActivity.class, QuestionActivity.class, UseActivity.class};
        String[] titles = {"关于我们", "通行证介绍", "常见问题", "使用说明"};
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.setupActivity((Class<Activity>) screens[i]);
            assertEquals(titles[i], ((TextView) a.findViewById(R.id.header_text_name)).getText().toString());
            assertEquals(a.getResources().getColor(R.color.skin_4), headerColor(a));
            String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
            // The type follows the array position, so AboutActivity at index 0 loads type=1 and
            // UseActivity at index 3 loads type=4; the url is the failure message.
            assertTrue(url, url.endsWith("/v2/Help/help?type=" + (i + 1)));
        }
    }
}
