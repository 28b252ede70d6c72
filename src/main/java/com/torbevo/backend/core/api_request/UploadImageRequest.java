/*
 * Uploads one local file as a single multipart/form-data part and collects the server reply into
 * an ApiResponse. It reuses the parent's setCookies(HttpURLConnection) to apply the stored header
 * map, then writes the part header, streams the file in chunks and writes the closing boundary. It
 * then reads whichever response stream matches the status code. A completed flag tracks the file
 * stream, so the finally block closes it only when the normal path did not.
 */
package com.torbevo.backend.core.api_request;

import com.torbevo.backend.core.api_core.ApiResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class UploadImageRequest<T> extends APIRequest<T> {

    /**
     * Separate from the parent's private type field, so uploads always use POST and setType has no
     * effect on them.
     */
    private String type = "POST";

    public ApiResponse<T> uploadImage(String uploadUrl, String sourceFileUri) {

        ApiResponse<T> responseBody = new ApiResponse<T>();

        // The same boundary appears in the Content-Type header and in the opening and closing
        // delimiters below; all three must match for the server to split the body.
        String boundaryString = "*****";


        FileInputStream fileInputStream = null;
        boolean completed = false;
        try {
            fileInputStream = new FileInputStream(new File(sourceFileUri));
            HttpURLConnection conn = null;

            URL url = new URL(uploadUrl);
            conn = (HttpURLConnection) url.openConnection();

            setCookies(conn);
            conn.setRequestMethod(type);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundaryString);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes("--" + boundaryString + "\r\n");
            // The form field is named uploadedfile, and the filename sent is the full path the
            // caller passed in.
            dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";" + "filename=\"" + sourceFileUri + "\"" + "\r\n");
            dos.writeBytes("\r\n");

            // Chunks are capped at 4 MiB; the buffer is sized once from the first available()
            // count, and later reads ask for no more than that.
            int maxBufferSize = 4 * 1024 * 1024;

            int bytesAvailable = fileInputStream.available();
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);

            byte[] buffer = new byte[bufferSize];

            // read file and write it into form...
            int bytesRead = fileInputStream.read(buffer, 0,
                    bufferSize);

            // Stops when a read returns 0 or -1. With a 10 MiB file the reads are 4, 4 and 2 MiB;
            // then available() reports 0, a zero-length read returns 0 and the loop ends. An empty
            // file sends an empty part.
            while (bytesRead > 0) {
                dos.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0,
                        bufferSize);
            }
            dos.writeBytes("\r\n");
            dos.writeBytes("--" + boundaryString + "--" + "\r\n");


            InputStream is;
            
            responseBody.responseCode = conn.getResponseCode();
            // Any status of 400 or more is a failure; unlike makeCall, any other 2xx or a 3xx
            // counts as success here.
            if(responseBody.responseCode >= 400){
                responseBody.isSuccess = false;
                is = conn.getErrorStream();
            }else{
                is = conn.getInputStream();
                responseBody.isSuccess = true;
            }
            // getErrorStream can return null when the server sent no body, so an empty stream is
            // read instead and the body becomes an empty string.
            BufferedReader rd = new BufferedReader(new InputStreamReader(is != null ? is : new ByteArrayInputStream(new byte[0])));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = rd.readLine()) != null)
            {
               // Each line is followed by a carriage return, so a reply with lines a and b becomes
               // a, CR, b, CR.
               sb.append(line);
               sb.append('\r');
            }
            responseBody.responseBody = sb.toString();
            rd.close();

            // close streams
            dos.flush();
            dos.close();

            conn.disconnect();

            // Set just before the normal close so the finally block does not close the file a
            // second time.
            completed = true;
            fileInputStream.close();

        } catch (MalformedURLException ex) {
            // Failures are only printed; the returned response keeps whatever fields were set
            // before the throw and, unlike makeCall, records no error.
            ex.printStackTrace();
        } catch (ProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // on failure, close the file quietly
            if (!completed && fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Throwable x) {
                }
            }
        }

        return responseBody;
    }
}
