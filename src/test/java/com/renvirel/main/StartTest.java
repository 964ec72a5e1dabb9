/*
 * Robolectric tests cover how the app starts: a first launch that fetches the welcome, content and
 * prayers, a launch with no network, later launches that either refresh or, after a version
 * change, start over, and the prayer badge. host launches main_menu and lets its background jobs
 * run or stops them. Results are read through DB.getInstance, from files under
 * Global.getDataStorage, and from notification 1, whose text the notification helper returns.
 */
package com.renvirel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.renvirel.main.databases.DB;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The launch, the first download, the refresh and the prayer sync. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final Host host = new Host();

    /**
     * Returns null when notification 1 has not been posted; when it is posted without text,
     * String.valueOf gives the string "null".
     */
    private static String notification() {
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(manager).getNotification(1);
        return note == null ? null : String.valueOf(note.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void firstRunWelcomesThenDownloadsContentAndPrayers() {
        main_menu menu = host.launchApp();
        assertNotNull(menu);
        // The intent carries update 1 on this first launch, and 0 on a later launch of the same
        // version.
        assertEquals(1, menu.getIntent().getIntExtra("update", 0));
        assertEquals(host.imei, Global.imei);
        assertTrue(new File(Global.getDataStorage(menu) + "/welcome.xml").isFile());
        DB db = DB.getInstance(menu);
        assertEquals(7, db.getContent("Daily Gospel Text").size());
        assertTrue(db.getCountNotif("Daily Gospel Text") > 0);
        assertTrue(db.getPrayers().size() >= 4);
        assertEquals("Content initialized!", notification());
        assertTrue(Host.texts(menu.getWindow().getDecorView()).contains("Prayer"));
    }

    @Test
    public void offlineWithoutWelcomeStops() {
        ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no network and no welcome file the launch yields no activity, only a dialog, and
        // pressing Ok leaves nothing on top.
        assertEquals(null, host.launchApp());
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("Not Connected To The Internet"));
        host.press("Ok");
        assertEquals(null, host.top());
    }

    @Test
    public void cachedWelcomeTakesTheVersionCheck() {
        host.launchApp();
        // Jobs are stopped and the menu finished so that the next launch starts over with the
        // welcome file already saved.
        host.stopJobs();
        host.top().finish();
        host.settle();
        // Same version: main_menu without update refreshes through ResetJobQueue.
        main_menu menu = host.launchApp();
        assertEquals(0, menu.getIntent().getIntExtra("update", 0));
        assertEquals("Content updated!", notification());
        host.stopJobs();
        menu.finish();
        host.settle();
        // A new version: the database is copied afresh and the welcome fetched again.
        Host.app().getSharedPreferences("onetouch", 0).edit().putString("version", "0").commit();
        menu = host.launchApp();
        assertEquals(1, menu.getIntent().getIntExtra("update", 0));
        assertEquals("1", Host.app().getSharedPreferences("onetouch", 0).getString("version", null));
    }

    @Test
    public void morePrayersOnMyPrayerShowTheBadgeAndToast() {
        // The prayer is posted before launch with deviceid "and" followed by host.imei, so the
        // launch finds one prayer under my prayers.
        Host.ask("http://server.prayers.example/app/scripts/api.php", "<subject>Healing</subject><body>For my mother</body>"
                + "<name>Ana</name><email>ana@example.com</email><deviceid>and" + host.imei + "</deviceid>");
        main_menu menu = host.launchApp();
        DB db = DB.getInstance(menu);
        assertEquals(1, db.getMyPrayers().size());
        assertEquals(0, db.getCountNotif("<MY_PRAY> MY PRAYERS"));
        String id = db.getMyPrayers().get(0).prayer_id;
        // Liking the prayer by id, with the same "and" prefix, gives the next job run something to
        // count.
        assertTrue(Host.ask("http://server.prayers.example/app/scripts/prayerslike.php?id=and" + id, null).contains("success"));
        host.stopJobs();
        menu.finish();
        host.settle();

        // A main_menu started without extras runs its jobs, waited for for up to a minute, and
        // these bring in the like as one count.
        menu = host.start(main_menu.class, new Intent());
        host.awaitJobs(60000);
        assertEquals(1, db.getCountNotif("<MY_PRAY> MY PRAYERS"));
        menu.findViewById(R.id.prayer_button).performClick();
        host.settle();
        View badge = menu.findViewById(R.id.notif_prayer);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Tapping the badge shows the toast and sets the count back to zero.
        badge.performClick();
        assertEquals("Someone is praying for you.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals(0, db.getCountNotif("<MY_PRAY> MY PRAYERS"));
    }
}
