package com.renvirel.main.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.renvirel.main.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one file into the OneTouch folder on external storage as fileName plus ".mp3".
 * Progress is shown in the notification with this id, and its Stop action sets isCancelled.
 * Returns true only when the whole stream has been written.
 */
public class DownloadFileMP3 extends AsyncTask<Void, Integer, Boolean> {
    private NotificationManager mNotifyManager;
    private Context context;
    private String path, fileName;
    private NotificationCompat.Builder mBuilder;
    private Boolean isCancelled = false;
    int id = 1;
    private ProgressDialog progressDialog;

    public DownloadFileMP3(Context context, int id, String fileName, String path) {
        this.context = context;
        this.fileName = fileName;
        this.path = path;
        this.id = id;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Only spaces are percent-encoded; every other character in the path goes into the URL as
        // given.
        path = path.replace(" ", "%20");
        OutputStream output = null;
        File file = null;
        try {
            URL url = new URL(path);
            URLConnection connection = url.openConnection();
            connection.connect();
            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream());
            final File rootPath = new File(Environment.getExternalStorageDirectory().getPath() + "/OneTouch");
            if (!rootPath.exists()) {
                rootPath.mkdir();
            }
            file = new File(Environment.getExternalStorageDirectory().getPath() + "/OneTouch" + "/" + fileName + ".mp3");
            // fileName comes from the caller, and a name holding ".." or separators could resolve
            // outside the folder. Such a name ends the task before any output file is opened.
            if (!isInsideFolder(rootPath, file)) {
                input.close();
                return false;
            }
            if (!file.exists()) {
                file.delete();

            }
            output = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/OneTouch" + "/" + fileName + ".mp3");

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            int last_notified = 0;
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                // after this onProgressUpdate will be called
                if (fileLength <= 0 || last_notified != (int) ((total * 100) / fileLength)) {
                    // Cancellation is checked when the percentage changes, so up to about one more
                    // percent is read after Stop. With no length known (-1), it is checked on every
                    // read and no progress is published.
                    if (isCancelled) {
                        output.close();
                        input.close();
                        file.delete();
                        return false;
                    } else if (fileLength > 0) {
                        last_notified = (int) ((total * 100) / fileLength);
                        publishProgress((int) ((total * 100) / fileLength));
                    }
                }
                // writing data to file
                output.write(data, 0, count);
            }
            output.flush();
            // closing streams
            output.close();
            input.close();
            return true;
        } catch (Exception e) {
            // Any URL or I/O error returns false, which onPostExecute shows as "Download
            // canceled". A partly written file is deleted, as callers take an existing file as
            // downloaded.
            if (output != null) {
                file.delete();
            }
            return false;
        }
    }

    /**
     * Canonical paths resolve ".." and links. The trailing separator keeps a sibling such as
     * "OneTouchX" from matching the "OneTouch" prefix.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(folderPath);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //Intents for Notification Actions
        Intent intent = new Intent();
        intent.setAction("com.downloader.DownloadMP3.STOP");
        intent.putExtra("id", id);
        // The Stop button broadcasts the same action string that the receiver below listens for,
        // with this download's id, which is also the request code so that each id keeps its own
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE);

        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(fileName).setContentText("Download in progress").setSmallIcon(R.drawable.ic_launcher).setPriority(Notification.PRIORITY_HIGH).addAction(R.drawable.ic_launcher, "Stop", pendingIntent);
        mBuilder.setProgress(100, 0, false);
        mNotifyManager.notify(id, mBuilder.build());

        //Broadcast receiver to cancel the download
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.downloader.DownloadMP3.STOP");
        // On the application context, so that Stop still works after the screen is closed and
        // onPostExecute can unregister it. From Android 14 an app's own receiver must say that it
        // is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.getApplicationContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.getApplicationContext().registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[0] is a whole percentage from 0 to 100.
        mBuilder.setProgress(100, values[0], false);
        mNotifyManager.notify(id, mBuilder.build());
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        context.getApplicationContext().unregisterReceiver(receiver);
        if (success) {
            mBuilder.setContentText("Download complete");
            // Max 0 and progress 0 take the bar off the notification.
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
        } else {
            mBuilder.setContentText("Download canceled");
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.downloader.DownloadMP3.STOP") && intent.getIntExtra("id", 0) == id) {
                isCancelled = true;
            }
        }
    };
}
