/*
 * Walks the reads menu and the settings screen as a user would. The reads part follows the
 * external link intent, the More Prayers list into one prayer's page and Home back to main_menu's
 * menu fragment, then an announcement edited to carry percent signs. The settings part checks each
 * text pane and its Back, the privacy page and the announcement badge, which viewing the
 * announcement clears. Small helpers tap, read text or read visibility on whatever activity is on
 * top, settling after each tap so the next screen is in place.
 */
package com.renvirel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirel.main.activities.WebViewActivity;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;
import com.renvirel.main.main_fragments.menu_fragment;
import com.renvirel.main.within_page.more_within;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The reads menu and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ReadsSettingsTest {
    @Rule
    public final Host host = new Host();

    private void click(int id) {
        // Looked up on the current top activity, so the same helper works on whichever screen the
        // last tap opened.
        host.top().findViewById(id).performClick();
        host.settle();
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return host.top().findViewById(id).getVisibility();
    }

    @Test
    public void readsOpenTrueNorthMorePrayersAndTheAnnouncement() {
        main_menu menu = host.launchApp();
        click(R.id.reads_button);
        menu.findViewById(R.id.tnorth_button).performClick();
        // getNextStartedActivity returns the intent the menu fired without opening a browser.
        Intent sent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("http://server.example/media/truenorth.html", sent.getDataString());

        click(R.id.more_button);
        assertTrue(host.top() instanceof more);
        assertEquals("More Prayers", text(R.id.reads_within_text_banner));
        ListView list = (ListView) host.top().findViewById(R.id.reads_within_list);
        String[] rows = {"GLORY BE", "HAIL MARY", "OUR FATHER"};
        // Exactly three rows, in the order given.
        assertEquals(rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            // getView with a null convertView builds each row fresh, so its title can be read
            // without scrolling.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i], ((TextView) row.findViewById(R.id.title_message)).getText().toString());
        }
        // Position 1 is HAIL MARY; the page it opens shows the title in mixed case.
        list.performItemClick(null, 1, 1);
        host.settle();
        assertTrue(host.top() instanceof more_within);
        assertEquals("Hail Mary", text(R.id.more_title));
        assertTrue(text(R.id.more_text).startsWith("Hail Mary, full of grace"));
        // Home goes back through more to main_menu's menu.
        click(R.id.more_text_home);
        assertSame(menu, host.top());
        assertTrue(menu.getFragmentManager().findFragmentById(R.id.fragmentParentViewGroup) instanceof menu_fragment);

        // The announcement, its percent signs shown as they are.
        DB db = DB.getInstance(menu);
        Contents news = db.getContentByAnnouncements();
        // The stored announcement is extended and written back; BatchAdd replaces the row with the
        // same content id, as RulesTest shows, and the page must show the percent signs literally.
        news.contenturl += "<p>Lenten drive: 100% of gifts reach the poor; retreats are 50% off.</p>";
        db.BatchAdd(new ArrayList<>(List.of(news)));
        click(R.id.reads_button);
        click(R.id.announce_button);
        assertTrue(host.top() instanceof announcement);
        // The plain text field stays empty; the announcement goes to the WebView as HTML.
        assertEquals("", text(R.id.announcement_text_1));
        WebView page = (WebView) host.top().findViewById(R.id.announcement_text);
        // getLastLoadDataWithBaseURL holds the HTML the page loaded, holding both the original
        // heading and the added text.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>Simbang Gabi</h3>"));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("100% of gifts reach the poor; retreats are 50% off."));
    }

    @Test
    public void settingsPanesPrivacyPageAndAnnouncementBadge() {
        main_menu menu = host.launchApp();
        DB db = DB.getInstance(menu);
        // Launch left unread announcements, so the badge must be shown on settings.
        assertTrue(db.getCountNotif("Announcements") > 0);
        click(R.id.settings_button);
        assertTrue(host.top() instanceof settings);
        assertEquals(View.VISIBLE, visibility(R.id.announcement_notif));

        int[] buttons = {R.id.about_button, R.id.terms_button, R.id.donate_button};
        // Expected pane texts by button index; trim drops whitespace around the shown text.
        String[] texts = {"About\nDaily Gospel, reflections, music and a prayer wall.\n\nOne Touch+ v3.3.1.2",
                "Terms\nPost prayers with respect for others. Posts may be removed.", "Coming Soon!"};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(texts[i], text(R.id.settings_text).trim());
            assertEquals(View.VISIBLE, visibility(R.id.menu_text));
            // Opening a pane hides the list with INVISIBLE rather than GONE.
            assertEquals(View.INVISIBLE, visibility(R.id.menu_settings));
            // Back swaps to the list and stays on settings.
            host.back();
            assertTrue(host.top() instanceof settings);
            assertEquals(View.VISIBLE, visibility(R.id.menu_settings));
            assertEquals(View.INVISIBLE, visibility(R.id.menu_text));
        }

        click(R.id.policy_button);
        assertTrue(host.top() instanceof WebViewActivity);
        // WebViewActivity's content view holds the WebView as its first child.
        WebView page = (WebView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://privacy.example/onetouch_privacy.html", shadowOf(page).getLastLoadedUrl());
        host.back();
        assertTrue(host.top() instanceof settings);
        host.back();

        click(R.id.announcement_button);
        assertTrue(host.top() instanceof announcement);
        // Viewing the announcement resets its unread count to zero.
        assertEquals(0, db.getCountNotif("Announcements"));
        host.back();
        host.back();
        assertSame(menu, host.top());
    }
}
