package com.renvirel.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

public class Global {

    /**
     * The device id, set by splash_screen and prayer_request; every request sends it as
     * "deviceid=and" + imei.
     */
    public static String imei;

    /**
     * The folder that holds the downloaded XML files, created if missing. The path has no
     * trailing separator, so callers append "/" + name.
     */
    public static String getDataStorage(Context context) {
        File dir = new File(context.getFilesDir(), "data");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
