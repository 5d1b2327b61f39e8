/*
 * Builds a Volley GET request for a JSON object that sends the stored token in a USER-AUTH header.
 * It waits up to 20 seconds and never retries.
 */
package org.brirelia.presentation.ui.core.api

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import org.json.JSONObject
import org.brirelia.presentation.ui.AppPreferences
import java.util.HashMap

open class JsonObjectRequest(
    url: String,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : com.android.volley.toolbox.JsonObjectRequest(
    Method.GET, url, listener, errorListener
) {

    companion object {
        private const val MY_SOCKET_TIMEOUT_MS = 20000
    }

    init {
        retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }

    /**
     * The token is read from AppPreferences each time Volley asks for headers, so a token stored
     * after construction is still sent.
     */
    override fun getHeaders(): HashMap<String, String?> =
        hashMapOf("USER-AUTH" to AppPreferences.token)
}
