/*
 * Stand-in for Google Play Services' GCM task parameters (com.google.android.gms.gcm): the extras
 * a scheduled task carries to GcmTaskService.onRunTask. No device scheduler is here to send them.
 */
package com.google.android.gms.gcm;

import android.os.Bundle;

public class TaskParams {

    private final Bundle extras;

    public TaskParams(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
