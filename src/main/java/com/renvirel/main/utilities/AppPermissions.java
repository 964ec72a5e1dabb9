/*
 * Reports whether the Android permissions behind one of the request codes below are already
 * granted. getPermissionState maps each code to one or two manifest permissions and checks them
 * with ContextCompat; it asks for nothing and changes no state. Codes that map to two permissions
 * report true only when both are granted.
 */
package com.renvirel.main.utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class AppPermissions {
    /**
     * Each constant picks one case in getPermissionState; any other int, such as 1002, matches no
     * case.
     */
    public static final int REQUEST_READ_PHONE_STATE = 1000;
    public static final int REQUEST_CAMERA_PERMISSION = 1001;
    public static final int REQUEST_READ_EXTERNAL_STORAGE = 1003;
    public static final int REQUEST_RECORD_AUDIO = 1004;
    public static final int REQUEST_LOCATION = 1005;
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1006;
    public static final int REQUEST_STORAGE = 1007;

    /**
     * Returns true only when every permission mapped to permissionCode is granted. Each case
     * returns from inside its if/else, so no case falls through into the next one.
     */
    public static boolean getPermissionState(Context context, int permissionCode){
        switch(permissionCode){
            case REQUEST_READ_PHONE_STATE:
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                    return false;
                }else{
                    return true;
                }
            case REQUEST_CAMERA_PERMISSION:
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    return false;
                }else{
                    return true;
                }
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }else {
                    return true;
                }
            case REQUEST_READ_EXTERNAL_STORAGE:
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }else {
                    return true;
                }
            // The combined storage code needs both read and write; if only read is granted, the
            // check returns false.
            case REQUEST_STORAGE:
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    return false;
                }else{
                    return true;
                }
            case REQUEST_RECORD_AUDIO:
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                    return false;
                }else{
                    return true;
                }
            // Location needs both fine and coarse access, so a device where the user granted only
            // coarse location gets false here.
            case REQUEST_LOCATION:
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    return false;
                }else{
                    return true;
                }
        }

        // Reached only for codes with no case, for example 1002 or 0, which are reported as not
        // granted.
        return false;
    }

}
