/*
 * Parses the people JSON array with Gson into a list and attaches it to the event when there is
 * one. It passes the list to the listener only while an activity is present. The listener runs on
 * whichever thread runs this Runnable.
 */
package org.brirelia.presentation.ui.activities.event.fragment.interfaces

import android.app.Activity
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.utils.GsonUtils

/** Keeps the people list the API sent with the event and hands it to [listener]. */
class SaveCheckInPeopleRunnable(
    private val event: Event?, private val people: JSONArray, private val activity: Activity?,
    private val listener: ShowEventUsersListener
) : Runnable {
    override fun run() {
        val list: List<CheckInPeopleResponse> =
            GsonUtils.getGson().fromJson(people.toString(), object : TypeToken<List<CheckInPeopleResponse>>() {}.type)
        event?.checkInPeopleList = list
        if (activity != null) listener.showEventUsers(list)
    }
}
