package org.brirelia.presentation.ui.activities.event.api

import com.android.volley.Response
import org.json.JSONArray

/** The tickets the user bought for an event. */
class BoughtTicketJSONRequest(eventId: String, listener: Response.Listener<JSONArray>, errorListener: Response.ErrorListener) :
    JsonArrayGetRequest("https://api.example/api/v3/tickets/my?event_id=$eventId", listener, errorListener)
