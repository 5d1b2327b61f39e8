package org.brirelia.presentation.ui.taxi.api

import com.android.volley.Response
import org.json.JSONObject
import org.brirelia.presentation.ui.core.api.JsonObjectRequest
import org.brirelia.presentation.ui.utils.L

/** How many taxi trips go to (type 1) or from (type 0) an object, such as an event; answers count. */
class TaxiForObjectIdAndObjectTypeRequest(
    objectId: String, objectType: String, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener?
) : JsonObjectRequest(
    "https://api.example/api/v3/taxi/count?object_id=$objectId&object_type=$objectType",
    listener, errorListener ?: Response.ErrorListener { L.e(it.toString()) }
)
