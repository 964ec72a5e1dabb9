/*
 * These tests drive main_menu through the Host rule. launchApp brings the app to main_menu. click
 * presses a view on whatever activity is on top and then settles, so an activity started for a
 * result is pushed and a finished one is popped with its result handed back. Assertions then read
 * the fragment in fragmentParentViewGroup and the banner text. The scheduler test skips the
 * splash: it sets the device id itself and starts main_menu directly.
 */
package com.renvirel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.widget.TextView;

import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;
import com.renvirel.main.jobqueue.services.MyGcmJobService;
import com.renvirel.main.jobqueue.services.MyJobService;
import com.renvirel.main.main_fragments.menu_fragment;
import com.renvirel.main.main_fragments.music_fragment;
import com.renvirel.main.main_fragments.prayer_fragment;
import com.renvirel.main.main_fragments.reads_fragment;
import com.renvirel.main.main_fragments.video_fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The main menu, the videos and the background scheduling services. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Rule
    public final Host host = new Host();

    /**
     * Sections replace one another in this container, so its fragment tells which section is
     * shown.
     */
    private static Fragment shown(main_menu menu) {
        return menu.getFragmentManager().findFragmentById(R.id.fragmentParentViewGroup);
    }

    private static String banner(main_menu menu) {
        return ((TextView) menu.findViewById(R.id.main_banner)).getText().toString();
    }

    /**
     * Goes through host.top(), so the view is looked up on the activity shown now, which is not
     * always the menu.
     */
    private void click(int id) {
        host.top().findViewById(id).performClick();
        host.settle();
    }

    @Test
    public void buttonsSwapSectionsAndBackOrHomeReturnsToTheMenu() {
        main_menu menu = host.launchApp();
        assertTrue(shown(menu) instanceof menu_fragment);
        assertEquals("Welcome", banner(menu));
        int[] buttons = {R.id.prayer_button, R.id.videos_button, R.id.music_button, R.id.reads_button};
        Class<?>[] sections = {prayer_fragment.class, video_fragment.class, music_fragment.class, reads_fragment.class};
        String[] banners = {"Prayer", "Video", "Music", "Read"};
        // buttons[i], sections[i] and banners[i] belong together, so the three arrays must keep
        // the same length and order.
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(sections[i], shown(menu).getClass());
            assertEquals(banners[i], banner(menu));
            host.back();
            assertSame(menu, host.top());
            assertTrue(shown(menu) instanceof menu_fragment);
            assertEquals("Welcome", banner(menu));
        }
        // A child's Home (RESULT_OK) brings the menu back.
        click(R.id.reads_button);
        // announce_button belongs to the Reads section opened just above; the assertSame
        // afterwards proves Host popped the announcement back to the same main_menu rather than
        // pushing a new one.
        click(R.id.announce_button);
        assertTrue(host.top() instanceof announcement);
        click(R.id.announcement_home);
        assertSame(menu, host.top());
        assertTrue(shown(menu) instanceof menu_fragment);
        assertEquals("Welcome", banner(menu));

        click(R.id.settings_button);
        assertTrue(host.top() instanceof settings);
        click(R.id.settings_close);
        // delights_button is found only because settings_close finished settings and Host popped
        // it, putting main_menu back on top.
        click(R.id.delights_button);
        assertTrue(host.top() instanceof daily_delights);
        click(R.id.delight_close);
        assertSame(menu, host.top());
    }

    @Test
    public void videosOpenTheStoredLinkOrTheFixedPlaylist() {
        main_menu menu = host.launchApp();
        click(R.id.videos_button);
        // The click goes straight to the menu, and the sent intent is read from its shadow right
        // away, with no settle in between.
        menu.findViewById(R.id.lifehacks_button).performClick();
        Intent sent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("http://server.example/media/lifehacks.html", sent.getDataString());

        // Every stored Real Stories row is deleted so the button has no stored link and must open
        // its fixed playlist URL.
        DB db = DB.getInstance(menu);
        for (Contents stored : db.getContent("Real Stories")) {
            db.DeleteContentByID(stored.contentid);
        }
        menu.findViewById(R.id.realstories_button).performClick();
        sent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("https://www.youtube.com/playlist?list=PLbIwBbP-gbsQfvb2fgC56H5U3szXaJg9u", sent.getDataString());
    }

    @Test
    public void schedulerServicesUseMainMenusJobManager() {
        // Sets Global.imei as the splash would, so main_menu can start with no launch and no
        // permission dialog.
        host.deviceIdRead();
        main_menu menu = host.start(main_menu.class, new Intent());
        // onCreate of the framework service already asks for the job manager's scheduler.
        MyJobService framework = Robolectric.buildService(MyJobService.class).create().get();
        // getJobManager is called by reflection on each service; assertSame demands the very
        // instance main_menu holds, not an equal one.
        assertSame(menu.getJobManager(), ReflectionHelpers.callInstanceMethod(framework, "getJobManager"));
        MyGcmJobService gcm = Robolectric.buildService(MyGcmJobService.class).create().get();
        assertSame(menu.getJobManager(), ReflectionHelpers.callInstanceMethod(gcm, "getJobManager"));
    }
}
