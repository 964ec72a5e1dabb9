/*
 * Stand-in for Google Play Services' GCM network manager (com.google.android.gms.gcm): Play
 * Services is a device scheduler that is not here, so this schedules nothing and has nothing to
 * cancel. It holds only the calls the job queue's GcmScheduler makes.
 */
package com.google.android.gms.gcm;

import android.content.Context;

public class GcmNetworkManager {

    private static GcmNetworkManager instance;

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager();
        }
        return instance;
    }

    /**
     * Schedules nothing: no device scheduler is here to run the task.
     */
    public void schedule(Task task) {
    }

    /**
     * Nothing was scheduled, so nothing is cancelled.
     */
    public void cancelAllTasks(Class<? extends GcmTaskService> gcmTaskService) {
    }
}
