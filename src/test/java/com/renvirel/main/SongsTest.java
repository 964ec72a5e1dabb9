/*
 * Robolectric tests drive the songs screen from the main menu through its lyrics, sing-along and
 * playlist tabs, and the song and sing-along pages those tabs open. Each test goes through host, a
 * JUnit rule that launches the app, lets pending work run, waits with until and reports the top
 * activity. The helpers build rows from the list adapters, tap them and wait for the page each tap
 * opens. Checks read row titles, playlist ids and positions through DB.getInstance, the shadows of
 * MediaPlayer, VideoView and dialogs, and files saved under external storage's OneTouch folder,
 * compared byte for byte with stubs/server/media.
 */
package com.renvirel.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;
import com.renvirel.main.within_page.singalong_within;
import com.renvirel.main.within_page.songs_within;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The songs screen, the song page and the sing-along page; songs' wrap-around. */
@RunWith(RobolectricTestRunner.class)
public class SongsTest {
    @Rule
    public final Host host = new Host();

    /**
     * Reaches songs the way a user does, tapping the main menu's music button and then the song
     * button and settling after each tap so the next activity is on top; the cast fails if songs
     * is not what opened.
     */
    private songs openSongs() {
        main_menu menu = host.launchApp();
        menu.findViewById(R.id.music_button).performClick();
        host.settle();
        menu.findViewById(R.id.song_button).performClick();
        host.settle();
        return (songs) host.top();
    }

    /**
     * Builds a fresh row view from the adapter instead of reading a child of the list, so rows
     * that are not laid out can still be checked; with null as the old view nothing is reused.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Footer rows are left out of the count, so a list of three songs plus a footer gives
        // three titles, not four.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.title_message)).getText().toString());
        }
        return titles;
    }

    /** Taps a row of songs' list and waits for the page it opens. */
    private Activity open(ListView list, int position) {
        // performItemClick is given the row, its position and its id, which is what the list's
        // item listener receives on a real tap.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        // Waiting until songs is no longer on top covers both page classes a row can open,
        // songs_within and singalong_within.
        assertTrue(host.until(() -> !(host.top() instanceof songs), 5000));
        return host.top();
    }

    /** Presses a page's button and waits for the page songs opens in its place. */
    private Activity press(int button) {
        // The current page is captured before the click so that the wait can tell the new page
        // from the one being replaced.
        Activity page = host.top();
        page.findViewById(button).performClick();
        // Both conditions are needed because the new page is also a songs_within, so only its
        // identity shows that the step took place.
        assertTrue(host.until(() -> host.top() != page && host.top() instanceof songs_within, 5000));
        return host.top();
    }

    /**
     * The playlist button first shows playlist_pop, and answer picks which of its buttons is
     * tapped: the tests use dl_later to go straight to the tab and dl_now to download first.
     */
    private void openPlaylistTab(songs screen, int answer) {
        screen.findViewById(R.id.playlist).performClick();
        assertTrue(host.until(() -> host.top() instanceof playlist_pop, 5000));
        host.top().findViewById(answer).performClick();
    }

    /**
     * Sets the query and taps the tab's own search button; field and button must belong to the
     * same tab, such as lyrics_search with lyrics_search_button.
     */
    private void search(Activity screen, int field, int button, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(button).performClick();
    }

    /**
     * Saved files are looked for in the OneTouch folder of external storage under title plus
     * extension, such as OneTouch/Morning Light.mp3.
     */
    private static File download(String name) {
        return new File(Environment.getExternalStorageDirectory(), "OneTouch/" + name);
    }

