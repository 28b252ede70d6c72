/*
 * Downloads the graphics listed for one event in the background, and on the main thread calls
 * TriggerNow when the loop finishes without an exception. doInBackground builds the request URL,
 * makeCall fetches the response text, and GraphicsProcessor turns it into a key-to-URL map. Each
 * non-empty URL is then streamed by downloadFile into a "Graphics/<key>" folder. When downloadFile
 * catches a failure for one file it returns false, but the loop continues and the task result
 * stays true; only an exception thrown out of downloadFile ends the loop, makes the result false
 * and suppresses the callback.
 */
package com.torbevo.backend;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.torbevo.Utils.Constants;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.FileHandler;
import com.torbevo.backend.helper.GraphicsProcessor;
import com.torbevo.data.Link;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GraphicsDownload extends AsyncTask<String, Void, Boolean> {

    private Context context;
    private TriggerNow triggerNow;

    public GraphicsDownload(Context context, TriggerNow downloadComplete) {
        this.triggerNow = downloadComplete;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... event_id) {
        // Only the first argument is used; executing with no id throws
        // ArrayIndexOutOfBoundsException.
        String url = Constants.GRAPHICS_URL + "/event_graphics.php?event_id=" + event_id[0] + "&format=json";
        // makeCall returns null on any response code other than 200 or 201, or on any exception,
        // and that null is passed on unchanged.
        String result = makeCall(url,"");
        GraphicsProcessor processor = new GraphicsProcessor();
        Map<String, String> list = processor.parseResult(result,context);
        List<Link> links = new ArrayList<>();
        for(Map.Entry<String, String> item : list.entrySet()) {
            // Keys with empty values produce no download.
            if(Utility.isTextEmpty( item.getValue() ))
                continue;
            Link link = new Link();
            link.name = item.getKey();
            link.section = "Graphics/" + item.getKey();
            link.url = item.getValue();
            links.add( link );
        }
        try {
            // downloadFile's boolean result is ignored, so a skipped or failed file does not
            // change the outcome.
            for(int i=0; i<links.size(); i++) {
                Link itr = links.get( i );
                downloadFile( itr );
            }
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // On false nothing is signalled, so the caller never hears of the failure.
        if(result)
            this.triggerNow.triggerNow();
    }

    /**
     * Synchronized on this task instance, so calls on the same instance run one at a time.
     */
    private synchronized boolean downloadFile(Link item) throws Exception {

        File source = FileHandler.getBaseFolder(context, item.section);
        Uri uri = Uri.parse(item.url);
        // The file is named after the URL's last path segment, so .../img/logo.png becomes
        // logo.png in the section folder.
        File file = new File(source, uri.getLastPathSegment());
        // A name whose canonical path falls outside the section folder is rejected before any
        // connection is opened.
        if (!isInsideFolder(source, file)) {
            return false;
        }
        FileOutputStream output = null;

        HttpURLConnection conn = (HttpURLConnection) new URL(item.url).openConnection( );
        conn.setRequestMethod("GET");
        conn.connect();

        InputStream inStream = null;
        try {
            // Only errors from opening or writing the file are caught here; an IOException from
            // opening the URL or from connect() above propagates and stops the whole loop.
            output = new FileOutputStream(file);
            try {
                inStream = conn.getInputStream();
                byte[] buffer = new byte[1024];
                int len;
                while (( len = inStream.read(buffer)) != -1 ) {
                    output.write(buffer, 0, len);
                }
            } finally {
                output.close();
            }
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inStream != null)
                inStream.close();
        }
        return true;
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        // The separator is appended so that a folder "Graphics/logo" does not accept
        // "Graphics/logo2/x.png" by prefix match.
        String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    public String makeCall(String url, String params) {
        String responseText = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            // Reads and connects each give up after 30 seconds.
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(params);
            writer.flush();
            writer.close();
            os.close();

            int responseCode = connection.getResponseCode();

            // Only 200 and 201 are read; any other code leaves the result null.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                InputStream is = connection.getInputStream();
                responseText = readStream(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseText;

    }

    /**
     * readLine drops line breaks, so a multi-line body is joined into one string; if an
     * IOException occurs mid-read, the lines read so far are returned.
     */
    private String readStream(InputStream is) {
        BufferedReader br = null;
        String line = "";
        String fullData="";
        br = new BufferedReader(new InputStreamReader(is));
        try {
            while ((line = br.readLine()) != null) {
                fullData += line;
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fullData;
    }

    /**
     * Called on the main thread from onPostExecute, and only after a successful run.
     */
    public interface TriggerNow {
        void triggerNow();
    }
}
