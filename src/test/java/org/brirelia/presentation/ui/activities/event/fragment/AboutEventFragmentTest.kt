package org.brirelia.presentation.ui.activities.event.fragment

import android.app.Dialog
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import org.brirelia.R
import org.brirelia.TestApp
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.event.api.EventTicket
import org.brirelia.presentation.ui.activities.event.entity.Poll
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.meeting.Meeting
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.taxi.service.SendUserLocationGeoService
import org.brirelia.presentation.ui.utils.views.ActionEventView
import org.brirelia.stub.ApiStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AboutEventFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var api: ApiStub
    private var controller: ActivityController<EventDetailsActivity>? = null

    @Before
    fun setUp() {
        TestApp.reset()
        api = TestApp.api()
        val service = Robolectric.buildService(SendUserLocationGeoService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, SendUserLocationGeoService::class.java), service.onBind(Intent())
        )
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
    }

    private fun open(extras: Bundle): EventDetailsActivity {
        controller = Robolectric.buildActivity(
            EventDetailsActivity::class.java, Intent(app, EventDetailsActivity::class.java).putExtras(extras)
        ).setup()
        return controller!!.get()
    }

    private fun EventDetailsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun EventDetailsActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The action rows' titles, and the bubble text of those that show one. */
    private fun EventDetailsActivity.actions(): Map<String, String?> {
        val list = findViewById<RecyclerView>(R.id.actionList)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) as ActionEventView }.associate {
            val bubble = it.findViewById<TextView>(R.id.actionBubble)
            it.findViewById<TextView>(R.id.actionTitle).text.toString() to
                (if (bubble.visibility == View.VISIBLE) bubble.text.toString() else null)
        }
    }

    private fun store(event: Event) {
        val helper = OpenHelperManager.getHelper(app, DatabaseHelper::class.java)
        helper.getDao<Dao<Event, Long>, Event>(Event::class.java).createOrUpdate(event)
        OpenHelperManager.releaseHelper()
    }

    @Test
    fun opensByEventAndShowsIt() {
        val activity = open(Bundle().apply { putParcelable("KEY_EVENT", Event().apply { eventId = 1; id = 1 }) })

        TestApp.await { if (activity.text(R.id.eventTitle) == "Kotlin Meetup") true else null }
        // a one-day event: the end shows as a time, both in the event's zone (Kyiv, UTC+2)
        assertEquals("01, Jan 2026, 10:00 - 18:00", activity.text(R.id.eventTime))
        assertEquals("Main st. 1, Kyiv", activity.text(R.id.eventAddress))
        assertEquals("IT", activity.text(R.id.eventCategory))
        assertEquals("1", activity.text(R.id.usersCount))
        val map = activity.findViewById<View>(R.id.mapFragment)
        TestApp.await { ArrayList<View>().apply { map.findViewsWithText(this, "Kotlin Meetup", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.firstOrNull() }

        activity.findViewById<View>(R.id.eventTitle).performLongClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("Kotlin Meetup", clip.getItemAt(0).text.toString())
        activity.findViewById<View>(R.id.eventLogo).performClick()
        val viewer: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(viewer.isShowing)
        assertEquals("https://api2.events-app.example/media/events/1.jpg", (viewer.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0).contentDescription)
    }

    @Test
    fun opensByIdOfStoredEventAndFillsTheVisitorsRow() {
        // only a stored (or passed) event asks for the people list
        store(Event().apply { eventId = 1; id = 1; name = "Stored meetup"; totalPeople = 1; isShowVisitors = true })
        val activity = open(Bundle().apply { putLong("EVENT_ID_TAG", 1) })

        val visitors = activity.findViewById<android.view.ViewGroup>(R.id.usersLogoList)
        TestApp.await { visitors.getChildAt(0)?.contentDescription?.takeIf { it == "Anna Koval" } }
        TestApp.await { if (activity.text(R.id.eventTitle) == "Kotlin Meetup") true else null }
    }

    @Test
    fun opensByIdOfAnEventOnlyTheApiHas() {
        val activity = open(Bundle().apply { putLong("EVENT_ID_TAG", 2) })

        TestApp.await { if (activity.text(R.id.eventTitle) == "Design Days") true else null }
        // two days: both ends in full, in Warsaw's time
        assertEquals("02, Jan 2026, 10:00 - 03, Jan 2026, 16:00", activity.text(R.id.eventTime))
        assertTrue(activity.shown(R.id.tv_hide_visitors))
    }

    @Test
    fun actionGridShowsItsRowsAndBubbles() {
        storePollAndMeeting()
        val activity = open(Bundle().apply { putParcelable("KEY_EVENT", Event().apply { eventId = 1; id = 1 }) })

        TestApp.await { activity.actions()["Sponsors"]?.takeIf { activity.actions()["Carpool"] == "2" } }
        val actions = activity.actions()
        assertEquals(
            listOf("Visitors", "My meetings", "Messages", "Schedule", "Speakers", "Surveys", "Locations", "Description", "Sponsors", "Carpool"),
            actions.keys.toList()
        )
        assertEquals("1", actions["My meetings"])
        assertEquals("", actions["Schedule"])
        assertEquals("1", actions["Surveys"])
        assertEquals("", actions["Sponsors"])
        assertEquals(null, actions["Speakers"])
    }

    @Test
    fun actionGridHasNoVisitorsRowWhenTheEventHidesThem() {
        val activity = open(Bundle().apply { putLong("EVENT_ID_TAG", 2) })

        TestApp.await { if (activity.text(R.id.eventTitle) == "Design Days") true else null }
        assertEquals("My meetings", activity.actions().keys.first())
    }

    private fun storePollAndMeeting() {
        val helper = OpenHelperManager.getHelper(app, DatabaseHelper::class.java)
        helper.getDao<Dao<Poll, Long>, Poll>(Poll::class.java).create(Poll().apply { pollId = 7; eventId = "1" })
        helper.getDao<Dao<Meeting, Long>, Meeting>(Meeting::class.java).create(Meeting().apply { id = 1; eventId = 1; startDate = 1767260000 })
        helper.getDao<Dao<Meeting, Long>, Meeting>(Meeting::class.java).create(Meeting().apply { id = 2; eventId = 1; startDate = 1767360000 })
        OpenHelperManager.releaseHelper()
    }

    @Test
    fun myTicketsAndThePriceRangeShow() {
        TestApp.signIn()
        val activity = open(Bundle().apply { putParcelable("KEY_EVENT", Event().apply { eventId = 1; id = 1; currency = "UAH" }) })

        TestApp.await { if (activity.shown(R.id.show_my_tickets_btn) && activity.shown(R.id.eventCost)) true else null }
        assertEquals("100 - 300 UAH", activity.text(R.id.eventCost))
    }

    @Test
    fun myTicketsShowFromTheDatabase() {
        val helper = OpenHelperManager.getHelper(app, DatabaseHelper::class.java)
        helper.eventTicketsDao.create(EventTicket().apply { id = 5; eventId = 2 })
        OpenHelperManager.releaseHelper()
        val activity = open(Bundle().apply { putParcelable("KEY_EVENT", Event().apply { eventId = 2; id = 2 }) })

        assertTrue(activity.shown(R.id.show_my_tickets_btn))
    }
}
