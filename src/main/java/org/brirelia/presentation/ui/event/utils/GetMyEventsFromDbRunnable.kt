/*
 * Reads the events flagged is_my from the local ORMLite database and passes them to the fragment,
 * if the fragment implements the nested listener. The listener is called directly on whichever
 * thread runs this Runnable. Errors are logged rather than thrown.
 */
package org.brirelia.presentation.ui.event.utils

import android.util.Log
import androidx.fragment.app.Fragment
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.L
import java.sql.SQLException

/**
 * A Runnable that will attempt to get myEvents from the local database.
 * After getting them it will show them to the user.
 */
class GetMyEventsFromDbRunnable(fragment: Fragment, mHelper: DatabaseHelper) : Runnable {
    private val mHelper: DatabaseHelper
    private var onMainThreadShowMyEventResultListener: OnMainThreadShowMyEventResultListener? = null

    init {
        this.mHelper = mHelper
        // A fragment that does not implement the listener gets no result, and the query result is
        // then discarded.
        if (fragment is OnMainThreadShowMyEventResultListener) {
            onMainThreadShowMyEventResultListener = fragment
        }
    }

    override fun run() {
        var list: List<Event>? = null
        try {
            // On a java.sql.SQLException the list stays null and the listener still receives null.
            try {
                list = mHelper.getDao(Event::class.java)
                    .queryBuilder()
                    .where()
                    .eq("is_my", true)
                    .query()
            } catch (e: SQLException) {
                L.e(e.toString())
            }
            val listener = onMainThreadShowMyEventResultListener
            if (listener != null) {
                // Results from this path are always reported as cached (true).
                listener.showResultLocal(list, true)
            }
        } catch (e: android.database.SQLException) {
            Log.e(GetMyEventsFromDbRunnable::class.java.simpleName, "run : $e")
        }
    }

    interface OnMainThreadShowMyEventResultListener {
        fun showResultLocal(eventList: List<Event>?, isCachedEvents: Boolean)
    }
}
