package org.brirelia.presentation.ui.activities.event.api

import com.android.volley.Response
import org.json.JSONObject
import org.brirelia.presentation.ui.core.api.JsonObjectRequest

/** One event with all its details. */
class EventFullJSONRequest(eventId: Long, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) :
    JsonObjectRequest("https://api.example/api/v3/event/$eventId", listener, errorListener)
