/*
 * Puts a "my location" marker on a map, or moves the existing one, doing the map work on the UI
 * thread. A static weak map keeps one marker per GoogleMap, so later runs move that marker instead
 * of adding another.
 */
package org.brirelia.presentation.ui.event.user_location.runnable

import android.app.Activity
import android.location.Location
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.util.WeakHashMap
import org.brirelia.R

/** Puts the user's marker on the map at [location], moving the one already there. */
class ShowMyLocationRunnable(private val map: GoogleMap?, private val location: Location, private val activity: Activity?) : Runnable {
    override fun run() {
        // If either is missing, nothing is drawn.
        if (map == null || activity == null) return
        val position = LatLng(location.latitude, location.longitude)
        activity.runOnUiThread {
            synchronized(markers) {
                markers[map]?.let { it.position = position }
                    ?: markers.put(map, map.addMarker(MarkerOptions().position(position).title(activity.getString(R.string.my_location))))
            }
        }
    }

    companion object {
        /**
         * Weak keys let a discarded map and its marker be garbage-collected.
         */
        private val markers = WeakHashMap<GoogleMap, Marker>()
    }
}
