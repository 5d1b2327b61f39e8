package org.brirelia.presentation.ui.activities.event.api

import com.android.volley.Response
import org.json.JSONObject
import org.brirelia.presentation.ui.core.api.JSONObjectRequestPOST

/** Checks the user in at an event; answers the new trip_id and checkin_id. */
class CheckinJSONRequest(
    eventId: Int, appId: Int, about: String, interests: String, checkinStatus: Int,
    listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener
) : JSONObjectRequestPOST(
    "https://api.example/api/v3/event/checkin",
    mapOf("event_id" to eventId, "app_id" to appId, "about" to about, "interests" to interests, "status" to checkinStatus),
    listener, errorListener
)
