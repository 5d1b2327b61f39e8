package org.brirelia.presentation.ui.activities.event.api

import com.android.volley.Response
import org.json.JSONArray

/** The answers of one poll of an event, from [offset]. */
class PollsAnswersRequest(
    offset: Int, eventId: String, pollId: String, listener: Response.Listener<JSONArray>, errorListener: Response.ErrorListener
) : JsonArrayGetRequest("https://api.example/api/v3/polls/$pollId/answers?event_id=$eventId&offset=$offset", listener, errorListener)
