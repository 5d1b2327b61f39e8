package org.brirelia.presentation.ui.gallery

import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import org.brirelia.presentation.ui.AppPreferences
import org.json.JSONArray

/** GET of an event's gallery (an array), sent with the stored token like core.api.JsonObjectRequest. */
class GalleryJSONRequest(
    eventId: Long,
    listener: Response.Listener<JSONArray>,
    errorListener: Response.ErrorListener
) : JsonArrayRequest("https://api.example/api/v3/gallery/$eventId", listener, errorListener) {

    override fun getHeaders(): HashMap<String, String?> =
        hashMapOf("USER-AUTH" to AppPreferences.token)
}
