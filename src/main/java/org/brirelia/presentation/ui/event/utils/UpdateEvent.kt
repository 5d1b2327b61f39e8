package org.brirelia.presentation.ui.event.utils

import android.app.Activity
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import java.sql.SQLException
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.L

/** Stores the event as checked in ([isCheckIn]) or out, with its counts. */
class UpdateEvent(private val activity: Activity?, private val event: Event?, private val isCheckIn: Boolean) : Thread() {
    override fun run() {
        if (activity == null || event == null) return
        event.isMy = isCheckIn
        event.checkinStatus = if (isCheckIn) "1" else "0"
        val helper = OpenHelperManager.getHelper(activity, DatabaseHelper::class.java)
        try {
            helper.getDao<Dao<Event, Long>, Event>(Event::class.java).createOrUpdate(event)
        } catch (e: SQLException) {
            L.e(e.toString())
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }
}
