/*
 * Bound service that asks the GPS provider for location fixes and reposts each one on the default
 * EventBus as a LocationEvent. A bound client reaches the instance through
 * SendPassengersLocationBinder and calls startLocationUpdates. Without the fine-location
 * permission, it posts a PermissionRequestEvent instead. Updates stop when the last client
 * unbinds, and the listening flag keeps repeated starts from registering twice.
 */
package org.brirelia.presentation.ui.taxi.service

import android.Manifest
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Binder
import android.os.IBinder
import de.greenrobot.event.EventBus
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.LocationEvent
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.PermissionRequestEvent

/**
 * Follows the user's location while bound and posts each fix as a [LocationEvent]; keeps the events the
 * user shows the location at in AppPreferences.allowedLocationEvent.
 */
class SendUserLocationGeoService : Service(), LocationListener {
    private val binder = SendPassengersLocationBinder()
    /**
     * True from a successful update request until onUnbind.
     */
    private var listening = false

    inner class SendPassengersLocationBinder : Binder() {
        /**
         * Returns the outer service itself, so the client calls its methods directly in the same
         * process.
         */
        val service: SendUserLocationGeoService
            get() = this@SendUserLocationGeoService
    }

    override fun onBind(intent: Intent): IBinder = binder

    /** Starts following the location, for [eventId] too when it is not 0; without the permission, asks for it. */
    fun startLocationUpdates(eventId: Long) {
        if (eventId != 0L) {
            // The id is recorded before the permission check, so it is kept even when updates do
            // not start.
            AppPreferences.allowedLocationEvent = AppPreferences.allowedLocationEvent + eventId.toString()
        }
        // Context.checkSelfPermission needs API 23 or later.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            EventBus.getDefault().post(PermissionRequestEvent())
        } else if (!listening) {
            (getSystemService(LOCATION_SERVICE) as LocationManager)
                .requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000L, 10f, this)
            // Set only after the request, which asks for fixes at least 10000 ms and 10 m apart.
            listening = true
        }
    }

    fun stopLocationUpdates(eventId: Long) {
        // Only removes the id from the stored events; location updates keep running until
        // onUnbind.
        AppPreferences.allowedLocationEvent = AppPreferences.allowedLocationEvent - eventId.toString()
    }

    override fun onLocationChanged(location: Location) {
        EventBus.getDefault().post(LocationEvent(location))
    }

    override fun onUnbind(intent: Intent): Boolean {
        (getSystemService(LOCATION_SERVICE) as LocationManager).removeUpdates(this)
        listening = false
        // Returning false means onRebind is not called when clients bind again later.
        return false
    }
}
