// Stand-in for Google Maps' SupportMapFragment (map renderer, not rebuilt): an empty view; getMapAsync hands the
// callback this fragment's GoogleMap, which only records markers and camera moves.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Calls back at once, unlike the real fragment, which defers.
        callback.onMapReady(map);
    }
}
