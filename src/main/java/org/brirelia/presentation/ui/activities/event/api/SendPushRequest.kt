/*
 * Posts a push message for an event as a JSON body and expects a JSON array back, so it parses the
 * response itself. It sends the stored token in the USER-AUTH header and makes a single attempt
 * with a 20-second timeout.
 */
package org.brirelia.presentation.ui.activities.event.api

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonRequest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.brirelia.presentation.ui.AppPreferences

/** Sends a push message to an event's visitors (the owner's tool); answers the messages sent. */
class SendPushRequest(
    eventId: String, message: String, appId: Int, listener: Response.Listener<JSONArray>, errorListener: Response.ErrorListener
) : JsonRequest<JSONArray>(
    Method.POST, "https://api.example/api/v3/event/push",
    JSONObject().put("event_id", eventId).put("message", message).put("app_id", appId).toString(),
    listener, errorListener
) {
    init {
        retryPolicy = DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    /**
     * The bytes are decoded as UTF-8, and a body that is not a JSON array becomes a ParseError for
     * the error listener.
     */
    override fun parseNetworkResponse(response: NetworkResponse): Response<JSONArray> = try {
        Response.success(JSONArray(String(response.data)), HttpHeaderParser.parseCacheHeaders(response))
    } catch (e: JSONException) {
        Response.error(ParseError(e))
    }

    override fun getHeaders(): MutableMap<String, String> =
        AppPreferences.token?.let { hashMapOf("USER-AUTH" to it) } ?: HashMap()
}
