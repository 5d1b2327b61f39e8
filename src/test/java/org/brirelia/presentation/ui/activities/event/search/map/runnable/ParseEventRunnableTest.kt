/*
 * Checks that ParseEventRunnable turns a server answer into events in a shared EventBuffer, calls
 * its listeners in order, and stores the events through the ORMLite DAO. Both listener objects
 * append to one calls list, so each assertion checks which callbacks ran, in what order, and how
 * many events the buffer held at each moment. setUp resets TestApp and opens the database helper
 * on a Robolectric activity, and tearDown releases that helper again.
 */
package org.brirelia.presentation.ui.activities.event.search.map.runnable

import android.app.Activity
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import org.brirelia.TestApp
import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.search.map.ShowLoadingListener
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.OneEventFireListener
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParseEventRunnableTest {
    private lateinit var activity: Activity
    private lateinit var dao: Dao<Event, Long>
    /**
     * One log for both listeners, cleared only by a new test instance, so the second test's
     * expectations include nothing from its first step.
     */
    private val calls = ArrayList<String>()
    private val buffer = EventBuffer()
    private val fire = object : OneEventFireListener {
        // Each callback records buffer.events?.size, so "fire:2" proves the buffer was filled
        // before the callback ran, and "null" would show an unset buffer.
        override fun onEventSearch() { calls += "search:${buffer.events?.size}" }
        override fun onEventFire() { calls += "fire:${buffer.events?.size}" }
    }
    private val loading = object : ShowLoadingListener {
        override fun onShowLoading() { calls += "loading" }
    }

    @Before
    fun setUp() {
        TestApp.reset()
        activity = Robolectric.setupActivity(Activity::class.java)
        dao = OpenHelperManager.getHelper(activity, DatabaseHelper::class.java).getDao(Event::class.java)
    }

    @After
    fun tearDown() = OpenHelperManager.releaseHelper()

    @Test
    fun answerFillsBufferThenFiresAndStoresEvents() {
        val answer = JSONObject("""{"events": [{"event_id": 1, "title": "Kotlin Meetup"}, {"event_id": 2, "title": "Design Days"}]}""")
        ParseEventRunnable(activity, answer, buffer, fire, loading, false, null).run()
        assertEquals(listOf("loading", "fire:2"), calls)
        // The takeIf turns a short result into null, so the await keeps querying until exactly two
        // rows exist rather than checking once.
        val stored = TestApp.await { dao.queryForAll().takeIf { it.size == 2 } }
        // The Event name field holds each answer's title, in answer order.
        assertEquals(listOf("Kotlin Meetup", "Design Days"), stored.map { it.name })
    }

    @Test
    fun malformedAnswerFiresNothingAndNullAnswerReusesFilteredList() {
        // An "events" value that is a string rather than an array must produce no callback at all,
        // not even the loading one.
        ParseEventRunnable(activity, JSONObject("""{"events": "none"}"""), buffer, fire, loading, false, null).run()
        assertEquals(emptyList<String>(), calls)

        val filtered = arrayListOf(Event().apply { eventId = 3; name = "Startup Night" })
        // A null answer with the flag true makes the runnable use the given list, so the calls log
        // shows loading and then onEventSearch rather than onEventFire.
        ParseEventRunnable(activity, null, buffer, fire, loading, true, filtered).run()
        assertEquals(listOf("loading", "search:1"), calls)
        // assertSame checks the buffer holds that very list instance, not an equal copy.
        assertSame(filtered, buffer.events)
        assertEquals("Startup Night", TestApp.await { dao.queryForId(3L) }.name)
    }
}
