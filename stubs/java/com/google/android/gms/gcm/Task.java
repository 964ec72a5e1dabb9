/*
 * Stand-in for Google Play Services' GCM task (com.google.android.gms.gcm): what
 * GcmNetworkManager.schedule takes. No device scheduler is here to run it.
 */
package com.google.android.gms.gcm;

public abstract class Task {
}
