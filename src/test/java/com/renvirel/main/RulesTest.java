/*
 * Checks the rules the update jobs depend on, each test standing alone. Comparatos's ordering of
 * content titles and XMLReader's handling of a failed reply, escaped HTML and a written-back
 * welcome file are tested on files and rows built here. DB's content and prayer batch adds are
 * checked for replacing a repeated id, and the feed for its status filter and order. Two
 * ResetJobQueue runs check the result a repeated update reports and the failure reported when the
 * network cannot be reached.
 */
package com.renvirel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renvirel.main.classes.Comparatos;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.classes.prayers;
import com.renvirel.main.classes.settingsXML;
import com.renvirel.main.classes.welcomeXML;
import com.renvirel.main.databases.DB;
import com.renvirel.main.jobqueue.ResetJobQueue;
import com.renvirel.main.utilities.XMLReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the jobs rest on: natural order, the XML reader, the content and prayer tables, repeated updates. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Rule
    public final Host host = new Host();

    private static DB db() {
        // Opened here because these tests start no screen, and main_menu is what opens it
        // otherwise.
        DB db = DB.getInstance(Host.app());
        db.open();
        return db;
    }

    private static void write(String name, String xml) throws IOException {
        // XMLReader reads a file by name from the app's data storage, so each test writes its
        // reply there as name.xml.
        Files.write(Paths.get(Global.getDataStorage(Host.app()), name + ".xml"), xml.getBytes(StandardCharsets.UTF_8));
    }

    /** A content row as XMLReader leaves it: every field set, empty unless given. */
    private static Contents content(String id, String title) throws IllegalAccessException {
        Contents c = new Contents();
        // Every public field is set to "", as XMLReader fills tags that a reply lacks.
        for (Field f : Contents.class.getFields()) {
            f.set(c, "");
        }
        c.contentid = id;
        c.contenttitle = title;
        c.channel = "More Prayers";
        return c;
    }

    private static prayers prayer(String id, String status) {
        prayers p = new prayers();
        p.prayer_id = id;
        p.prayer_subject = p.prayer_body = p.prayer_name = p.prayer_email = "x";
        p.prayer_prayercount = "0";
        p.prayer_date_posted = "2024-01-01";
        p.prayer_status = status;
        return p;
    }

    private static List<String> titles(List<Contents> list) {
        List<String> out = new ArrayList<>();
        for (Contents c : list) {
            out.add(c.contenttitle);
        }
        return out;
    }

    // Songs sorts its lists by Comparatos
    @Test
    public void comparatorSortsTitlesNaturally() throws Exception {
        List<Contents> list = new ArrayList<>();
        // Upper and lower case, numbers with a leading zero and a letter suffix, mixed in no
        // order.
        for (String t : new String[] {"Track 10", "psalm 1", "Track 9", "Track 010", "Psalm 2b", "Track 1", "Psalm 2"}) {
            list.add(content(t, t));
        }
        Collections.sort(list, new Comparatos());
        // Capitals sort before lower case, so "psalm 1" comes last; numbers compare by value, so 9
        // precedes 10, and "Track 10" precedes "Track 010".
        assertEquals(Arrays.asList("Psalm 2", "Psalm 2b", "Track 1", "Track 9", "Track 10", "Track 010", "psalm 1"), titles(list));
        // A row with no title set compares as equal to the first row rather than throwing.
        assertEquals(0, new Comparatos().compare(new Contents(), list.get(0)));
    }

    // XMLReader reads every reply
    @Test
    public void readerSkipsAFailedReplyAndKeepsEscapedHtmlWhole() throws IOException {
        XMLReader reader = new XMLReader(Host.app());
        write("update", "<response><reply>failed, no device id</reply><host_name>server.example</host_name>"
                + "<content><contentid>1</contentid></content><video><link>http://v</link></video>"
                + "<prayer><id>5</id></prayer></response>");
        // A reply other than success keeps its text while host_name is left null.
        settingsXML settings = reader.ReadUpdateXML("update");
        assertEquals("failed, no device id", settings.reply);
        assertNull(settings.host_name);
        // After a failed reply the content, video and prayer readers all return empty lists,
        // though each element is present.
        assertTrue(reader.readContentXML("update").isEmpty());
        assertTrue(reader.readVideoXML("update").isEmpty());
        assertTrue(reader.readPrayerXML("update").isEmpty());

        write("update", "<response><reply>success</reply><content><contentid>9</contentid>"
                + "<contenttitle>Peter's Call</contenttitle>"
                + "<contenturl>&lt;U&gt;Luke 5:1-11&lt;/U&gt;&lt;BR&gt;Put out into deep water.</contenturl>"
                + "<publishdate>2024-03-01</publishdate><unpublishdate>soon</unpublishdate></content></response>");
        Contents read = reader.readContentXML("update").get(0);
        // Only contenturl is unescaped back into HTML; the title's apostrophe is stored as <apos>,
        // and tags missing from the reply, such as detailtext4, come back empty.
        assertEquals("<U>Luke 5:1-11</U><BR>Put out into deep water.", read.contenturl);
        assertEquals("Peter<apos>s Call", read.contenttitle);
        assertEquals("2024-03-01", read.publishdate);
        assertEquals("", read.unpublishdate);
        assertEquals("", read.detailtext4);

        // The welcome messages written back keep an ampersand readable.
        welcomeXML messages = new welcomeXML();
        messages.reply = "success";
        messages.welcome_text = messages.termsofuse_text = messages.privacypolicy_text = messages.faq_text = "Faith & Hope";
        messages.writeFile(Host.app());
        // The file written with "&" in every message still parses, so the ampersands were escaped
        // on writing.
        assertEquals("success", reader.ReadWelcomeXML("AppCustomMessages").reply);
    }

    // Content storage
    @Test
    public void batchAddUpdatesARepeatedContentId() throws Exception {
        DB db = db();
        db.BatchAdd(new ArrayList<>(Arrays.asList(content("m1", "Old"), content("m2", "Other"))));
        db.BatchAdd(new ArrayList<>(Arrays.asList(content("m1", "New"), content("m3", "First"), content("m3", "Second"))));
        // The second batch replaces m1's title, and of the two m3 rows in one batch the later
        // wins.
        assertEquals(Arrays.asList("New", "Other", "Second"), titles(db.getContent("More Prayers")));
    }

    // The prayer feed
    @Test
    public void getPrayersKeepsApprovedNewestFirst() {
        DB db = db();
        db.PrayerBatchAdd(new ArrayList<>(Arrays.asList(prayer("1", "Approved"), prayer("2", "Pending"),
                prayer("3", "approved"), prayer("4", "Approved"))));
        // Adding id 2 again as Approved replaces its Pending row, bringing it into the feed.
        db.PrayerBatchAdd(new ArrayList<>(Arrays.asList(prayer("2", "Approved"))));
        List<String> ids = new ArrayList<>();
        for (prayers p : db.getPrayers()) {
            ids.add(p.prayer_id);
        }
        // All dates are equal, so the expected 4, 2, 1 runs by id from highest.
        assertEquals(Arrays.asList("4", "2", "1"), ids);
    }

    // A second update right after the first brings nothing new
    @Test
    public void secondUpdateBringsNothingNew() {
        main_menu menu = host.launchApp();
        DB db = DB.getInstance(menu);
        // The row count after launch's own update, to compare with after the second run.
        int stored = db.getContent().size();
        final Object[] result = new Object[2];
        // The callback sets processed before status because the wait polls status; status is set
        // last so processed is already there once it is seen.
        menu.getJobManager().addJobInBackground(new ResetJobQueue(menu, (status, processed, comment) -> {
            result[1] = processed;
            result[0] = status;
        }, db));
        assertTrue(host.until(() -> result[0] != null, 30000));
        assertEquals(true, result[0]);
        // A run right after launch's update reports success with zero items processed.
        assertEquals(0, result[1]);
        assertEquals(stored, db.getContent().size());
    }

    // A refresh that cannot reach the server for its welcome says that it failed
    @Test
    public void refreshReportsAnUnreachableServer() {
        main_menu menu = host.launchApp();
        final Object[] result = new Object[1];
        ProxySelector system = ProxySelector.getDefault();
        // Connections that consult the default ProxySelector are sent to a local address that
        // accepts none, so the job's server requests fail.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
        try {
            menu.getJobManager().addJobInBackground(new ResetJobQueue(menu, (status, processed, comment) -> result[0] = status, DB.getInstance(menu)));
            assertTrue(host.until(() -> result[0] != null, 20000));
        } finally {
            // The default selector is put back once the job has reported, so later tests reach the
            // server again.
            ProxySelector.setDefault(system);
        }
        assertEquals(false, result[0]);
    }
}
