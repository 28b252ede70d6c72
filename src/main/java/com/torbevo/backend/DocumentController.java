/*
 * Routes a tapped Link to an action: a document type that Utility accepts is opened from local
 * storage or downloaded first, and any other URL goes to the YouTube app, a web view, or the
 * 3gp/mp4 handler. handleResource makes the choice, and it may first send the user to the login
 * screen with the link attached. downloadFile runs a Download whose callbacks hide the progress
 * dialog, pass events to the optional listener, and then open or announce the file. handleResource
 * sets fileName and folderName on the instance, and the existence check and the download callback
 * read them later, so a second call before a download finishes changes which file the callback
 * opens. The context must be a BaseActivity for the progress, toast and login calls to work.
 */
package com.torbevo.backend;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.torbevo.Utils.Utility;
import com.torbevo.activities.LoginActivity;
import com.torbevo.activities.WebViewActivity;
import com.torbevo.backend.apis.Download;
import com.torbevo.backend.core.FileHandler;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.api_core.DownloadResponse;
import com.torbevo.backend.core.api_core.IDownloadUpdater;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.ExhibitorData;
import com.torbevo.data.Link;
import com.torbevo.data.ScheduleData;
import com.torbevo.data.SessionData;
import com.torbevo.data.SpeakerData;
import com.torbevo.data.SponsorData;
import com.torbevo.prefs.Preferences;

import java.io.File;

public class DocumentController {
    /**
     * Sent as the "for" extra by login, so the login screen knows whether the user wanted to view
     * or to download.
     */
    public final static String VIEW = "view";
    public final static String DOWNLOAD = "download";

    private Context context;
    private Class<?> docType;
    private String folderName;
    private String fileName;

    /**
     * Optional; while it is null, update and completion events are dropped.
     */
    private IDownloadUpdater<DownloadResponse> downloadListener;

    public void setListener(IDownloadUpdater<DownloadResponse> listener) {
        this.downloadListener = listener;
    }
    /**
     * folderName starts as the type's simple name, so SponsorData.class gives "SponsorData", but
     * handleResource replaces it for valid types before it is read; with the other constructor it
     * stays null until then.
     */
    public DocumentController(Context context, Class<?> docType) {
        this.context = context;
        this.docType = docType;
        folderName = docType.getSimpleName();
    }
    public DocumentController(Context context) {
        this.context = context;
    }
    public void viewResource(Link link) {
        handleResource( link, true );
    }

    public void downloadResource(Link link) {
        handleResource( link, false );
    }



    /**
     * "from" carries the folder chosen by guessFolderName at call time, and the serialized link
     * lets the login screen hand the request back.
     */
    public void login(String doing, Link link) {
        Bundle params = new Bundle();
        params.putString("from", folderName);
        params.putString("for", doing);
        params.putSerializable( "data",  link );
        ((BaseActivity)context).goToNextScreen( LoginActivity.class, params );
    }

    /**
     * Only forView decides the folder, so viewed and downloaded copies of the same file are kept
     * apart in "view_All" and "downloads".
     */
    private void guessFolderName(Class<?> docType, boolean forView) {
        if(forView) {
            folderName = "view_All";
        } else {
            folderName = "downloads";
        }
    }

    private boolean checkIfFileExists( ) {
        return FileHandler.fileExists(context, folderName, fileName);
    }


