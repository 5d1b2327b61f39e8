/*
 * Runs the my-events path end to end against the API stub: a MyEventRequest is fetched through
 * RequestQueueUtil's queue, the answer is parsed into CompanyEvents with Gson, SaveMyEventsThread
 * stores the events, and GetMyEventsFromDbRunnable reads them back. The nested fragment is the
 * target for that last step, since the runnable hands its result to a fragment implementing its
 * listener. A row stored beforehand checks that only the fetched events come back.
 */
package org.brirelia.presentation.ui.event.utils

import android.app.Activity
import androidx.fragment.app.Fragment
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import org.brirelia.TestApp
import org.brirelia.presentation.ui.activities.event.fragment.entity.CompanyEvents
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.event.api.MyEventRequest
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.presentation.ui.utils.GsonUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SaveMyEventsThreadTest {
    private lateinit var activity: Activity
    private lateinit var helper: DatabaseHelper

    /**
     * Never attached to an activity; it only records the list it is given.
     */
    class MyEventsFragment : Fragment(), GetMyEventsFromDbRunnable.OnMainThreadShowMyEventResultListener {
        var shown: List<Event>? = null
        override fun showResultLocal(eventList: List<Event>?, isCachedEvents: Boolean) {
            shown = eventList
        }
    }

    @Before
    fun setUp() {
        TestApp.reset()
        activity = Robolectric.setupActivity(Activity::class.java)
        helper = OpenHelperManager.getHelper(activity, DatabaseHelper::class.java)
    }

    @After
    fun tearDown() = OpenHelperManager.releaseHelper()

    @Test
    fun myEventsPageIsFetchedFlaggedStoredAndReadBack() {
        // The stub API and a signed-in session are set before the request is queued.
        TestApp.api()
        TestApp.signIn()
        // An event not flagged as the user's, which the read-back must leave out.
        helper.getDao<Dao<Event, Long>, Event>(Event::class.java).create(Event().apply { eventId = 3; name = "Other" })
        var answer: JSONObject? = null
        // The error listener throws, so a failed request surfaces as an AssertionError instead of
        // a silent wait.
        RequestQueueUtil.addRequest(activity, MyEventRequest(0, 10, { answer = it }, { throw AssertionError(it) }))
        // Parsing the answer's text gives the same Event objects the app builds from this answer.
        val events = GsonUtils.getGson().fromJson(TestApp.await { answer }.toString(), CompanyEvents::class.java).events

        var saved: List<Event>? = null
        SaveMyEventsThread(activity, events, { list, _ -> saved = list }, false).start()
        // The read-back must wait until the saving thread has called back.
        TestApp.await { saved }
        val fragment = MyEventsFragment()
        // Run directly on the test thread with the same helper, so shown is set when run returns.
        GetMyEventsFromDbRunnable(fragment, helper).run()
        // Only the two fetched events come back, in answer order, both flagged isMy.
        assertEquals(listOf("Kotlin Meetup", "Design Days"), fragment.shown!!.map { it.name })
        assertEquals(listOf(true, true), fragment.shown!!.map { it.isMy })
    }
}
