/*
 * Drives the prayer request screen: posting through the sender-details popup, the wall and feed
 * lists reloaded by pull-down, likes by candle and by double tap, the submit checks, and the wall
 * adapter's candle images. The helpers build approved prayers rows, read a like count out of a
 * prayers.php answer, and fire a SwipeRefreshLayout's listener directly. Each test gets its app
 * and screens from the Host rule and waits on asynchronous sends with host.until, which polls a
 * condition up to a limit in milliseconds. Server state is read back with Host.ask.
 */
package com.renvirel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.renvirel.main.adapters.WallCustomAdapter;
import com.renvirel.main.classes.prayers;
import com.renvirel.main.databases.DB;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The prayer request form and its popup, the wall and the feed, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PrayerRequestTest {
    /**
     * Base for every prayers.php query below; callers append the script name and its query string.
     */
    private static final String SCRIPTS = "http://server.prayers.example/app/scripts/";

    @Rule
    public final Host host = new Host();

    /**
     * The subject and name are fixed and the email is empty; the count is stored as text.
     * LocalDate.toString gives the ISO yyyy-MM-dd form, so daysAgo 40 gives the date forty days
     * before today.
     */
    private static prayers prayer(String id, String body, int count, int daysAgo) {
        prayers p = new prayers();
        p.prayer_id = id;
        p.prayer_subject = "Thanksgiving";
        p.prayer_body = body;
        p.prayer_name = "Lea";
        p.prayer_email = "";
        p.prayer_prayercount = String.valueOf(count);
        p.prayer_date_posted = LocalDate.now().minusDays(daysAgo).toString();
        p.prayer_status = "Approved";
        return p;
    }

    /** The stand-in's like count of a prayer in a prayers.php answer. */
    private static int count(String answer, String id) {
        // DOTALL lets .*? cross line breaks between the id and its count, and the lazy match stops
        // at the first praycount after that id.
        Matcher m = Pattern.compile("<id>" + id + "</id>.*?<praycount>(\\d+)</praycount>", Pattern.DOTALL).matcher(answer);
        // The whole answer is the failure message, so a missing id shows what the server sent.
        assertTrue(answer, m.find());
        return Integer.parseInt(m.group(1));
    }

    private static int feedCount(String id) {
        // The nanoTime suffix sends a different deviceid on each call, apart from host.imei's own,
        // and type=feed asks for the feed list.
        return count(Host.ask(SCRIPTS + "prayers.php?deviceid=andonlooker" + System.nanoTime() + "&type=feed", null), id);
    }

    /** Pulls a list down as a user does: SwipeRefreshLayout calls its OnRefreshListener. */
    private static void pull(SwipeRefreshLayout swipe) {
        // Refreshing is switched on first, as a real pull leaves it, so the test can later check
        // that the listener's work turned it off.
        swipe.setRefreshing(true);
        // The gesture itself is not simulated; the listener set on the layout is read from its
        // mListener field and called directly.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    private static String toast() {
        // Null when no toast has been shown since the last ShadowToast.reset().
        return ShadowToast.getTextOfLatestToast();
    }

    // Post through the popup, thank-you, wall and feed by pull to refresh, candle and double-tap likes, 30-day prune
    @Test
    public void postedPrayerReachesWallAndFeedAndIsLiked() {
        main_menu menu = host.launchApp();
        DB db = DB.getInstance(menu);
        ArrayList<prayers> mine = new ArrayList<>();
        // Forty and twenty-nine days old fall on either side of the wall's cut-off, so only the
        // newer one may remain.
        mine.add(prayer("9001", "An old prayer of mine", 2, 40));
        mine.add(prayer("9002", "A recent prayer of mine", 3, 29));
        // MyPrayerBatchAdd stores them as the user's own prayers, the rows the wall lists.
        db.MyPrayerBatchAdd(mine);
        prayer_request form = GospelTest.openFromPrayerMenu(host, R.id.request_button, prayer_request.class);
        ListView wallList = form.findViewById(R.id.wall_list);
        form.findViewById(R.id.wall).performClick();
        host.settle();
        // A wall row reads upper-cased name, body and date joined by " | "; the forty-day-old
        // prayer is absent.
        assertEquals("LEA | A recent prayer of mine | " + mine.get(1).prayer_date_posted, Host.texts(wallList));
        // Opening the wall removed the old row from the database as well as from the list.
        assertNull(db.extractOneMyPrayer("9001"));

        form.findViewById(R.id.post).performClick();
        ((Spinner) form.findViewById(R.id.spinner_topic)).setSelection(1);
        // Appending host.imei, also sent as this device's deviceid, keeps the body distinct so the
        // later prefix checks match only this post.
        String body = "Strength for my father, starting work abroad " + host.imei;
        ((EditText) form.findViewById(R.id.post_edittext_body)).setText(body);
        form.findViewById(R.id.submit_post).performClick();
        // Valid topic and body open request_pop for the sender's details rather than sending at
        // once.
        assertTrue(host.until(() -> host.top() instanceof request_pop, 5000));
        request_pop pop = (request_pop) host.top();
        // The sign-in stand-in answers a tap through the registered callback's onError; the form stays.
        PrintStream out = System.out;
        // System.out is swapped for an auto-flushing buffer so the sign-in error printed by the
        // callback can be checked; finally puts the stream back even if the click throws.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            pop.findViewById(R.id.login_to_FB).performClick();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Facebook Login error: com.facebook.FacebookException"));
        // The failed sign-in leaves the popup open for typed details.
        assertFalse(pop.isFinishing());
        ((EditText) pop.findViewById(R.id.request_name)).setText("Rosa");
        ((EditText) pop.findViewById(R.id.request_email)).setText("rosa@mail.example");
        pop.findViewById(R.id.submit_it).performClick();
        // The send goes over the network, so up to fifteen seconds are allowed for the
        // confirmation toast.
        assertTrue(host.until(() -> "Your Prayer has been sent!".equals(toast()), 15000));
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).startsWith("Thank you, we have received your prayer."));
        // The wall answer for this device holds the new prayer with the subject for topic item 1
        // and the typed name and email.
        String wall = Host.ask(SCRIPTS + "prayers.php?deviceid=and" + host.imei + "&type=wall", null);
        for (String field : new String[] {"<subject>Prayer Intention<", "<body>" + body + "<", "<name>Rosa<", "<email>rosa@mail.example<"}) {
            assertTrue(wall, wall.contains(field));
        }
        // The dialog is closed so the next clicks reach the form.
        Host.dialog().dismiss();

        // The wall shows after the send; pulling it down brings the posted prayer.
        SwipeRefreshLayout wallSwipe = form.findViewById(R.id.wallswipe);
        assertEquals(View.VISIBLE, wallSwipe.getVisibility());
        pull(wallSwipe);
        assertTrue(host.until(() -> Host.texts(wallList).startsWith("ROSA | " + body), 10000));
        // The refresh listener turned the spinner off once the list was reloaded.
        assertFalse(wallSwipe.isRefreshing());
        // Taken as the new prayer's id, since the user's stored prayers now begin with it.
        String id = db.getMyPrayers().get(0).prayer_id;

        // The feed, pulled down, has it too; its candle likes it.
        form.findViewById(R.id.feed).performClick();
        ListView feedList = form.findViewById(R.id.feed_list);
        pull((SwipeRefreshLayout) form.findViewById(R.id.feedswipe));
        assertTrue(host.until(() -> Host.texts(feedList).startsWith("Prayer Intention | ROSA | " + body), 10000));
        feedList.getChildAt(0).findViewById(R.id.like).performClick();
        // checkPrayerLike turns true only once the like is stored locally, so the wait covers the
        // send as well.
        assertTrue(host.until(() -> db.checkPrayerLike(id), 10000));
        // The server's count for the new prayer is now exactly one, read from this device's wall
        // answer.
        assertEquals(1, count(Host.ask(SCRIPTS + "prayers.php?deviceid=and" + host.imei + "&type=wall", null), id));
        // A liked row's candle is redrawn from c_candle.
        assertEquals(R.drawable.c_candle, shadowOf(feedList.getChildAt(0).findViewById(R.id.like).getBackground()).getCreatedFromResId());

        // Two taps apart are no like; a double tap is.
        String second = db.getPrayers().get(1).prayer_id;
        // The server count before any tap, so the check at the end holds whatever count the prayer
        // started with.
        int before = feedCount(second);
        // host.settle() between the first two taps runs all pending work, so they arrive as two
        // separate single taps and must not like the prayer.
        feedList.performItemClick(feedList.getChildAt(1), 1, 1);
        host.settle();
        feedList.performItemClick(feedList.getChildAt(1), 1, 1);
        host.settle();
        // These two taps follow each other with no settle between them, which makes a double tap.
        feedList.performItemClick(feedList.getChildAt(1), 1, 1);
        feedList.performItemClick(feedList.getChildAt(1), 1, 1);
        assertTrue(host.until(() -> db.checkPrayerLike(second), 10000));
        host.settle();
        // Exactly one more like: the separate taps added none.
        assertEquals(before + 1, feedCount(second));
    }

    // The four submit checks, each refusal with its message; an over-long prayer passes them, Skip sends it as Anonymous, and the stand-in's refusal shows
    @Test
    public void submitChecksAndARefusedSend() {
        DB.getInstance(Host.app()).open(); // as main_menu, the screen's caller, does
        // The form is started directly with an empty Intent, skipping the menus.
        prayer_request form = host.start(prayer_request.class, new Intent());
        Spinner topic = form.findViewById(R.id.spinner_topic);
        EditText body = form.findViewById(R.id.post_edittext_body);
        View submit = form.findViewById(R.id.submit_post);
        body.setText("For my family");
        // With the topic left as it starts, the topic check refuses first even though the body is
        // filled.
        submit.performClick();
        assertEquals("Topic is empty, please choose a topic.", toast());
        topic.setSelection(0);
        body.setText("");
        submit.performClick();
        assertEquals("Your prayer is empty, please fill it up.", toast());
        // Both an opening and a closing angle bracket are refused.
        for (String bad : new String[] {"Lord <help>", "Give me strength >"}) {
            // Both loops expect the same message, so the reset makes the assertion see this pass's
            // toast and not the previous one.
            ShadowToast.reset();
            body.setText(bad);
            submit.performClick();
            assertEquals("Your prayer has an invalid character, please check it.", toast());
        }
        host.settle();
        // No refusal opened the popup; the form is still on top.
        assertSame(form, host.top());

        // "Lord, hear my prayer. " is 22 characters, so nine copies make 198, eighteen over the
        // limit.
        String tooLong = "Lord, hear my prayer. ".repeat(9);
        body.setText(tooLong);
        // The counter shows 180 minus the length, here "-18 characters left"; the form lets the
        // text run past 180 and the local checks pass it.
        assertEquals((180 - tooLong.length()) + " characters left",
                ((android.widget.TextView) form.findViewById(R.id.textsize)).getText().toString());
        submit.performClick();
        assertTrue(host.until(() -> host.top() instanceof request_pop, 5000));
        request_pop pop = (request_pop) host.top();
        // Skip puts "Anonymous" in both result extras in place of a name and email.
        pop.findViewById(R.id.avoid_it).performClick();
        assertEquals("Anonymous", shadowOf(pop).getResultIntent().getStringExtra("name"));
        assertEquals("Anonymous", shadowOf(pop).getResultIntent().getStringExtra("email"));
        // String.valueOf turns a missing toast into "null", so startsWith can be called before any
        // toast appears.
        assertTrue(host.until(() -> String.valueOf(toast()).startsWith("Sending Prayer failed"), 15000));
        // The failure toast carries the server's reason after the comma.
        assertEquals("Sending Prayer failed, The prayer is longer than 180 characters", toast());
        // A failed send keeps the typed text and leaves the post pane open for another try.
        assertEquals(tooLong, body.getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.post_layout).getVisibility());
    }

    // One tap on the body, then one on a feed row, likes nothing; nor does a lit candle in a recycled row; lists pulled down after rows went show what is left
    @Test
    public void singleTapsAndLitCandlesLikeNothingAndPulledListsShrink() {
        main_menu menu = host.launchApp();
        DB db = DB.getInstance(menu);
        ArrayList<prayers> mine = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            // Ids 9101 to 9104 with counts 1 to 4, posted one to four days ago, all inside the
            // wall's window.
            mine.add(prayer("910" + i, "Prayer " + i + " of mine", i, i));
        }
        db.MyPrayerBatchAdd(mine);
        prayer_request form = GospelTest.openFromPrayerMenu(host, R.id.request_button, prayer_request.class);
        // The first of two single taps, on different views; the feed tap that follows must not
        // pair with it into a double tap.
        form.findViewById(R.id.post_edittext_body).performClick();
        host.settle();
        form.findViewById(R.id.feed).performClick();
        host.settle();
        ListView feedList = form.findViewById(R.id.feed_list);
        ArrayList<prayers> feed = db.getPrayers();
        feedList.performItemClick(feedList.getChildAt(0), 0, 0);
        // Row 1's view shows prayer 2 once prayer 2 is liked, as a recycled row does.
        db.insertLike(feed.get(2).prayer_id);
        // Passing row 1's view as convertView rebinds it to prayer 2, as ListView recycling does;
        // its candle is then tapped on an already liked prayer.
        feedList.getAdapter().getView(2, feedList.getChildAt(1), feedList).findViewById(R.id.like).performClick();
        // until returning false means it timed out: for three seconds neither of the first two
        // prayers became liked.
        assertFalse(host.until(() -> db.checkPrayerLike(feed.get(0).prayer_id) || db.checkPrayerLike(feed.get(1).prayer_id), 3000));

        // Deleting every feed prayer from index 2 on leaves two, which the pulled list must
        // reflect.
        for (prayers gone : feed.subList(2, feed.size())) {
            db.DeletePrayerByID(gone.prayer_id);
        }
        pull((SwipeRefreshLayout) form.findViewById(R.id.feedswipe));
        assertTrue(host.until(() -> feedList.getChildCount() == 2, 10000));
        form.findViewById(R.id.wall).performClick();
        // Indexes 1 to 3 delete prayers 9102 to 9104, keeping only the first of the user's
        // prayers.
        for (int i = 1; i < 4; i++) {
            db.DeleteMyPrayerByID(mine.get(i).prayer_id);
        }
        ListView wallList = form.findViewById(R.id.wall_list);
        pull((SwipeRefreshLayout) form.findViewById(R.id.wallswipe));
        assertTrue(host.until(() -> wallList.getChildCount() == 1, 10000));
        assertTrue(Host.texts(wallList).startsWith("LEA | Prayer 1 of mine"));
    }

    // WallCustomAdapter's candle for each prayer-count range, at every bound
    @Test
    public void wallCandleGrowsWithThePrayerCount() {
        // Counts paired with expected candles by index: 0–1 candle_1, 2–5 candle_2, 6–15 candle_6,
        // 16–30 candle_16, 31–50 candle_31, 51 and up candle_51, with both sides of each bound
        // tested.
        int[] counts = {0, 1, 2, 5, 6, 15, 16, 30, 31, 50, 51};
        int[] candles = {R.drawable.candle_1, R.drawable.candle_1, R.drawable.candle_2, R.drawable.candle_2,
                R.drawable.candle_6, R.drawable.candle_6, R.drawable.candle_16, R.drawable.candle_16,
                R.drawable.candle_31, R.drawable.candle_31, R.drawable.candle_51};
        for (int i = 0; i < counts.length; i++) {
            ArrayList<prayers> one = new ArrayList<>();
            one.add(prayer(String.valueOf(i), "For peace", counts[i], 0));
            // A fresh adapter over a one-row list per count, so no earlier row can be recycled
            // into the view.
            WallCustomAdapter adapter = new WallCustomAdapter(Host.app(), R.layout.adapter_wall, one);
            // A null convertView makes getView inflate adapter_wall; the FrameLayout serves only
            // as the parent for that inflation.
            ImageView candle = adapter.getView(0, null, new FrameLayout(Host.app())).findViewById(R.id.candles);
            assertEquals("count " + counts[i], candles[i], shadowOf(candle.getBackground()).getCreatedFromResId());
        }
    }
}
