/*
 * Replaces the cached events that are not the user's own with a fresh list on a background thread,
 * then reports that list on the UI thread. The constructor copies the list and hands the copy to
 * EventsFilterCategoriesProxy. run gets an ORMLite helper for the activity's context, deletes the
 * rows where is_my is false, saves each event with createOrUpdate and then posts showResult.
 * Database failures are logged, and the list is still shown whenever handleData runs.
 */
package org.brirelia.presentation.ui.event.utils

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.util.Log
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.EventsFilterCategoriesProxy
import org.brirelia.presentation.ui.utils.L
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.ConcurrentModificationException

open class SaveEventsThread(
    private val activity: Activity,
    events: List<Event>,
    showResultListener: ParseEventResultRunnable.ShowResultListener,
    private val isFromCache: Boolean
) : Thread() {

    private val mContextWeakReference: WeakReference<Context?> =
        WeakReference<Context?>(activity)
    private var showResultListener: ParseEventResultRunnable.ShowResultListener
    private val eventList: List<Event>

    init {
        this.showResultListener = showResultListener
        // The copy keeps later changes to the caller's list out of what is saved, shown and shared
        // with the proxy.
        eventList = ArrayList(events)
        EventsFilterCategoriesProxy.setEvents(eventList as ArrayList<Event>?)
    }

    override fun run() {
        super.run()
        try {
            val context: Context? = mContextWeakReference.get()
            if (context != null) {
                val helper =
                    OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
                val dao: Dao<Event, Long> = helper.getDao(Event::class.java)
                handleData(dao)
                OpenHelperManager.releaseHelper()
            }
        } catch (e: java.sql.SQLException) {
            e.printStackTrace()
        }
    }

    private fun handleData(dao: Dao<Event, Long>) {
        // Deleting first and saving second keeps the own events (is_my true) and any fresh events
        // written in this pass. A failed delete is only logged, so saving still goes ahead.
        deleteOldEvents(dao)
        saveEvents(dao)
        // The post is made only after every save has been attempted, so the listener runs once the
        // database writes have finished.
        activity.runOnUiThread {
            showResultListener.showResult(
                eventList,
                isFromCache
            )
        }
    }

    private fun saveEvents(dao: Dao<Event, Long>) {
        for (event in eventList) {
            createEvent(dao, event)
        }
    }

    /**
     * createOrUpdate inserts a new row or updates the one with the same id. A failure on one event
     * is logged and the loop moves on to the next.
     */
    private fun createEvent(dao: Dao<Event, Long>, event: Event) {
        try {
            dao.createOrUpdate(event)
        } catch (e: java.sql.SQLException) {
            L.e(e.toString())
        } catch (e: SQLiteConstraintException) {
            L.e(e.toString())
        }
    }

    private fun deleteOldEvents(dao: Dao<Event, Long>) {
        try {
            val deleteBuilder = dao.deleteBuilder()
            deleteBuilder.where().eq("is_my", false)
            try {
                val deleted = deleteBuilder.delete()
                Log.e(javaClass.name, "deleted : $deleted")
            } catch (ex: ConcurrentModificationException) {
                Log.e(javaClass.name, ex.toString())
            }
        } catch (e: java.sql.SQLException) {
            e.printStackTrace()
        }
    }
}
