package org.brirelia.presentation.ui.activities.event.api

import com.android.volley.Response
import org.json.JSONArray

/** The polls of an event. */
class PollsRequest(eventId: String, listener: Response.Listener<JSONArray>, errorListener: Response.ErrorListener) :
    JsonArrayGetRequest("https://api.example/api/v3/polls?event_id=$eventId", listener, errorListener)
