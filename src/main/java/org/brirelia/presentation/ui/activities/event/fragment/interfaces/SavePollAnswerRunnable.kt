/*
 * Writes the answers array as JSON text into the poll, then inserts its row or replaces the
 * existing one by poll_id; with no activity, nothing is stored.
 */
package org.brirelia.presentation.ui.activities.event.fragment.interfaces

import android.app.Activity
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import java.sql.SQLException
import org.json.JSONArray
import org.brirelia.presentation.ui.activities.event.entity.Poll
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.L

/** Stores a poll with its answers. */
class SavePollAnswerRunnable(private val activity: Activity?, private val poll: Poll, private val answers: JSONArray) : Runnable {
    override fun run() {
        if (activity == null) return
        poll.answers = answers.toString()
        val helper = OpenHelperManager.getHelper(activity, DatabaseHelper::class.java)
        try {
            helper.getDao<Dao<Poll, Long>, Poll>(Poll::class.java).createOrUpdate(poll)
        } catch (e: SQLException) {
            L.e(e.toString())
        } finally {
            // In finally so the helper taken above is released even when the write fails.
            OpenHelperManager.releaseHelper()
        }
    }
}
