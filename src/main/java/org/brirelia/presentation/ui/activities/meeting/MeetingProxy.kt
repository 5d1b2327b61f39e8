/*
 * Reads stored meetings from the app's ORMLite database, filtered by a start-date range and, when
 * asked, by event; NAME is the key for looking it up through Model.
 */
package org.brirelia.presentation.ui.activities.meeting

import android.content.Context
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.model.IProxy

/** The user's stored meetings. */
class MeetingProxy(private val context: Context) : IProxy {

    /** The meetings that start between [start] and [end] (seconds); with [onlyEvent], only those of [eventId]. */
    fun getPastMeetingList(start: Long, end: Long, onlyEvent: Boolean, eventId: Long): List<Meeting> {
        // Each getHelper is paired with the releaseHelper in finally, which runs even when the
        // query throws.
        val helper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        try {
            val where = helper.getDao<Dao<Meeting, Long>, Meeting>(Meeting::class.java)
                .queryBuilder().where().between("start_date", SelectArg(start), SelectArg(end))
            // When onlyEvent is false, eventId is ignored.
            if (onlyEvent) where.and().eq("event_id", SelectArg(eventId))
            return where.query()
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    override fun getProxyName() = NAME

    companion object {
        const val NAME = "meeting.proxy"
    }
}
