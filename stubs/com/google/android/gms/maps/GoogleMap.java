// Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves: a map that places
// its markers as views on a plain layout, around the camera's target at the camera's zoom.
package com.google.android.gms.maps;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final FrameLayout layout;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);

    GoogleMap(FrameLayout layout) {
        this.layout = layout;
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView view = new ImageView(layout.getContext());
        view.setContentDescription(options.getTitle());
        if (options.getIcon() != null) {
            view.setImageBitmap(options.getIcon().bitmap);
        }
        layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Marker marker = new Marker(this, view, options.getPosition());
        markers.add(marker);
        place(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        for (Marker marker : markers) {
            place(marker);
        }
    }

    /** Puts the marker's view where its position falls, the camera's target being the layout's centre. */
    public void place(Marker marker) {
        double pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
        marker.view.setTranslationX((float) ((marker.getPosition().longitude - camera.target.longitude) * pixelsPerDegree));
        marker.view.setTranslationY((float) ((camera.target.latitude - marker.getPosition().latitude) * pixelsPerDegree));
    }
}
