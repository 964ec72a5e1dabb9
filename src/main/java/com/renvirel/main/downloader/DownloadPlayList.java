package com.renvirel.main.downloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvirel.main.R;
import com.renvirel.main.classes.downloading;
import com.renvirel.main.utilities.playlist_listener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Downloads every entry in order into the OneTouch folder. paths, fileName and path_type are
 * parallel lists read at the same index, so each must be at least as long as paths. The first
 * failure ends the run with false, and files already written in full stay on disk.
 */
public class DownloadPlayList extends AsyncTask<Void, downloading, Boolean> {

    private Context context;
    private playlist_listener invoker;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private TextView downloading_text;
    private ArrayList<String> paths, fileName, path_type;
    private downloading temp;
    private int total_downloaded = 0;

    public DownloadPlayList(Context context, playlist_listener invoker, TextView downloading_text, ArrayList<String> fileName, ArrayList<String> paths, ArrayList<String> path_type) {
        this.context = context;
        this.fileName = fileName;
        this.paths = paths;
        this.path_type = path_type;
        this.invoker = invoker;
        progressDialog = new ProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
        // The custom layout is set after show() and the views below are looked up in it, so this
        // order is kept.
        progressDialog.setContentView(R.layout.playlist_download);
        progressDialog.setCancelable(false);
        downloading_text = (TextView) progressDialog.findViewById(R.id.downloading_text);
        progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressBar);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Each file gets 100 units on the bar, so 3 files give a max of 300.
        progressBar.setMax(paths.size() * 100);
        for (int i = 0; i < paths.size(); i++) {
            // 1-based number of the file being downloaded, shown to the user
            int index = i + 1;
            // Progress 0 only updates the "Downloading n of m" text and leaves the bar where it
            // is.
            temp = new downloading(index, 0);
            publishProgress(temp);
            // Any type other than "AUDIO" is fetched as ".mp4".
            if (path_type.get(i).equals("AUDIO")) {
                String newPath = paths.get(i).replace(" ", "%20");
                //MP3
                OutputStream output = null;
                File file = null;
                try {
                    URL url = new URL(newPath);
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
                    file = new File(Environment.getExternalStorageDirectory().getPath() + "/OneTouch" + "/" + fileName.get(i) + ".mp3");
                    // A name resolving outside the folder ends the whole playlist, and later
                    // entries are not tried.
                    if (!isInsideFolder(rootPath, file)) {
                        input.close();
                        return false;
                    }
                    if (!file.exists()) {
                        file.delete();

                    }
                    output = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/OneTouch" + "/" + fileName.get(i) + ".mp3");

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    int last_notified = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // after this onProgressUpdate will be called
                        // With no length known (-1), no progress is published.
                        if (fileLength > 0 && last_notified != (int) ((total * 100) / fileLength)) {
                            last_notified = (int) ((total * 100) / fileLength);
                            temp = new downloading(index, 1);
                            publishProgress(temp);
                        }
                        // writing data to file
                        output.write(data, 0, count);
                    }
                    output.flush();
                    // closing streams
                    output.close();
                    input.close();
                } catch (Exception e) {
                    // An error on one entry ends the playlist with false, and later entries are
                    // not attempted. Its partly written file is deleted, as a file that exists is
                    // not downloaded again.
                    if (output != null) {
                        file.delete();
                    }
                    return false;
                }
            } else {
                //MP4
                String newPath = paths.get(i).replace(" ", "%20");
                OutputStream output = null;
                File file = null;
                try {
                    URL url = new URL(newPath);
                    URLConnection connection = url.openConnection();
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
                    file = new File(Environment.getExternalStorageDirectory().getPath() + "/OneTouch" + "/" + fileName.get(i) + ".mp4");
                    // No stream is open yet, so a rejected name needs nothing closed.
                    if (!isInsideFolder(rootPath, file)) {
                        return false;
                    }
                    if (!file.exists()) {
                        file.delete();

                    }
                    InputStream input = connection.getInputStream();
                    BufferedInputStream in = new BufferedInputStream(input, 1024 * 5);
                    output = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/OneTouch" + "/" + fileName.get(i) + ".mp4");

                    byte data[] = new byte[1024 * 5];
                    long total = 0;
                    int count;
                    int last_notified = 0;
                    while ((count = in.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // after this onProgressUpdate will be called
                        // With no length known (-1), no progress is published.
                        if (fileLength > 0 && last_notified != (int) ((total * 100) / fileLength)) {
                            last_notified = (int) ((total * 100) / fileLength);
                            temp = new downloading(index, 1);
                            publishProgress(temp);
                        }
                        // writing data to file
                        output.write(data, 0, count);
                    }
                    output.flush();
                    // closing streams
                    output.close();
                    in.close();
                } catch (Exception e) {
                    if (output != null) {
                        file.delete();
                    }
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(folderPath);
    }

    @Override
    protected void onProgressUpdate(downloading... values) {
        // total_downloaded is never reset, so the bar keeps the units of earlier files.
        total_downloaded += values[0].progress;
        downloading_text.setText("Downloading " + values[0].file + " of " + paths.size());
        progressBar.setProgress(total_downloaded);
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The listener is told only after the dialog is gone. success is true only if every entry
        // completed.
        invoker.onDownloadPlaylistTaskComplete(success);
    }

}
