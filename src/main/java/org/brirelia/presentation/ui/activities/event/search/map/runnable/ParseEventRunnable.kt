/*
 * Turns either a server JSON response or an already filtered event list into CompanyEvents. It
 * then puts the events into the buffer, notifies the listeners and starts a background save. The
 * context and buffer are held weakly, so a collected one means its step is skipped while the rest
 * still runs.
 */
package org.brirelia.presentation.ui.activities.event.search.map.runnable

import android.content.Context

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.lang.ref.WeakReference

import org.json.JSONObject
import org.brirelia.presentation.ui.activities.event.async.SaveEventsThread
import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer
import org.brirelia.presentation.ui.activities.event.fragment.entity.CompanyEvents
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.search.map.ShowLoadingListener
import org.brirelia.presentation.ui.utils.GsonUtils
import org.brirelia.presentation.ui.utils.L
import org.brirelia.presentation.ui.utils.OneEventFireListener

class ParseEventRunnable(context: Context,
                         private val response: JSONObject?,
                         eventBuffer: EventBuffer,
                         private val mOneEventFireListener: OneEventFireListener,
                         private val mShowLoadingListener: ShowLoadingListener,
                         private val isFilter: Boolean,
                         private val filteredEventList: ArrayList<Event>?) : Runnable {
    private val mWeakReference: WeakReference<Context> = WeakReference(context)
    private val mEventBuffer: WeakReference<EventBuffer> = WeakReference(eventBuffer)

    override fun run() {
        var events: CompanyEvents? = null
        try {
            // A null response means the filter case, so the given filteredEventList is wrapped
            // without parsing.
            events = if (response == null) {
                val data = CompanyEvents()
                data.events = filteredEventList
                data
            } else {
                L.e("response : ${response.length()}")
                // The anonymous TypeToken subclass supplies the full CompanyEvents type to Gson.
                val listType = object : TypeToken<CompanyEvents>() {}.type
                GsonUtils.getGson().fromJson(response.toString(), listType)
            }
        } catch (e: JsonSyntaxException) {
            L.e(e.message)
        }
        if (events != null) {
            mShowLoadingListener.onShowLoading()
            mEventBuffer.get()?.setEvents(events.events)
            // Both branches first fill the buffer; isFilter only decides whether search or fire
            // listeners hear about it.
            if (isFilter) {
                mOneEventFireListener.onEventSearch()
            } else {
                mOneEventFireListener.onEventFire()
            }
            // Saving starts only after listeners are notified, on its own thread, and only if the
            // context is still reachable.
            mWeakReference.get()?.run { SaveEventsThread(this, events.events).start() }
        }
    }


}
