/*
 * Fetches XML from a server and saves it as fileName.xml in the app's data storage, where
 * XMLReader reads it back by the same path. createXML copies a plain GET response. sendPrayerXML
 * first POSTs a prayer's fields, built by getQuery, and then saves the reply. Both delete the old
 * file first, return true only after the whole response has been written, and print and swallow
 * any IOException, returning false instead.
 */
package com.renvirel.main.utilities;

import android.content.Context;

import com.renvirel.main.Global;
import com.renvirel.main.classes.prayers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class XMLCreator {
    /**
     * Used only to resolve the storage directory through Global.getDataStorage.
     */
    Context context;

    public XMLCreator(Context ctx) {
        context = ctx;
    }

    /**
     * Returns false when the URL is malformed (MalformedURLException is an IOException), the
     * connection fails or writing fails. A failure after the output file is opened can leave a
     * partial file.
     */
    public boolean createXML(String fileName, String urlString) {
        boolean reply = false;

        try {

            File old_file = new File(Global.getDataStorage(context) + "/" + fileName + ".xml");
            // Removing the old copy first means a failure before the new file is opened leaves no
            // stale data for XMLReader, which then finds no file and returns an empty result. The
            // boolean from delete is ignored, so a missing file is fine.
            old_file.delete();

            URL new_url = new URL(urlString);

            URLConnection ucon = new_url.openConnection();
            // 1000 * 60 * 10 = 600000 ms, a ten-minute limit for each blocking read; no connect
            // timeout is set.
            ucon.setReadTimeout(1000 * 60 * 10);

            // try-with-resources closes both streams even when the copy throws.
            try (InputStream inputstream = ucon.getInputStream();
                 OutputStream output = new FileOutputStream(Global.getDataStorage(context) + "/" + fileName + ".xml")) {

            byte data[] = new byte[1024];
            int count;
            // read returns -1 only at end of stream; count limits each write to the bytes actually
            // read, so a short last chunk is not padded.
            while ((count = inputstream.read(data)) != -1) {

                output.write(data, 0, count);

            }

            // flushing output
            output.flush();

            // closing streams
            output.close();

            inputstream.close();
            // Set only after the loop reaches end of stream and the file is flushed.
            reply = true;
            }

        } catch (IOException e) {

            e.printStackTrace();
        }
        return reply;
    }

    /**
     * Sends content's subject, body, name and email and the device id, then stores the server's
     * reply under fileName. On any IOException the result is false, and a file may be left half
     * written.
     */
    public boolean sendPrayerXML(String fileName, String urlString, prayers content) {


        boolean reply = false;

        try {

            File old_file = new File(Global.getDataStorage(context) + "/" + fileName + ".xml");
            old_file.delete();

            URL url = new URL(urlString);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();


            // 5 * 60 * 1000 = 300000 ms, a five-minute read timeout.
            conn.setReadTimeout(5 * 60 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            // doOutput must be set before getOutputStream is called, otherwise the request body
            // cannot be written.
            conn.setDoOutput(true);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("subject", content.prayer_subject));
            params.add(new BasicNameValuePair("body", content.prayer_body));
            params.add(new BasicNameValuePair("name", content.prayer_name));
            params.add(new BasicNameValuePair("email", content.prayer_email));
            // The device id is sent as the literal prefix "and" followed by Global.imei.
            params.add(new BasicNameValuePair("deviceid", "and" + Global.imei));

            // Getting the output stream opens the connection itself, so the explicit connect()
            // below has no further effect.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getQuery(params));
            writer.flush();
            writer.close();
            os.close();

            conn.connect();


            // For an HTTP error status, getInputStream throws IOException, so the method returns
            // false and the new file is never created.
            InputStream inputstream = conn.getInputStream();

            OutputStream output = new FileOutputStream(Global.getDataStorage(context) + "/" + fileName + ".xml");

            byte data[] = new byte[1024];

            int count;
            while ((count = inputstream.read(data)) != -1) {

                output.write(data, 0, count);

            }

            // flushing output
            output.flush();

            // closing streams
            output.close();

            inputstream.close();
            reply = true;

        } catch (IOException e) {

            e.printStackTrace();

        }


        return reply;
    }


    /**
     * Despite the name, builds a run of sibling elements rather than a URL query, with no root
     * element. For example, the pair subject="A & B" becomes <subject>A &amp; B</subject>. Names
     * are URL-encoded and values are markup-escaped, and a null value gives an empty element.
     */
    private String getQuery(List<NameValuePair> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();

        for (NameValuePair pair : params) {
            result.append("<");
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append(">");
            // escape markup characters so user text cannot break the XML body
            String value = pair.getValue();
            // "&" is replaced first, so the "&" added by "&lt;" and "&gt;" is not escaped a second
            // time.
            result.append(value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
            result.append("</");
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append(">");
        }

        return result.toString();
    }


}
