/*
 * Shows one web page or image in a WebView, driven by the fragment's "url", "header" and "from"
 * arguments, and turns taps on exhibitor and session links into the app's own screens. setUp reads
 * and normalizes the arguments first, then configures the WebView and its two clients, and only
 * then calls addCookies, which sets the attendee cookie and starts the load. CustomWebClient takes
 * over every navigation. Exhibitor and session links go to processUrl, which shows a detail dialog
 * for one id or opens a list screen for several. PDF links open in a new WebViewActivity and other
 * links load in place, while both clients drive the shared progress bar.
 */
package com.torbevo.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.ccap.R;
import com.torbevo.Utils.Constants;
import com.torbevo.Utils.Utility;
import com.torbevo.activities.WebViewActivity;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.backend.db.dao.ExhibitorDAO;
import com.torbevo.backend.db.dao.SessionDAO;
import com.torbevo.data.ExhibitorData;
import com.torbevo.data.ScheduleData;
import com.torbevo.exhibitor.ExhibitorActivity;
import com.torbevo.exhibitor.ExhibitorDetailActivity;
import com.torbevo.prefs.Preferences;
import com.torbevo.session.ScheduleListActivity;
import com.torbevo.session.SessionDetailActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WebViewFragment extends BaseFragment<Void> {

    private WebView webView;
    private TextView emptyView;
    private ProgressBar progressBar;
    private String url, header, from;
    private ProgressBar progressSocial;

    @Override
    public void initViews(View v) {
        webView = v.findViewById(R.id.webview);
        emptyView = v.findViewById(R.id.emptyView);
        progressBar = v.findViewById(R.id.progress);
        progressSocial = v.findViewById(R.id.progressSocial);
    }

    @Override
    public void setUp() {
        // Arguments must be read first because the toolbar title and the load in addCookies both
        // depend on them.
        readArguments();
        // The toolbar is set only when the host is WebViewActivity; other hosts keep their own
        // toolbar.
        if (getActivity() instanceof WebViewActivity) {
            setToolbar(header, true);
        }
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new CustomWebClient());
        webView.setWebChromeClient(new CustomChromeClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);

        // Loading happens last, so the settings and clients above are already attached when the
        // first page starts.
        addCookies();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    public Void setPresenter() {
        return null;
    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public String[] setScreenName() {
        // The "from" argument is the second entry and the first is empty; before readArguments
        // runs, from is still null.
        return new String[]{"", from};
    }

    /**
     * shouldOverrideUrlLoading always returns true, so the WebView never follows a link by itself
     * and every navigation goes through the branches below.
     */
    private class CustomWebClient extends WebViewClient {
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            Utility.loge("", "url " + url);
            // Links under the exhibitor or session path for Constants.EVENT_ID are matched over
            // http or https. These prefix checks run before the PDF test, so such a link ending in
            // "pdf" still goes to processUrl.
            if (url.startsWith("http://www.event-portal.example/interactive/" + Constants.EVENT_ID + "/exhibitor") || url.startsWith("https://www.event-portal.example/interactive/" + Constants.EVENT_ID + "/exhibitor")) {
                processUrl(url, "exhibitors");
            } else if (url.startsWith("http://www.event-portal.example/interactive/" + Constants.EVENT_ID + "/session") || url.startsWith("https://www.event-portal.example/interactive/" + Constants.EVENT_ID + "/session")) {
                processUrl(url, "schedule");
            } else if (url.endsWith("pdf")) {
                // PDFs are opened through an embedded online viewer in a new screen
                url = "https://drive.google.com/viewerng/viewer?embedded%3Dtrue&url=" + url.replace("http://", "");
                view.getSettings().setJavaScriptEnabled(true);
                view.getSettings().setAllowFileAccess(true);
                // The new screen gets the viewer URL and the same header, and this view does not
                // navigate anywhere itself.
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("header", header);
                goToNextScreen(WebViewActivity.class, bundle);
            } else {
                // Other links are loaded into this same view explicitly, because returning true
                // cancels the default navigation.
                view.loadUrl(url);
            }
            return true;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar is shown at each page start and hidden again in onPageFinished or
            // onReceivedError.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // The bar is hidden on an error as well as on finish.
            progressBar.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            }
        }
    }

    private class CustomChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and is copied straight into the shared bar.
            progressBar.setProgress(newProgress);

            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * The cookie is set for url, so this relies on readArguments having already added the scheme.
     */
    public void addCookies() {
        // No cookie is set when no attendee id is stored, and the page then loads without one.
        if (Preferences.getInstances(getActivity()).getAttendeeId() != null) {
            String cookie = "attendee_id=" + Preferences.getInstances(getActivity()).getAttendeeId() + "; domain=conf.venue-host.example";
            CookieManager.getInstance().setCookie(url, cookie);
        }
        String imageExt = MimeTypeMap.getFileExtensionFromUrl(url);
        // String.matches must match the whole extension, so "jpg" passes but "jpgx" does not.
        if (imageExt.matches("png|jpeg|jpg")) {
            // direct image links are wrapped in a minimal HTML page
            url = "<body><img src=\"" + TextUtils.htmlEncode(url) + "\"/></body>";
            // From here the url field holds the HTML markup, so the log below prints the snippet
            // and not the link.
            webView.loadData(url, "text/html", "UTF-8");
        } else {
            webView.loadUrl(url);
        }

        Utility.loge("", "url " + url);
    }

    public void readArguments() {
        // Without a bundle, the fields keep their earlier values.
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url", "");
            header = bundle.getString("header", "");
            from = bundle.getString("from", "");
        }

        // An empty "url" argument shows the localized no-data text in place of the WebView.
        if (url.equals("")) {
            emptyView.setText(getLocale("NO_DATA_AVAILABLE"));
            emptyView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            emptyView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    public void processUrl(String url, String type) {
        // The id is everything after the last slash, so a link ending in "/" gives "" and shows
        // the toast.
        String id = url.substring(url.lastIndexOf("/") + 1);
        if (id.equals("")) {
            showToast(getLocale("NO_ID_AVAILABLE"));
            return;
        }

        // For example, "12@7" gives two ids. Arrays.asList is fixed-size, but sorting in place is
        // allowed.
        List<String> idsLink = Arrays.asList(id.split("@"));
        if (idsLink.size() > 1) {
            // Sorting uses string order, so "10" comes before "9".
            Collections.sort(idsLink, (a, b) -> {
                return a.compareTo(b);
            });
        }

        // A single id is looked up through the matching DAO, and its name becomes the dialog text.
        if (idsLink.size() == 1) {
            switch (type) {
                case "exhibitors":
                    ExhibitorData data = ExhibitorDAO.getInstance(getActivity()).getExhibitorDetail(idsLink.get(0), false);
                    showAlert(data.name, data);
                    break;
                case "schedule":
                    ScheduleData schedule = SessionDAO.getInstance(getActivity()).getSessionWithId(idsLink.get(0));
                    showAlert(schedule.name, schedule);
                    break;
            }
        } else {
            // Several ids open the list screen with from set to "maps" and the sorted ids joined
            // by Utility.toString.
            Bundle bundle = new Bundle();
            bundle.putString("from", "maps");
            bundle.putString("id", Utility.toString(idsLink));
            switch (type) {
                case "exhibitors":
                    goToNextScreen(ExhibitorActivity.class, bundle);
                    break;
                case "schedule":
                    goToNextScreen(ScheduleListActivity.class, bundle);
                    break;
            }
        }
    }

    /**
     * The dialog is built with the localized SHOW_DETAIL label and shows text. The lambda it is
     * given calls sendIntent with the same data object.
     */
    public <T> void showAlert(String text, T data) {
        CustomDialog.getDialog(getLocale("SHOW_DETAIL"), getActivity(), () -> {
            sendIntent(data);
        }).show(text);
    }

    public <T> void sendIntent(T data) {
        Intent intent = null;
        // The runtime type picks the detail screen, and its id goes in the "id" extra.
        if (data instanceof ExhibitorData) {
            intent = new Intent(getActivity(), ExhibitorDetailActivity.class);
            intent.putExtra("id", ((ExhibitorData) data).exhibitorId);
        } else if (data instanceof ScheduleData) {
            intent = new Intent(getActivity(), SessionDetailActivity.class);
            intent.putExtra("id", ((ScheduleData) data).sessionId);
        }
        startActivity(intent);
    }

    public void onBackBtnPressed() {
        // This closes the whole host activity, not just this fragment.
        getActivity().finish();
    }
}
