package org.brirelia.presentation.ui.activities.event.api

import com.android.volley.Response
import org.json.JSONArray

/** The sponsors of an event, in [lang]. */
class SponsorsJSONRequest(eventId: Long, lang: String, listener: Response.Listener<JSONArray>, errorListener: Response.ErrorListener) :
    JsonArrayGetRequest("https://api.example/api/v3/event/$eventId/sponsors?lang=$lang", listener, errorListener)
