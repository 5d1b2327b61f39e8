/*
 * Parses the locations JSON array with Gson, stamps each location with the given event id, and
 * inserts it or replaces the existing row by its id. With no activity, nothing is parsed or
 * stored.
 */
package org.brirelia.presentation.ui.activities.event.utils

import android.app.Activity
import com.google.gson.reflect.TypeToken
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import java.sql.SQLException
import org.json.JSONArray
import org.brirelia.presentation.ui.activities.event.entity.EventLocation
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.GsonUtils
import org.brirelia.presentation.ui.utils.L

/** Stores an event's locations as the API sent them. */
class SaveLocationsRunnable(private val activity: Activity?, private val locations: JSONArray, private val eventId: Long) : Runnable {
    override fun run() {
        if (activity == null) return
        val list: List<EventLocation> =
            GsonUtils.getGson().fromJson(locations.toString(), object : TypeToken<List<EventLocation>>() {}.type)
        val helper = OpenHelperManager.getHelper(activity, DatabaseHelper::class.java)
        try {
            val dao = helper.getDao<Dao<EventLocation, Long>, EventLocation>(EventLocation::class.java)
            list.forEach {
                // Overrides any event_id the API sent, so every row links to the event this task
                // was built for.
                it.eventId = eventId
                // There is no transaction, so an error stops the loop and leaves the earlier
                // locations stored.
                dao.createOrUpdate(it)
            }
        } catch (e: SQLException) {
            L.e(e.toString())
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }
}
