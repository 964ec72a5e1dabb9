/*
 * Stand-in for Google Play Services' GCM one-off task (com.google.android.gms.gcm): the builder
 * calls that the job queue's GcmScheduler makes. No device scheduler is here to run the task, so
 * the builder keeps nothing.
 */
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask extends Task {

    public static class Builder {

        public Builder() {
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            return this;
        }

        public Builder setPersisted(boolean isPersisted) {
            return this;
        }

        public Builder setService(Class<? extends GcmTaskService> gcmTaskService) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public Builder setExtras(Bundle extras) {
            return this;
        }

        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask();
        }
    }
}
