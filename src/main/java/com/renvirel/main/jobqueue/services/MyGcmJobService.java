/*
 * Gives the GCM-backed job scheduler the JobManager from main_menu.getInstance(), so jobs it wakes
 * run on the app's own queue.
 */
package com.renvirel.main.jobqueue.services;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.renvirel.main.main_menu;

public class MyGcmJobService extends GcmJobSchedulerService {
    @NonNull
    @Override
    protected JobManager getJobManager() {
        return main_menu.getInstance().getJobManager();
    }
}
