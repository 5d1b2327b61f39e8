package org.brirelia.presentation.ui.activities.event.api

import android.net.Uri
import com.android.volley.Response
import org.json.JSONArray

/** A page of an event's people list on one tab ("all", ...), filtered by [search]. */
class EventPeopleStaticTabsListJSONRequest(
    eventId: Long, tab: String, offset: Int, limit: Int, search: String,
    listener: Response.Listener<JSONArray>, errorListener: Response.ErrorListener
) : JsonArrayGetRequest(
    "https://api.example/api/v3/event/$eventId/people?tab=$tab&offset=$offset&limit=$limit&search=${Uri.encode(search)}",
    listener, errorListener
)
