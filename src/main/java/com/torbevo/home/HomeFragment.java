/*
 * Displays the current event's details on the home screen and routes the user's taps to other
 * screens. Once the views are bound, setUp asks the presenter to fetch, and the presenter calls
 * the show methods one by one, each filling or hiding a section. One listener serves the website
 * button, the static map image and the refresh control in the options menu; onClick tells them
 * apart by view id. Refreshing starts DataFetchService and moves on to Gridhome.
 */
package com.torbevo.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.torbevo.Utils.Utility;
import com.torbevo.activities.DataFetchService;
import com.torbevo.activities.Gridhome;
import com.torbevo.activities.WebViewActivity;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.db.dao.EventDAO;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeFragment extends BaseFragment<HomePresenter> implements HomeContract.View, View.OnClickListener {
    private View venueContainer;
    private LinearLayout cardDescription;
    private LinearLayout cardMap;
    private TextView txtEventDate;
    private TextView txtEventName;
    private TextView addressLocaleHome;
    private TextView infoLocaleHome;
    private TextView venueLocaleHome;
    private TextView descriptionLocaleHome;
    private TextView txtVenue;
    private TextView txtAddress;
    private TextView txtDemand;
    private TextView txtDescription;
    private TextView mapLabel;
    private SimpleDraweeView imgStaticMap;
    private ImageView btnEventWebsite;
    private ImageView btnGetDirection;
    private View addresscontainer;
    private LinearLayout dateLay;
    private LinearLayout infoContainer;
    private ImageView imgEventLogo;
    private View viewDescriptionLocaleHome;
    private View viewHomeFragment;
    private RelativeLayout evenNameBar;
    private AppBarLayout appBarLayout;
    /**
     * Bound in onPrepareOptionsMenu from the update menu item's action view, not from the fragment
     * layout.
     */
    private TextView updateEvent;
    /**
     * Screen size in pixels, captured in initViews; the width sets the logo height there.
     */
    private int heightPixels;
    private int widthPixels;

    @Override
    public int getLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public String[] setScreenName() {
        return new String[]{"HOME_VIEW", "detail"};
    }

    @Override
    public void setThemeColors() {
        // Hands the base fragment the views it colours with the theme.
        viewsColorList.add(viewHomeFragment);
        viewsColorList.add(viewDescriptionLocaleHome);
        viewsColorList.add(evenNameBar);
    }

    @Override
    public void initViews(View view) {
        // Reads the display size in pixels so the logo can be sized from the screen width.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        heightPixels = displaymetrics.heightPixels;
        widthPixels = displaymetrics.widthPixels;
        venueContainer = view.findViewById(R.id.venueContainer);
        infoContainer = view.findViewById(R.id.infoContainer);
        addresscontainer = view.findViewById(R.id.addresscontainer);
        txtEventDate = view.findViewById(R.id.event_date);
        txtEventName = view.findViewById(R.id.event_name);
        btnEventWebsite = view.findViewById(R.id.event_website);
        btnGetDirection = view.findViewById(R.id.event_location);
        txtVenue = view.findViewById(R.id.venue);
        txtAddress = view.findViewById(R.id.address);
        txtDemand = view.findViewById(R.id.demandText);
        dateLay = view.findViewById(R.id.dateLay);
        txtDescription = view.findViewById(R.id.description);
        imgEventLogo = view.findViewById(R.id.event_image);
        cardDescription = view.findViewById(R.id.descriptionCard);
        imgStaticMap = view.findViewById(R.id.map);
        viewDescriptionLocaleHome = view.findViewById(R.id.viewDescriptionLocaleHome);
        viewHomeFragment = view.findViewById(R.id.viewHomeFragment);
        addressLocaleHome = view.findViewById(R.id.addressLocaleHome);
        infoLocaleHome = view.findViewById(R.id.infoLocaleHome);
        venueLocaleHome = view.findViewById(R.id.venueLocaleHome);
        descriptionLocaleHome = view.findViewById(R.id.descriptionLocaleHome);
        appBarLayout = view.findViewById(R.id.appbar);
        evenNameBar = view.findViewById(R.id.eventNameBar);
        // Makes the logo half as tall as the screen is wide, e.g. a screen 1080 px wide gives a
        // 540 px tall image; requestLayout applies the changed params.
        imgEventLogo.getLayoutParams().height = widthPixels / 2;
        imgEventLogo.requestLayout();
        // Section labels are filled from locale strings here, before any event data arrives.
        setLocale();


    }

    @Override
    public void setUp() {
        // Needed so the framework calls onCreateOptionsMenu and onPrepareOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true);
        // The interactor makes its callbacks in-line, so every show method below has run by the
        // time this returns.
        getPresenter().fetchEventData(getActivity());
        // The banner is posted 100 ms later on the current thread's looper, using the screen names
        // from setScreenName.
        new Handler().postDelayed(() -> {
            handlerBanner(setScreenName());
        }, 100);


    }

    @Override
    public void handleListeners(boolean addListener) {
        super.handleListeners(addListener);
        // All three controls share this fragment as listener; onClick separates them by id.
        btnEventWebsite.setOnClickListener(this);
        btnGetDirection.setOnClickListener(this);
        imgStaticMap.setOnClickListener(this);
    }

    @Override
    public HomePresenter setPresenter() {
        return new HomePresenter(this);
    }

    @Override
    public void showEventDate(String startDate) {
        txtEventDate.setText(startDate);
    }

    @Override
    public void showEventName(String eventName) {
        txtEventName.setText(eventName);
    }

    @Override
    public void showVenue(String venueName) {
        // A null or blank venue hides both the information block and the venue row, so no empty
        // label shows.
        if (venueName == null || venueName.trim().equals("")) {
            infoContainer.setVisibility(View.GONE);
            venueContainer.setVisibility(View.GONE);
        } else {
            txtVenue.setText(venueName);
        }
    }

    @Override
    public void showAddress(String address) {
        // The interactor always passes a built string, possibly empty; a blank one hides the
        // address row.
        if (address == null || address.trim().isEmpty()) {
            addresscontainer.setVisibility(View.GONE);
        } else {
            txtAddress.setText(address);
        }
    }

    @Override
    public void showAttendees(String details) {
    }

    @Override
    public void showDescription(String details) {
        // The card is shown only through this call, and the interactor calls it only for a
        // non-empty description.
        cardDescription.setVisibility(View.VISIBLE);
        // The text carries "</br>" breaks added by the interactor, so it is parsed as HTML; API 24
        // and later use the flags overload, and older releases have only the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtDescription.setText(Html.fromHtml(details, Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtDescription.setText(Html.fromHtml(details));
        }
    }

    @Override
    public void showMap(String label, String uri) {
        // An empty URL hides the static map image; otherwise Fresco loads the image from the
        // parsed URI.
        if (uri.equalsIgnoreCase("")) {
            imgStaticMap.setVisibility(View.GONE);
        } else {
            imgStaticMap.setImageURI(Uri.parse(uri));
        }

        if (EventDAO.getInstance(getActivity()).getValue("lattitude").equals("") && EventDAO.getInstance(getActivity()).getValue("longitude").equals("")) {
            btnGetDirection.setVisibility(View.GONE);
        } else {
            btnGetDirection.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The framework does not deliver taps on a custom action view to onOptionsItemSelected, so
        // the inner view is wired to onClick here under the id getDirection.
        MenuItem item = menu.findItem(R.id.update_event);
        FrameLayout bannerLayout = (FrameLayout) item.getActionView();
        updateEvent = bannerLayout.findViewById(R.id.getDirection);
        updateEvent.setOnClickListener(this);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflating the menu here is what later makes onPrepareOptionsMenu find the update_event
        // item.
        menuInflater.inflate(R.menu.update_events, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // With a network, the refresh starts DataFetchService, shows progress and goes to
        // Gridhome; without one, only a toast appears.
        if (id == R.id.update_event) {
            if (Utility.hasNetwork(getContext())) {
                showProgress("Updating");

                Intent intent = new Intent(getActivity(), DataFetchService.class);
                getActivity().startService(intent);
                goToNextScreen(Gridhome.class, null);
            } else {
                showToast(getLocale("PLEASE_CHECK_INTERNET_CONNECTION"));
            }

        }
        return false;
    }

    @Override
    public void onFailure(String str, int status) {
        super.onFailure(str, status);
    }

    @Override
    public void eventWebsite(String url) {
        btnEventWebsite.setVisibility(View.VISIBLE);
        // The URL is stored as the button's tag so onClick can read it back when the button is
        // tapped.
        btnEventWebsite.setTag(url);
    }

    @Override
    public void showEventLogo(String url) {
        // Image loading and caching are left to Universal Image Loader with the shared display
        // options.
        ImageLoader.getInstance().displayImage(url, imgEventLogo, Utility.getDisplayOptions(false));
    }

    @Override
    public void showDemandText(String str) {
        // The demand text takes the place of the date row rather than sitting beside it.
        dateLay.setVisibility(View.GONE);
        txtDemand.setVisibility(View.VISIBLE);
        txtDemand.setText(str);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_website:
                // The website opens only with a network; the event name fetched through the
                // presenter becomes the web view header.
                if (!Utility.hasNetwork(getContext())) {
                    showAlert(getLocale("PLEASE_CHECK_INTERNET_CONNECTION"));
                } else {
                    String url = (String) view.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putString("header", getPresenter().getEventElement(getActivity(), "event_name"));
                    bundle.putString("url", url);
                    goToNextScreen(WebViewActivity.class, bundle);
                }
                break;
            // This id belongs to the view inside the update menu item, so this case refreshes
            // event data; unlike the menu-item path, it also finishes the current activity after
            // navigating.
            case R.id.getDirection:
                if (!Utility.hasNetwork(getContext())) {
                    showToast(getLocale("PLEASE_CHECK_INTERNET_CONNECTION"));
                } else {
                    showProgress("Updating");

                    Intent intent = new Intent(getActivity(), DataFetchService.class);
                    getActivity().startService(intent);
                    goToNextScreen(Gridhome.class, null);
                    finishActivity();
                }
                break;
            case R.id.map:
                // Joins the stored address parts into a destination query, e.g. address1 "10 Main
                // St", city "Springfield", state "IL", zipcode "62701" and country "US" give "10
                // Main St Springfield, IL 62701, US".
                String url = "http://maps.google.com/maps?saddr=&daddr=" + getPresenter().getEventElement(getActivity(), "address1") + " " + getPresenter().getEventElement(getActivity(), "city") + ", " + getPresenter().getEventElement(getActivity(), "state") +
                        " " + getPresenter().getEventElement(getActivity(), "zipcode") + ", " + getPresenter().getEventElement(getActivity(), "country");

                Bundle bundle = new Bundle();
                bundle.putString("mapUrl", url);
                bundle.putString("HEADER", "Harbor Events");
                // MapsActivity reads mapUrl back in its setUp and opens it from its toolbar
                // button.
                goToNextScreen(MapsActivity.class, bundle);
                break;
        }
    }

    /**
     * Fills the static section labels from locale strings; the address and venue labels get a " :
     * " suffix.
     */
    private void setLocale() {
        infoLocaleHome.setText(getLocale("INFORMATION"));
        addressLocaleHome.setText(getLocale("ADDRESS") + " : ");
        venueLocaleHome.setText(getLocale("VENUE") + " : ");
        descriptionLocaleHome.setText(getLocale("DESCRIPTION"));
    }

}
