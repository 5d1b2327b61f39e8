/*
 * Writes one event's tickets to the local database on its own thread. Each ticket is stamped with
 * the event id, then inserted or updated by its ticket id. A null activity or a null list makes
 * the run do nothing.
 */
package org.brirelia.presentation.ui.activities.event.async

import android.app.Activity
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import java.sql.SQLException
import org.brirelia.presentation.ui.activities.event.api.EventTicket
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.L

/** Stores the user's tickets of an event. */
class SaveTicketsThread(private val activity: Activity?, private val eventId: Long, private val tickets: List<EventTicket>?) : Thread() {

    override fun run() {
        if (activity == null || tickets == null) return
        val helper = OpenHelperManager.getHelper(activity, DatabaseHelper::class.java)
        try {
            val dao = helper.getDao<Dao<EventTicket, Long>, EventTicket>(EventTicket::class.java)
            tickets.forEach {
                // The event id given to the thread replaces any value read from the API.
                it.eventId = eventId
                dao.createOrUpdate(it)
            }
        } catch (e: SQLException) {
            L.e(e.toString())
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }
}
