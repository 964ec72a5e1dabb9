/*
 * Background job that downloads one update XML from the server into the local file "update" and
 * parses a welcome reply, settings and four content lists from it. It then confirms the download
 * with a second request and writes settings, content and per-channel notification rows into DB.
 * onAdded prepares the progress notification and onRun passes all of the work to downloadContents.
 * Each branch of downloadContents that returns normally makes one invoker.onUpdateTaskComplete
 * call and then replaces or cancels that notification. Throwables that escape onRun are retried
 * within the limit that getRetryLimit sets.
 */
package com.renvirel.main.jobqueue;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.renvirel.main.Global;
import com.renvirel.main.R;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.classes.settingsXML;
import com.renvirel.main.classes.welcomeXML;
import com.renvirel.main.databases.DB;
import com.renvirel.main.utilities.XMLCreator;
import com.renvirel.main.utilities.XMLReader;
import com.renvirel.main.utilities.update_listener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class UpdateJobQueue extends Job {
    /**
     * Priority given to the job queue through Params; the constructor is the only place that uses
     * it.
     */
    private static final int PRIORITY = 2;
    private Context context;
    private update_listener invoker;
    private ProgressDialog progressDialog;
    /**
     * Both server replies are written to and read from this same local file, so each request
     * overwrites the one before it.
     */
    private final String fileName = "update"; // downloadContent
    private String loading = "";
    private DB db;
    /**
     * Incremented only in the date loop of the success path and reported to invoker on every
     * outcome.
     */
    private int processed = 0;
    /**
     * Status text set before each invoker call and passed on as its message.
     */
    String comment = "";
    private NotificationManager notifySyncing;
    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;

    /**
     * The context is kept for XMLCreator, XMLReader and the notification colour, so it has to stay
     * usable until the job ends.
     */
    public UpdateJobQueue (Context context, update_listener invoker, DB db) {
        super(new Params(PRIORITY));
        this.context = context;
        this.invoker = invoker;
        progressDialog = new ProgressDialog(context, ProgressDialog.STYLE_HORIZONTAL);
        processed = 0;
        this.db = db;
    }

    @Override
    public void onAdded() {
        // Runs when the job is queued, before onRun; posts notification 1, which a successful run
        // later replaces and a failed one cancels.
        notifySyncing = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification only shows if its channel exists, so "channel-01" is
        // created before the builder below posts to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            notifySyncing.createNotificationChannel(channel);
        }
        // Below Lollipop the launcher icon is used without a tint; later versions get the pressed
        // icon plus the custom colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "channel-01")
                    .setContentTitle("Downloading Data")
                    .setContentText("Loading...")
                    .setSmallIcon(R.drawable.ic_launcher);
        }
        else {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "channel-01")
                    .setContentTitle("Downloading Data")
                    .setContentText("Loading...")
                    .setSmallIcon(R.drawable.pressed)
                    .setColor(context.getResources().getColor(R.color.custom));
        }notification = notificationBuilder.build();
        notifySyncing.notify(1, notification);
    }

    @Override
    public void onRun() throws Throwable {
        downloadContents();
    }
    private void downloadContents() {
        XMLCreator xmlCreator = new XMLCreator(context);
        loading = "Downloading Content . . .      ";
        comment = "Start of Update";
        // The device id sent is "and" followed by Global.imei. A false result means the fetch
        // failed, and nothing in the file is parsed.
        boolean url_isCalled = xmlCreator.createXML(fileName, "https://updates.example/scripts/update.php?deviceid=and" + Global.imei);
        if (url_isCalled) {
            XMLReader xmlReader = new XMLReader(context);
            welcomeXML welcoming = xmlReader.ReadWelcomeXML(fileName);
            settingsXML settings = xmlReader.ReadUpdateXML(fileName);
            ArrayList<Contents> mainItems = xmlReader.readContentXML(fileName);
            ArrayList<Contents> blogList = xmlReader.readBlogXML(fileName);
            ArrayList<Contents> magList = xmlReader.readMagXML(fileName);
            ArrayList<Contents> videoitems = xmlReader.readVideoXML(fileName);
            // Any reply that contains "success" anywhere counts, not only an exact match.
            if (welcoming.reply.contains("success")) {
                // This second request overwrites the same file, which is why all content lists
                // were read above first and only the welcome reply is read again below.
                boolean downUrlIsCalled = xmlCreator.createXML(fileName, "https://updates.example/scripts/downloaded.php?deviceid=and" + Global.imei);
                if (downUrlIsCalled) {
                    welcoming = xmlReader.ReadWelcomeXML(fileName);
                    if (welcoming.reply.contains("success")) {
                        try {
                            int total = mainItems.size();
                            Calendar cal = Calendar.getInstance();
                            // sdf keeps the date and hour but no minutes, so refresh_date records
                            // the hour of this download; simpleDateFormat has no time part and
                            // serves the unpublish checks.
                            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
                            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            settings.refresh_date = sdf.format(cal.getTime());
                            // Settings are saved before the content batches, so they stay stored
                            // even if a later step throws.
                            db.setSettings(settings);
                            // Old notification rows are cleared only when the update brings main
                            // items. An update without any keeps the existing badges, and the blog
                            // rows below are still added.
                            if (mainItems.size() != 0) {
                                db.deleteAllNotif();
                            }
                            db.BatchAdd(mainItems);
                            db.BatchAdd(blogList);
                            db.BatchAdd(magList);
                            db.BatchAdd(videoitems);
                            // Every blog item adds a row for its channel with no date check, so a
                            // channel gets one row per item.
                            for (int i = 0; i<blogList.size(); i++) {
                                db.insertNotif(blogList.get(i).channel);
                            }
                            // notify only for items still published after today, or with the open-ended date
                            for (int j = 0; j<mainItems.size(); j++) {
                                // Parsed dates fall at midnight, so a date equal to today fails
                                // the first test; only later dates, or exactly "2029-12-31", add a
                                // notif row. An empty date (XMLReader could not parse it) adds none.
                                if (!mainItems.get(j).unpublishdate.isEmpty() && !simpleDateFormat.parse(mainItems.get(j).unpublishdate).before(cal.getTime()) && !simpleDateFormat.parse(mainItems.get(j).unpublishdate).equals(simpleDateFormat.parse(simpleDateFormat.format(cal.getTime()))) || mainItems.get(j).unpublishdate.equals("2029-12-31")) {
                                    db.insertNotif(mainItems.get(j).channel);
                                }
                                // Counts every main item checked, whether or not it added a row.
                                processed++;
                            }
                        }
                        catch (ParseException e) {
                            // Only a date XMLReader did not write could end the loop early here;
                            // settings and batches are already stored, and the run still reports
                            // success with the count reached.
                            e.printStackTrace();
                        }
                        // The listener learns of success before the notification text changes.
                        comment = "Successfully Downloaded the Content";
                        invoker.onUpdateTaskComplete(true, processed, comment);
                        notificationBuilder.setContentTitle("Successfully Downloaded the Content");
                        notificationBuilder.setContentText("Content initialized!");
                        // Same id 1, so this replaces the "Downloading Data" notification; the
                        // failure branches cancel that one.
                        notifySyncing.notify(1, notificationBuilder.build());
                    }
                    else {
                        comment = "Download returned failed";
                        invoker.onUpdateTaskComplete(false, processed, comment);
                        notifySyncing.cancel(1);
                    }
                }
                else {
                    comment = "Failed to download content.";
                    invoker.onUpdateTaskComplete(false, processed, comment);
                    notifySyncing.cancel(1);
                }
            }
            else {
                comment = "Server returned failed";
                invoker.onUpdateTaskComplete(false, processed, comment);
                notifySyncing.cancel(1);
            }
        }
        else {
            comment = "Failed to connect to server";
            invoker.onUpdateTaskComplete(false, processed, comment);
            notifySyncing.cancel(1);
        }
    }

    /**
     * Any throwable that leaves onRun is retried; ParseException is caught inside
     * downloadContents, so it never gets here.
     */
    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.RETRY;
    }

    /**
     * Limits the retries requested above; the job queue stops re-running the job once this count
     * is reached.
     */
    @Override
    protected int getRetryLimit() {
        return 3;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {}
}