    /**
     * Counts every ProgressDialog shown so far, so a test reads the count before an action and
     * compares it afterwards.
     */
    private static long progressDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof ProgressDialog).count();
    }

    /**
     * Reads the bytes the server sends for a media file, by a path relative to the working
     * directory.
     */
    private static byte[] media(String name) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/server/media/" + name));
    }

    private static String shownTitle(Activity page) {
        return ((TextView) page.findViewById(R.id.songlyrics_title)).getText().toString();
    }

    /**
     * Sends one touch at x 20 and at the vertical middle of the given row, with equal down and
     * event times; recycling returns the event once the list has handled it, and the returned time
     * lets a caller measure a long press from the down.
     */
    private long touch(ListView list, int action, View at) {
        long now = SystemClock.uptimeMillis();
        // For a row with top 100 and height 60 the touch lands at y 130.
        MotionEvent event = MotionEvent.obtain(now, now, action, 20, at.getTop() + at.getHeight() / 2f, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        return now;
    }

    // Lyrics and sing-along lists, their searches, adding to the playlist
    @Test
    public void listsSearchAndAddToPlaylist() {
        songs screen = openSongs();
        ListView lyrics = screen.findViewById(R.id.lyrics_list);
        // The list shows titles in upper case, while the song page shows them as stored, as the
        // page title check below shows.
        assertEquals(Arrays.asList("BE STILL MY HEART", "HAND IN HAND", "MORNING LIGHT"), titles(lyrics));
        // The first song shows the audio marker and the second does not, so rows differ by whether
        // they have audio.
        assertEquals(View.VISIBLE, row(lyrics, 0).findViewById(R.id.audio_is).getVisibility());
        assertEquals(View.GONE, row(lyrics, 1).findViewById(R.id.audio_is).getVisibility());
        // The search narrows the same list: "LIGHT" leaves one row, and that row opens Morning
        // Light.
        search(screen, R.id.lyrics_search, R.id.lyrics_search_button, "LIGHT");
        assertEquals(Arrays.asList("MORNING LIGHT"), titles(lyrics));
        assertEquals("Morning Light", shownTitle(open(lyrics, 0)));
        host.back();
        // With one result the footer sits at position 1, and tapping it brings back all three
        // songs.
        row(lyrics, 1).performClick(); // the footer: back to the full list
        assertEquals(3, titles(lyrics).size());

        screen.findViewById(R.id.singalong).performClick();
        ListView singalong = screen.findViewById(R.id.singalong_list);
        assertEquals(Arrays.asList("MORNING LIGHT", "BE STILL MY HEART"), titles(singalong));
        search(screen, R.id.singalong_search, R.id.singalong_search_button, "still");
        assertEquals(Arrays.asList("BE STILL MY HEART"), titles(singalong));

        // Adding Be Still My Heart from the sing-along results and then Hand in Hand from the
        // lyrics list gives 3002 then 3003, so the playlist keeps the order songs were added in.
        row(singalong, 0).findViewById(R.id.add_button).performClick();
        screen.findViewById(R.id.lyrics).performClick();
        row(lyrics, 1).findViewById(R.id.add_button).performClick();
        assertEquals(Arrays.asList("3002", "3003"), DB.getInstance(screen).getPlaylist());
        // A second add of the same song is refused with a message and leaves the playlist at two
        // songs.
        row(lyrics, 1).findViewById(R.id.add_button).performClick();
        assertEquals("This Song is already in your playlist.", MusicTest.toast());
        assertEquals(2, DB.getInstance(screen).getPlaylist().size());
    }

    // The playlist tab; dragging a row (long press, move) and leaving the tab stores the order; remove; search
    @Test
    public void playlistReordersRemovesAndSearches() {
        songs screen = openSongs();
        ListView lyrics = screen.findViewById(R.id.lyrics_list);
        // The three songs are added in list order, so the playlist starts as Be Still My Heart
        // 3002, Hand in Hand 3003, Morning Light 3001.
        for (int i = 0; i < 3; i++) {
            row(lyrics, i).findViewById(R.id.add_button).performClick();
        }
        openPlaylistTab(screen, R.id.dl_later);
        assertTrue(host.until(() -> host.top() == screen, 5000));
        ListView playlist = screen.findViewById(R.id.playlist_list);
        assertEquals(Arrays.asList("BE STILL MY HEART", "HAND IN HAND", "MORNING LIGHT"), titles(playlist));

        // The long press is timed from the down event: the tap timeout plus the long-press timeout
        // must pass on the clock before the move can start a drag.
        long down = touch(playlist, MotionEvent.ACTION_DOWN, playlist.getChildAt(0));
        long longPress = ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout();
        host.until(() -> SystemClock.uptimeMillis() > down + longPress, 5000);
        // Moving onto the second row and releasing there drops the first row into second place.
        touch(playlist, MotionEvent.ACTION_MOVE, playlist.getChildAt(1));
        touch(playlist, MotionEvent.ACTION_UP, playlist.getChildAt(1));
        assertEquals(Arrays.asList("HAND IN HAND", "BE STILL MY HEART", "MORNING LIGHT"), titles(playlist));
        // While the tab stays open the stored order is still the order of adding.
        assertEquals(Arrays.asList("3002", "3003", "3001"), DB.getInstance(screen).getPlaylist());
        screen.findViewById(R.id.lyrics).performClick();
        // Leaving for the lyrics tab writes the shown order, so 3003 now comes first, with
        // positions renumbered 0 to 2.
        assertEquals(Arrays.asList("3003", "3002", "3001"), DB.getInstance(screen).getPlaylist());
        assertEquals(Arrays.asList("0", "1", "2"), DB.getInstance(screen).getPlaylistPositions());

        openPlaylistTab(screen, R.id.dl_later);
        assertTrue(host.until(() -> host.top() == screen, 5000));
        // On the playlist tab a row's add button removes it; the second row after the reorder is
        // Be Still My Heart, so it goes.
        playlist.getChildAt(1).findViewById(R.id.add_button).performClick();
        assertEquals(Arrays.asList("HAND IN HAND", "MORNING LIGHT"), titles(playlist));
        // A search shows its results in a separate list and hides the full one.
        search(screen, R.id.playlist_search, R.id.playlist_search_button, "morning");
        ListView found = screen.findViewById(R.id.playlist_list_search);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(View.GONE, playlist.getVisibility());
        assertEquals(Arrays.asList("MORNING LIGHT"), titles(found));
        // Switching tabs stores the removal, so 3002 is gone from the stored playlist.
        screen.findViewById(R.id.singalong).performClick();
        assertEquals(Arrays.asList("3003", "3001"), DB.getInstance(screen).getPlaylist());
    }

    // The playlist's download prompt and the download of its missing audio
    @Test
    public void playlistDownloadFetchesMissingAudio() throws Exception {
        songs screen = openSongs();
        ListView lyrics = screen.findViewById(R.id.lyrics_list);
        // Rows 0 and 2, Be Still My Heart and Morning Light, go into the playlist; the download
        // must later save the audio of both.
        row(lyrics, 0).findViewById(R.id.add_button).performClick();
        row(lyrics, 2).findViewById(R.id.add_button).performClick();
        // The count is read first because dialogs shown earlier stay in the shadow's list.
        long shown = progressDialogs();
        // dl_now opens playlist_download instead of going straight to the tab.
        openPlaylistTab(screen, R.id.dl_now);
        assertTrue(host.until(() -> host.top() instanceof playlist_download, 5000));
        // the user leaves the app and comes back while the download runs
        Activity downloading = host.top();
        // The calls follow the order in which the system pauses, stops and restarts an activity;
        // the dialog check afterwards expects exactly one more progress dialog, so coming back
        // must not show a second one.
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(downloading);
        device.callActivityOnStop(downloading);
        device.callActivityOnRestart(downloading);
        device.callActivityOnStart(downloading);
        device.callActivityOnResume(downloading);
        // Success means the completion message together with songs back on top, with up to ten
        // seconds allowed.
        assertTrue(host.until(() -> "Download Complete".equals(MusicTest.toast()) && host.top() == screen, 10000));
        assertEquals(shown + 1, progressDialogs());
        assertArrayEquals(media("song-2.mp3"), Files.readAllBytes(download("Be Still My Heart.mp3").toPath()));
        assertArrayEquals(media("song-1.mp3"), Files.readAllBytes(download("Morning Light.mp3").toPath()));
        // Leaving and reopening the playlist tab after the download opens no prompt, so songs
        // stays on top.
        screen.findViewById(R.id.lyrics).performClick();
        screen.findViewById(R.id.playlist).performClick();
        host.settle();
        assertEquals(screen, host.top());
    }

    // The song page: text, audio play/stop, MP3 download, add to playlist, Home
    @Test
    public void songPageShowsPlaysDownloadsAndAdds() throws Exception {
        songs screen = openSongs();
        // Row 2 of the lyrics list is Morning Light.
        Activity page = open(screen.findViewById(R.id.lyrics_list), 2);
        assertEquals(songs_within.class, page.getClass());
        String texts = Host.texts(page.getWindow().getDecorView());
        // The expected text holds title, author and the first lyric line in that order.
        assertTrue(texts, texts.contains("Morning Light | Parish Choir | Morning light upon my face,"));
        // In list order Be Still My Heart follows Morning Light by wrap-around, and Hand in Hand
        // comes before it.
        assertTrue(texts, texts.contains("NEXT: Be Still My Heart") && texts.contains("PREVIOUS: Hand in Hand"));
        // The player is read by reflection from the page's field myMediaPlayer.
        MediaPlayer player = ReflectionHelpers.getField(page, "myMediaPlayer");
        // The test waits for the prepared state before pressing play.
        assertTrue(host.until(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.PREPARED, 5000));
        page.findViewById(R.id.play_music).performClick();
        assertTrue(player.isPlaying());
        page.findViewById(R.id.stop_music).performClick();
        assertFalse(player.isPlaying());
        // leaving the app and coming back: the page's new player takes the place of the old one, which is released
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        MediaPlayer resumed = ReflectionHelpers.getField(page, "myMediaPlayer");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(host.until(() -> shadowOf(resumed).getState() == ShadowMediaPlayer.State.PREPARED, 5000));

        page.findViewById(R.id.download_music).performClick();
        assertEquals("Downloading...", MusicTest.toast());
        // 3001 is Morning Light's id, so the saved file must match song-1.mp3.
        MusicTest.downloaded(host, 3001);
        assertArrayEquals(media("song-1.mp3"), Files.readAllBytes(download("Morning Light.mp3").toPath()));

        page.findViewById(R.id.add_music).performClick();
        // The add button on the page stores the song's id, and a second press is refused with the
        // same message as in the list.
        assertEquals(Arrays.asList("3001"), DB.getInstance(page).getPlaylist());
        page.findViewById(R.id.add_music).performClick();
        assertEquals("This Song is already in your playlist.", MusicTest.toast());
        // Home leaves the song page for main_menu.
        page.findViewById(R.id.songlyrics_home).performClick();
        assertTrue(host.until(() -> host.top() instanceof main_menu, 5000));
    }

    // The sing-along page, opened as a playlist row of another channel opens it
    @Test
    public void singAlongPagePlaysDownloadsSharesAndSteps() throws Exception {
        host.launchApp();
        // Keeps the last Sing-Along item titled Hand in Hand; if there is none, item stays null
        // and building the intent fails.
        Contents item = null;
        for (Contents c : DB.getInstance(Host.app()).getContent("Sing-Along")) {
            item = "Hand in Hand".equals(c.contenttitle) ? c : item;
        }
        // The extras give result 30, the neighbours' titles, playlist YES and the item's own
        // fields.
        Intent intent = new Intent().putExtra("result", 30).putExtra("next", "Morning Light").putExtra("prev", "Be Still My Heart")
                .putExtra("title", item.contenttitle).putExtra("author", item.contentauthor).putExtra("url", item.contenturl)
                .putExtra("mp3", item.detailtext3).putExtra("playlist", "YES").putExtra("id", item.contentid);
        singalong_within page = host.start(singalong_within.class, intent);
        String texts = Host.texts(page.getWindow().getDecorView());
        assertTrue(texts, texts.contains("HAND IN HAND | Youth Ministry Band") && texts.contains("NEXT: Morning Light"));
        VideoView video = page.findViewById(R.id.singalong_video);
        // The video path is the content url as given.
        assertEquals("http://server.example/media/singalong-1.mp4", shadowOf(video).getVideoPath());
        page.findViewById(R.id.play_music).performClick();
        // Before the video is prepared, play only shows a wait message.
        assertEquals("One Touch is still buffering content. Please wait.", MusicTest.toast());
        // Firing the prepared listener marks the video ready, after which play starts it and stop
        // pauses it.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        page.findViewById(R.id.play_music).performClick();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        page.findViewById(R.id.stop_music).performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());

        page.findViewById(R.id.download_music).performClick();
        File file = download("Hand in Hand.mp4");
        // 3201 is the id of this sing-along item, and its saved file must match singalong-1.mp4.
        MusicTest.downloaded(host, 3201);
        assertArrayEquals(media("singalong-1.mp4"), Files.readAllBytes(file.toPath()));
        MusicTest.chooser();
        page.findViewById(R.id.share_music).performClick();
        // The shared text is a fixed sentence followed by the content url.
        assertEquals("Check this content from One Touch app. http://server.example/media/singalong-1.mp4",
                MusicTest.chooser().getStringExtra(Intent.EXTRA_TEXT));
        page.findViewById(R.id.gotoNext).performClick();
        // From result 30, gotoNext sets result code 29 and finishes the page.
        assertEquals(29, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    // Two sing-along downloads at once, the video sent with no length; Stop ends only its own download
    @Test
    public void singAlongStopEndsOnlyItsOwnDownloadOfUnknownLength() throws Exception {
        host.launchApp();
        // AsyncTasks are queued instead of run, so every download is started before any of them
        // proceeds.
        List<Runnable> queued = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        List<Contents> items = DB.getInstance(Host.app()).getContent("Sing-Along");
        // One page is started for each Sing-Along item, and each page's download button is pressed
        // at once.
        for (Contents c : items) {
            Intent intent = new Intent().putExtra("next", "").putExtra("prev", "").putExtra("title", c.contenttitle)
                    .putExtra("url", c.contenturl).putExtra("id", c.contentid);
            host.start(singalong_within.class, intent).findViewById(R.id.download_music).performClick();
        }
        // The first item's download is the one stopped, and the second is left to finish.
        int stopped = Integer.parseInt(items.get(0).contentid), other = Integer.parseInt(items.get(1).contentid);
        assertEquals(0, MusicTest.stopAndRun(queued, stopped, stopped, other));
        assertEquals("Download canceled", MusicTest.text(stopped));
        assertEquals("Download complete", MusicTest.text(other));
        // The canceled download leaves no file behind.
        assertFalse(download(items.get(0).contenttitle + ".mp4").exists());
        String url = items.get(1).contenturl;
        // The finished file must match the media file named by the last path part of its url, such
        // as singalong-1.mp4 for a url ending in /media/singalong-1.mp4.
        assertArrayEquals(media(url.substring(url.lastIndexOf('/') + 1)), Files.readAllBytes(download(items.get(1).contenttitle + ".mp4").toPath()));
        // After both downloads end, no receiver for the STOP action is still registered.
        assertFalse(shadowOf(Host.app()).hasReceiverForIntent(new Intent("com.downloader.DownloadMP3.STOP")));
    }

    // Rule: a song page's next/previous result codes step songs' list, the first and last rows wrapping around
    @Test
    public void nextAndPreviousWrapAround() {
        songs screen = openSongs();
        // Row 0 is the first song, so previous wraps to the last, Morning Light, and next from
        // there wraps back to the first.
        assertEquals("Be Still My Heart", shownTitle(open(screen.findViewById(R.id.lyrics_list), 0)));
        assertEquals("Morning Light", shownTitle(press(R.id.gotoPrevious)));
        assertEquals("Be Still My Heart", shownTitle(press(R.id.gotoNext)));
        assertEquals("Hand in Hand", shownTitle(press(R.id.gotoNext)));
        host.back();

        screen.findViewById(R.id.singalong).performClick();
        // The sing-along list is Morning Light, Be Still My Heart, so row 1 is the last row and
        // next wraps to Morning Light.
        assertEquals("Be Still My Heart", shownTitle(open(screen.findViewById(R.id.singalong_list), 1)));
        Activity page = press(R.id.gotoNext);
        assertEquals("Morning Light", shownTitle(page));
        // A page reached by a step in the sing-along list is started with result 20.
        assertEquals(20, page.getIntent().getIntExtra("result", 0));
        assertEquals("Be Still My Heart", shownTitle(press(R.id.gotoPrevious)));
    }

    // Rule: next/previous from a search result step through those results in the list that showed them
    @Test
    public void searchResultsStepWithinTheirList() {
        songs screen = openSongs();
        ListView lyrics = screen.findViewById(R.id.lyrics_list);
        for (int i = 0; i < 3; i++) {
            row(lyrics, i).findViewById(R.id.add_button).performClick();
        }
        screen.findViewById(R.id.singalong).performClick();
        // "t" matches both sing-along songs, so the results keep the list's order and stepping
        // wraps between those two.
        search(screen, R.id.singalong_search, R.id.singalong_search_button, "t");
        assertEquals("Be Still My Heart", shownTitle(open(screen.findViewById(R.id.singalong_list), 1)));
        assertEquals("Morning Light", shownTitle(press(R.id.gotoNext)));
        assertEquals("Be Still My Heart", shownTitle(press(R.id.gotoPrevious)));
        host.back();

        openPlaylistTab(screen, R.id.dl_later);
        assertTrue(host.until(() -> host.top() == screen, 5000));
        // "in" matches Hand in Hand and Morning Light but not Be Still My Heart, so row 1 of the
        // results is Morning Light and next wraps to Hand in Hand.
        search(screen, R.id.playlist_search, R.id.playlist_search_button, "in");
        assertEquals("Morning Light", shownTitle(open(screen.findViewById(R.id.playlist_list_search), 1)));
        assertEquals("Hand in Hand", shownTitle(press(R.id.gotoNext)));
        assertEquals("Morning Light", shownTitle(press(R.id.gotoPrevious)));
    }

    // Rule: a playlist search result stored under another channel name opens the sing-along page, which steps the search results too
    @Test
    public void playlistSearchResultOfAnotherChannelStepsTheResults() {
        main_menu menu = host.launchApp();
        // Morning Light's channel is set to SONGS and written back with BatchAdd before songs
        // opens, so the songs screen lists the changed data.
        ArrayList<Contents> stored = DB.getInstance(menu).getContent("Songs");
        for (Contents c : stored) {
            c.channel = c.contenttitle.equals("Morning Light") ? "SONGS" : c.channel;
        }
        DB.getInstance(menu).BatchAdd(stored);
        menu.findViewById(R.id.music_button).performClick();
        host.settle();
        menu.findViewById(R.id.song_button).performClick();
        host.settle();
        songs screen = (songs) host.top();
        ListView lyrics = screen.findViewById(R.id.lyrics_list);
        for (int i = 0; i < 3; i++) {
            row(lyrics, i).findViewById(R.id.add_button).performClick();
        }
        openPlaylistTab(screen, R.id.dl_later);
        assertTrue(host.until(() -> host.top() == screen, 5000));
        search(screen, R.id.playlist_search, R.id.playlist_search_button, "in");
        // Row 1 of the "in" results is Morning Light, the item whose channel was changed, and it
        // opens singalong_within with result 60 instead of a song page.
        Activity page = open(screen.findViewById(R.id.playlist_list_search), 1);
        assertEquals(singalong_within.class, page.getClass());
        assertEquals(60, page.getIntent().getIntExtra("result", 0));
    }
}
