/*
 * Robolectric tests that drive the feelings screens the way a user does, reaching them through
 * GospelTest.openFromPrayerMenu on the app that the Host rule launches. The first test goes from
 * the two-column category grid to a category's list and a verse page, moves to the next verse,
 * shares a saved screenshot and returns home. The second test inserts Feelings rows whose
 * categories overlap by name and checks the full grid built from the adapter. It then checks that
 * a MessageDialogFragment restored after recreation is still closed by its positive button.
 */
package com.renvirel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;
import com.renvirel.main.dialogfragments.MessageDialogFragment;
import com.renvirel.main.within_page.feelings_within;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

/** The feelings categories, their lists and text pages. */
@RunWith(RobolectricTestRunner.class)
public class FeelingsTest {
    /**
     * JUnit creates a new test-class instance for each test, so each test gets its own Host.
     */
    @Rule
    public final Host host = new Host();

    /**
     * The View and Activity overloads exist because rows and pages are both read; either one fails
     * with a ClassCastException if the id is not a TextView.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // Categories in two columns, a category's list, its text page with next and a shared screenshot, Home back to the menu
    @Test
    public void categoryListAndTextPageWithSharedScreenshot() {
        host.launchApp();
        feelings screen = GospelTest.openFromPrayerMenu(host, R.id.feelings_button, feelings.class);
        ListView categories = screen.findViewById(R.id.feeling_list);
        // Five categories placed two per row give three rows, with the second cell of the last row
        // hidden.
        assertEquals(3, categories.getChildCount());
        assertEquals("ANXIOUS | GRATEFUL", Host.texts(categories.getChildAt(0)));
        assertEquals("HAPPY | LONELY", Host.texts(categories.getChildAt(1)));
        assertEquals(View.INVISIBLE, categories.getChildAt(2).findViewById(R.id.title_message2).getVisibility());

        // Tapping the single cell in the third row, SAD, opens that category's list inside the
        // same feelings screen and shows its name in the banner.
        categories.getChildAt(2).findViewById(R.id.title_message1).performClick();
        host.settle();
        assertEquals("SAD", text(screen, R.id.feelings_within_text_banner));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.feelings_within_banner).getVisibility());
        ListView list = screen.findViewById(R.id.category_list);
        assertEquals("NEAR TO THE BROKENHEARTED | I AM WITH YOU ALWAYS", Host.texts(list));

        // Position 1 is the second entry, so the verse page opens on "I Am With You Always",
        // titled in its stored case rather than the upper case used in the list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(host.until(() -> host.top() instanceof feelings_within, 5000));
        feelings_within page = (feelings_within) host.top();
        assertEquals("SAD", text(page, R.id.feelings_text_banner));
        assertEquals("I Am With You Always", text(page, R.id.verse_title));
        assertTrue(text(page, R.id.verse_text).startsWith("Behold, I am with you always"));
        // The page is on the second and last entry of the category, so next wraps round to the
        // first.
        page.findViewById(R.id.feelings_next).performClick();
        assertEquals("Near to the Brokenhearted", text(page, R.id.verse_title));

        page.findViewById(R.id.feelings_share).performClick();
        // The share is complete only once Host logs the hand-off outside the app, after both
        // storage permission requests have been answered Allow.
        assertTrue(host.until(() -> host.log().stream().anyMatch(line -> line.startsWith("outside the app")), 5000));
        assertTrue(host.log().contains("permission request: android.permission.READ_EXTERNAL_STORAGE: Allow"));
        assertTrue(host.log().contains("permission request: android.permission.WRITE_EXTERNAL_STORAGE: Allow"));
        File shot = new File(Environment.getExternalStorageDirectory(), "OneTouch/feelings.jpg");
        assertTrue(shot.length() > 0);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send Intent under EXTRA_INTENT, and that Intent's EXTRA_STREAM is
        // a content URI from the app's provider authority rather than a file path.
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.renvirel.main.provider", stream.getAuthority());

        page.findViewById(R.id.feelings_text_home).performClick();
        assertTrue(host.until(() -> host.top() instanceof main_menu, 5000));
    }

    // A category that is part of another's name is listed too; a dialog's default OK still closes it after the screen rotates
    @Test
    public void categoriesWithinOthersAreListedAndOkClosesARotatedDialog() throws Exception {
        main_menu menu = host.launchApp();
        ArrayList<Contents> added = new ArrayList<>();
        String[] categories = {"Hopeless", "Hope", "Joyful,Joy"};
        for (int i = 0; i < categories.length; i++) {
            Contents verse = new Contents();
            // Each public field of Contents is given a non-null value before BatchAdd stores it,
            // and the fields the test relies on are then overwritten.
            for (Field field : Contents.class.getFields()) {
                field.set(verse, "");
            }
            // The three rows get the ids 8800, 8801 and 8802.
            verse.contentid = "880" + i;
            verse.channel = "Feelings";
            verse.category = categories[i];
            verse.contenttitle = "Verse " + i;
            added.add(verse);
        }
        DB.getInstance(menu).BatchAdd(added);
        feelings screen = GospelTest.openFromPrayerMenu(host, R.id.feelings_button, feelings.class);
        ListView list = screen.findViewById(R.id.feeling_list);
        StringBuilder shown = new StringBuilder();
        // getView builds every row, including rows that are not laid out, so all five rows are
        // read rather than only the attached children.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.append(text(row, R.id.title_message1)).append(" | ").append(text(row, R.id.title_message2)).append(" / ");
        }
        // "Joyful,Joy" adds both JOY and JOYFUL, so a category string is split at commas. HOPE and
        // HOPELESS are both listed even though one name contains the other. The nine names are
        // sorted and paired two per row, which leaves the fifth row with an empty second cell.
        assertEquals("ANXIOUS | GRATEFUL / HAPPY | HOPE / HOPELESS | JOY / JOYFUL | LONELY / SAD |  / ", shown.toString());

        // A bare Activity hosts the dialog, so the check covers only MessageDialogFragment and
        // none of the app's screens.
        ActivityController<Activity> rotated = Robolectric.buildActivity(Activity.class).setup();
        MessageDialogFragment.showDialog(rotated.get().getFragmentManager(), R.string.permission_title, R.string.permission_gallery);
        // Idling the main looper runs the pending fragment transaction, so the dialog exists
        // before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        rotated.recreate();
        // Recreation restores the fragment as a new instance, which is found again by its tag.
        DialogFragment again = (DialogFragment) rotated.get().getFragmentManager().findFragmentByTag(MessageDialogFragment.TAG);
        ((AlertDialog) again.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the positive button is clicked and the looper is idled, no fragment with the tag
        // remains.
        assertNull(rotated.get().getFragmentManager().findFragmentByTag(MessageDialogFragment.TAG));
    }
}
