/*
 * Gives the platform JobScheduler service the JobManager from main_menu.getInstance(), so jobs it
 * wakes run on the app's own queue.
 */
package com.renvirel.main.jobqueue.services;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.renvirel.main.main_menu;

public class MyJobService extends FrameworkJobSchedulerService {
    @NonNull
    @Override
    protected JobManager getJobManager() {
        return main_menu.getInstance().getJobManager();
    }
}
