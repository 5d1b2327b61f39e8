package org.brirelia.presentation.ui.gallery

import com.android.volley.Response
import org.brirelia.presentation.ui.activities.event.api.JsonArrayGetRequest
import org.json.JSONArray

/** GET of an event's gallery (an array). */
class GalleryJSONRequest(
    eventId: Long,
    listener: Response.Listener<JSONArray>,
    errorListener: Response.ErrorListener
) : JsonArrayGetRequest("https://api.example/api/v3/gallery/$eventId", listener, errorListener)
