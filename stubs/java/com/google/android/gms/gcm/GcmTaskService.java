/*
 * Stand-in for Google Play Services' GCM task service (com.google.android.gms.gcm): Play Services
 * is a device service that is not here, so nothing ever starts a task on this service. It holds
 * only what the app's MyGcmJobService and the job queue's GcmJobSchedulerService use.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public GcmTaskService() {
    }

    /**
     * Runs one scheduled task; the job queue's service answers it.
     */
    public abstract int onRunTask(TaskParams params);

    /**
     * No scheduler binds to this service here.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
