package org.brirelia.presentation.ui.activities.event.api

import com.android.volley.Response
import org.json.JSONObject
import org.brirelia.presentation.ui.core.api.JSONObjectRequestPOST

/** Checks the user out of an event. */
class RemoveEventCheckinJSONRequest(eventId: Int, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) :
    JSONObjectRequestPOST("https://api.example/api/v3/event/checkin/remove", mapOf("event_id" to eventId), listener, errorListener)
