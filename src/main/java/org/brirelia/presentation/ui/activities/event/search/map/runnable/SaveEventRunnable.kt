/*
 * Inserts one event's row or replaces the existing one by event_id, using the caller's helper,
 * which this Runnable never releases. A database error is logged and the event is not stored.
 */
package org.brirelia.presentation.ui.activities.event.search.map.runnable

import com.j256.ormlite.dao.Dao
import java.sql.SQLException
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.L

/** Stores one event, replacing its stored copy. */
class SaveEventRunnable(private val event: Event, private val helper: DatabaseHelper) : Runnable {
    override fun run() {
        try {
            helper.getDao<Dao<Event, Long>, Event>(Event::class.java).createOrUpdate(event)
        } catch (e: SQLException) {
            L.e(e.toString())
        }
    }
}
