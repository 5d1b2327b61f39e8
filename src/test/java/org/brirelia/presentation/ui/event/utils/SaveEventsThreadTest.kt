/*
 * Checks that SaveEventsThread, running on its own thread, replaces stored events that are not
 * flagged isMy with the given list, keeps the flagged ones, and hands the new list to its
 * ShowResultListener on the main looper. The test seeds two rows, starts the thread, waits for the
 * listener, and then reads the table back.
 */
package org.brirelia.presentation.ui.event.utils

import android.app.Activity
import android.os.Looper
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import org.brirelia.TestApp
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SaveEventsThreadTest {
    private lateinit var activity: Activity
    private lateinit var dao: Dao<Event, Long>

    @Before
    fun setUp() {
        TestApp.reset()
        activity = Robolectric.setupActivity(Activity::class.java)
        dao = OpenHelperManager.getHelper(activity, DatabaseHelper::class.java).getDao(Event::class.java)
    }

    @After
    fun tearDown() = OpenHelperManager.releaseHelper()

    @Test
    fun replacesOtherEventsKeepsMineAndReportsOnUiThread() {
        // Seed rows: id 1 flagged as the user's, id 2 not.
        dao.create(Event().apply { eventId = 1; isMy = true; name = "Mine" })
        dao.create(Event().apply { eventId = 2; name = "Old" })
        var shown: List<Event>? = null
        var onMainThread = false
        // The listener records whether it ran on the main looper and which list it got; its second
        // argument is ignored.
        val listener = ParseEventResultRunnable.ShowResultListener { events, _ ->
            onMainThread = Looper.myLooper() == Looper.getMainLooper()
            shown = events
        }
        SaveEventsThread(activity, listOf(Event().apply { eventId = 3; name = "New" }), listener, false).start()
        // The await ends once the listener has set shown; it receives only the new events, not the
        // kept row.
        assertEquals(listOf("New"), TestApp.await { shown }.map { it.name })
        assertEquals(true, onMainThread)
        // Row 2 is gone, the flagged row stays, and the new event is added after it.
        assertEquals(listOf("Mine", "New"), dao.queryForAll().map { it.name })
    }
}
