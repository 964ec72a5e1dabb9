/*
 * These tests open the Music menu's screens through Host and find views by resource name, so one
 * helper, episodes, can drive both episode screens, whose ids share a prefix. Playback is checked
 * on the screen's myMediaPlayer field through ShadowMediaPlayer states. Host makes every source
 * preparable. Downloads are checked in two ways: through notifications whose id is the episode's
 * content id, and by comparing the file written under OneTouch in external storage byte for byte
 * with the matching file under stubs/server/media. Messages are read from the latest toast.
 */
package com.renvirel.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirel.main.activities.WebViewActivity;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;
import com.renvirel.main.within_page.MTFS_within;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Catholic Rock, Praise Cast and Music for the Soul, opened from the Music menu. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @Rule
    public final Host host = new Host();

    /**
     * Settles after each click so Host can push a started activity; it returns whatever is on top,
     * and callers check its class themselves.
     */
    private Activity openFromMusicMenu(int button) {
        main_menu menu = host.launchApp();
        menu.findViewById(R.id.music_button).performClick();
        host.settle();
        menu.findViewById(button).performClick();
        host.settle();
        return host.top();
    }

    /**
     * Resolves the id from its name at run time, so name "crock" plus "_list" finds
     * R.id.crock_list; the unchecked cast means a wrong view type fails at the caller's use.
     */
    private static <T> T view(Activity screen, String name) {
        @SuppressWarnings("unchecked")
        T found = (T) screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
        return found;
    }

    private void click(Activity screen, String name) {
        ((android.view.View) view(screen, name)).performClick();
    }

    /**
     * Toasts pile up, so each assertion must read this right after the click whose message it
     * checks.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The chooser the app started last, or null. */
    static Intent chooser() {
        // Drains every started activity from the app's shadow queue and keeps the target of the
        // last chooser; episodes calls it once before Share to empty the queue of older intents.
        Intent found = null;
        for (Intent next; (next = shadowOf(Host.app()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
                found = next.getParcelableExtra(Intent.EXTRA_INTENT);
            }
        }
        return found;
    }

    /** Waits until the download notification with this id tells "Download complete", and returns it. */
    static Notification downloaded(Host host, int id) {
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // host.until also runs the main looper and the background work, so the download can go on
        // while this polls for up to 10 seconds.
        assertTrue(host.until(() -> shadowOf(manager).getNotification(id) != null && "Download complete".equals(
                String.valueOf(shadowOf(manager).getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT))), 10000));
        return shadowOf(manager).getNotification(id);
    }

    static String text(int id) {
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Expects a notification with this id to exist already.
        return String.valueOf(shadowOf(manager).getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Presses Stop on the notification of download `stopped`, runs the downloads queued behind
     * ShadowPausedAsyncTask.overrideExecutor, then the main looper a task at a time; returns the
     * least progress the notifications of ids showed meanwhile.
     */
    static int stopAndRun(List<Runnable> queued, int stopped, int... ids) throws Exception {
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Fires the Stop action's PendingIntent; idling the looper next delivers its broadcast
        // before any queued download task runs.
        shadowOf(manager).getNotification(stopped).actions[0].actionIntent.send();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        // The download tasks held back by the override run here, synchronously on the test thread,
        // and post their updates to the main looper.
        queued.forEach(Runnable::run);
        int least = 0;
        // One task at a time, so every notification state in between is sampled, not just the last
        // one. Because least starts at 0, the result stays 0 unless a watched notification ever
        // showed negative progress: the samples 0, 40, 100 give 0, while a single -1 gives -1.
        while (!looper.isIdle()) {
            looper.runOneTask();
            for (int id : ids) {
                least = Math.min(least, shadowOf(manager).getNotification(id).extras.getInt(Notification.EXTRA_PROGRESS));
            }
        }
        return least;
    }

    /** Drives an episode screen: its list, play/stop, next/previous with wrap-around, download and share. */
    private void episodes(int button, Class<?> screenClass, String name, String[] titles, String[] media) throws Exception {
        Activity screen = openFromMusicMenu(button);
        assertEquals(screenClass, screen.getClass());
        ListView list = view(screen, name + "_list");
        // Builds each row with the adapter's getView and reads its title_message, so the titles
        // are those a user would see in list order.
        String[] shown = new String[list.getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title_message)).getText().toString();
        }
        assertArrayEquals(titles, shown);

        click(screen, name + "_play");
        assertEquals("No Episode Selected.", toast());
        // Selects row 1; the first Play only starts preparing media[1], hence the buffering toast.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
        click(screen, name + "_play");
        assertEquals("One Touch is still buffering content. Please wait.", toast());
        MediaPlayer player = ReflectionHelpers.getField(screen, "myMediaPlayer");
        assertEquals(DataSource.toDataSource("http://server.example/media/" + media[1]), shadowOf(player).getDataSource());
        // Playing needs the PREPARED state first.
        assertTrue(host.until(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.PREPARED, 5000));
        click(screen, name + "_play");
        assertTrue(player.isPlaying());
        click(screen, name + "_stop");
        assertFalse(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());

        // With three rows and row 1 selected, Forward goes to 2 and then wraps to 0.
        click(screen, name + "_forward");
        assertEquals(2, list.getCheckedItemPosition());
        click(screen, name + "_forward");
        assertEquals(0, list.getCheckedItemPosition());
        // previous on a track not yet started, with the player answering wrong calls as a device does
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // From row 0, Rewind wraps to the last row and loads media[2]. The same checks after
        // preparing and settling make sure nothing later moves the selection or the source.
        click(screen, name + "_rewind");
        assertEquals(2, list.getCheckedItemPosition());
        assertEquals(DataSource.toDataSource("http://server.example/media/" + media[2]), shadowOf(player).getDataSource());
        assertTrue(host.until(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.PREPARED, 5000));
        host.settle();
        assertEquals(2, list.getCheckedItemPosition());
        assertEquals(DataSource.toDataSource("http://server.example/media/" + media[2]), shadowOf(player).getDataSource());
        click(screen, name + "_play");
        assertTrue(player.isPlaying());
        click(screen, name + "_stop");

        // Row 2 is still selected, so the download is the third episode, saved as
        // OneTouch/<title>.mp3 and announced under its content id.
        click(screen, name + "_dl");
        assertEquals("Downloading...", toast());
        Contents third = (Contents) list.getAdapter().getItem(2);
        File file = new File(Environment.getExternalStorageDirectory(), "OneTouch/" + third.contenttitle + ".mp3");
        Notification note = downloaded(host, Integer.parseInt(third.contentid));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/" + media[2])), Files.readAllBytes(file.toPath()));
        assertEquals("Stop", note.actions[0].title.toString());
        assertEquals("com.downloader.DownloadMP3.STOP", shadowOf(note.actions[0].actionIntent).getSavedIntent().getAction());
        // A second press on the same row is refused with a toast.
        click(screen, name + "_dl");
        assertEquals("This content has already been downloaded by One Touch.", toast());

        chooser();
        click(screen, name + "_share");
        assertEquals("Check this content from One Touch app. http://server.example/media/" + media[2],
                chooser().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void catholicRockPlaysStepsDownloadsAndShares() throws Exception {
        // Titles and media are in list order; episodes uses index 1 to play and index 2 for
        // Rewind, download and share.
        episodes(R.id.crock_button, crock.class, "crock",
                new String[] {"EPISODE 1: LOUD PRAISE", "EPISODE 2: AMPLIFIED FAITH", "EPISODE 3: UNPLUGGED"},
                new String[] {"rock-1.mp3", "rock-2.mp3", "rock-3.mp3"});
    }

    @Test
    public void praiseCastPlaysStepsDownloadsAndShares() throws Exception {
        episodes(R.id.pcast_button, pcast.class, "pcast",
                new String[] {"PRAISE CAST 1: BEGINNINGS", "PRAISE CAST 2: GRATITUDE", "PRAISE CAST 3: FRIENDSHIP"},
                new String[] {"cast-1.mp3", "cast-2.mp3", "cast-3.mp3"});
    }

    // An episode stored without a link says so on play and download and gives the player nothing
    @Test
    public void episodeWithoutLinkSaysSo() {
        main_menu menu = host.launchApp();
        ArrayList<Contents> emptied = new ArrayList<>();
        // Contents 4001 and 4101 lose their links and are written back with BatchAdd; the test
        // relies on them being row 0 of the crock and pcast lists.
        for (Contents c : DB.getInstance(menu).getContent()) {
            if (c.contentid.equals("4001") || c.contentid.equals("4101")) {
                c.contenturl = "";
                emptied.add(c);
            }
        }
        DB.getInstance(menu).BatchAdd(emptied);
        menu.findViewById(R.id.music_button).performClick();
        host.settle();
        for (String name : new String[] {"crock", "pcast"}) {
            menu.findViewById(name.equals("crock") ? R.id.crock_button : R.id.pcast_button).performClick();
            host.settle();
            Activity screen = host.top();
            ListView list = view(screen, name + "_list");
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
            click(screen, name + "_play");
            assertEquals("No Internet Connection, please connect to the Internet to listen to the audio content.", toast());
            click(screen, name + "_dl");
            assertEquals("No Internet Connection, please connect to the Internet to download the audio content.", toast());
            MediaPlayer player = ReflectionHelpers.getField(screen, "myMediaPlayer");
            // IDLE shows no data source was ever handed to the player.
            assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
            // Back returns to main_menu, which still shows the Music section, so the next loop
            // pass can press its other button.
            host.back();
        }
    }

    // Two downloads at once, the media sent with no length; Stop ends only its own download
    @Test
    public void stopEndsOnlyItsOwnDownloadOfUnknownLength() throws Exception {
        Activity screen = openFromMusicMenu(R.id.crock_button);
        ListView list = view(screen, "crock_list");
        List<Runnable> queued = new ArrayList<>();
        // Background tasks are collected instead of run, so both downloads are queued before
        // either moves and Stop arrives while both are pending.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        for (int i = 0; i < 2; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
            click(screen, "crock_dl");
        }
        Contents first = (Contents) list.getAdapter().getItem(0), second = (Contents) list.getAdapter().getItem(1);
        int stopped = Integer.parseInt(first.contentid), other = Integer.parseInt(second.contentid);
        // stopped is passed twice: once as the download to stop and once among the notifications
        // to watch.
        assertEquals(0, stopAndRun(queued, stopped, stopped, other));
        assertEquals("Download canceled", text(stopped));
        assertEquals("Download complete", text(other));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "OneTouch/" + first.contenttitle + ".mp3").exists());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/rock-2.mp3")),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "OneTouch/" + second.contenttitle + ".mp3").toPath()));
        // Once both downloads have ended, no receiver for the Stop action is left registered.
        assertFalse(shadowOf(Host.app()).hasReceiverForIntent(new Intent("com.downloader.DownloadMP3.STOP")));
    }

    @Test
    public void musicForTheSoulRowsOpenTheirPage() {
        Activity screen = openFromMusicMenu(R.id.musicforall_button);
        assertEquals(MTFS_within.class, screen.getClass());
        assertEquals("Music For the Soul", ((TextView) screen.findViewById(R.id.reads_within_text_banner)).getText().toString());
        ListView list = screen.findViewById(R.id.reads_within_list);
        // Three rows: row 1 opens its page in WebViewActivity, and row 2 only shows a toast.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
        host.settle();
        Activity page = host.top();
        assertEquals(WebViewActivity.class, page.getClass());
        assertEquals("http://server.example/media/mtfs-2.html", page.getIntent().getStringExtra("url"));
        android.view.ViewGroup content = page.findViewById(android.R.id.content);
        // The page's WebView is the first child of android.R.id.content; its last loaded URL must
        // match the intent's url extra.
        assertEquals("http://server.example/media/mtfs-2.html",
                shadowOf((android.webkit.WebView) content.getChildAt(0)).getLastLoadedUrl());
        host.back();
        assertEquals(screen, host.top());
        // This row opens no screen: the toast shows and the same screen stays on top.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getItemIdAtPosition(2));
        host.settle();
        assertEquals("Abangan!", toast());
        assertEquals(screen, host.top());
    }
}
