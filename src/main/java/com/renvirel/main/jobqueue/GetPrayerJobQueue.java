/*
 * Background job that fetches the shared prayer feed ("type=feed") and stores it locally. onRun
 * downloads the list to the file "prayer" and, on a reply containing "success", calls the
 * downloaded_prayer script. If that connects it adds one notification row per prayer received,
 * batch-stores the prayers and reports true. Any failed connection or non-success reply reports
 * false to the listener.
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
import com.renvirel.main.utilities.getprayer_listener;

import java.util.ArrayList;

public class GetPrayerJobQueue extends Job {
    private static final int PRIORITY = 2;

    private final String fileName = "prayer";
    private Context context;
    private DB db;
    private getprayer_listener invoker;

    public GetPrayerJobQueue(Context context, getprayer_listener invoker, final DB db) {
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

        boolean connect_successful = create_xml.createXML(fileName, "http://server.example/app/scripts/" + "prayers.php?deviceid=and" + Global.imei +"&type=feed");
        if(connect_successful){
            XMLReader read_xml = new XMLReader(context);
            welcomeValue = read_xml.ReadWelcomeXML(fileName);


            //parse XML FILE
            ArrayList<prayers> temp_prayer = read_xml.readPrayerXML(fileName);

            if(welcomeValue.reply.contains("success")){
                connect_successful = create_xml.createXML(fileName, "http://server.example/app/scripts/downloaded_" + "prayer" +".php?deviceid=and" + Global.imei + "&type=feed");
                if(connect_successful){
                    // No stored counts are compared here: four prayers received give four
                    // "<NEW_PRAY>" rows, even if some were stored before.
                    for(int x = 0; x < temp_prayer.size(); x++){
                        this.db.insertNotif("<NEW_PRAY> NEW PRAYERS");
                    }

                    // Reached only after the acknowledgement request connects; a failed
                    // acknowledgement stores nothing.
                    this.db.PrayerBatchAdd(temp_prayer);
                    this.invoker.onGetPrayerTaskComplete(true);
                }
                else{
                    this.invoker.onGetPrayerTaskComplete(false);
                }
            }
            else{
                this.invoker.onGetPrayerTaskComplete(false);
            }
        }
        else{
            this.invoker.onGetPrayerTaskComplete(false);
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
