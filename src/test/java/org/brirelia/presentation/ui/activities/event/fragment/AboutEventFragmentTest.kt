/*
 * Drives EventDetailsActivity and its AboutEventFragment under Robolectric against the stub API
 * and the app's ORMLite database. setUp resets TestApp, takes its ApiStub, grants fine location
 * and binds the location service to a real binder. Each test opens the activity through open(),
 * which keeps the controller so tearDown can destroy it and cancel queued Volley requests. Helpers
 * read views, the action list, stored rows and started intents. Because loading is asynchronous,
 * tests poll with TestApp.await, whose block returns null for "not yet".
 */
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
import android.widget.CheckBox
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.CalendarContract
import android.widget.EditText
import android.widget.Switch
import java.text.SimpleDateFormat
import java.util.Locale
import javax.imageio.ImageIO
import androidx.core.graphics.ColorUtils
import org.brirelia.presentation.ui.PermissionRequestFragment
import org.brirelia.presentation.ui.activities.camera.CameraActivity
import org.robolectric.shadows.ShadowAlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.brirelia.presentation.features.schedule.impl.ScheduleActivity
import org.brirelia.presentation.ui.activities.chat.ChatGroupActivity
import org.brirelia.presentation.ui.activities.event.EventLocationActivity
import org.brirelia.presentation.ui.activities.event.SponsorActivity
import org.brirelia.presentation.ui.activities.event.SurveyActivity
import org.brirelia.presentation.ui.activities.event.fragment.entity.Sponsors
import org.brirelia.presentation.ui.activities.event.fragment.tab.EventTripPlanFragment
import org.brirelia.presentation.ui.activities.event.fragment.tab.MyBoughtTicketsFragment
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.payment.PlatonActivity
import org.brirelia.presentation.ui.profile.model.Profile
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment.TaxiBeforeEventFragment
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.stub.EventRoutes
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.taxi.service.SendUserLocationGeoService
import org.brirelia.presentation.ui.utils.views.ActionEventView
import org.brirelia.stub.ApiStub
import android.os.Handler
import android.os.Looper
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.ResponseDelivery
import com.android.volley.VolleyError
import com.android.volley.ExecutorDelivery
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.NoCache
import java.util.Collections
import org.brirelia.presentation.ui.activities.event.api.BoughtTicketJSONRequest
import org.brirelia.presentation.ui.activities.event.api.RemoveEventCheckinJSONRequest
import org.brirelia.presentation.ui.payment.api.PlatonRegisterRequestPOST
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
    /**
     * The Robolectric application, used as the Context for the database, the request queue and the
     * system services.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var api: ApiStub
    /**
     * open() sets this. Tests that destroy the activity themselves set it to null so tearDown does
     * not destroy it again.
     */
    private var controller: ActivityController<EventDetailsActivity>? = null

    @Before
    fun setUp() {
        TestApp.reset()
        api = TestApp.api()
        // The screen's location features need this permission.
        // locationSharingWithoutThePermissionAsksForIt revokes it again.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val service = Robolectric.buildService(SendUserLocationGeoService::class.java).create().get()
        // Registers the created service's binder, so the activity's bindService to
        // SendUserLocationGeoService connects to it instead of staying unbound.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, SendUserLocationGeoService::class.java), service.onBind(Intent())
        )
    }

    @After
    fun tearDown() {
        // Cancelling every queued request keeps answers from one test from reaching the next
        // test's fresh state.
        RequestQueueUtil.getQueue(app).cancelAll { true }
        // The safe calls make this a no-op when no activity was opened or the test already cleared
        // the controller.
        controller?.pause()?.stop()?.destroy()
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so the
     * fragment's views exist on return.
     */
    private fun open(extras: Bundle): EventDetailsActivity {
        controller = Robolectric.buildActivity(
            EventDetailsActivity::class.java, Intent(app, EventDetailsActivity::class.java).putExtras(extras)
        ).setup()
        return controller!!.get()
    }

    /**
     * Hands over a whole Event with eventId and id both set to the given id. currency stays null
     * unless a test asks for one.
     */
    private fun openEvent(id: Long, currency: String? = null) =
        open(Bundle().apply { putParcelable("KEY_EVENT", Event().also { it.eventId = id; it.id = id; it.currency = currency }) })

    /**
     * Passes only the id, so the screen must find the event in the database or fetch it from the
     * API.
     */
    private fun openId(id: Long) = open(Bundle().apply { putLong("EVENT_ID_TAG", id) })

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun EventDetailsActivity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Returns the activity itself once the title shows, so calls can chain. The default title is
     * the stub's event 1.
     */
    private fun EventDetailsActivity.loaded(title: String = "Kotlin Meetup") =
        TestApp.await { if (text(R.id.eventTitle) == title) this else null }

    private fun EventDetailsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun EventDetailsActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The action rows' titles, and the bubble text of those that show one. */
    private fun EventDetailsActivity.actions(): Map<String, String?> {
        // The RecyclerView creates no children until it is measured and laid out. The 1000 by 4000
        // box is large enough for every row, and without this childCount would be 0.
        val list = findViewById<RecyclerView>(R.id.actionList)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        // The map keeps the rows' order, which tests compare as a list. A hidden bubble maps to
        // null and a shown empty one maps to "".
        return (0 until list.childCount).map { list.getChildAt(it) as ActionEventView }.associate {
            val bubble = it.findViewById<TextView>(R.id.actionBubble)
            it.findViewById<TextView>(R.id.actionTitle).text.toString() to
                (if (bubble.visibility == View.VISIBLE) bubble.text.toString() else null)
        }
    }

    private fun store(event: Event) {
        val helper = OpenHelperManager.getHelper(app, DatabaseHelper::class.java)
        // createOrUpdate lets a test store an event whose id already exists without failing.
        // releaseHelper then balances getHelper.
        helper.getDao<Dao<Event, Long>, Event>(Event::class.java).createOrUpdate(event)
        OpenHelperManager.releaseHelper()
    }

    @Test
    fun opensByEventAndShowsIt() {
        val activity = openEvent(1).loaded()

        // a one-day event: the end shows as a time, both in the event's zone (Kyiv, UTC+2)
        assertEquals("01, Jan 2026, 10:00 - 18:00", activity.text(R.id.eventTime))
        assertEquals("Main st. 1, Kyiv", activity.text(R.id.eventAddress))
        assertEquals("IT", activity.text(R.id.eventCategory))
        // The stub's event 1 has one visitor.
        assertEquals("1", activity.text(R.id.usersCount))
        val map = activity.findViewById<View>(R.id.mapFragment)
        // The event marker is found by its content description, the event's name, once the map has
        // drawn it.
        TestApp.await { ArrayList<View>().apply { map.findViewsWithText(this, "Kotlin Meetup", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.firstOrNull() }

        // A long press on the title copies it to the clipboard.
        activity.findViewById<View>(R.id.eventTitle).performLongClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("Kotlin Meetup", clip.getItemAt(0).text.toString())
        // Tapping the logo opens a dialog, checked as the latest one, that shows the image.
        activity.click(R.id.eventLogo)
        val viewer: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(viewer.isShowing)
    }

    @Test
    fun opensByIdOfStoredEventAndFillsTheVisitorsRow() {
        // The event is stored before the screen opens, so opening by id 1 is served from the
        // database.
        store(Event().apply { eventId = 1; id = 1; name = "Stored meetup"; totalPeople = 1; isShowVisitors = true })
        val activity = openId(1)

        val visitors = activity.findViewById<android.view.ViewGroup>(R.id.usersLogoList)
        // The first visitor avatar is labelled with the visitor's name once visitors load.
        TestApp.await { visitors.getChildAt(0)?.contentDescription?.takeIf { it == "Anna Koval" } }
        activity.loaded()
    }

    @Test
    fun opensByIdOfAnEventOnlyTheApiHas() {
        val activity = openId(2).loaded("Design Days")

        // two days: both ends in full, in Warsaw's time
        assertEquals("02, Jan 2026, 10:00 - 03, Jan 2026, 16:00", activity.text(R.id.eventTime))
        assertTrue(activity.shown(R.id.tv_hide_visitors))
        // My meetings is the first row when the screen opens by id for event 2.
        assertEquals("My meetings", activity.actions().keys.first())
    }

    @Test
    fun actionGridShowsItsRowsAndBubbles() {
        signInAs("101", "tok-anna-0001")
        storePollAndMeeting()
        val activity = openEvent(1)

        // The Sponsors, Carpool and Messages bubbles arrive from separate answers, so the test
        // waits until all three are set before reading.
        TestApp.await { activity.actions().takeIf { it["Sponsors"] != null && it["Carpool"] == "2" && it["Messages"] != null } }
        val actions = activity.actions()
        assertEquals(
            listOf("Visitors", "My meetings", "Messages", "Schedule", "Speakers", "Surveys", "Locations", "Description", "Sponsors", "Carpool"),
            actions.keys.toList()
        )
        // A value of "" means the bubble is shown without text. Speakers has null because its
        // bubble is hidden.
        assertEquals("1", actions["My meetings"])
        assertEquals("1", actions["Messages"])
        assertEquals("", actions["Schedule"])
        assertEquals("1", actions["Surveys"])
        assertEquals("", actions["Sponsors"])
        assertEquals(null, actions["Speakers"])
    }

    private fun storePollAndMeeting() {
        val helper = OpenHelperManager.getHelper(app, DatabaseHelper::class.java)
        // Poll keeps eventId as a String, while Meeting takes a number.
        helper.getDao<Dao<Poll, Long>, Poll>(Poll::class.java).create(Poll().apply { pollId = 7; eventId = "1" })
        helper.getDao<Dao<Meeting, Long>, Meeting>(Meeting::class.java).create(Meeting().apply { id = 1; eventId = 1; startDate = 1767260000 })
        helper.getDao<Dao<Meeting, Long>, Meeting>(Meeting::class.java).create(Meeting().apply { id = 2; eventId = 1; startDate = 1767360000 })
        OpenHelperManager.releaseHelper()
    }

    @Test
    fun myTicketsAndThePriceRangeShow() {
        TestApp.signIn()
        val activity = openEvent(1, "UAH")

        // Both the tickets button and the price only appear after the event's ticket data has
        // loaded. Returning true gives await its non-null result.
        TestApp.await { if (activity.shown(R.id.show_my_tickets_btn) && activity.shown(R.id.eventCost)) true else null }
        // The range is built from the lowest and highest price plus the currency passed in.
        assertEquals("100 - 300 UAH", activity.text(R.id.eventCost))
    }

    @Test
    fun myTicketsShowFromTheDatabase() {
        val helper = OpenHelperManager.getHelper(app, DatabaseHelper::class.java)
        // A ticket for event 2 is stored without signing in.
        helper.eventTicketsDao.create(EventTicket().apply { id = 5; eventId = 2 })
        OpenHelperManager.releaseHelper()
        val activity = openEvent(2)

        // Checked without waiting, so the button comes from the stored ticket when the screen
        // opens rather than from a later answer.
        assertTrue(activity.shown(R.id.show_my_tickets_btn))
    }

    // the actions

    private fun EventDetailsActivity.action(title: String) {
        val list = findViewById<RecyclerView>(R.id.actionList)
        // Called only for its layout side effect, so the rows exist before searching. first()
        // throws if no row has this title.
        actions()
        (0 until list.childCount).map { list.getChildAt(it) as ActionEventView }
            .first { it.findViewById<TextView>(R.id.actionTitle).text == title }.performClick()
    }

    /**
     * Each call removes and returns the oldest intent not yet read, or null. Tests read it right
     * after each tap so intents line up with taps.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * The ids of the users the stub API lists as visitors of the event.
     */
    private fun visitors(id: String) = EventRoutes.event(api, id).getAsJsonArray("visitor_ids").map { it.asString }

    /**
     * queryForId gives null for a missing row. The finally block releases the helper even when the
     * query throws.
     */
    private fun storedEvent(id: Long): Event {
        val helper = OpenHelperManager.getHelper(app, DatabaseHelper::class.java)
        try {
            return helper.getDao<Dao<Event, Long>, Event>(Event::class.java).queryForId(id)
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    /**
     * Signs the user in at TestApp, marks the preferences as logged in and gives the profile proxy
     * the user's id, which the screen reads to decide ownership and check-in.
     */
    private fun signInAs(id: String, token: String) {
        TestApp.signIn(id, token)
        AppPreferences.setUserLoggedIn(true)
        (Model.instance().getProxy(ProfileProxy.NAME) as ProfileProxy).profile = Profile().apply { this.id = id }
    }

    /**
     * Waits until a snackbar with an action button is shown and returns that button.
     */
    private fun snackbarAction(activity: EventDetailsActivity): View =
        TestApp.await { activity.findViewById<View>(com.google.android.material.R.id.snackbar_action) }

    @Test
    fun checkInAndOutChangeTheEventReachTheApiAndShareTheTripPlan() {
        signInAs("102", "tok-ivan-0002")
        val activity = openEvent(1).loaded()
        // The trip plan is a child of the fragment in the activity's container.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as AboutEventFragment
        assertTrue(fragment.childFragmentManager.findFragmentById(R.id.tripPlanContainer) is EventTripPlanFragment)
        val box = activity.findViewById<CheckBox>(R.id.cb_check_in)

        box.performClick()
        assertTrue(box.isChecked)
        // the checked-in red text reads on the green box
        val green = ImageIO.read(app.resources.openRawResource(R.drawable.background_rectangle_green)).getRGB(0, 0)
        assertTrue(ColorUtils.calculateContrast(box.currentTextColor, green) >= 3.0)
        // The check-in must reach the API's visitor list. The stored event must then become the
        // user's own, with totalPeople raised from 1 to 2 and checkinStatus "1".
        TestApp.await { if (visitors("1").contains("102")) true else null }
        TestApp.await { storedEvent(1).takeIf { it.isMy && it.totalPeople == 2 && it.checkinStatus == "1" } }
        // the answer's trip id arrives, so the trip plan can be shared
        activity.findViewById<View>(R.id.shareTripPlanImageView).let { share ->
            TestApp.await { share.performClick(); started() }
        }.let {
            // A chooser wraps the send intent. Its text ends with the title, a newline and the
            // trip-plan link for event 1 and user 102.
            assertEquals(Intent.ACTION_CHOOSER, it.action)
            assertTrue(it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
                .endsWith("Kotlin Meetup\nhttps://app.example/trip-plan/1/102"))
        }

        // Unchecking reverses the check-in. User 102 leaves the API's visitors, and the stored
        // event stops being theirs and drops back to 1 person.
        box.performClick()
        assertFalse(box.isChecked)
        TestApp.await { if (!visitors("1").contains("102")) true else null }
        TestApp.await { storedEvent(1).takeIf { !it.isMy && it.totalPeople == 1 } }
    }

    @Test
    fun tripPlanAskingToDeleteTheCheckInChecksOut() {
        signInAs("101", "tok-anna-0001")
        val activity = openId(1).loaded()

        // The trip plan's delete broadcast is sent directly, as the trip plan would send it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(EventTripPlanFragment.TRIP_ID_ACTION)
            .putExtra(EventTripPlanFragment.KEY_TYPE_TRIP_BROADCAST, EventTripPlanFragment.TYPE_BROADCAST_DELETE_TRIP_CHECKIN))

        // User 101 was the event's only visitor, so removing that check-in empties the list.
        TestApp.await { if (visitors("1").isEmpty()) true else null }
        assertFalse(activity.findViewById<CheckBox>(R.id.cb_check_in).isChecked)
    }

    @Test
    fun openedToCheckInAnEventOnlyTheApiHasChecksInAndSetsUpTheWholeScreen() {
        signInAs("102", "tok-ivan-0002")
        // I_AM_ON_EVENT makes the screen check in as soon as it opens an event it must fetch by
        // id.
        val activity = open(Bundle().apply { putLong("EVENT_ID_TAG", 1); putBoolean("I_AM_ON_EVENT", true) }).loaded()

        TestApp.await { if (visitors("1").contains("102")) true else null }
        // the check-in's trip id reaches the trip plan, which can be shared
        activity.findViewById<View>(R.id.shareTripPlanImageView).let { share -> TestApp.await { share.performClick(); started() } }
        val visitors = activity.findViewById<android.view.ViewGroup>(R.id.usersLogoList)
        TestApp.await { visitors.getChildAt(0)?.contentDescription?.takeIf { it == "Anna Koval" } }
        // The Locations row only opens its screen once the data it needs has loaded, so the tap is
        // repeated until an activity starts.
        TestApp.await { activity.action("Locations"); started() }.let {
            assertEquals(EventLocationActivity::class.java.name, it.component!!.className)
        }
        activity.click(R.id.eventTime)
        // Tapping the time opens a calendar entry, recognised by the calendar event MIME type.
        assertEquals("vnd.android.cursor.item/event", started()!!.type)
    }

    @Test
    fun loggedOutTapsShowTheRegisterSnackbarWithTheCheckInLinkAndLeaveTheControlsOff() {
        // No one is signed in. The iamonevent link is what the register snackbar must keep.
        val activity = open(Bundle().apply { putLong("EVENT_ID_TAG", 1); putString("iamonevent", "https://app.example/i/1") }).loaded()

        // While logged out, the location switch and the check-in box both stay unchecked after a
        // tap.
        activity.click(R.id.switch_my_geolocation)
        assertFalse(activity.findViewById<Switch>(R.id.switch_my_geolocation).isChecked)
        activity.click(R.id.cb_check_in)
        assertFalse(activity.findViewById<CheckBox>(R.id.cb_check_in).isChecked)
        // The snackbar's action saves the check-in link and finishes the screen. The visitor list
        // stays as it was.
        snackbarAction(activity).performClick()

        assertEquals("https://app.example/i/1", AppPreferences.checkInLink)
        assertTrue(activity.isFinishing)
        assertTrue(visitors("1") == listOf("101"))
    }

    @Test
    fun gridOpensItsScreens() {
        signInAs("101", "tok-anna-0001")
        val activity = openEvent(1).loaded()
        TestApp.await { activity.actions()["Sponsors"] }
        // Sponsors and polls must also be stored in the database before their rows open screens.
        TestApp.await { if (storedCount(Sponsors::class.java) > 0 && storedCount(Poll::class.java) > 0) true else null }

        activity.action("Schedule")
        started()!!.let {
            assertEquals(ScheduleActivity::class.java.name, it.component!!.className)
            // The schedule screen gets the event's schedule item ids 11 and 12 and the event id.
            assertEquals(arrayListOf(11, 12), it.getIntegerArrayListExtra("extra.schedule.ids"))
            assertEquals(1L, it.getLongExtra("extra.event.id", 0))
        }
        activity.action("My meetings")
        assertEquals(1L, started()!!.getLongExtra("key_event_id", 0))
        activity.action("Visitors")
        assertEquals(1L, started()!!.getParcelableExtra<Event>("EVENT_TAG")!!.eventId)
        // Each row starts its own screen. The list compares them in tap order.
        val screens = listOf("Messages", "Locations", "Sponsors", "Surveys").map { activity.action(it); started()!!.component!!.className }
        assertEquals(listOf(ChatGroupActivity::class.java, EventLocationActivity::class.java, SponsorActivity::class.java,
            SurveyActivity::class.java).map { it.name }, screens)
        activity.action("Speakers")
        // Event 1 has no speakers, so its row only toasts.
        assertEquals("No speakers", toast())
        activity.action("Carpool")
        activity.action("Description")
        // Running the main looper commits the fragment transactions. Carpool and Description are
        // added to the back stack on top of the about fragment, which stays in the list.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(AboutEventFragment::class.java, TaxiBeforeEventFragment::class.java, EventDescriptionFragment::class.java),
            activity.supportFragmentManager.fragments.map { it.javaClass })
    }

    private fun storedCount(type: Class<*>): Long {
        val helper = OpenHelperManager.getHelper(app, DatabaseHelper::class.java)
        try {
            // The unchecked cast lets one generic DAO call count the rows of any entity class.
            return helper.getDao<Dao<Any, Any>, Any>(type as Class<Any>).countOf()
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @Test
    fun gridTellsWhenThereIsNothingToOpenAndAsksLoggedOutUsersToSignIn() {
        // Event 2 has none of these items, and no one is signed in.
        val activity = openId(2).loaded("Design Days")

        // Each row's toast is read right after its tap, so the list follows the tap order.
        val toasts = listOf("Description", "Locations", "Sponsors", "Surveys", "Schedule").map {
            activity.action(it)
            toast()
        }
        assertEquals(listOf("No description", "No locations", "No sponsors", "No surveys", "This event has no schedule yet"), toasts)
        activity.click(R.id.eventAddress)
        // The address only shows the way after check-in.
        assertEquals("Check in to see the way", toast())
        activity.action("My meetings")
        // For a logged-out user, My meetings shows the register snackbar and starts no screen.
        snackbarAction(activity)
        assertEquals(null, started())
    }

    @Test
    fun buyingFollowsTheTicketSale() {
        signInAs("101", "tok-anna-0001")
        val activity = openEvent(1).loaded()
        // The tickets button appears only after the user's tickets load.
        TestApp.await { if (activity.shown(R.id.show_my_tickets_btn)) true else null }

        activity.click(R.id.buyTicketButton)
        TestApp.await { started() }.let {
            assertEquals(PlatonActivity::class.java.name, it.component!!.className)
            // The payment screen gets the event id under "event_bundle".
            assertEquals(1L, it.getLongExtra("event_bundle", 0))
        }
        activity.click(R.id.show_my_tickets_btn)
        ShadowLooper.idleMainLooper()
        val tickets = activity.supportFragmentManager.fragments.last() as MyBoughtTicketsFragment
        // The last fragment is the user's ticket list. The stub gives exactly one ticket, with id
        // 900.
        assertEquals(900L, (tickets.requireArguments().getSerializable("EVENT_TICKET_TAG") as List<EventTicket>).single().id)
    }

    @Test
    fun ticketSaleStatusesTellTheirStateOnATapOrOpenTheHallWidget() {
        var sales = 0
        // Counts finished sale-status requests, so the test knows when the check made on opening
        // has been answered.
        RequestQueueUtil.getQueue(app).addRequestFinishedListener<Any> { if (it is PlatonRegisterRequestPOST) sales++ }
        val sold = openEvent(2)
        TestApp.await { sales.takeIf { it == 1 } }
        // No toast yet shows that the check on opening stays silent.
        assertEquals(null, toast()) // the sale is checked silently on opening
        sold.click(R.id.buyTicketButton)
        // Only a tap on Buy turns the sold-out status into a toast.
        TestApp.await { toast()?.takeIf { it == "All tickets are sold" } }
        // The first screen is destroyed before the second opens. open() then replaces the
        // controller.
        controller!!.pause().stop().destroy()

        val activity = openId(3).loaded("Startup Night")
        activity.click(R.id.buyTicketButton)
        // Event 3's status opens the hall widget page. The query string is cut off before
        // comparing.
        assertEquals("https://tickets.example/ru/site/hallWidget/3", TestApp.await { started() }.data.toString().substringBefore("?"))
    }

    /** Answers held back until the test lets them through, as on a slow network. */
    private class HeldDelivery : ResponseDelivery {
        private val main = ExecutorDelivery(Handler(Looper.getMainLooper()))
        val held: MutableList<Pair<Request<*>, () -> Unit>> = Collections.synchronizedList(ArrayList())
        override fun postResponse(request: Request<*>, response: Response<*>) { held += request to { main.postResponse(request, response) } }
        override fun postResponse(request: Request<*>, response: Response<*>, runnable: Runnable?) { held += request to { main.postResponse(request, response, runnable) } }
        override fun postError(request: Request<*>, error: VolleyError) { held += request to { main.postError(request, error) } }
    }

    @Test
    fun answersArrivingAfterTheScreenClosedAreDropped() {
        signInAs("101", "tok-anna-0001")
        val delivery = HeldDelivery()
        // Replaces the static queue field by reflection with a started queue that has no cache, 4
        // network threads and the held delivery. The screen then sends through this queue.
        RequestQueueUtil::class.java.getDeclaredField("queue").apply { isAccessible = true }
            .set(null, RequestQueue(NoCache(), BasicNetwork(HurlStack()), 4, delivery).apply { start() })
        val activity = openEvent(1)
        activity.click(R.id.cb_check_in) // in
        activity.click(R.id.cb_check_in) // and out
        // The screen is destroyed while both answers are still held. The controller is set to null
        // so tearDown leaves it alone.
        controller!!.pause().stop().destroy()
        controller = null

        val types = listOf(BoughtTicketJSONRequest::class.java, RemoveEventCheckinJSONRequest::class.java)
        // Waits until a bought-ticket answer and a remove-check-in answer are both held, then
        // releases them all. They reach the destroyed screen, and the test passes only if nothing
        // throws.
        TestApp.await { delivery.held.toList().takeIf { held -> types.all { type -> held.any { type.isInstance(it.first) } } } }
            .forEach { it.second() }
        // Runs the released deliveries posted to the main looper.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun calendarAndMapsOpenWithTheEventsTimesAndPlace() {
        signInAs("101", "tok-anna-0001")
        val activity = openEvent(1).loaded()

        activity.click(R.id.eventTime)
        started()!!.let {
            // the event's wall-clock times, Kyiv's 10:00 to 18:00
            val local = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
            assertEquals(local.parse("2026-01-01 10:00")!!.time, it.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
            assertEquals(local.parse("2026-01-01 18:00")!!.time, it.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
        }
        activity.click(R.id.iv_open_map)
        // With no maps app installed, the tap only toasts.
        assertEquals("To view the location on a map, please install a maps app", toast())
        val maps = Intent(Intent.ACTION_VIEW, Uri.parse("geo:50.45,30.52?z=14&q=50.45,30.52"))
            .setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
        // Registers a maps activity for exactly this geo intent, so the next tap resolves it and
        // starts it with the event's coordinates.
        shadowOf(app.packageManager).addResolveInfoForIntent(maps, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.google.android.apps.maps"; name = "com.google.android.maps.MapsActivity" }
        })
        activity.click(R.id.iv_open_map)
        assertEquals(maps.data, started()!!.data)
        activity.click(R.id.iv_full_size_map)
        // The full-size map gets the event's id.
        assertEquals(1L, started()!!.getLongExtra("EVENT_ID", 0))
    }

    @Test
    fun ownerSendsPushesAndOpensStatisticsAndTheScannersStorePage() {
        signInAs("101", "tok-anna-0001")
        val activity = openEvent(1).loaded()
        TestApp.await { if (activity.shown(R.id.send_push_btn)) true else null }

        activity.click(R.id.send_push_btn)
        // The first push is confirmed with an empty field. Only the trimmed second text reaches
        // the API, so the blank one was not sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        activity.click(R.id.send_push_btn)
        ShadowAlertDialog.getLatestAlertDialog().let {
            (shadowOf(it).view as EditText).setText(" Doors open at 10 ")
            it.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        TestApp.await { toast()?.takeIf { it == "Message send" } }
        assertEquals(listOf("Doors open at 10"), api.data().getAsJsonArray("pushes").map { it.asJsonObject.get("message").asString })

        activity.click(R.id.statistic_btn)
        // Statistics and the scanner open as links, read back with dataString.
        assertEquals("http://tickets.example/payments/charges", started()!!.dataString)
        activity.click(R.id.event_scanner_btn)
        assertEquals("https://play.google.com/store/apps/details?id=com.eventscan", started()!!.dataString)
    }

    @Test
    fun locationSwitchesFollowTheEventAndShowTheUserOnTheMap() {
        signInAs("101", "tok-anna-0001")
        val activity = openEvent(1).loaded()
        val mine = activity.findViewById<Switch>(R.id.switch_my_geolocation)

        // Turning on the user's own location also turns on the event's location switch and adds
        // event "1" to the allowed set.
        mine.performClick()
        assertTrue(activity.findViewById<Switch>(R.id.switch_location).isChecked)
        assertEquals(setOf("1"), AppPreferences.allowedLocationEvent)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.4; longitude = 30.5; time = 1 }
        )
        val map = activity.findViewById<View>(R.id.mapFragment)
        val me = TestApp.await { ArrayList<View>().apply { map.findViewsWithText(this, "My location", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.firstOrNull() }
        // later fixes move the user's marker, not the camera
        val place = ArrayList<View>().apply { map.findViewsWithText(this, "Kotlin Meetup", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single()
        // The event marker's position is recorded before the second fix.
        val placeAt = place.translationY
        // A later fix, with a later time and elapsed realtime, at a different place.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.3; longitude = 30.4; time = 20001; elapsedRealtimeNanos = 20_000_000_000 }
        )
        // Waits until something on the map has moved. The next assert then shows it was the user's
        // marker and not the event's, so the camera stayed put.
        TestApp.await { if (me.translationY != 0f || place.translationY != placeAt) true else null }
        assertEquals(placeAt, place.translationY)
        // Turning it off empties the allowed set again.
        mine.performClick()
        assertFalse(mine.isChecked)
        assertEquals(emptySet<String>(), AppPreferences.allowedLocationEvent)
    }

    @Test
    fun locationSharingWithoutThePermissionAsksForIt() {
        // Denying overrides the grant from setUp.
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        signInAs("101", "tok-anna-0001")
        val activity = openEvent(1).loaded()

        activity.click(R.id.switch_my_geolocation)
        // The tap asks for the permission instead of changing the switch.
        val request = TestApp.await { shadowOf(activity).lastRequestedPermission }
        assertEquals(listOf(android.Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
    }

    @Test
    fun qrScannerAsksForTheCameraFirst() {
        signInAs("101", "tok-anna-0001")
        val activity = openEvent(1).loaded()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as AboutEventFragment

        // Without the camera permission, the QR scanner adds a PermissionRequestFragment once the
        // looper runs.
        fragment.actionItemClick(R.drawable.ic_qr_scanner)
        ShadowLooper.idleMainLooper()
        assertTrue(fragment.childFragmentManager.findFragmentByTag(PermissionRequestFragment.TAG) != null)
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        // Once the camera is granted, the same action opens the camera screen.
        fragment.actionItemClick(R.drawable.ic_qr_scanner)
        assertEquals(CameraActivity::class.java.name, started()!!.component!!.className)
    }
}