    private void handleResource(Link link, boolean forView) {
        String fileName = Uri.parse(link.url).getLastPathSegment();

        this.fileName = fileName;

        // MimeTypeMap returns an empty string when it finds no extension; getExt then takes the
        // text after the last dot instead.
        String ext = MimeTypeMap.getFileExtensionFromUrl(link.url);

        if (ext.isEmpty()) {
            String ext1 = getExt(link.url);
            if (ext1 != null) {
                ext = getExt(link.url);
            }
        }

        // Types that Utility accepts are treated as files to store and open; everything else is
        // treated as a link to hand off.
        if (Utility.isValidType(ext)) {
        guessFolderName(docType, forView);
        link.section = folderName;
        // Login is demanded only when the flag is exactly "y" and no attendee id is stored.
        if(link.loginRequired.equals("y")) {
            String myId = Preferences.getInstances(context).getAttendeeId();
        if(myId == null) {
            login( forView ? VIEW : DOWNLOAD, link);
            return;
        }
        }

        // For a file already on disk, downloading again needs confirmation, while viewing opens
        // the stored copy with no network use.
        if(checkIfFileExists()) {
            if(!forView)
            {
                if (Utility.hasNetwork(context)) {
                    // Confirming downloads over the existing copy; cancelling reports completion
                    // with a null response so the listener can reset its state.
                    CustomDialog dialog = CustomDialog.getDialog(LocaleDAO.getInstance(context).getValue("OK"), context, () -> {
                    downloadFile(link, forView, false);
                    }, () -> notifyOnComplete(null));
                    dialog.show( LocaleDAO.getInstance(context).getValue("FILE_ALREADY_EXIST") );
                }else {
                    Toast.makeText(context, LocaleDAO.getInstance(context).getValue("PLEASE_CHECK_INTERNET_CONNECTION"), Toast.LENGTH_SHORT).show();
                }
            }
            else {
            // The listener is told of completion with a null response even though nothing was
            // fetched.
            notifyOnComplete(null);
            if(Utility.isValidType(ext)) {
            Utility.openDoc(context, FileHandler.getTempFile(context, folderName + File.separator + fileName));
            }
        }
        }
        else {
            if (Utility.hasNetwork(context)) {
                downloadFile(link, forView, false);
            }else {
                Toast.makeText(context, LocaleDAO.getInstance(context).getValue("PLEASE_CHECK_INTERNET_CONNECTION"), Toast.LENGTH_SHORT).show();
                }
        }
    } else {
            // A "v" query parameter, as in watch?v=abc, is taken as a YouTube video id.
            String id = Uri.parse(link.url).getQueryParameter("v");
            if (id != null && !id.equals("")) {
                openYoutubeVideo(id);
            } else if (ext.equals("3gp") || ext.equals("mp4")) {
                open3gpOrmp4();
            } else {
                openWebView(link.url);
            }
        }
    }
    public String getExt(String url) {
        String extension = "";

        int i = url.lastIndexOf(".");
        if (i > 0) {
            extension = url.substring(i + 1).toLowerCase();
        }else
            return null;

        return extension;
    }
    /**
     * With isForPdf set, the callback treats link.url itself as the temp-file path instead of
     * folderName/fileName; the calls in this class pass false.
     */
    public void downloadFile( Link link, boolean forView, boolean isForPdf  ){
        if(forView)
            ((BaseActivity)context).showProgress( LocaleDAO.getInstance(context).getValue("PLEASE_WAIT"));
        else
            ((BaseActivity)context).showProgress( LocaleDAO.getInstance(context).getValue("DOWNLOADING_FILE"));

        Download download = new Download( context );
        download.setListener( new IDownloadUpdater<DownloadResponse>() {
            @Override
            public void onUpdate(DownloadResponse response) {
                notifyOnUpdate(response);
            }

            @Override
            public void onCompleted(ApiResponse<DownloadResponse> response) {
                ((BaseActivity)context).hideProgress();
                notifyOnComplete( response );
                // A URL without "http" opens the local file whatever response.isSuccess says; http
                // URLs open only on success and only when viewing, and a download shows a toast
                // instead.
                if (!link.url.contains("http")) {
                    File temp = null;
                    if (isForPdf)
                        temp = FileHandler.getTempFile(context, link.url);
                    else
                        temp = FileHandler.getTempFile(context, folderName + File.separator + fileName);
                    Utility.openDoc(context, temp);
                } else {
                    if (response.isSuccess) {
                        if (forView) {
                            File temp = null;
                            if (isForPdf)
                                temp = FileHandler.getTempFile(context, link.url);
                            else
                                temp = FileHandler.getTempFile(context, folderName + File.separator + fileName);
                            Utility.openDoc(context, temp);
                        } else {
                            ((BaseActivity) context).showToast(LocaleDAO.getInstance(context).getValue("FILE_DOWNLOADED"));
                        }

                    } else {
                        ((BaseActivity) context).showToast(LocaleDAO.getInstance(context).getValue("ERROR_OCCURED"));
                    }
                }
            }
        });
        // Download takes an array, so the single link is wrapped.
        download.download( new Link[]{ link } );
    }

    private  void open3gpOrmp4(){
    }

    private void openYoutubeVideo(String id) {
         // The vnd.youtube scheme targets the YouTube app; if no activity handles it, an error
         // toast is shown instead of the exception escaping.
         Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+id));
         intent.putExtra("VIDEO_ID", id);
         try {
             context.startActivity(intent);
         } catch (ActivityNotFoundException e) {
             Toast.makeText(context, LocaleDAO.getInstance(context).getValue("ERROR_OCCURED"), Toast.LENGTH_SHORT).show();
         }
    }

    private void openWebView(String url) {
        Intent intent=new Intent(context, WebViewActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
   }

    private void notifyOnUpdate(DownloadResponse response) {
        if(downloadListener != null)
            downloadListener.onUpdate(response);
    }
    private void notifyOnComplete(ApiResponse<DownloadResponse> response) {
        if(downloadListener != null)
            downloadListener.onCompleted(response);
    }

    /**
     * Singular and plural section names map to the same data class, "session" and "schedule" only
     * in the singular, and unknown names fall back to Link.class; a null section throws
     * NullPointerException from the string switch.
     */
    public static Class<?> getSection(String section) {
        switch(section) {
            case "sponsor":
            case "sponsors":
                return SponsorData.class;
            case "exhibitor":
            case "exhibitors":
                return ExhibitorData.class;
            case "speaker":
            case "speakers":
                return SpeakerData.class;
            case "session":
                return SessionData.class;
            case "attendee":
            case "attendees":
                return AttendeeData.class;
            case "schedule":
                return ScheduleData.class;
            default:
                return Link.class;
        }
    }
}
