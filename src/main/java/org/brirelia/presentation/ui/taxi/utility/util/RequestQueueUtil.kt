package org.brirelia.presentation.ui.taxi.utility.util

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import org.brirelia.app.AndroidApplication

/** One Volley queue for the whole app, made on first use with the application context. */
object RequestQueueUtil {
    private var queue: RequestQueue? = null

    @JvmStatic
    @Synchronized
    fun getQueue(context: Context?): RequestQueue =
        queue ?: Volley.newRequestQueue((context ?: AndroidApplication.context).applicationContext)
            .also { queue = it }

    @JvmStatic
    fun <T> addRequest(context: Context?, request: Request<T>): Request<T> = getQueue(context).add(request)
}
