/*
 * Shows the splash logo, gets the phone-state permission, reads the device id into Global.imei,
 * and then decides how to reach the main menu. If the device is offline and welcome.xml is
 * missing, a dialog closes the app. If the file is missing but the device is online,
 * WelcomeAsyncTask runs and calls back onWelcomeTaskComplete. If the file exists, setSettings
 * compares the stored "version" preference with the package versionCode and, when they differ and
 * the DBUpdate resource is true, rebuilds the database and reruns the welcome task. Navigation is
 * delayed by SPLASH_TIME_OUT through main-thread Handlers.
 */
package com.renvirel.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.renvirel.main.databases.DB;
import com.renvirel.main.to_do_task.WelcomeAsyncTask;
import com.renvirel.main.utilities.welcome_listener;

import java.io.File;
import java.io.IOException;

public class splash_screen extends Activity implements welcome_listener,ActivityCompat.OnRequestPermissionsResultCallback {

    // Splash screen timer
    private static int SPLASH_TIME_OUT = 3000;
    private ImageView splash_logo;
    private Animation anim;
    /**
     * Opened in onResume and closed in onPause. setSettings uses this field, and it only runs
     * after a delay, by which time onResume has assigned it.
     */
    private DB db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        initLayout();
        setLayout();
        initAnimation();
        doLogoAnimation();

