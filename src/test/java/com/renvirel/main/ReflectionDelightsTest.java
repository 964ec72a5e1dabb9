/*
 * Covers the daily reflection page and the daily delights page. The reflection test moves between
 * days, reads the text aloud, shares it and picks days from the calendar, including one with no
 * reflection and one with an empty share text. The delights tests share a screenshot through the
 * storage permission requests and the FileProvider, then check an empty day and a refused
 * permission that leads to the app's settings page. The click, text, pick, day, spoken and shared
 * helpers are GospelTest's.
 */
package com.renvirel.main;

import static com.renvirel.main.GospelTest.click;
import static com.renvirel.main.GospelTest.day;
import static com.renvirel.main.GospelTest.openFromPrayerMenu;
import static com.renvirel.main.GospelTest.pick;
import static com.renvirel.main.GospelTest.shared;
import static com.renvirel.main.GospelTest.spoken;
import static com.renvirel.main.GospelTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;

import com.renvirel.main.calendar.reflection_calendar;
import com.renvirel.main.databases.DB;
import com.renvirel.main.utilities.AppPermissions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

/** The daily reflection and the daily delights. */
@RunWith(RobolectricTestRunner.class)
public class ReflectionDelightsTest {
    @Rule
    public final Host host = new Host();

    // Today's reflection from the Prayer menu, next/previous, read aloud, share, calendar pick;
    // a day whose share text is empty hides share, a day with no reflection shows "Inspiring Soon".
    @Test
    public void reflectionOfTheDayMovesReadsSharesAndPicks() throws Exception {
        host.launchApp();
        reflection page = openFromPrayerMenu(host, R.id.reflection_button, reflection.class);
        assertEquals("Rest for the Weary", text(page, R.id.reflection_title));
        assertEquals("Reflection on Matthew 11", text(page, R.id.reflection_title2));
        String body = text(page, R.id.reflection_text);
        assertEquals("Jesus does not take away every burden; he carries it with us.\nBring him what tires you today.", body);
        // Next then previous must return to the same day's reflection.
        click(page, R.id.reflection_next);
        assertEquals("Known by Name", text(page, R.id.reflection_title));
        click(page, R.id.reflection_previous);
        assertEquals("Rest for the Weary", text(page, R.id.reflection_title));

        // Robolectric's TextToSpeech reports a locale unsupported unless it is added here, so
        // speaking would not go ahead without it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        click(page, R.id.reflection_music);
        assertEquals(body, spoken());
        click(page, R.id.reflection_share);
        // The shared text is the body's last line only, not the whole reflection.
        assertEquals("Bring him what tires you today.", shared().getStringExtra(Intent.EXTRA_TEXT));

        click(page, R.id.reflection_calendar);
        // The calendar opens asynchronously, so its arrival is awaited.
        assertTrue(host.until(() -> host.top() instanceof reflection_calendar, 5000));
        View calendar = host.top().findViewById(R.id.reflection_calendar);
        // A day with no reflection gives a toast and keeps the calendar open.
        pick(host, calendar, day(5));
        assertEquals("Inspiring soon!", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof reflection_calendar);
        pick(host, calendar, day(3));
        // Picking a day that has a reflection returns to the same reflection page instance.
        assertTrue(host.until(() -> host.top() == page, 5000));
        assertEquals("Remain", text(page, R.id.reflection_title));
        // This day's share text is empty, so the share button is removed from layout.
        assertEquals(View.GONE, page.findViewById(R.id.reflection_share).getVisibility());
        click(page, R.id.reflection_next);
        assertEquals("Inspiring Soon", text(page, R.id.reflection_title));
        // A day with no reflection shows "Inspiring Soon" as its title and hides the text view.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.reflection_text).getVisibility());
    }

    // Today's delight from main_menu, shared as a screenshot through the storage permission
    // requests and the FileProvider.
    @Test
    public void delightOfTheDaySharesAScreenshotThroughTheProvider() throws Exception {
        main_menu menu = host.launchApp();
        menu.findViewById(R.id.delights_button).performClick();
        assertTrue(host.until(() -> host.top() instanceof daily_delights, 5000));
        daily_delights page = (daily_delights) host.top();
        assertEquals("Today is a gift.\nOpen it with a grateful heart.", text(page, R.id.daily_delights_text));

        click(page, R.id.delight_share);
        // Where the shared screenshot is expected under external storage.
        File shot = new File(Environment.getExternalStorageDirectory(), "OneTouch/daily.jpg");
        // The capture is written asynchronously; a non-empty file means it finished.
        assertTrue(host.until(() -> shot.length() > 0, 5000));
        // host.log records each permission request with its answer; both storage permissions were
        // asked and allowed.
        assertTrue(host.log().contains("permission request: " + Manifest.permission.READ_EXTERNAL_STORAGE + ": Allow"));
        assertTrue(host.log().contains("permission request: " + Manifest.permission.WRITE_EXTERNAL_STORAGE + ": Allow"));
        assertTrue(AppPermissions.getPermissionState(page, AppPermissions.REQUEST_STORAGE));
        Intent send = shared();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The live page keeps its buttons after the capture.
        assertEquals(View.VISIBLE, page.findViewById(R.id.delight_close).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.delight_share).getVisibility());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The uri's authority is the app's FileProvider, not a file path.
        assertEquals("com.renvirel.main.provider", uri.getAuthority());
        // The provider serves that uri as the screenshot file.
        try (Cursor file = page.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("daily.jpg", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size the provider reports matches the file on disk.
            assertEquals(shot.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    // With no delight stored for today the page says "Inspiring soon!"; a refused storage
    // permission offers the app's settings page.
    @Test
    public void noDelightTodayAndARefusedPermission() {
        host.launchApp();
        // Today's delight row is deleted straight from the CONTENTS table before the page is
        // opened.
        DB.getInstance(Host.app()).myDataBase.delete("CONTENTS", "CHANNEL = ? AND TEXT4 = ?", new String[] {"Daily Delight", day(0)});
        daily_delights page = host.start(daily_delights.class, new Intent());
        assertEquals("Inspiring soon!", text(page, R.id.daily_delights_text));

        click(page, R.id.delight_share);
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        // The first share asks for read access only.
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, asked);
        // Refusing it makes the page show a dialog that points to the app's settings.
        host.answer(false);
        host.settle();
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("open Settings"));
        host.press("Settings");
        Intent settings = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent opens this app's details page through a package: uri.
        assertEquals("package:com.renvirel.main", settings.getDataString());
    }
}
