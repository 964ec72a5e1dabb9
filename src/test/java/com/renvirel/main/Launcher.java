package com.renvirel.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import com.renvirel.main.databases.DB;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not one of the tests): `mvn -q test -Dtest=Launcher` opens the app from its launcher
 * intent as a user would, with the content stand-in serving, prints each screen it reaches, and
 * ends on main_menu with what the first download (or, on a later start, the refresh) stored. The
 * app's data is kept in target/launcher-data between starts, as a device keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static final Path SAVED = new File("target/launcher-data").toPath();

    @Rule
    public final Host host = new Host(true, "358240051111110");

    @Test
    public void start() throws IOException {
        Path data = Host.app().getDataDir().toPath();
        copy(SAVED, data);
        if (host.launchApp() == null) {
            System.out.println("== dialog: " + Host.texts(Host.dialog().getWindow().getDecorView()));
            return;
        }
        System.out.println("== " + Host.screen(host.top()));
        DB db = DB.getInstance(Host.app());
        Cursor counts = db.myDataBase.rawQuery("SELECT CHANNEL, COUNT(*) FROM CONTENTS GROUP BY CHANNEL ORDER BY CHANNEL", null);
        while (counts.moveToNext()) {
            System.out.println("   content " + counts.getString(0) + ": " + counts.getInt(1));
        }
        counts.close();
        Cursor prayers = db.myDataBase.rawQuery("SELECT (SELECT COUNT(*) FROM PRAYERS), (SELECT COUNT(*) FROM MY_PRAYERS)", null);
        prayers.moveToFirst();
        System.out.println("   prayers in the feed: " + prayers.getInt(0) + ", on my wall: " + prayers.getInt(1));
        prayers.close();
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(manager).getNotification(1);
        if (note != null) {
            System.out.println("   notification: " + note.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + note.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        host.stopJobs();
        db.close();
        copy(data, SAVED);
    }

    private static void copy(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
