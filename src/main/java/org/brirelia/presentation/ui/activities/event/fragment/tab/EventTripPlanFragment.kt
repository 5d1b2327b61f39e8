/*
 * Holds the keys, codes and share-link format of the trip plan broadcasts; newInstance hands its
 * bundle to the fragment as arguments.
 */
package org.brirelia.presentation.ui.activities.event.fragment.tab

import android.os.Bundle
import androidx.fragment.app.Fragment

class EventTripPlanFragment : Fragment() {
    companion object {
        /** The trip id broadcast's action and its trip id extra share this name. */
        const val TRIP_ID_NAME = "trip_id"
        const val TRIP_ID_ACTION = TRIP_ID_NAME
        const val ACTION = "action"
        const val TRIP_ACTION_ADD_TRIP_ID = 1
        const val KEY_TYPE_TRIP_BROADCAST = "type_trip_broadcast"
        const val TYPE_BROADCAST_CREATE_TRIP = 1
        const val TYPE_BROADCAST_DELETE_TRIP_CHECKIN = 2
        /**
         * String.format fills it with a number for %d, then a string for %s.
         */
        const val SHARE_TRIP_PLAN_URL = "https://app.example/trip-plan/%d/%s"

        @JvmStatic
        fun newInstance(args: Bundle) = EventTripPlanFragment().apply { arguments = args }
    }
}
