/*
 * Stores the user's own events in the local database on a background thread, then passes the same
 * list to a listener on the UI thread. Each event is marked isMy true before it is written. Rows
 * marked this way are the ones GetMyEventsFromDbRunnable queries, and SaveEventsThread's delete of
 * is_my false rows leaves them alone.
 */
package org.brirelia.presentation.ui.event.utils

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.L
import java.lang.ref.WeakReference

/**
 * A Thread to store the myEvents into our local database.
 */
class SaveMyEventsThread(
    private val activity: Activity,
    events: List<Event>,
    mResultListener: ParseEventResultRunnable.ShowResultListener,
    isFromCache: Boolean
) : Thread() {

    private val mContextWeakReference: WeakReference<Context?> =
        WeakReference<Context?>(activity)
    private var mResultListener: ParseEventResultRunnable.ShowResultListener
    private val events: List<Event>
    private val isFromCache: Boolean

    init {
        // The list is kept by reference, so setting isMy also changes the caller's Event objects.
        this.events = events
        this.mResultListener = mResultListener
        this.isFromCache = isFromCache
    }

    override fun run() {
        super.run()
        try {
            val context: Context? = mContextWeakReference.get()
            if (context != null) {
                val helper =
                    OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
                val dao: Dao<Event, Long> = helper.getDao(Event::class.java)
                saveEvents(context, dao)
                OpenHelperManager.releaseHelper()
                // Results are posted only after the helper is released. They are skipped if an
                // SQLException escapes before this point.
                showResults(context)
            }
        } catch (e: java.sql.SQLException) {
            e.printStackTrace()
        }
    }

    private fun showResults(context: Context) {
        activity.runOnUiThread {
            mResultListener.showResult(
                events,
                isFromCache
            )
        }
    }

    private fun saveEvents(context: Context, dao: Dao<Event, Long>) {
        for (event in events) {
            createEvent(event, dao)
        }
    }

    private fun createEvent(event: Event, dao: Dao<Event, Long>) {
        // Events handed to the listener therefore all show isMy true, whether or not their insert
        // succeeded.
        event.isMy = true
        try {
            // createIfNotExists leaves an existing row with the same id untouched, so neither its
            // fields nor its is_my column get updated. Failures are logged, and the loop moves on
            // to the next event.
            dao.createIfNotExists(event)
        } catch (e: java.sql.SQLException) {
            L.e(e.toString())
        } catch (e: SQLiteConstraintException) {
            L.e(e.toString())
        }
    }
}
