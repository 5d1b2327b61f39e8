package org.brirelia.app

import android.content.Context
import com.android.volley.toolbox.RequestFuture
import org.json.JSONObject
import org.brirelia.presentation.ui.core.api.JSONObjectRequestPOST
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import java.util.concurrent.TimeUnit

/**
 * Sends the device's push token to the API. Blocks until the answer comes: call it off the main thread.
 */
class PushTokenPoster(private val context: Context) {

    fun sendPushRegistrationId(token: String, appId: Int): JSONObject {
        val future = RequestFuture.newFuture<JSONObject>()
        val body = mapOf("token" to token, "app_id" to appId, "device_type" to "android")
        RequestQueueUtil.addRequest(context, JSONObjectRequestPOST(URL, body, future, future))
        return future.get(30, TimeUnit.SECONDS)
    }

    companion object {
        const val URL = "https://api.example/api/v3/push/register"
    }
}
