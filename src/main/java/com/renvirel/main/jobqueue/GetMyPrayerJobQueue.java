/*
 * Background job that refreshes the device's own prayers (the "wall" list) from the server. onRun
 * downloads the prayer list to the file "prayer" and parses it. If the reply contains "success" it
 * calls the downloaded_prayer script. Only when that connects does it add notification rows for
 * risen prayer counts, store the prayers and report true. A failed connection or a non-success
 * reply reports false to the listener instead.
 */
package com.renvirel.main.jobqueue;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.renvirel.main.Global;
import com.renvirel.main.classes.prayers;
import com.renvirel.main.classes.welcomeXML;
import com.renvirel.main.databases.DB;
import com.renvirel.main.utilities.XMLCreator;
import com.renvirel.main.utilities.XMLReader;
import com.renvirel.main.utilities.getmyprayer_listener;

import java.util.ArrayList;

public class GetMyPrayerJobQueue extends Job {
    /**
     * Same priority 2 as the other jobs here, so none is favoured over the others.
     */
    private static final int PRIORITY = 2;

    private final String fileName = "prayer";
    private Context context;
    private DB db;
    private getmyprayer_listener invoker;

    public GetMyPrayerJobQueue(Context context, getmyprayer_listener invoker, DB db) {
        super(new Params(PRIORITY));

        this.context = context;
        this.invoker = invoker;
        this.db = db;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        XMLCreator create_xml = new XMLCreator(context);
        welcomeXML welcomeValue;

        boolean connect_successful = create_xml.createXML(fileName, "http://server.example/app/scripts/" + "prayers.php?deviceid=and" + Global.imei +"&type=wall");
        if(connect_successful){
            XMLReader read_xml = new XMLReader(context);
            welcomeValue = read_xml.ReadWelcomeXML(fileName);

            //parse XML FILE
            ArrayList<prayers> temp_prayer = read_xml.readPrayerXML(fileName);

            if(welcomeValue.reply.contains("success")){
                connect_successful = create_xml.createXML(fileName, "http://server.example/app/scripts/downloaded_" + "prayer" +".php?deviceid=and" + Global.imei + "&type=wall");
                if(connect_successful){
                    // one notification per new prayer count on prayers already stored
                    for(int x =0; x < temp_prayer.size(); x++){
                        // A prayer not yet stored returns null and adds no notification.
                        prayers getprayer = this.db.extractOneMyPrayer(temp_prayer.get(x).prayer_id);
                        if(getprayer != null){
                            if(Integer.parseInt(temp_prayer.get(x).prayer_prayercount) != Integer.parseInt(getprayer.prayer_prayercount)){
                                // Example: stored count "3" and new count "5" give two
                                // notification rows; a lower new count makes this negative and the
                                // loop runs zero times. Non-numeric counts throw out of onRun.
                                int returnNew = Integer.parseInt(temp_prayer.get(x).prayer_prayercount) - Integer.parseInt(getprayer.prayer_prayercount);
                                for(int y = 0; y < returnNew; y++){
                                    this.db.insertNotif("<MY_PRAY> MY PRAYERS");
                                }
                            }
                        }
                    }

                    // Stored only after the comparison, so the loop above compares against the old
                    // counts.
                    this.db.MyPrayerBatchAdd(temp_prayer);
                    this.invoker.onGetMyPrayerTaskComplete(true);
                }
                else{
                    this.invoker.onGetMyPrayerTaskComplete(false);
                }
            }
            else{
                this.invoker.onGetMyPrayerTaskComplete(false);
            }
        }
        else{
            this.invoker.onGetMyPrayerTaskComplete(false);
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
