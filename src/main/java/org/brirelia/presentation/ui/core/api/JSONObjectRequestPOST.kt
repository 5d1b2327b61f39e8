package org.brirelia.presentation.ui.core.api

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import org.json.JSONObject
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.utils.GsonUtils

/**
 * POST of [body] written as JSON by Gson, with the stored token in the USER-AUTH header (none when
 * logged out); one 20-second attempt, never retried.
 */
open class JSONObjectRequestPOST(
    url: String,
    body: Any,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : com.android.volley.toolbox.JsonObjectRequest(
    Method.POST, url, JSONObject(GsonUtils.getGson().toJson(body)), listener, errorListener
) {
    init {
        retryPolicy = DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    override fun getHeaders(): MutableMap<String, String> =
        AppPreferences.token?.let { hashMapOf("USER-AUTH" to it) } ?: HashMap()
}
