/*
 * Background job that refreshes all app content from the server and tracks its progress in a
 * status notification. onAdded creates the "channel-01" notification channel on Android O and
 * later and posts notification 1, "Updating Content". onRun then calls updateContent, which
 * requests the welcome script, the update script and finally the downloaded_update
 * acknowledgement. Only when each step connects and replies success does it save settings with a
 * refresh time, store contents, blogs, magazines and videos, and add notification rows. Any other
 * outcome reports false with a comment naming the failed step and cancels notification 1. A
 * throwable from onRun makes the job retry, within the limit of 3.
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

public class ResetJobQueue extends Job {

    private static final int PRIORITY = 2;

    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Counts content items walked by the final notification loop, whether or not each got a row;
     * sent to the listener with the result.
     */
    private int processed = 0;
    /**
     * Holds the last step reached; passed to the listener as the result message.
     */
    String comment = "";
    private final String fileName = "update";
    private final String fileName_welcome = "welcome";
    private String loading = "";
    private update_listener invoker;
    /**
     * Assigned in onAdded; updateContent posts and cancels through it, so onAdded must have run
     * before onRun.
     */
    private NotificationManager notifySyncing;

    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;

    private DB db;

    public ResetJobQueue(Context context, update_listener invoker, final DB db) {
        super(new Params(PRIORITY));

        this.context = context;
        this.invoker = invoker;
        this.processed = 0;
        this.progressDialog = new ProgressDialog(context, ProgressDialog.THEME_TRADITIONAL);
        this.comment = "";
        this.processed = 0;
        this.db = db;
    }

    @Override
    public void onAdded() {
        this.notifySyncing = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name = "Channel Name";
            String channelId = "channel-01";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

            // Android O and later post notifications through a channel, so "channel-01" is created
            // here before the builders below name it.
            notifySyncing.createNotificationChannel(mChannel);
        }

        // The two branches cover every SDK level, so notificationBuilder is set before build().
        // Lollipop and later get the pressed icon tinted with the custom color instead of the
        // launcher icon.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // older version
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "channel-01")
                    .setContentTitle("Updating Content")
                    .setContentText("Loading...")
                    .setSmallIcon(R.drawable.ic_launcher);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // lolipop and new version
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "channel-01")
                    .setContentTitle("Updating Content")
                    .setContentText("Loading...")
                    .setSmallIcon(R.drawable.pressed)
                    .setColor(context.getResources().getColor(R.color.custom));
        }

        notification = notificationBuilder.build();
        // Id 1 is reused later: success replaces this notification, and each failure cancels it.
        notifySyncing.notify(1, notification);
    }

    @Override
    public void onRun() throws Throwable {
        updateContent();
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // Any throwable from onRun asks for a re-run; getRetryLimit bounds how many.
        return RetryConstraint.RETRY;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    private void updateContent() {
        XMLCreator create_xml = new XMLCreator(context);
        XMLReader read_xml = new XMLReader(context);

        boolean connect_successful;
        welcomeXML welcomeValue;
        ArrayList<Contents> parsedContents, parsedBlogs, parsedMags, parsedVideos;
        settingsXML updateSettings;

        comment = "Start of Update";
        loading = "Refreshing Content . . .      ";

        // Step one saves the welcome response under "welcome"; its reply must be exactly
        // "success", ignoring case.
        connect_successful = create_xml.createXML(fileName_welcome, "http://server.example/app/scripts/" + "welcome.php?deviceid=and" + Global.imei);
        if(connect_successful){
            comment = "Welcome connected to server";
            // welcomeXML
            welcomeValue = read_xml.ReadWelcomeXML(fileName_welcome);
            // This check is exact; the later checks only need the reply to contain "success".
            if(welcomeValue.reply.equalsIgnoreCase("success")){
                comment = "Welcome returned success";

                this.loading = "Refreshing Content . . .      ";
                // Step two fetches the update response, which holds the settings, the reply and
                // all four content lists.
                connect_successful = create_xml.createXML(fileName, "http://server.example/app/scripts/" + "update" +".php?deviceid=and" + Global.imei);
                if(connect_successful){
                    comment = "Successful connected to server";
                    loading = "Downloading Content . . .      ";

                    // welcomeXML
                    welcomeValue = read_xml.ReadWelcomeXML(fileName);
                    // settings update
                    updateSettings = read_xml.ReadUpdateXML(fileName);
                    // parse XML FILE
                    parsedContents = read_xml.readContentXML(fileName);
                    // All lists are parsed from the update response before the acknowledgement
                    // below is requested under the same file name.
                    parsedBlogs = read_xml.readBlogXML(fileName);
                    parsedMags = read_xml.readMagXML(fileName);
                    parsedVideos = read_xml.readVideoXML(fileName);

                    if(welcomeValue.reply.contains("success")){
                        comment = "Server returned success";
                        loading = "Downloading Content . . .      ";

                        // Step three acknowledges the download; its reply is read from the same
                        // file name and must contain "success".
                        connect_successful = create_xml.createXML(fileName, "http://server.example/app/scripts/downloaded_" + "update" +".php?deviceid=and" + Global.imei);
                        if(connect_successful){
                            comment = "Download successful";

                            loading = "Downloading Content . . .      ";

                            welcomeValue = read_xml.ReadWelcomeXML(fileName);
                            if(welcomeValue.reply.contains("success")){
                                comment = "Download returned success";
                                // db insert
                                DB model = DB.getInstance(this.context);

                                try {
                                    // Start
                                    if(parsedContents.size() != 0){
                                        loading = "Initializing New Content . . . ";
                                    }

                                    Calendar calendar = Calendar.getInstance();
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
                                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");

                                    // The refresh time is kept to the hour by the "yyyy-MM-dd HH"
                                    // pattern, then saved with the downloaded settings.
                                    updateSettings.refresh_date = dateFormat.format(calendar.getTime());
                                    model.setSettings(updateSettings);

                                    // Old notification rows are cleared only when new contents
                                    // arrive; otherwise the rows added below join the existing
                                    // ones.
                                    if(parsedContents.size() != 0){
                                        model.deleteAllNotif(); // used to renew all notification when parsedContent not equals to zero
                                    }

                                    model.BatchAdd(parsedContents);
                                    model.BatchAdd(parsedBlogs);
                                    model.BatchAdd(parsedMags);
                                    model.BatchAdd(parsedVideos);


                                    // End
                                    loading = "Closing Update of Content . . .";

                                    // Every blog gets a row named by its channel, with no date
                                    // check.
                                    for(int x = 0; x < parsedBlogs.size(); x++){
                                        model.insertNotif(parsedBlogs.get(x).channel);
                                    }
                                    // notify only for content not yet unpublished
                                    for(int x = 0; x < parsedContents.size(); x++){
                                        // && binds tighter than ||, so a row is added when the
                                        // unpublish date is set, not before now and not today, or
                                        // when it equals the literal date. Example: an unpublish
                                        // date of tomorrow passes, today or earlier fails, and an
                                        // empty one fails without being parsed.
                                        if(!parsedContents.get(x).unpublishdate.isEmpty() && !dateFormat2.parse(parsedContents.get(x).unpublishdate).before(calendar.getTime()) && !dateFormat2.parse(parsedContents.get(x).unpublishdate).equals(dateFormat2.parse(dateFormat2.format(calendar.getTime()))) || parsedContents.get(x).unpublishdate.equals("2029-12-31")){
                                            model.insertNotif(parsedContents.get(x).channel);
                                        }
                                        // Counted for every item, so processed equals the number
                                        // of contents walked before any ParseException.
                                        processed++;
                                    }

                                } catch(ParseException e){
                                    // Reached only from the unpublish-date parse, after settings
                                    // and all four lists were stored; the rest of the loop is
                                    // skipped, yet the job still reports success below.
                                    e.printStackTrace();
                                }

                                comment = "Successfully Updated the Content";
                                // The listener hears success before the notification is changed.
                                invoker.onUpdateTaskComplete(true, processed, comment);

                                notificationBuilder.setContentTitle("Successfully Updated the Content");
                                notificationBuilder.setContentText("Content updated!");

                                // Same id 1, so the "Updating Content" notification is replaced
                                // rather than joined by a second one.
                                notifySyncing.notify(1, notificationBuilder.build());
                            }
                            else
                            {
                                comment = "Download returned failed";
                                invoker.onUpdateTaskComplete(false, processed, comment);
                                // Failure branches report the current processed value and remove
                                // the status notification.
                                notifySyncing.cancel(1);
                            }
                        }
                        else{
                            comment = "Failed to download content.";
                            invoker.onUpdateTaskComplete(false, processed, comment);
                            notifySyncing.cancel(1);
                        }
                    }
                    else{
                        comment = "Server returned failed";
                        invoker.onUpdateTaskComplete(false, processed, comment);
                        notifySyncing.cancel(1);
                    }
                }
                else{
                    comment = "Failed to connect to server";
                    invoker.onUpdateTaskComplete(false, processed, comment);
                    notifySyncing.cancel(1);
                }
            }
            else{
                comment = "Welcome returned failed";
                invoker.onUpdateTaskComplete(false, processed, comment);
                notifySyncing.cancel(1);
            }
        }
        else{
            comment = "Welcome failed to connect to server";
            invoker.onUpdateTaskComplete(false, processed, comment);
            notifySyncing.cancel(1);
        }
    }

    @Override
    protected int getRetryLimit() {
        // Retry the job 3 times if an exception occurs
        return 3;
    }
}
