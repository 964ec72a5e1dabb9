package com.renvirel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirel.main.calendar.gospel_calendar;
import com.renvirel.main.databases.TinyDB;
import com.renvirel.main.model.HighlightModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The daily gospel, its English/Filipino and highlight rules, and the way to the reflection and back. */
@RunWith(RobolectricTestRunner.class)
public class GospelTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void device() {
        // The device's part: a US English voice, and a player that knows the stand-in's streams
        // and reports them prepared when the test says the stream has arrived.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, -1));
    }

    static String day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static void click(Activity page, int id) {
        page.findViewById(id).performClick();
    }

    /** Opens a page of the Prayer menu as a user does; its button passes today's date. */
    static <T extends Activity> T openFromPrayerMenu(Host host, int button, Class<T> cls) {
        View prayer = host.top().findViewById(R.id.prayer_button);
        if (prayer != null) {
            prayer.performClick();
            host.settle();
        }
        host.top().findViewById(button).performClick();
        assertTrue(host.until(() -> cls.isInstance(host.top()), 5000));
        return cls.cast(host.top());
    }

    /**
     * Picks a day on a calendar page as a user does: scrolls the CalendarView's week list to that
     * day (here it opens at its first week) and taps the day where it is drawn.
     */
    static void pick(Host host, View calendar, String date) throws Exception {
        CalendarView view = (CalendarView) calendar;
        long day = new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        ListView weeks = (ListView) ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(3);
        weeks.setSelection((int) ((day - view.getMinDate()) / (7 * 86400000L)) - 1);
        host.settle();
        Rect cell = new Rect();
        assertTrue(view.getBoundsForDate(day, cell));
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell.exactCenterX(), cell.exactCenterY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, cell.exactCenterX(), cell.exactCenterY(), 0));
        host.settle();
    }

    /** The text the last TextToSpeech instance spoke once its engine reported ready. */
    static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull(tts);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return String.join("", shadowOf(tts).getSpokenTextList());
    }

    static Intent shared() {
        Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    // Today's gospel from the Prayer menu, next/previous day, calendar pick, read aloud, audio play and download, share.
    @Test
    public void gospelOfTheDayMovesPicksReadsPlaysDownloadsAndShares() throws Exception {
        host.launchApp();
        gospel page = openFromPrayerMenu(host, R.id.gospel_button, gospel.class);
        assertEquals("COME TO ME", text(page, R.id.gospel_title));
        assertTrue(text(page, R.id.gospel_text).startsWith("Matthew 11:28-30\n\n\"Come to me, all you who labor"));
        click(page, R.id.gospel_next);
        assertEquals("THE GOOD SHEPHERD", text(page, R.id.gospel_title));
        click(page, R.id.gospel_previous);
        click(page, R.id.gospel_previous);
        assertEquals("ASK, SEEK, KNOCK", text(page, R.id.gospel_title));

        click(page, R.id.gospel_calendar);
        assertTrue(host.until(() -> host.top() instanceof gospel_calendar, 5000));
        pick(host, host.top().findViewById(R.id.gospel_calendar), day(2));
        assertTrue(host.until(() -> host.top() == page, 5000));
        assertEquals("THE LOST SHEEP", text(page, R.id.gospel_title));

        // Before the stream is ready the audio button reads the text aloud; then it plays.
        click(page, R.id.gospel_music);
        assertEquals(text(page, R.id.gospel_text), spoken());
        MediaPlayer player = ReflectionHelpers.getField(page, "myMediaPlayer");
        shadowOf(player).invokePreparedListener();
        click(page, R.id.gospel_music);
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource("http://server.example/media/gospel-en.mp3"), shadowOf(player).getDataSource());

        click(page, R.id.gospel_download);
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());
        File mp3 = new File(Environment.getExternalStorageDirectory(), "OneTouch/Gospel " + day(2) + ".mp3");
        NotificationManager notes = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.until(() -> {
            Notification note = shadowOf(notes).getNotification(1206); // the day-2 audio row
            return note != null && "Download complete".equals(String.valueOf(note.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }, 10000));
        assertEquals(new File("stubs/server/media/gospel-en.mp3").length(), mp3.length());

        click(page, R.id.gospel_share);
        Intent send = shared();
        assertEquals("THE LOST SHEEP", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text(page, R.id.gospel_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // English shows the Daily Gospel Text row of the day, Filipino the Daily Gospel Filipino Text row.
    @Test
    public void languageButtonsChooseTheChannel() {
        host.launchApp();
        gospel page = openFromPrayerMenu(host, R.id.gospel_button, gospel.class);
        click(page, R.id.filipino_g);
        assertTrue(text(page, R.id.gospel_text).startsWith("Ebanghelyo\n\nLumapit kayo sa akin"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.gospel_music2).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.gospel_music).getVisibility());
        click(page, R.id.english_g);
        assertTrue(text(page, R.id.gospel_text).startsWith("Matthew 11:28-30"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.gospel_music).getVisibility());
        // A day with no gospel row shows the placeholder.
        for (int i = 0; i < 4; i++) {
            click(page, R.id.gospel_next);
        }
        assertEquals("Inspiring soon!", text(page, R.id.gospel_text));
    }

    private static ForegroundColorSpan[] marks(Activity page) {
        Spanned body = (Spanned) ((TextView) page.findViewById(R.id.gospel_text)).getText();
        return body.getSpans(0, body.length(), ForegroundColorSpan.class);
    }

    private static void select(Activity page, int start, int end) {
        Selection.setSelection((Spannable) ((TextView) page.findViewById(R.id.gospel_text)).getText(), start, end);
    }

    // A highlight is kept in TinyDB and survives leaving and reopening the page;
    // unhighlight removes the stored highlights of the reading shown, and only those.
    @Test
    public void highlightSurvivesReopeningAndUnhighlightRemovesIt() {
        host.launchApp();
        gospel page = openFromPrayerMenu(host, R.id.gospel_button, gospel.class);
        select(page, 0, 7);
        click(page, R.id.gospel_highlight);
        click(page, R.id.gospel_back);
        host.settle();
        assertTrue(host.top() instanceof main_menu);

        page = openFromPrayerMenu(host, R.id.gospel_button, gospel.class);
        ForegroundColorSpan[] marks = marks(page);
        assertEquals(1, marks.length);
        assertEquals(Color.BLUE, marks[0].getForegroundColor());
        Spanned body = (Spanned) ((TextView) page.findViewById(R.id.gospel_text)).getText();
        assertEquals("Matthew", body.subSequence(body.getSpanStart(marks[0]), body.getSpanEnd(marks[0])).toString());

        click(page, R.id.gospel_next);
        select(page, 0, 4);
        click(page, R.id.gospel_highlight);
        assertEquals(2, new TinyDB(Host.app()).getListObject("highlights", HighlightModel.class).size());
        click(page, R.id.gospel_unhighlight);
        assertEquals(0, marks(page).length);
        List<HighlightModel> kept = new TinyDB(Host.app()).getListObject("highlights", HighlightModel.class);
        assertEquals(1, kept.size());
        assertEquals("Matthew 11:28-30", kept.get(0).getId());
        click(page, R.id.gospel_previous);
        assertEquals(1, marks(page).length);
    }

    // Highlight keys only a reading on the screen, so a day without gospel
    // text stores nothing, and a highlight made on the Filipino text is not drawn on the English one.
    @Test
    public void highlightKeepsToTheReadingShown() {
        host.launchApp();
        gospel page = host.start(gospel.class, new Intent().putExtra("gospeldate", day(5)));
        click(page, R.id.gospel_highlight);
        assertEquals(0, new TinyDB(Host.app()).getListObject("highlights", HighlightModel.class).size());

        click(page, R.id.gospel_previous);
        click(page, R.id.gospel_previous);
        click(page, R.id.filipino_g);
        select(page, 0, 4);
        click(page, R.id.gospel_highlight);
        assertEquals(1, marks(page).length);
        click(page, R.id.english_g);
        assertEquals(0, marks(page).length);
    }

    // "Go to reflection" lands on the reflection of the gospel's date, and "go to gospel" back.
    @Test
    public void goToReflectionAndBackKeepsTheDate() {
        host.launchApp();
        gospel page = openFromPrayerMenu(host, R.id.gospel_button, gospel.class);
        click(page, R.id.gospel_next);
        click(page, R.id.gotoreflection);
        assertTrue(host.until(() -> host.top() instanceof reflection, 5000));
        reflection other = (reflection) host.top();
        assertEquals(day(1), other.getIntent().getStringExtra("reflectiondate"));
        assertEquals("Known by Name", text(other, R.id.reflection_title));
        click(other, R.id.reflection_previous);
        click(other, R.id.reflection_previous);
        click(other, R.id.gotogospel);
        assertTrue(host.until(() -> host.top() instanceof gospel, 5000));
        assertEquals("ASK, SEEK, KNOCK", text(host.top(), R.id.gospel_title));
        click(host.top(), R.id.gospel_home);
        assertTrue(host.until(() -> host.top() instanceof main_menu, 5000));
    }
}
