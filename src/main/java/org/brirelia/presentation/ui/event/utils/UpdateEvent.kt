/*
 * Background thread that marks an event as checked in or out by setting isMy and a checkinStatus
 * of "1" or "0". It then saves the event through SaveEventRunnable, using a database helper it
 * releases afterwards.
 */
package org.brirelia.presentation.ui.event.utils

import android.app.Activity
import com.j256.ormlite.android.apptools.OpenHelperManager
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.search.map.runnable.SaveEventRunnable
import org.brirelia.presentation.ui.db.DatabaseHelper

/** Stores the event as checked in ([isCheckIn]) or out, with its counts. */
class UpdateEvent(private val activity: Activity?, private val event: Event?, private val isCheckIn: Boolean) : Thread() {
    override fun run() {
        // A null activity or event ends the thread without saving.
        if (activity == null || event == null) return
        event.isMy = isCheckIn
        event.checkinStatus = if (isCheckIn) "1" else "0"
        val helper = OpenHelperManager.getHelper(activity, DatabaseHelper::class.java)
        try {
            // run is called directly, so the save happens on this thread, not a new one.
            SaveEventRunnable(event, helper).run()
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }
}
