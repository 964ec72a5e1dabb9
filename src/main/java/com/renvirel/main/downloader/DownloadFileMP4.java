package com.renvirel.main.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import java.net.URL;
import java.net.URLConnection;

/**
 * Same flow as DownloadFileMP3, but it writes ".mp4", sets timeouts, and reads from the connection
 * already opened. The constructor takes id last, not second.
 */
public class DownloadFileMP4 extends AsyncTask<Void, Integer, Boolean> {
    private NotificationManager mNotifyManager;
    private Context context;
    int coups;
    private String path, fileName;
    private NotificationCompat.Builder mBuilder;
    private int x = 0, y = 0;
    private Boolean isCancelled = false;
    int id = 1;
    public DownloadFileMP4(Context context, String fileName, String path, int id){
        this.context = context;
        this.fileName = fileName;
        this.path = path;
        this.id = id;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        path = path.replace(" ", "%20");
        FileOutputStream output = null;
        File file = null;
        try {
            URL url = new URL(path);
            URLConnection connection = url.openConnection();
            // A read that stalls for 5 s or a connect that takes longer than 30 s throws, and the
            // task ends with false.
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(30000);
            connection.connect();
            // this will be useful so that you can show a tipical 0-100% progress bar
            int fileLength = connection.getContentLength();

            // download the file
            final File rootPath = new File(Environment.getExternalStorageDirectory().getPath() + "/OneTouch");
            if (!rootPath.exists()) {
                rootPath.mkdir();
            }
            file = new File(Environment.getExternalStorageDirectory().getPath() + "/OneTouch" + "/" + fileName + ".mp4");
            // No stream is open yet, so a rejected name needs nothing closed.
            if (!isInsideFolder(rootPath, file)) {
                return false;
            }
            if (!file.exists()) {
                file.delete();

            }
            InputStream input = connection.getInputStream();
            // The buffer size matches the 5 KB read array.
            BufferedInputStream in = new BufferedInputStream(input, 1024*5);
            output = new FileOutputStream(Environment.getExternalStorageDirectory().getPath()+"/OneTouch"+"/" + fileName + ".mp4");

            byte data[] = new byte[1024*5];
            long total = 0;
            int count;
            int last_notified = 0;
            while ((count = in.read(data)) != -1) {
                total += count;
                // publishing the progress....
                // after this onProgressUpdate will be called
                // With no length known (-1), Stop is checked on every read and no progress is
                // published.
                if (fileLength <= 0 || last_notified != (int) ((total * 100) / fileLength)) {
                    if(isCancelled){
                        output.close();
                        in.close();
                        file.delete();
                        return false;
                    }else if (fileLength > 0){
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
            in.close();
            return true;
        } catch (Exception e) {
            // A partly written file is deleted, as callers take an existing file as downloaded.
            if (output != null) {
                file.delete();
            }
        }
        // Only reached after an exception.
        return false;
    }

    /**
     * Canonical paths resolve ".."; the trailing separator stops a sibling folder with a longer
     * name from matching the prefix.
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
        // This is the same action string DownloadFileMP3 uses. The id extra, also the request code
        // so that each id keeps its own PendingIntent, picks the one task whose Stop was pressed.
        intent.setAction("com.downloader.DownloadMP3.STOP");
        intent.putExtra("id", id);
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
        if(success){
            mBuilder.setContentText("Download complete");
            // Max 0 and progress 0 take the bar off the notification.
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
        }else{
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
