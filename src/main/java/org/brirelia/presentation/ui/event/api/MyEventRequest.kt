/*
 * Fetches one page of the user's own events from the events API as a JSON object. The URL carries
 * the preferred language, is_my=1, limit and offset, and the request sends the USER-AUTH token
 * header. It uses a 60-second timeout with no retries and a fixed tag.
 */
package org.brirelia.presentation.ui.event.api

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject
import org.brirelia.presentation.ui.AppPreferences
import java.util.HashMap

class MyEventRequest(
    offset: Int,
    limit: Int,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(makeUrl(offset, limit), listener, errorListener) {

    companion object {

        private const val MY_SOCKET_TIMEOUT_MS = 60000

        /**
         * Example: offset 20 and limit 10 give events?lang=<language>&is_my=1&limit=10&offset=20,
         * with the language inserted exactly as stored.
         */
        private fun makeUrl(offset: Int, limit: Int): String {
            val lang = "?lang=${AppPreferences.userPrefLanguage}"
            return "https://app.example/api/events$lang&is_my=1&limit=$limit&offset=$offset"
        }
    }

    /**
     * Zero retries means a timeout goes straight to the error listener, after 60 seconds instead
     * of the parent class's 20.
     */
    init {
        retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }

    /**
     * The tag lets callers cancel every pending request of this kind together through Volley's
     * cancelAll(tag).
     */
    private val tag = "EventsFragment.MyEventRequest"

    override fun getTag(): Any? {
        return tag
    }

    override fun getHeaders() = hashMapOf(
        Pair("USER-AUTH", AppPreferences.token)
    )

    override fun getMethod() = Request.Method.GET
}
