package org.brirelia.presentation.ui.activities.event.api

import com.android.volley.Response
import org.json.JSONObject
import org.brirelia.presentation.ui.core.api.JsonObjectRequest

/** An additional page of an event, named by its alias. */
class EventAdditionalDataRequest(
    eventId: Long, alias: String, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener
) : JsonObjectRequest("https://api.example/api/v3/event/$eventId/page/$alias", listener, errorListener)
