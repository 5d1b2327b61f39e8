// Stand-in for Google Maps (see com.google.android.gms.maps.GoogleMap): a marker shown as a view.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    public final View view;
    private LatLng position;

    public Marker(GoogleMap map, View view, LatLng position) {
        this.map = map;
        this.view = view;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.place(this);
    }
}
