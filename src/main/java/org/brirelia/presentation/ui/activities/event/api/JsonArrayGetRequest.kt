package org.brirelia.presentation.ui.activities.event.api

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import org.json.JSONArray
import org.brirelia.presentation.ui.AppPreferences

/** GET of a JSON array with the stored token in the USER-AUTH header; one 20-second attempt. */
open class JsonArrayGetRequest(
    url: String,
    listener: Response.Listener<JSONArray>,
    errorListener: Response.ErrorListener?
) : com.android.volley.toolbox.JsonArrayRequest(url, listener, errorListener) {
    init {
        retryPolicy = DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    override fun getHeaders(): MutableMap<String, String> =
        AppPreferences.token?.let { hashMapOf("USER-AUTH" to it) } ?: HashMap()
}
