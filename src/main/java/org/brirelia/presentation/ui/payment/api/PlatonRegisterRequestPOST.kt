package org.brirelia.presentation.ui.payment.api

import com.android.volley.Response
import org.json.JSONObject
import org.brirelia.presentation.ui.core.api.JSONObjectRequestPOST

/** Asks the ticket office about an event's sale: answers its status, tickets (with price) and coupons. */
class PlatonRegisterRequestPOST(eventId: Long, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) :
    JSONObjectRequestPOST("https://tickets.example/api/v3/sale", mapOf("event_id" to eventId), listener, errorListener)
