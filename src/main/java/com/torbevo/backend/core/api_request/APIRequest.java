/*
 * Sends an HTTP request with a form-encoded or raw string body over HttpURLConnection and packs
 * the outcome into an ApiResponse. Callers chain setType and setCookies, then call makeCall. The
 * map overload encodes the map with getPostDataString and delegates to the string overload. That
 * overload applies the stored header map through setCookies(HttpURLConnection), writes the body,
 * and reads either the normal or the error stream with readStream. The method and the header map
 * stay on the instance and are reused by each later call.
 */
package com.torbevo.backend.core.api_request;

import com.annimon.stream.Stream;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.api_core.FailureBody;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class APIRequest<T> {

    private Map<String,String> cookies;
    /**
     * HTTP method passed to setRequestMethod; it has no default, so setType must be called before
     * makeCall.
     */
    private String type;

    public APIRequest setType(String type){
        this.type = type;
        return this;
    }

    /**
     * Returns the raw type so calls can be chained; each entry of the map is later sent as a
     * request header named by its key, not only as a cookie.
     */
    public APIRequest setCookies(Map<String, String> cookies) {
        this.cookies = cookies;
        return this;
    }

    /**
     * Encoding happens here, before the try block of the other overload, so a null map throws
     * instead of landing in ApiResponse.error.
     */
    public ApiResponse<T> makeCall(String urlString, Map<String,String> params){
        return makeCall(urlString, getPostDataString(params) );
    }

    public ApiResponse<T> makeCall(String urlString, String params){
        ApiResponse<T> responseBody = new ApiResponse<T>();
        try {

            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setInstanceFollowRedirects(true);

            // Connect and read each wait at most 30 seconds; a timeout surfaces as an exception
            // that is caught below and stored in error.
            conn.setReadTimeout(30 * 1000 /* milliseconds */);
            conn.setConnectTimeout(30 * 1000 /* milliseconds */);
            conn.setRequestMethod(type);
            setCookies(conn);
            conn.setDoInput(true);
            // Output is enabled for every method, and the body string is written even when it is
            // empty.
            conn.setDoOutput(true);

            //Writing post params
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(params);

            writer.flush();
            writer.close();
            os.close();

            // getResponseCode completes the exchange, so it has to come after the body is written
            // and the writer closed.
            int responseCode=conn.getResponseCode();
            responseBody.responseCode = responseCode;
            // Only 200 and 201 count as success; a 204, for example, takes the failure branch and
            // reads the error stream.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {

                responseBody.responseBody = readStream(conn.getInputStream());
                responseBody.isSuccess = true;

            } else {
                responseBody.failureResponse = readStream(conn.getErrorStream());
                responseBody.isSuccess = false;
                // The raw error text stays in failureResponse next to the FailureBody that
                // Utility.getObj builds from it.
                responseBody.failure = (FailureBody) Utility.getObj(responseBody.failureResponse,FailureBody.class);
            }

        }catch (Exception e){
            // Any failure, such as a bad URL, a timeout or a failed parse, is only printed; the
            // response then carries the exception in error, and responseCode keeps whatever was
            // set before the throw.
            e.printStackTrace();
            responseBody.error = e;
        }
        return responseBody;
    }

    private String getCookiesString(Map<String, String> cookies) {
        StringBuilder cookiesStr = new StringBuilder();
        for(Map.Entry<String,String> entry : cookies.entrySet()){
            if(entry.getKey().equals("Cookie")){
                cookiesStr.append(entry.getValue());
            }
        }
        return cookiesStr.toString();
    }

    /**
     * Builds an x-www-form-urlencoded body: pairs are joined by '&' in the map's iteration order,
     * with keys and values UTF-8 encoded, e.g. {a=1, b=x y} gives a=1&b=x+y. An empty map gives an
     * empty string.
     */
    private String  getPostDataString(Map<String,String> params){
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");
            try {
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.append("");
            }
        }
        return result.toString();
    }

    /**
     * Reads to the end with readLine and appends lines with no separator, so a body with lines a
     * and b comes back as ab. An IOException mid-read returns what was collected so far.
     */
    private String readStream(InputStream inputStream) {
        BufferedReader in = new BufferedReader(
                new InputStreamReader(inputStream));
        String inputLine;
        StringBuilder response = new StringBuilder();
        try {
            while ((inputLine = in.readLine()) != null)
                response.append(inputLine);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response.toString();
    }

    /**
     * Copies every entry of the stored map onto the connection as a request header; both makeCall
     * and the upload subclass call it before any stream is opened.
     */
    protected void  setCookies(HttpURLConnection conn){
        if(cookies!=null && !cookies.isEmpty()){
            Stream.of(cookies.entrySet()).forEach(entry ->
                    conn.setRequestProperty(entry.getKey(),entry.getValue())
            );
        }
    }
}
