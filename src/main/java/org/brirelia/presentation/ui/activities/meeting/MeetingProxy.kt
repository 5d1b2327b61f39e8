package org.brirelia.presentation.ui.activities.meeting

import android.content.Context
import com.j256.ormlite.android.apptools.OpenHelperManager
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.model.IProxy

/** The user's stored meetings. */
class MeetingProxy(private val context: Context) : IProxy {

    /** The meetings that start between [start] and [end] (seconds); with [onlyEvent], only those of [eventId]. */
    fun getPastMeetingList(start: Long, end: Long, onlyEvent: Boolean, eventId: Long): List<Meeting> {
        val helper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        try {
            val where = helper.getDao<com.j256.ormlite.dao.Dao<Meeting, Long>, Meeting>(Meeting::class.java)
                .queryBuilder().where().between("start_date", start, end)
            if (onlyEvent) where.and().eq("event_id", eventId)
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
