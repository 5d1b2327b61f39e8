package org.brirelia.presentation.ui.activities.event.api

import com.android.volley.Response
import org.json.JSONArray

/** The locations (halls, rooms) of an event. */
class LocationsArraysRequest(eventId: Long, listener: Response.Listener<JSONArray>, errorListener: Response.ErrorListener) :
    JsonArrayGetRequest("https://api.example/api/v3/event/$eventId/locations", listener, errorListener)
