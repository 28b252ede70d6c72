/*
 * Shows the event's stored location on a Google Map and lets the user hand off to the Google Maps
 * app for directions. setUp reads the mapUrl extra, requests the map asynchronously and reveals
 * the toolbar direction button. onMapReady later places the marker, and a tap on the button opens
 * mapUrl in the maps app.
 */
package com.torbevo.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ccap.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.db.dao.EventDAO;

public class MapsActivity extends BaseActivity<Void> implements OnMapReadyCallback, View.OnClickListener {

    private Toolbar toolbar;
    private TextView btnGetDirection;
    private String mapUrl;

    private GoogleMap mMap;

    /**
     * Places a marker at the event's stored coordinates and zooms the camera onto it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Both stored values must parse as numbers; Double.valueOf throws NumberFormatException on
        // an empty or non-numeric value.
        Double latitude = Double.valueOf(EventDAO.getInstance(this).getValue("lattitude"));
        Double longitude = Double.valueOf(EventDAO.getInstance(this).getValue("longitude"));
        LatLng eventLocation = new LatLng(latitude, longitude);
        mMap.addMarker(new MarkerOptions().position(eventLocation));
        // Zoom level 15 shows the marker at roughly street level.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(eventLocation, 15));

    }

    @Override
    public int getLayout() {

        return R.layout.activity_map;
    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        btnGetDirection = toolbar.findViewById(R.id.getDirection);
    }

    @Override
    public void setUp() {

        // The activity must be started with extras that hold mapUrl, as HomeFragment does, because
        // getExtras returns null when there are none.
        mapUrl = getIntent().getExtras().getString("mapUrl");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, once the map has loaded, so no marker is placed during setUp.
        mapFragment.getMapAsync(this);

        toolbar.setNavigationIcon(R.drawable.ic_keyboard_left_arrow_button);
        setToolbar();

        btnGetDirection.setVisibility(View.VISIBLE);
        btnGetDirection.setOnClickListener(this);
    }


    @Override
    public void setThemeColors() {
        viewsColorList.add(toolbar);
    }

    @Override
    public Void setPresenter() {
        return null;
    }

       @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getDirection:
                Uri uri = Uri.parse(mapUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // With the intent limited to the Google Maps package, startActivity throws
                // ActivityNotFoundException if that app is not installed.
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
                break;
        }

    }


}