        // Everything after the logo animation, including the welcome task and navigation, starts
        // from here via the permission path.
        setImei();

    }

    private void initLayout() {

        splash_logo = null;
    }

    private void setLayout() {

        splash_logo = (ImageView) findViewById(R.id.splash_logo);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The DB singleton is opened on every resume and closed on every pause, keeping open and
        // close calls paired.
        db = DB.getInstance(this);
        db.open();
    }

    @Override
    protected void onPause() {

        super.onPause();
        db.close();
    }

    /**
     * Decides the first-run path by whether welcome.xml exists in the app's data storage.
     */
    private void initSettings() {


        File xml_welcome = new File(Global.getDataStorage(this)+"/welcome.xml");
        // Only the case of no connection and no cached welcome file blocks startup. Once the file
        // exists, the app starts offline.
        if(!Global.isConnectedToInternet(splash_screen.this) && !xml_welcome.exists()){
            showNoInternetDialog();
        }
        else if(!xml_welcome.isFile()){

            WelcomeAsyncTask welcome_task = new WelcomeAsyncTask(this,this);
            welcome_task.execute();
        }
        else{
            // With the welcome file already present, the splash stays for SPLASH_TIME_OUT (3000
            // ms) before setSettings checks the version.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    setSettings();
                }
            }, SPLASH_TIME_OUT);
        }
    }

    private void doThis() {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent i = new Intent(splash_screen.this, main_menu.class);
                i.putExtra("update", 1);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);

    }

    public void showDialogMessage(){
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Cannot Connect To the Server");
        builder.setMessage("One Touch is unable to connect to the server at this time. Pls try again later.");
        builder.setCancelable(false);

        builder.setNeutralButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void initAnimation() {

        anim = null;
    }

    private void doLogoAnimation() {

        anim = AnimationUtils.loadAnimation(this, R.anim.logo_fade_in);
        splash_logo.startAnimation(anim);
    }

    @Override
    public void onWelcomeTaskComplete(boolean result_ok) {

        // Records the current versionCode first, so a later launch that reaches setSettings finds
        // it equal and goes straight to the menu.
        SharedPreferences pref = getSharedPreferences("onetouch",Context.MODE_PRIVATE);

        try {
            pref.edit().putString("version", ""+getPackageManager().getPackageInfo(getPackageName(), 0).versionCode).commit();
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Both outcomes open main_menu with extra "update" = 1 after the same delay. They differ
        // only in that the failure path first shows the server dialog.
        if(result_ok){

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    Intent i = new Intent(splash_screen.this, main_menu.class);
                    i.putExtra("update", 1);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    // close this activity
                    finish();
                }
            }, SPLASH_TIME_OUT);

        }
        else{

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showDialogMessage();
                    Intent i = new Intent(splash_screen.this, main_menu.class);
                    i.putExtra("update", 1);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    // close this activity
                    finish();
                }
            }, SPLASH_TIME_OUT);
        }
    }

    /**
     * Version check: e.g. stored "41" and installed 42 do not match, so "42" is stored and, if the
     * DBUpdate resource is true, the database is recreated and the welcome task reruns. Otherwise
     * the app goes to the menu.
     */
    private void setSettings(){
        SharedPreferences pref = getSharedPreferences("onetouch",Context.MODE_PRIVATE);

        // Falls back to "0" if the package lookup fails. The stored default is "-1", so a first
        // launch with no stored version never counts as a match.
        String versionCode = "0";
        try{
            versionCode = ""+getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
        }

        final Intent intent = new Intent(splash_screen.this, main_menu.class);

        if(pref.getString("version", "-1").equals(versionCode)){
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            // close this activity
            finish();
        }
        else{
            try {
                pref.edit().putString("version", ""+getPackageManager().getPackageInfo(getPackageName(), 0).versionCode).commit();
            } catch (PackageManager.NameNotFoundException e) {
            }

            // A resource flag decides whether a new install version forces a database rebuild.
            if(getResources().getBoolean(R.bool.DBUpdate)){

                try {
                    // createnewdatabase can throw IOException. If it does, the stack trace is
                    // printed, no welcome task starts and no navigation happens.
                    db.createnewdatabase();
                    WelcomeAsyncTask welcome_task = new WelcomeAsyncTask(splash_screen.this,splash_screen.this);
                    welcome_task.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else{
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                // close this activity
                finish();
            }
        }
    }

    /**
     * Request code checked in onRequestPermissionsResult to recognise the phone-state request.
     */
    private static final int REQUEST_READ_PHONE_STATE = 0;

    /**
     * Below API 23 (M) the permission is granted at install, so the device id is read directly.
     * From M on, it is read only after a runtime grant.
     */
    private void setImei() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ActivityCompat.checkSelfPermission(splash_screen.this,
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPhonePermission();
            } else {
                getImeiStart();
            }
        } else {
            // No need to ask runtime permission
            getImeiStart();
        }
    }

    /**
     * Reads the device id into the shared Global.imei and then starts initSettings, so every
     * startup path passes through here.
     */
    private void getImeiStart() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        //noinspection deprecation
        Global.imei = telephonyManager.getDeviceId();

        initSettings();
        System.out.println("SMAXI: IMEI "+Global.imei);
    }

    /**
     * When the system says a rationale should be shown, the user gets Agree, which asks again, and
     * Disagree, which closes the activity. Otherwise a dialog with one button triggers the
     * request.
     */
    private void requestPhonePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(splash_screen.this,
                Manifest.permission.READ_PHONE_STATE)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("One Touch requires IMEI");
            dialog.setMessage("This app requires IMEI to access the content or else it won't work as what it is intended to do");
            dialog.setCancelable(false);
            dialog.setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(splash_screen.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            REQUEST_READ_PHONE_STATE);
                }
            });
            dialog.setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.create().show();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("One Touch requires IMEI");
            dialog.setCancelable(false);
            dialog.setNeutralButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(splash_screen.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            REQUEST_READ_PHONE_STATE);
                }
            });
            dialog.create().show();
        }
    }

    /**
     * A grant needs exactly one result equal to PERMISSION_GRANTED. A denial or a cancelled
     * request (empty array) shows the Agree/Disagree dialog again, which repeats until the user
     * grants or leaves.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //PERMISSION GRANTED
                    getImeiStart();
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle("One Touch requires IMEI");
                    dialog.setMessage("This app requires IMEI to access the content or else it won't work as what it is intended to do");
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(splash_screen.this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE},
                                    REQUEST_READ_PHONE_STATE);
                        }
                    });
                    dialog.setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    dialog.create().show();
                }
                return;
            }
        }
    }

    /**
     * Cannot be cancelled: its only button closes the activity, so startup cannot go on without a
     * connection or the cached welcome file.
     */
    private void showNoInternetDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Not Connected To The Internet");
        dialog.setMessage("This app requires Internet connection when used for the first time. Pls connect to the Internet over WiFi or mobile data before trying to use this app again. Thank you!");
        dialog.setCancelable(false);
        dialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.create().show();
    }
}
