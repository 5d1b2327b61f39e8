/*
 * Sends the push token to the API as one POST through the shared request queue, together with the
 * app id and the Android device type. The outcome is only logged, so callers learn nothing of
 * success or failure.
 */
package org.brirelia.app

import android.content.Context
import com.android.volley.Response
import org.brirelia.presentation.ui.auth.RegisterRequest
import org.brirelia.presentation.ui.core.api.JSONObjectRequestPOST
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.presentation.ui.utils.L

/** Sends the device's push token to the API. */
class PushTokenPoster(private val context: Context) {

    fun sendPushRegistrationId(token: String, appId: Int) {
        val body = mapOf("token" to token, "app_id" to appId, "device_type" to RegisterRequest.DEVICE_TYPE_ANDROID)
        RequestQueueUtil.addRequest(context, JSONObjectRequestPOST(URL, body, Response.Listener { L.d("push token sent") },
            Response.ErrorListener { L.e("push token not sent: $it") }))
    }

    companion object {
        const val URL = "https://api.example/api/v3/push/register"
    }
}
