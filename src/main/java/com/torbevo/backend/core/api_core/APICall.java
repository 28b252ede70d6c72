/*
 * Base for backend calls: a subclass supplies the URL, HTTP method, params or raw body and an
 * optional payload, and this class builds the request, parses the JSON reply into the subclass's
 * result type and hands it to a listener. hit, download, downloadMultipleFiles and uploadImage
 * each check the network first, then start an AsyncTask whose background step does the network
 * work and whose post-execute step reports on the main thread. The executeOnExecutor methods
 * instead run subclasses that implement Runnable or Callable on a thread pool and block the caller
 * until they finish. Failed requests are stored through RequestingCachingDao, and downloads are
 * written under FileHandler folders after a path check.
 */
package com.torbevo.backend.core.api_core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.annimon.stream.Stream;
import com.torbevo.RequestCaching;
import com.torbevo.Utils.Constants;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.FileHandler;
import com.torbevo.backend.core.api_request.APIRequest;
import com.torbevo.backend.core.api_request.UploadImageRequest;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.backend.db.dao.RequestingCachingDao;
import com.torbevo.backend.db.dao.VersionDao;
import com.torbevo.data.Data;
import com.torbevo.data.Link;
import com.torbevo.data.VersionData;
import com.torbevo.prefs.Preferences;
import com.urbanairship.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class APICall<Request, Response> {

    public static final String BODY = "body";
    /**
     * makeRequest compares getContentType against FORMURLENCODED: on a match it sends the params
     * map, and any other value sends getRawData instead.
     */
    public static final String FORMURLENCODED = "formurlencoded";
    public static final String POST = "POST";
    public static final String GET = "GET";
    public static final String COOKIE = "Cookie";
    public RequestCaching requestCaching;
    /**
     * Each failed request on this instance is appended here, and the whole list is inserted every
     * time, so a second failure on the same object passes both entries to the DAO.
     */
    public List<RequestCaching> requestCachingsList = new ArrayList<>();
    private Context context;
    private IAPIResponse<Response> listener;
    private IDownloadUpdater<Response> downloadListener;
    private Type resultType;
    /**
     * Bound to the main looper at construction, so anything posted through it runs on the UI
     * thread whichever thread built the call.
     */
    private Handler handler;

    public APICall(Context context) {

        handler = new Handler(Looper.getMainLooper());
        this.context = context;
        Type[] type = Utility.getType(getClass());
        // Takes the last entry of the types Utility.getType reports for the concrete subclass;
        // makeRequest and the upload task parse reply bodies into this type.
        resultType = type[type.length - 1];

    }

    public void setListener(IAPIResponse<Response> listener) {
        this.listener = listener;
    }

    public abstract String getType();

    public void setListener(IDownloadUpdater<Response> downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * When offline, no task starts and the listener gets a failure carrying the localized
     * no-connection text; otherwise requests run in parallel with other tasks on the shared thread
     * pool.
     */
    public void hit(Request... requests) {

        if (Utility.hasNetwork(context)) {

            ApiRequest mApiRequestTask = new ApiRequest();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                mApiRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requests);
            else
                mApiRequestTask.execute(requests);

        } else
            sendNegativeResponse(new ApiResponse<>());

    }

    /**
     * Unlike hit, an offline call only shows a Toast, and neither download listener is told.
     */
    public void download(Request... requests) {
        if (Utility.hasNetwork(context)) {
            Download mApiRequestTask = new Download();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                mApiRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requests);
            else
                mApiRequestTask.execute(requests);

        } else
            Toast.makeText(context, LocaleDAO.getInstance(context).getValue("PLEASE_CHECK_INTERNET_CONNECTION"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as download, but file names come from each Link's name, and tasks queue on the serial
     * executor so they run one after another.
     */
    public void downloadMultipleFiles(Request... requests) {
        if (Utility.hasNetwork(context)) {
            Download mApiRequestTask = new Download(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                mApiRequestTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, requests);
            else
                mApiRequestTask.execute(requests);

        } else
            Toast.makeText(context, LocaleDAO.getInstance(context).getValue("PLEASE_CHECK_INTERNET_CONNECTION"), Toast.LENGTH_SHORT).show();
    }

    public void uploadImage(Request... requests) {
        if (Utility.hasNetwork(context)) {
            ImageUploaderAsync mApiRequestTask = new ImageUploaderAsync();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                mApiRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requests);
            else
                mApiRequestTask.execute(requests);

        } else
            Toast.makeText(context, LocaleDAO.getInstance(context).getValue("PLEASE_CHECK_INTERNET_CONNECTION"), Toast.LENGTH_SHORT).show();

    }

    /**
     * Each element must implement Runnable or Callable; anything else fails the cast when it is
     * submitted. After shutdown, awaitTermination blocks the calling thread until every task
     * finishes or the wait expires, and an interrupt is only printed. Offline, nothing runs.
     */
    public void executeOnExecutor(final List<APICall> generics) {

        if (Utility.hasNetwork(context)) {

            ExecutorService executor = Executors.newCachedThreadPool();
            for (int i = 0; i < generics.size(); i++) {

                APICall apiCall=generics.get(i);
                if(apiCall instanceof Runnable){
                    executor.submit((Runnable) apiCall);
                }else {

                    executor.submit((Callable) apiCall);
                }
            }

            executor.shutdown();
            try {
                executor.awaitTermination(30000, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Wraps this call in a one-element list, so the instance must itself be Runnable or Callable.
     */
    public void executeOnExecutorR() {

        if (Utility.hasNetwork(context)) {

            List<APICall> callables=new ArrayList<>();
            callables.add(this);
            executeOnExecutor(callables);

        }

    }

    /**
     * Blocks until the Callable returns. The result is null when there is no network, or when the
     * wait is interrupted, the call throws or the wait times out; a non-Callable instance throws
     * ClassCastException.
     */
    public Response executeOnExecutor() {

        Response response = null;
        if (Utility.hasNetwork(context)) {

            ExecutorService executor = Executors.newCachedThreadPool();
            if (this instanceof Callable) {
                Future g = executor.submit((Callable<Response>) this);

                try {
                    response = (Response) g.get(30000, TimeUnit.SECONDS);
                } catch (InterruptedException | ExecutionException | TimeoutException e) {
                    e.printStackTrace();
                }

            } else
                throw new ClassCastException("Callable object required.");

        }
        return response;
    }

    /**
     * Runs on the calling thread and does the whole round trip: headers and method, URL, body,
     * send, then parse on success or record for retry on an error.
     */
    protected ApiResponse<Response> makeRequest(final Request... requests) {


        APIRequest apiRequest = new APIRequest<Response>();
        apiRequest.setCookies(getCookies()).setType(getType());
        // A URL ending in .php gets "?format=json", and any other gets "&format=json" on the
        // assumption that it already has a query; for example "list.php" becomes
        // "list.php?format=json" and "list.php?id=3" becomes "list.php?id=3&format=json".
        String url = Constants.BACKEND_URL + getUrl(requests) + (getUrl(requests).endsWith(".php") ? "?format=json" : "&format=json");

        ApiResponse<Response> response;

        Utility.loge("API", "API_NAME: " + getClass().getSimpleName());
        Utility.loge("API", "URL: " + url);
        Utility.loge("API", "API Params: " + getParams(requests).toString());

        // getParams is rebuilt on each call, so the logged params and the sent params come from
        // separate setParams calls.
        if (getContentType().equals(FORMURLENCODED)) {
            response = apiRequest.makeCall(url, getParams(requests));

        } else
            response = apiRequest.makeCall(url, getRawData(requests));

        Utility.loge("API:- " + url + " ", "Response: " + getClass().getSimpleName() + " ->" + response.responseBody);

        // If parsing works but the result is not a Data, response.response stays set and the
        // payload is not attached, because the exception is swallowed.
        if (response.isSuccess) {
            try {
                response.response = Utility.getObj(response.responseBody, resultType);
                ((Data) response.response).other = setPayload();

            } catch (Exception e) {
            }
        } else if (response.error != null) {
            requestCaching = new RequestCaching();
            requestCaching.url = url;
            requestCaching.cookies = getCookies();
            requestCaching.requestType = getType();
            requestCaching.apiName = getClass().getSimpleName();
            requestCaching.param = getParams(requests).toString();

            requestCachingsList.add(requestCaching);
            RequestingCachingDao.getInstance(context).insert(requestCachingsList);
            Log.d(Logger.TAG, "makeRequest: failed for " + getClass());
        }
        return response;

    }

    /**
     * event_id is added after the subclass params, so it replaces any event_id that setParams
     * returned.
     */
    private Map<String, String> getParams(final Request... requests) {
        Map<String, String> params = new HashMap<>();

        params.putAll(setParams(requests));

        params.put("event_id", Constants.EVENT_ID);
        return params;
    }

    /**
     * Hook for subclasses; the default sends no fields beyond event_id.
     */
    public Map<String, String> setParams(final Request... requests) {
        return new HashMap<>();
    }

    /**
     * Attached as the parsed result's "other" field after a successful parse; the default null
     * leaves it empty.
     */
    public <T> T setPayload() {
        return null;
    }

    /**
     * Builds a Cookie header from the stored attendee id and the event id, plus an Accept header
     * asking for JSON; the map is sent as request headers and stored with cached failures.
     */
    public Map<String, String> getCookies() {
        Map<String, String> headers = new HashMap<>();

        headers.put(COOKIE, "attendee_id=" + Preferences.getInstances(context).getAttendeeId() + ";event_id=" + Constants.EVENT_ID + ";" +
                "organization_id=84");
        headers.put("Accept", "application/json");

        return headers;
    }

    public String getContentType() {
        return FORMURLENCODED;
    }

    /**
     * Used only when getContentType is not FORMURLENCODED.
     */
    public String getRawData(final Request... requests) {
        return "";
    }

    /**
     * Subclass hook run on the main thread before the listener, after hit or uploadImage finishes.
     */
    public void onCompleted(ApiResponse<Response> responseApiResponse) {
        Log.d(Logger.TAG, "onCompleted: " + responseApiResponse.responseBody);
    }

    public abstract String getUrl(final Request... requests);

    public Context getContext() {
        return context;
    }

    /**
     * Synchronized on this call object, so concurrent saves from one instance do not interleave.
     * The version goes into the old column with an empty new version.
     */
    public synchronized void saveVersion(String url, String version) {
        VersionData versionData = new VersionData();
        versionData.name = url;
        versionData.newVersion = "";
        versionData.oldVersion = version;
        VersionDao.getInstance(getContext()).insertDataInOldColumn(versionData);

    }

    private final void updateListener(final ApiResponse<Response> response) {

        if (listener != null) {
            listener.onCompleted(response);
        }

    }

    /**
     * Does nothing without a listener; the passed response is marked failed and given the
     * no-connection description.
     */
    private final void sendNegativeResponse(final ApiResponse<Response> apiResponse) {
        FailureBody failureBody = new FailureBody();
        failureBody.description = LocaleDAO.getInstance(context).getValue("PLEASE_CHECK_INTERNET_CONNECTION");
        if (listener != null) {
            apiResponse.failure = failureBody;
            apiResponse.isSuccess = false;
            listener.onCompleted(apiResponse);
        }

    }

    /**
     * Background step is makeRequest; onPostExecute runs the onCompleted hook first, then the
     * listener.
     */
    private class ApiRequest extends AsyncTask<Request, Void, ApiResponse<Response>> {

        @Override
        protected ApiResponse<Response> doInBackground(Request... requests) {
            return makeRequest(requests);
        }

        @Override
        protected void onPostExecute(ApiResponse<Response> responseApiResponse) {
            super.onPostExecute(responseApiResponse);
            onCompleted(responseApiResponse);
            if (listener != null) {
                listener.onCompleted(responseApiResponse);
            }
        }
    }

    /**
     * A single DownloadResponse is shared by every file in the task, so fileName, folderName and
     * progress show the latest file, and error holds the last error recorded.
     */
    private class Download extends AsyncTask<Request, DownloadResponse, Boolean> {


        private boolean fileNameCustomRequired;

        private DownloadResponse download;

        public Download() {
            download = new DownloadResponse();

        }

        public Download(boolean fileNameCustomRequired) {
            this();
            this.fileNameCustomRequired = fileNameCustomRequired;
        }

        @Override
        protected Boolean doInBackground(Request... params) {


            // A null, empty or null-first request list ends the task as a failure with a "Data
            // empty" error.
            if (params == null || params.length == 0 || params[0] == null) {
                download.error = new Exception("Data empty");
                return false;
            }

            if (params[0] instanceof Map) {

                // Each map key names a section group; an exception in one group is recorded and
                // the loop moves on to the next group.
                Stream.of((Map<String, List<Link>>) params[0]).forEach(stringListEntry -> {
                    try {
                        download.folderName = stringListEntry.getKey();
                        downloadList(stringListEntry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                        download.error = e;
                    }
                });

            } else if (params[0] instanceof Collection) {
                List<Link> links = (List<Link>) params[0];
                try {
                    downloadList(links);
                } catch (Exception e) {
                    e.printStackTrace();
                    download.error = e;
                }
            } else if (params[0].getClass().equals(Link.class)) {

                // An exception thrown from downloadFile stops the loop and fails the task, while
                // I/O errors caught inside downloadFile only set download.error and the loop
                // continues.
                for (Request request : params) {

                    Link link = null;
                    if (request != null) {

                        try {
                            link = (Link) request;
                            downloadFile(link);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }

                    }

                }

            }


            // Success means no error was recorded anywhere in the run, including errors from
            // groups or files that were skipped past.
            return download.error == null;
        }

        @Override
        protected void onProgressUpdate(DownloadResponse... values) {
            super.onProgressUpdate(values);


            if (downloadListener != null) {
                // Sends the shared download object rather than the published values, which are
                // that same object.
                downloadListener.onUpdate(download);
            }

        }


        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            download.isSuccess = aBoolean;
            if (downloadListener != null) {
                downloadListener.onCompleted(download);
            }

        }

        /**
         * sectionProgress is the zero-based index of the current link; indexOf finds the first
         * equal element, so a repeated link reports its first position.
         */
        private void downloadList(List<Link> links) throws Exception {

            download.sectionTotalSize = links.size();

            for (Link link : links) {
                download.sectionProgress = links.indexOf(link);
                downloadFile(link);
            }
        }

        /**
         * Synchronized on the Download task, so files from one task are written one at a time.
         */
        private synchronized void downloadFile(Link link) throws Exception {

            int count;

            Utility.loge("downloadThreadCeheck", " download file triggered now");
            File outputFile;


            File dir = FileHandler.getBaseFolder(context, link.section);

            download.folderName = dir.getName();
            Uri uri = Uri.parse(link.url);

            // downloadMultipleFiles uses the Link's own name; plain download uses the last segment
            // of the URL path, so "…/docs/a.pdf" saves as a.pdf.
            if (fileNameCustomRequired) {
                outputFile = new File(dir, link.name);
                download.fileName = link.name;

            } else {
                outputFile = new File(dir, uri.getLastPathSegment());
                download.fileName = outputFile.getName();
            }

            // Canonical paths resolve ".." and links, so a name like "../x" that escapes the
            // section folder is refused before any connection opens.
            if (!isInsideFolder(dir, outputFile)) {
                download.error = new IOException("Invalid file name: " + download.fileName);
                return;
            }

            Utility.loge("", ".......Downloading file name .....  " + download.fileName);


            URL url = new URL(link.url);
            URLConnection connection = url.openConnection();

            ((HttpURLConnection) connection).setRequestMethod(getType());
            connection.connect();
            // getContentLength is -1 when the server sends no length, so listeners cannot compute
            // a percentage then.
            download.total = connection.getContentLength();

            // download the file
            InputStream input = null;
            OutputStream output = null;

            try {

                input = connection.getInputStream();

                output = new FileOutputStream(outputFile);

                byte data[] = new byte[1024];
                long total = 0;


                // Each chunk of up to 1024 bytes is written, then progress is set to the running
                // byte count and published; the count is cast to int.
                while ((count = input.read(data)) != -1) {
                    total += count;

                    output.write(data, 0, count);
                    download.progress = (int) total;

                    publishProgress(download);


                }

                download.isSuccess = true;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                download.error = e;
            } catch (IOException e) {
                download.error = e;
                e.printStackTrace();

            } finally {
                // A failure closing the input is ignored, while a failure closing the output is
                // recorded as the download error.
                try {
                    if (input != null)
                        input.close();
                } catch (Throwable t) {
                }
                try {
                    if (output != null)
                        output.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    download.error = e;
                } catch (IOException e) {
                    download.error = e;
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * The trailing separator stops sibling folders from matching: with base "/files/pdf", a target
     * "/files/pdf2/a" fails the check, while "/files/pdf/a" passes.
     */
    private static boolean isInsideFolder(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Sends the first request's string form as a local image path; a null array throws, and failed
     * uploads are not cached for retry.
     */
    private class ImageUploaderAsync extends AsyncTask<Request, Integer, ApiResponse<Response>> {


        @Override
        protected ApiResponse<Response> doInBackground(Request... requests) {
            if (requests == null)
                throw new IllegalStateException("Image path is empty");

            UploadImageRequest uploadImageRequest = new UploadImageRequest<Response>();
            uploadImageRequest.setCookies(getCookies()).setType(getType());
            String url = Constants.BACKEND_URL + getUrl(requests) + (getUrl(requests).endsWith(".php") ? "?format=json" : "&format=json");

            ApiResponse<Response> response;
            String imagePath = String.valueOf(requests[0]);
            if (imagePath.startsWith("file://"))
                imagePath = imagePath.substring(6);

            response = uploadImageRequest.uploadImage(url, imagePath);


            // getClass here is the inner task, so the logged name is ImageUploaderAsync rather
            // than the subclass name.
            Utility.loge("API", "API_NAME: " + getClass().getSimpleName());
            Utility.loge("API", "URL: " + url);
            Utility.loge("API", "Response: " + response.responseBody);
            if (response.isSuccess) {
                try {
                    response.response = Utility.getObj(response.responseBody, resultType);
                    ((Data) response.response).other = setPayload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(ApiResponse<Response> aBoolean) {
            super.onPostExecute(aBoolean);
            // Same order as hit: the onCompleted hook runs first, then the listener.
            onCompleted(aBoolean);
            if (listener != null) {
                listener.onCompleted(aBoolean);
            }

        }
    }

}
