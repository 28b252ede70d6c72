/*
 * Builds download lists from three sources: files already saved in the app's cache or files
 * folder, the server resource list with a database fallback, and a database search. Every method
 * reports back through the OnInteraction listener. The file and database paths report
 * synchronously; the others report from the API or Download callbacks. downloadAllResources groups
 * server links by type into a map keyed by localized section names and hands it to Download,
 * forwarding progress and completion.
 */
package com.torbevo.download;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.apis.Download;
import com.torbevo.backend.apis.ResourceAPI;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.api_core.DownloadResponse;
import com.torbevo.backend.core.api_core.IDownloadUpdater;
import com.torbevo.backend.db.dao.DownloadDAO;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.Link;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadInteractor extends BaseInteractor implements DownloadContract.Interactor {


    @Override
    public void fetchResourceList(final Context context, final DownloadContract.OnInteraction listener, boolean isSearch, String searchQuery) {
        ArrayList<Link> linksList = new ArrayList<Link>();
        File dir;
        // The cache folder is used while external storage is mounted, else the internal files
        // folder; both come from Context.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = context.getCacheDir();
        } else {
            dir = context.getFilesDir();
        }
        // Created if absent before it is listed.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        final File fdir = dir;

        // Keeps only section entries: session must be a directory, while the other six names match
        // any entry. An unreadable folder gives null and so an empty result.
        String[] filesDir = (fdir.canRead()) ? dir.list((parent, name) -> {
            File file = new File(fdir, name);
            return (file.isDirectory() && file.getName().equals("session")) ||
                    (file.getName().equals("attendee")) ||
                    (file.getName().equals("sponsor")) ||
                    (file.getName().equals("speaker")) ||
                    (file.getName().equals("exhibitor")) ||
                    (file.getName().equals("logistics")) ||
                    (file.getName().equals("downloads"));
        }) : null;

        if (filesDir != null) {
            for (int i = 0; i < filesDir.length; i++) {

                // Each matched entry is listed one level deep; a plain file yields null from
                // list() and is skipped.
                File files = new File(dir, filesDir[i]);
                String[] fileNames = files.list();

                if (fileNames != null) {

                    for (int j = 0; j < fileNames.length; j++) {

                        // One Link per file: section is the folder name, which the fragment passes
                        // to DocumentController; url is the absolute path; doctype is the
                        // extension taken from that path, e.g. pdf for downloads/guide.pdf.
                        Link link = new Link();
                        link.name = fileNames[j];
                        link.section = filesDir[i];
                        link.url = new File(dir + File.separator + filesDir[i], fileNames[j]).getAbsolutePath();
                        link.doctype = MimeTypeMap.getFileExtensionFromUrl(link.url);
                        link.loginRequired = "";
                        linksList.add(link);
                    }
                }
            }

            // Case-insensitive substring match on the file name: query "MAP" keeps venue_map.pdf.
            if (isSearch && searchQuery != null) {
                ArrayList<Link> dataList = new ArrayList<>();

                for (int i = 0; i < linksList.size(); i++) {

                    if (linksList.get(i).name.toLowerCase().contains(searchQuery.toLowerCase())) {

                        dataList.add(linksList.get(i));
                    }
                }

                listener.onListFetch(dataList);

            } else {
                listener.onListFetch(linksList);
            }

        } else {
            listener.onListFetch(linksList);
        }


    }

    @Override
    public void fetchAllResourceFromServer(Context context, DownloadContract.OnInteraction listener) {

        if (Utility.hasNetwork(context)) {
            ResourceAPI api = new ResourceAPI(context);
            // On success the list is shown before it is saved to the database; on failure only a
            // toast is sent and onListFetch is not called.
            api.setListener(response -> {
                if (response.isSuccess) {
                    listener.onListFetch(response.response);
                    DownloadDAO.getInstance(context).insert(response.response);
                } else {
                    listener.showMessage(getLocale(context, "INTERNAL_SERVER_ERROR"), IBaseView.SHOW_TOAST);
                }
            });

            api.hit();

        } else {
            // Offline, the list saved by an earlier successful fetch is read from the database
            // instead.
            List<Link> list = new ArrayList<>();
            list = DownloadDAO.getInstance(context).fetchResource();
            listener.onListFetch(list);
        }


    }

    @Override
    public void downloadAllResources(Context context, List<Link> list, DownloadContract.OnInteraction listener) {

        // Six buckets, one per section type; links with any other type are left out of the
        // download.
        List<Link> listAttendee = new ArrayList<>();
        List<Link> listSpeaker = new ArrayList<>();
        List<Link> listSponsor = new ArrayList<>();
        List<Link> listLogistics = new ArrayList<>();
        List<Link> listExhibitor = new ArrayList<>();
        List<Link> listSessions = new ArrayList<>();
        String attendee = context.getResources().getString(R.string.attendee);
        String speaker = context.getResources().getString(R.string.speaker);
        String sponsor = context.getResources().getString(R.string.sponsor);
        String session = context.getResources().getString(R.string.session);
        String exhibitor = context.getResources().getString(R.string.exhibitor);
        String logistics = context.getResources().getString(R.string.logistics);

        for (int i = 0; i < list.size(); i++) {
            // Each kept link has its section overwritten to downloads, which changes the caller's
            // own Link objects.
            switch (list.get(i).type) {
                case "session":
                    list.get(i).section = "downloads";
                    listSessions.add(list.get(i));
                    break;
                case "attendee":
                    list.get(i).section = "downloads";
                    listAttendee.add(list.get(i));
                    break;
                case "sponsor":
                    list.get(i).section = "downloads";
                    listSponsor.add(list.get(i));
                    break;
                case "speaker":
                    list.get(i).section = "downloads";
                    listSpeaker.add(list.get(i));
                    break;
                case "exhibitor":
                    list.get(i).section = "downloads";
                    listExhibitor.add(list.get(i));
                    break;
                case "logistics":
                    list.get(i).section = "downloads";
                    listLogistics.add(list.get(i));
                    break;

                default:
                    break;
            }

        }

        // Keys are the localized resource strings; two equal strings would make a later put
        // replace an earlier bucket.
        Map<String, List<Link>> section = new HashMap<>();

        section.put(attendee, listAttendee);
        section.put(speaker, listSpeaker);
        section.put(sponsor, listSponsor);
        section.put(logistics, listLogistics);
        section.put(exhibitor, listExhibitor);
        section.put(session, listSessions);

        Download download = new Download(context);
        // Updates are forwarded as progress; completion always sends the success toast and
        // onDownloadComplete, whatever the response holds.
        download.setListener(new IDownloadUpdater<DownloadResponse>() {
            @Override
            public void onUpdate(DownloadResponse data) {

                listener.onDownload(data);
            }

            @Override
            public void onCompleted(ApiResponse<DownloadResponse> response) {

                listener.showMessage(getLocale(context, "DOWNLOAD_SUCCESSFULLY"), IBaseView.SHOW_TOAST);
                listener.onDownloadComplete();
            }
        });

        download.download(section);
    }

    @Override
    public void searchResourceDb(Context context, final String query, final DownloadContract.OnInteraction listener) {

        List<Link> dataList = new ArrayList<>();
        // Matching is left to the DAO query; the result goes straight to onListFetch.
        dataList = DownloadDAO.getInstance(context).getDownloadedList(query);
        listener.onListFetch(dataList);
    }


}
