/*
 * Shows the details screen for one event and the actions around it. The `event` field is the
 * shared state, and almost every method reads it. It comes from the arguments, from the open-event
 * proxy or the local database, or from a network request whose listener finishes the setup that
 * `initView` skipped. Volley listeners then fill in tickets, people, polls, sponsors, locations,
 * taxi and chat counts, and push badge counts to the action grid through `ActionViewObservable`.
 * `onCreate` must create `queue` and the observable before any view setup uses them. `onStart` and
 * `onStop` bind and unbind the location service and the EventBus listener. `onResume` and
 * `onPause` register and unregister the trip-plan broadcast receiver.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.CalendarContract
import android.text.Html
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.common.collect.Iterables
import com.google.common.primitives.Ints
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.j256.ormlite.dao.Dao
import com.stfalcon.frescoimageviewer.ImageViewer

import de.greenrobot.event.EventBus

import java.sql.SQLException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.TreeSet

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.brirelia.R
import org.brirelia.TrainesConfig
import org.brirelia.presentation.features.schedule.impl.ScheduleActivity
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.PermissionRequestFragment
import org.brirelia.presentation.ui.Utils
import org.brirelia.presentation.ui.activities.activities.BaseMainActivity
import org.brirelia.presentation.ui.activities.camera.CameraActivity
import org.brirelia.presentation.ui.activities.chat.ChatGroupActivity
import org.brirelia.presentation.ui.activities.chat.ChatGroupDeserialization
import org.brirelia.presentation.ui.activities.chat.SaveGroupRunnable
import org.brirelia.presentation.ui.activities.chat.api.GroupListRequest
import org.brirelia.presentation.ui.activities.chat.entity.Group
import org.brirelia.presentation.ui.activities.companies.CompaniesActivity
import org.brirelia.presentation.ui.activities.event.EventLoaded
import org.brirelia.presentation.ui.activities.event.EventLocationActivity
import org.brirelia.presentation.ui.activities.event.SpeakerActivity
import org.brirelia.presentation.ui.activities.event.SponsorActivity
import org.brirelia.presentation.ui.activities.event.SurveyActivity
import org.brirelia.presentation.ui.activities.event.api.BoughtTicketJSONRequest
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse
import org.brirelia.presentation.ui.activities.event.api.CheckinJSONRequest
import org.brirelia.presentation.ui.activities.event.api.EventAdditionalDataRequest
import org.brirelia.presentation.ui.activities.event.api.EventFullJSONRequest
import org.brirelia.presentation.ui.activities.event.api.EventPeopleStaticTabsListJSONRequest
import org.brirelia.presentation.ui.activities.event.api.EventTicket
import org.brirelia.presentation.ui.activities.event.api.LocationsArraysRequest
import org.brirelia.presentation.ui.activities.event.api.PollsAnswersRequest
import org.brirelia.presentation.ui.activities.event.api.PollsRequest
import org.brirelia.presentation.ui.activities.event.api.RemoveEventCheckinJSONRequest
import org.brirelia.presentation.ui.activities.event.api.SendPushRequest
import org.brirelia.presentation.ui.activities.event.api.SponsorsJSONRequest
import org.brirelia.presentation.ui.activities.event.async.SaveTicketsThread
import org.brirelia.presentation.ui.activities.event.checkin.dialog.CheckinDialogListener
import org.brirelia.presentation.ui.activities.event.entity.Poll
import org.brirelia.presentation.ui.activities.event.fragment.action_event_view_observer.ActionViewObservable
import org.brirelia.presentation.ui.activities.event.fragment.adapter.AboutEventActionAdapter
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.fragment.entity.SimplePage
import org.brirelia.presentation.ui.activities.event.fragment.entity.Sponsors
import org.brirelia.presentation.ui.activities.event.fragment.enums.OpenMapVariants
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.EventRefreshTabListener
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.SaveCheckInPeopleRunnable
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.SavePollAnswerRunnable
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.ShowEventUsersListener
import org.brirelia.presentation.ui.activities.event.fragment.tab.EventTripPlanFragment
import org.brirelia.presentation.ui.activities.event.fragment.tab.MyBoughtTicketsFragment
import org.brirelia.presentation.ui.activities.event.fragment.tab.TwitterWallActivity
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil
import org.brirelia.presentation.ui.activities.event.search.map.runnable.SaveEventRunnable
import org.brirelia.presentation.ui.activities.event.utils.SaveLocationsRunnable
import org.brirelia.presentation.ui.activities.event.utils.SaveSponsorsRunnable
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar
import org.brirelia.presentation.ui.activities.meeting.MeetingProxy
import org.brirelia.presentation.ui.activities.meeting.MyMeetingActivity
import org.brirelia.presentation.ui.activities.news.NewsActivity
import org.brirelia.presentation.ui.activities.people.UserEventTabActivity
import org.brirelia.presentation.ui.core.VolleySuccessListener
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.event.user_location.EventUserLocationActivity
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.LocationEvent
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.PermissionRequestEvent
import org.brirelia.presentation.ui.event.user_location.runnable.ShowMyLocationRunnable
import org.brirelia.presentation.ui.event.utils.UpdateEvent
import org.brirelia.presentation.ui.features.about.impl.AboutActivity
import org.brirelia.presentation.ui.features.qr.quest.impl.QrQuestActivity
import org.brirelia.presentation.ui.gallery.GalleryActivity
import org.brirelia.presentation.ui.how_to_get_to.HowToGetToActivity
import org.brirelia.presentation.ui.listeners.INavigationFragments
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.payment.PlatonActivity
import org.brirelia.presentation.ui.payment.api.PlatonRegisterRequestPOST
import org.brirelia.presentation.ui.people.HorizontalUserListLayout
import org.brirelia.presentation.ui.taxi.api.TaxiForObjectIdAndObjectTypeRequest
import org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment.TaxiAfterEventFragment
import org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment.TaxiBeforeEventFragment
import org.brirelia.presentation.ui.taxi.service.SendUserLocationGeoService
import org.brirelia.presentation.ui.taxi.utility.util.ProfileUtil
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.presentation.ui.utils.DateFormatUtil
import org.brirelia.presentation.ui.utils.EventProxyUtil
import org.brirelia.presentation.ui.utils.GsonUtils
import org.brirelia.presentation.ui.utils.L
import org.brirelia.presentation.ui.utils.PicassoLoader

/**
 * Acts as the click handler for its own views and as the callback target for tab refreshes, the
 * check-in dialog, action-grid tiles, permission results and the background job that loads
 * checked-in people.
 */
class AboutEventFragment : BaseFragment(), View.OnClickListener, EventRefreshTabListener, CheckinDialogListener,
    AboutEventActionAdapter.OnActionItemClick, PermissionRequestFragment.OnRequestPermissionsListener, ShowEventUsersListener {

    /**
     * Sentinel for `tripPlanId` meaning no trip has been reported yet. `sharedTripPlan` does
     * nothing while the id still equals it.
     */
    private val NO_VALUE = -1
    /**
     * One fixed instance, so the EventBus registration in `startGeolocationService` and the
     * unregistration in `onStop` refer to the same object.
     */
    private val mEventBusEventListener = EventBusEventListener()
    /**
     * Guard read by `showCheckInDialog`. The automatic check-in runs only while it is false.
     */
    private var checkInDialogAlreadyOpen = false
    /**
     * Central state, null until it is restored from saved state, found locally or loaded from the
     * network. Many methods dereference it with `!!` and assume a load has already happened.
     */
    private var event: Event? = null
    /**
     * Tickets the user bought for this event, filled from the local database or from the tickets
     * response. A non-empty list shows the "my tickets" controls and changes the buy button style.
     */
    private var eventTicketList: ArrayList<EventTicket>? = null
    /**
     * Set from the "iamonevent" argument. When it is non-null, the register snackbar gets an
     * action that stores it in preferences and closes the activity.
     */
    private var checkInLink: String? = null
    /**
     * Becomes true only after the locations response returns at least one entry. `openLocation`
     * shows a toast until then.
     */
    private var isLocation = false
    /**
     * Set from the "I_AM_ON_EVENT" argument. It makes `showCheckInDialog` check the user in
     * automatically when the event is not already checked in.
     */
    private var isNeedToCheckInUser = false
    private var logoUrl: String? = null
    /**
     * Carries badge counts to the action grid adapter. It is created in `onCreate` and used with
     * `!!` everywhere, so it must exist before any listener fires.
     */
    private var mActionViewObservable: ActionViewObservable? = null
    /**
     * True once `bindService` succeeds or the service connects. `onStop` unbinds only when it is
     * set, then clears it.
     */
    private var mBound = false
    private var mMap: GoogleMap? = null
    private var mMapView: MapView? = null
    /**
     * Location service instance taken from the binder in `onServiceConnected`. It stays null until
     * then, so start and stop calls made earlier do nothing.
     */
    private var mService: SendUserLocationGeoService? = null
    /**
     * Created in `onCreate`, registered in `onResume` and unregistered in `onPause`, so trip
     * broadcasts are handled only while the fragment is resumed.
     */
    private var mTripPlanReceiver: EventTripPlanReceiver? = null
    private var queue: RequestQueue? = null
    /**
     * Mirrors whether the user is checked in. `checkInClick` uses it to choose between checkout
     * and check-in, and `initButtons`, `checkIn`, `checkInUser` and `loadEvent` overwrite it.
     */
    private var handleCheckIn = false
    /**
     * Whether location sharing is on for this event. The switch listeners compare against it, so
     * set it before changing switch states to avoid toggling twice.
     */
    private var isMyLocationEnable = false
    /**
     * Trip plan id received from `EventTripPlanFragment` broadcasts. It stays at `NO_VALUE` until
     * a create-trip broadcast arrives.
     */
    private var tripPlanId = NO_VALUE

    /**
     * Layout id returned through the `BaseFragment` override.
     */
    override val contentView: Int
        get() = R.layout.about_event

    /**
     * False when there is no event or the schedule is null or empty. For example, a schedule of
     * [5, 9] gives true.
     */
    private val haveSchedule: Boolean
        get() = if (event == null) {
            false
        } else event!!.schedule != null && event!!.schedule!!.size != 0

    /**
     * Each access builds a new listener. The people array is saved on the cached pool by
     * `SaveCheckInPeopleRunnable`, which reports back through `showEventUsers` because this
     * fragment is passed as its listener.
     */
    private val successUserListListener: Response.Listener<JSONArray>
        get() = Response.Listener { response ->
            if (!isAdded) {
                return@Listener
            }
            val runnable = SaveCheckInPeopleRunnable(
                event, response, activity, this@AboutEventFragment
            )
            ExecutorServiceUtil.getCachedThreadPoolService().submit(runnable)
            // The loading state ends as soon as the save job is submitted, not when the avatars
            // arrive.
            requireView().findViewById<HorizontalUserListLayout>(R.id.usersLogoList).setIsLoading(false)
        }


    /**
     * Used for checkout. After the server answers it rebuilds the screen with `initView(null)`,
     * which takes the full-setup branch because `event` is already set.
     */
    private val successCheckInListener: Response.Listener<JSONObject>
        get() = Response.Listener { response ->
            L.e("response : $response")
            if (isAdded) initView(null)
        }

    /**
     * Handles the check-in answer. Both ids default to -1. If "trip_id" is missing, the exception
     * skips "checkin_id" as well, so both stay -1.
     */
    private val successCheckListener: Response.Listener<JSONObject>
        get() = Response.Listener { response ->
            var tripId = -1
            var checkInId = -1
            try {
                tripId = response.getInt("trip_id")
                checkInId = response.getInt("checkin_id")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Tells the trip plan fragment that a trip was created for this check-in, passing both
            // ids and the create-trip broadcast type.
            val intent = Intent(EventTripPlanFragment.TRIP_ID_NAME)
            intent.putExtra(EventTripPlanFragment.ACTION, EventTripPlanFragment.TRIP_ACTION_ADD_TRIP_ID)
            intent.putExtra("trip_id", tripId)
            intent.putExtra("checkin_id", checkInId)
            intent.putExtra(
                EventTripPlanFragment.KEY_TYPE_TRIP_BROADCAST,
                EventTripPlanFragment.TYPE_BROADCAST_CREATE_TRIP
            )

            // The context is null once the fragment is detached, and then the broadcast is
            // dropped.
            if (context != null) {
                LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
            }
        }

    /**
     * Handles the full event from the server. It runs both for a first load and for the refresh
     * that `loadEvent` requests for an incomplete local event.
     */
    private val successEventListener: VolleySuccessListener<Event, JSONObject>
        get() = object : VolleySuccessListener<Event, JSONObject>() {
            override fun onResult(result: Event) {
                Log.v(tag, "Event response : $result")
                // Must be read before `saveEvent` replaces the field. True means `initView`
                // returned early without doing its setup.
                val firstArrival = event == null
                // Saved before the `isAdded` check, so the proxy and the database get the event
                // even when the fragment is gone.
                saveEvent(result)
                if (!isAdded) {
                    return
                }
                if (firstArrival) {
                    // an event that was not stored gets the rest of initView's setup
                    initClickListeners()
                    initTripplanFragment()
                    initUserView()
                    loadUserList(10)
                    sendPlatonQuestionForm(false)
                    loadLocations()
                }
                // Everything from here on runs on every response, so each refresh redraws the
                // event views with the new data.
                initActionView()
                setPeopleLayoutVisibility(result)
                initPeopleInfo()
                // Polls are loaded only when the server event has an id.
                result.id?.let {
                    loadPolls(it.toString())
                }
                loadTickets()
                initMapView()
                loadEventImageTitle()
                initButtons()
                initWidget()
                drawEventLocationOnMap()
                initTwitterWall()
                initPushContainer()
                loadTaxiToEvent()
                loadTaxiFromEvent()
                // requests the chat groups to count their new messages
                makeChatNewMessagesRequest()
                setScheduleBubble()
                setSurveyBubble()
                checkMeetingBubble()
                /** load Data from server **/
                loadSponsors()
                // Comes last so that the check-in decision uses the `checkinStatus` just received.
                showCheckInDialog()
            }
        }

    /**
     * A status of "1" means already checked in. For example, status "0" with "I_AM_ON_EVENT" true
     * and the guard false leads to `handleCheckIn`. A null status skips everything, and a
     * non-numeric status makes `toInt` throw.
     */
    private fun showCheckInDialog() {
        val checkinStatus = event?.checkinStatus

        if (checkinStatus != null) {
            val isCheckinEventStatus = checkinStatus.toInt() == 1

            if (isNeedToCheckInUser && !isCheckinEventStatus && !checkInDialogAlreadyOpen) {
                handleCheckIn()
            }
        }
    }

    /**
     * Logged-in users are checked in at once. Everyone else sees the registration snackbar.
     */
    private fun handleCheckIn() {
        when (AppPreferences.isUserLoggedIn) {
            true -> checkIn()
            false -> {
                showRegisterSnackBar()
            }
        }
    }

    /**
     * Makes the result the current event, publishes it as the open event on the proxy that `Model`
     * registers as "event.proxy", and persists it on the cached thread pool. With no database
     * helper the event is not persisted.
     */
    private fun saveEvent(result: Event) {
        event = result
        val eventProxy = Model.instance().getProxy("event.proxy") as EventProxy
        eventProxy.setOpenEvent(result)

        // The local copy of the helper property lets the null check smart-cast.
        val helper = helper

        if (helper != null) {
            val eventRunnable = SaveEventRunnable(result, helper)
            val executor = ExecutorServiceUtil.getCachedThreadPoolService()
            executor.execute(eventRunnable)
        }
    }

    /**
     * Parses the bought tickets with Gson. An empty list changes nothing, so any controls
     * `getTicketsInBd` already showed keep their state.
     */
    private val ticketListener: Response.Listener<JSONArray>
        get() = Response.Listener { response ->
            if (!isAdded) {
                return@Listener
            }
            eventTicketList = GsonUtils.getGson().fromJson(
                response.toString(),
                object : TypeToken<ArrayList<EventTicket>>() {}.type
            )
            if (!eventTicketList!!.isEmpty()) {

                Utils.setVisibility(requireView().findViewById(R.id.show_my_tickets_btn), true, true)
                Utils.setVisibility(requireView().findViewById(R.id.iv_show_my_tickets), true, true)
                Utils.setVisibility(requireView().findViewById(R.id.tv_show_my_tickets), true, true)

                // Tickets are stored in the background, keyed by `eventId`, so `getTicketsInBd`
                // finds them on later visits.
                ExecutorServiceUtil.getCachedThreadPoolService().execute(
                    SaveTicketsThread(
                        activity,
                        event!!.eventId, eventTicketList
                    )
                )
            }
        }

    /**
     * Parses the chat groups with `ChatGroupDeserialization` and saves them on the single-thread
     * pool, so saves run one after another. It sums `newMessage` over all groups: groups with 2, 0
     * and 3 new messages give 5 on the messages tile. A missing "groups" key is logged.
     */
    private val groupSuccessListener: Response.Listener<JSONObject>
        get() = Response.Listener { result ->
            if (result == null || result.length() == 0) {
                return@Listener
            }
            try {
                val groupList =
                    result.getJSONArray("groups").toString()
                val gson = GsonBuilder()
                    .registerTypeAdapter(Group::class.java, ChatGroupDeserialization())
                    .create()
                val chatGroups: List<Group> = gson.fromJson(groupList, object : TypeToken<List<Group>>() {}.type)
                // The groups are saved before the count and `isAdded` checks, so the database is
                // updated even when no badge is shown.
                ExecutorServiceUtil.getSingleThreadPoolService().submit(SaveGroupRunnable(chatGroups, activity))
                val counter = chatGroups.sumBy {
                    it.newMessage
                }
                // A zero total shows no badge. A detached fragment cannot read its resources.
                if (counter == 0 || !isAdded) {
                    return@Listener
                }
                mActionViewObservable!!.notifyObservers(
                    counter,
                    resources.getString(R.string.event_action_title_messages)
                )
            } catch (e: JSONException) {
                L.e(e.toString())
            }
        }

    /**
     * Restores the event parcelled by `onSaveInstanceState` and creates `queue` and the
     * observable, which all later calls depend on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if ((savedInstanceState != null) && savedInstanceState.containsKey("KEY_EVENT")) {
            this.event = savedInstanceState.getParcelable("KEY_EVENT")
        }

        // A retained instance keeps its fields, including `event` and the listeners, across
        // configuration changes.
        retainInstance = true

        mTripPlanReceiver = EventTripPlanReceiver()


        queue = RequestQueueUtil.getQueue(activity)

        mActionViewObservable = ActionViewObservable()
    }

    /**
     * Before the event is known, `loadLocations` does nothing. The service binding and EventBus
     * registration happen on every start.
     */
    override fun onStart() {
        super.onStart()
        loadLocations()
        startGeolocationService()
    }

    /**
     * Uses the same key that `onCreate` reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("KEY_EVENT", this.event)
        super.onSaveInstanceState(outState)
    }

    /**
     * `MapView` needs its lifecycle forwarded. Polls are reloaded on each resume, and the receiver
     * listens for `TRIP_ID_ACTION` broadcasts.
     */
    override fun onResume() {
        super.onResume()

        mMapView?.onResume()

        // Applies the user's preferred language to this fragment's resources on each resume.
        changeAppLanguage(AppPreferences.userPrefLanguage)

        event?.let {
            it.id?.let { it1 -> loadPolls(it1.toString()) }
        }
        val filter = IntentFilter(EventTripPlanFragment.TRIP_ID_ACTION)
        activity?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(mTripPlanReceiver!!, filter)
        }
    }

    /**
     * Undoes `onResume` in reverse order.
     */
    override fun onPause() {
        mMapView?.onPause()
        super.onPause()

        if (mTripPlanReceiver != null) {
            activity?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(mTripPlanReceiver!!) }
        }
    }

    /**
     * Unbinds only a binding that was made, and stops EventBus delivery to the listener until the
     * next `onStart`.
     */
    override fun onStop() {
        if (mBound && activity != null) {
            activity!!.unbindService(mConnection)
            mBound = false
        }
        EventBus.getDefault().unregister(mEventBusEventListener)
        super.onStop()
    }

    /**
     * Checks in with status 1 only when all three values are present. The message itself is not
     * sent.
     */
    override fun onFinishEditDialog(message: String?, about: String?, interests: String?) {
        if (message != null && about != null && interests != null) {
            checkInUser(about, interests, 1)
        }
    }

    /**
     * `MapView` needs these lifecycle calls forwarded.
     */
    override fun onDestroy() {
        mMapView?.onDestroy()
        super.onDestroy()
    }

    /**
     * `MapView` needs the low-memory callback forwarded.
     */
    override fun onLowMemory() {
        mMapView?.onLowMemory()
        super.onLowMemory()
    }

    /**
     * With no event it defers to `loadEvent`, which either calls back here once a local event is
     * found or fetches it, in which case `successEventListener` finishes the setup. With an event
     * it fills every section.
     */
    override fun initView(savedInstanceState: Bundle?) {

        initToolbar()

        if (event == null) {
            loadEvent()
            return
        } else {
            // `needShow` false only updates the buy button and the price range, with no toasts or
            // navigation.
            sendPlatonQuestionForm(false)
        }

        initUserView()
        loadUserList(10)
        setPeopleLayoutVisibility(event!!)
        // Assumes every stored or parcelled event has an `id`.
        loadPolls(event!!.id!!.toString())
        initTripplanFragment()
        loadTickets()
        // The local tickets set the controls at once. The network response can show them later but
        // never hides them.
        getTicketsInBd()
        loadEventImageTitle()
        initButtons()
        initWidget()
        initMapView()
        initActionView()
        initPeopleInfo()
        loadTaxiToEvent()
        loadTaxiFromEvent()
        setScheduleBubble()
        setSurveyBubble()
        checkMeetingBubble()
        makeChatNewMessagesRequest()
        initClickListeners()
        initPushContainer()
        showCheckInDialog()
    }

    /**
     * Reads this event's tickets from the local table. On a database error the previous list is
     * kept. The three ticket controls are then shown when any ticket exists and hidden otherwise.
     */
    private fun getTicketsInBd() {
        try {
            if (event == null) {
                return
            }
            val helper = this.helper ?: return
            eventTicketList =
                ArrayList(
                    helper.eventTicketsDao.queryBuilder().where()
                        .eq("event_id", event!!.eventId).query()
                )
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        if (eventTicketList != null && eventTicketList!!.size > 0) {
            Utils.setVisibility(requireView().findViewById(R.id.show_my_tickets_btn), true, true)
            Utils.setVisibility(requireView().findViewById(R.id.iv_show_my_tickets), true, true)
            Utils.setVisibility(requireView().findViewById(R.id.tv_show_my_tickets), true, true)
        } else {
            Utils.setVisibility(requireView().findViewById(R.id.show_my_tickets_btn), false, true)
            Utils.setVisibility(requireView().findViewById(R.id.iv_show_my_tickets), false, true)
            Utils.setVisibility(requireView().findViewById(R.id.tv_show_my_tickets), false, true)
        }
    }

    /**
     * Shows the trip plan card and puts a new `EventTripPlanFragment` carrying the current event
     * into its container, replacing any earlier one. It is not added to the back stack.
     */
    private fun initTripplanFragment() {
        Utils.setVisibility(requireView().findViewById(R.id.cv_trip_plan), true, true)
        Utils.setVisibility(requireView().findViewById(R.id.tv_create_tp), true, true)
        Utils.setVisibility(requireView().findViewById(R.id.tv_trip_plan), true, true)
        Utils.setVisibility(requireView().findViewById(R.id.shareTripPlanImageView), true, true)
        Utils.setVisibility(requireView().findViewById(R.id.tripPlanContainer), true, true)
        val args = Bundle()
        args.putParcelable("KEY_EVENT", event)
        replaceFragment(EventTripPlanFragment.newInstance(args), false, R.id.tripPlanContainer)
    }

    /**
     * The fragment's class name is both the tag and the back-stack name. `commit` is asynchronous,
     * so the new fragment is not attached when this returns.
     */
    fun replaceFragment(fragment: Fragment, addToBackStack: Boolean, containerId: Int) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(containerId, fragment, fragment.javaClass.name)
        if (addToBackStack) {
            transaction.addToBackStack(fragment.javaClass.name)
        }
        transaction.commit()
    }

    /**
     * The container, icon and label of each control share one action, so a tap anywhere on it
     * behaves the same.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.user_preview_layout,
            R.id.usersLogoList -> checkLogin()
            R.id.eventLogo -> openEventPoster()
            R.id.statistic_btn,
            R.id.iv_statistic_btn,
            R.id.tv_statistic_btn -> showStatisticBoard()
            R.id.event_scanner_btn,
            R.id.iv_event_scanner_btn,
            R.id.tv_event_scanner_btn -> launchScanner()
            R.id.send_push_btn,
            R.id.iv_send_push,
            R.id.tv_send_push -> sendPushDialog()
            R.id.show_my_tickets_btn,
            R.id.iv_show_my_tickets,
            R.id.tv_show_my_tickets -> openMyTicketsActivity()
            R.id.eventAddress,
            R.id.iv_open_map -> openGeolocation()
            R.id.iv_full_size_map -> openInOwnMap()
            R.id.shareTripPlanImageView -> sharedTripPlan()
            R.id.eventTime,
            R.id.iv_add_to_calendar -> addEventToCalendar()
            R.id.cb_check_in -> checkInClick()
            R.id.buyTicketButton -> openBuyTicketsScreen()
        }
    }

    /**
     * Puts the checkbox back to the known state first, undoing the toggle the tap just made. For
     * example, when checked in, a tap calls `checkout` and clears the flag. When logged out, the
     * box stays as it was and the snackbar appears.
     */
    private fun checkInClick() {
        setCheckInCb(handleCheckIn)
        if (AppPreferences.isUserLoggedIn) {
            if (handleCheckIn) {
                checkout()
                handleCheckIn = false
            } else {
                checkIn()
            }
        } else {
            showRegisterSnackBar()
        }
    }

    /**
     * The visitor list is only for logged-in users.
     */
    private fun checkLogin() {
        if (AppPreferences.isUserLoggedIn) {
            openVisitors()
        } else {
            showRegisterSnackBar()
        }
    }

    /**
     * Without a check-in link the snackbar has no action. `view` may be null here, unlike
     * `requireView`.
     */
    private fun showRegisterSnackBar() {
        val link: View.OnClickListener? = if (checkInLink == null) null else View.OnClickListener {
            AppPreferences.setCheckInLink(checkInLink)
            activity?.finish()
        }
        RegisterSnackBar.showSnackbar(view, requireContext(), link)
    }

    /**
     * Tiles are identified by their icon drawable id. Ids without a case are ignored.
     */
    override fun actionItemClick(id: Int) {
        when (id) {
            R.drawable.ic_description -> openDescription()
            R.drawable.ic_carpool -> openCarpool()
            R.drawable.ic_general_chat -> openTwitterWall()
            R.drawable.ic_speakers -> openSpeakers()
            R.drawable.ic_polls -> openSurveys()
            R.drawable.ic_gallery -> openGallery()
            R.drawable.ic_messages -> openMessageChat()
            R.drawable.ic_meetings -> openMeeting()
            R.drawable.ic_schedule -> openSchedule()
            R.drawable.ic_locations -> openLocation()
            R.drawable.ic_sponsors -> openSponsors()
            R.drawable.ic_qr_scanner -> openQr()
            R.drawable.ic_visitors -> checkLogin()
            R.drawable.ic_qr_quest->openQrQuest()
        }
    }

    /**
     * `event!!.id` is narrowed with `toInt` for the extra.
     */
    private fun openQrQuest() {
        val intent = Intent(context, QrQuestActivity::class.java)
        intent.putExtra("event_id", event!!.id!!.toInt())
        intent.putExtra("is_owner", event!!.isOwner)
        context!!.startActivity(intent)
    }

    /**
     * Requests the additional page for the given alias of this event, with the common error
     * listener.
     */
    private fun loadSimplePage(alias: String, result: VolleySuccessListener<SimplePage, JSONObject>) {
        RequestQueueUtil.getQueue(context).add(
            EventAdditionalDataRequest(
                event!!.eventId, alias,
                result,
                errorListener
            )
        )
    }

    /**
     * A page opens only when it has a type and status code 200. Anything else is dropped silently.
     */
    private fun requestSimplePage(alias: String) {
        loadSimplePage(alias, object : VolleySuccessListener<SimplePage, JSONObject>() {
            override fun onResult(result: SimplePage?) {
                if (result != null && result.type != null) {
                    if (result.statusCode != null && result.statusCode == 200) {
                        openSimplePage(result)
                    }
                }
            }
        })
    }

    /**
     * A "content" page needs a non-blank title and content and opens as text. Any other type opens
     * as a list screen that receives the whole page.
     */
    private fun openSimplePage(result: SimplePage) {
        if ("content" == result.type) {
            if (result.data != null && result.data!!.title != null && !result.data!!.title!!.isBlank() &&
                result.data!!.content != null && !result.data!!.content!!.isBlank()
            ) {
                showContent(result.data!!.title!!, result.data!!.content!!)
            }
        } else {
            openListSimplePage(result)
        }
    }

    private fun openListSimplePage(result: SimplePage) {
        val intent = Intent(context, HowToGetToActivity::class.java)
        intent.putExtra("content_data_tag", result)
        context!!.startActivity(intent)
    }

    private fun showContent(titleData: String, contentData: String) {
        if (contentData.isBlank()) {
            return
        }
        val intent = Intent(context, AboutActivity::class.java)
        intent.putExtra("title", titleData)
        intent.putExtra("content", contentData)
        startActivity(intent)
    }

    /**
     * The gallery gets the event's `id`, not its `eventId`.
     */
    private fun openGallery() {
        val intent = Intent(activity, GalleryActivity::class.java)
        intent.putExtra("EVENT_ID_TAG", event!!.id!!)
        activity!!.startActivity(intent)
    }

    /**
     * Opens the after-event taxi screen through the host activity, with back-stack entry.
     */
    private fun openTaxiFrom() {
        val secondScreenFragment =
            TaxiAfterEventFragment.newInstance("TAXI EVENT AFTER", false)
        openActionFragment(secondScreenFragment, true)
    }

    /**
     * Carpool opens the before-event taxi screen through the host activity, with back-stack entry.
     */
    private fun openCarpool() {
        val secondScreenFragment =
            TaxiBeforeEventFragment.newInstance("TAXI EVENT BEFORE ", false)
        openActionFragment(secondScreenFragment, true)
    }

    /**
     * The companies screen receives the whole parcelled event.
     */
    private fun openCompanies() {
        val intent = Intent(activity, CompaniesActivity::class.java)
        intent.putExtra("EVENT_TAG", event)
        activity!!.startActivity(intent)
    }

    private fun openSpeakerActivity() {
        val intent = Intent(activity, SpeakerActivity::class.java)
        startActivity(intent)
    }

    /**
     * Passes the only-event-meetings flag and the event id. Logged-out users get the snackbar.
     */
    private fun openMeeting() {
        if (AppPreferences.isUserLoggedIn) {
            val intent = Intent(activity, MyMeetingActivity::class.java)
            intent.putExtra("key_only_event_meeting", true)
            intent.putExtra("key_event_id", event!!.eventId)
            startActivity(intent)
        } else {
            showRegisterSnackBar()
        }
    }

    /**
     * Without the camera permission a headless permission fragment asks for it.
     * `permissionGranted` only logs, so the scanner opens on the next tap.
     */
    private fun openQr() {
        if (AppPreferences.isUserLoggedIn) {
            val isPermissionDenied =
                ActivityCompat.checkSelfPermission(activity!!, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED

            if (isPermissionDenied) {
                startPermissionFragment("android.permission.CAMERA")
            } else {
                openQrScan()
            }
        } else {
            showRegisterSnackBar()
        }
    }

    /**
     * The chat screen is only for logged-in users.
     */
    private fun openMessageChat() {
        if (AppPreferences.isUserLoggedIn) {
            val intent = Intent(activity, ChatGroupActivity::class.java)
            startActivity(intent)
        } else {
            showRegisterSnackBar()
        }
    }

    private fun openCompanySite() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(getString(R.string.site_domain))
        )
        startActivity(intent)
    }

    private fun openNews() {
        val intent = Intent(context, NewsActivity::class.java)
        activity!!.startActivity(intent)
    }

    /**
     * A zero speaker count shows a toast instead of opening an empty screen.
     */
    private fun openSpeakers() {
        if (event!!.count_speakers == 0) {
            makeToast(R.string.no_speakers, true)
        } else {
            val intent = Intent(activity, SpeakerActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Only the two known host activity types can open the description. Other hosts do nothing.
     */
    private fun openDescription() {
        if (event!!.description.isNullOrBlank()) {
            makeToast(R.string.no_description, true)
        } else {
            when {
                activity is EventDetailsActivity -> (activity as EventDetailsActivity).openEventDetailsDescription()
                activity is BaseMainActivity -> (activity as BaseMainActivity).openEventDetailsDescription()
            }
        }
    }

    /**
     * `isLocation` depends on the locations response, so an early tap shows the no-schema toast.
     */
    private fun openLocation() {
        if (isLocation) {
            val intent = Intent(context, EventLocationActivity::class.java)
            activity!!.startActivity(intent)
        } else {
            makeToast(R.string.no_location_schema, true)
        }
    }

    /**
     * Decides from the sponsors saved locally by `sponsorSuccessListener`, not from the network.
     * An empty result or a database error both show the no-sponsors toast.
     */
    private fun openSponsors() {
        try {
            val helper = this.helper ?: return
            val sponsorsList =
                helper.getDao<Dao<Sponsors, *>, Sponsors>(Sponsors::class.java).queryBuilder()
                    .where().eq("event_id", event!!.eventId).query()
            if (sponsorsList == null || sponsorsList.size == 0) {
                makeToast(R.string.no_sponsors, true)
            } else {
                val intent = Intent(context, SponsorActivity::class.java)
                activity!!.startActivity(intent)
            }
        } catch (e: SQLException) {
            e.printStackTrace()
            makeToast(R.string.no_sponsors, true)
        }
    }

    /**
     * A tab refresh redraws only the address and the dates.
     */
    override fun refreshTab() {
        initWidget()
    }

    /**
     * Called from the background save job, so the avatar update is posted to the UI thread.
     */
    override fun showEventUsers(peopleList: List<CheckInPeopleResponse>) {
        if (isAdded) {
            activity!!.runOnUiThread {
                requireView().findViewById<HorizontalUserListLayout>(R.id.usersLogoList)
                    .loadProfilePlaceholders(peopleList)
            }
        }
    }

    /**
     * Only logs the permission name. A blank name is ignored.
     */
    override fun permissionGranted(permissionName: String) {
        if (!permissionName.isBlank()) {
            L.d("AboutEventFragment.permissionGranted: $permissionName")
        }
    }

    /**
     * Only logs the denial message. Null or blank messages are ignored.
     */
    override fun permissionDenied(messageDenied: String?) {
        if (messageDenied != null && !messageDenied.isBlank()) {
            L.d("AboutEventFragment.permissionGranted: $messageDenied")
        }
    }

    /**
     * Set on the UI thread once the event marker is drawn, and read by `drawEventLocationOnMap` to
     * avoid a second marker.
     */
    @Volatile
    private var isDrawLocationOnMap = false

    /**
     * Called both from the event response and from the map callback. Whichever call finds both the
     * map and the event draws the marker. A latitude or longitude of exactly 0.0 counts as no
     * location.
     */
    private fun drawEventLocationOnMap() {
        if (!isDrawLocationOnMap) {
            val newEvent = event
            if (newEvent == null || newEvent.map == null) {
                return
            }

            val map = newEvent.map
            if (map!!.mapLat != 0.0 && map.mapLng != 0.0) {
                firstLocationBehavior(map.mapLat, map.mapLng, true)
            }
        }
    }

    private fun initClickListeners() {
        // Wires the logo, ticket, map, share and calendar controls to `onClick`.
        requireView().findViewById<ImageView>(R.id.eventLogo).setOnClickListener(this)
        requireView().findViewById<View>(R.id.show_my_tickets_btn).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_show_my_tickets).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_show_my_tickets).setOnClickListener(this)
        // the styles set both switches: only a change away from the state toggles it
        requireView().findViewById<Switch>(R.id.switch_my_geolocation)
            .setOnCheckedChangeListener { _, checked -> if (checked != isMyLocationEnable) gpsLocationState() }
        requireView().findViewById<Switch>(R.id.switch_location)
            .setOnCheckedChangeListener { _, checked -> if (checked != isMyLocationEnable) gpsLocationState() }
        requireView().findViewById<ImageView>(R.id.iv_full_size_map).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.shareTripPlanImageView).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.eventTime).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_add_to_calendar).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_open_map).setOnClickListener(this)
    }

    /**
     * Owner tools appear only for the logged-in owner. Otherwise their layout visibility is left
     * unchanged.
     */
    private fun initPushContainer() {
        if (event != null && event!!.isOwner && AppPreferences.isUserLoggedIn && view != null) {
            requireView().findViewById<View>(R.id.send_push_btn).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_send_push).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_send_push).visibility = View.VISIBLE

            requireView().findViewById<View>(R.id.event_scanner_btn).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_event_scanner_btn).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_event_scanner_btn).visibility = View.VISIBLE

            requireView().findViewById<View>(R.id.statistic_btn).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_statistic_btn).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_statistic_btn).visibility = View.VISIBLE

            requireView().findViewById<View>(R.id.send_push_btn).setOnClickListener(this)
            requireView().findViewById<ImageView>(R.id.iv_send_push).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.tv_send_push).setOnClickListener(this)

            requireView().findViewById<View>(R.id.event_scanner_btn).setOnClickListener(this)
            requireView().findViewById<ImageView>(R.id.iv_event_scanner_btn).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.tv_event_scanner_btn).setOnClickListener(this)

            requireView().findViewById<View>(R.id.statistic_btn).setOnClickListener(this)
            requireView().findViewById<ImageView>(R.id.iv_statistic_btn).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.tv_statistic_btn).setOnClickListener(this)
        }
    }

    /**
     * Builds the 3-column action grid. The adapter receives the observable so that later
     * `notifyObservers` counts reach the matching tiles.
     */
    private fun initActionView() {
        val actionRecyclerView: RecyclerView = requireView().findViewById(R.id.actionList)
        actionRecyclerView.setHasFixedSize(true)
        actionRecyclerView.isNestedScrollingEnabled = false

        val decoration = MiddleDividerItemDecoration(
            actionRecyclerView.context,
            MiddleDividerItemDecoration.ALL
        )

        decoration.setDividerColor(
            ContextCompat.getColor(
                actionRecyclerView.context,
                R.color.bg_button_selected
            )
        )

        actionRecyclerView.addItemDecoration(decoration)

        actionRecyclerView.layoutManager = GridLayoutManager(actionRecyclerView.context, 3)
        actionRecyclerView.adapter = AboutEventActionAdapter(
            actionRecyclerView.context,
            this, mActionViewObservable, event!!
        )
    }

    /**
     * Only `EventDetailsActivity` hosts get this toolbar setup, with a white up arrow and no
     * title.
     */
    private fun initToolbar() {
        if (activity !is EventDetailsActivity) {
            return
        }

        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(activity.findViewById(R.id.toolBar))
        val actionBar = activity.supportActionBar

        if (actionBar != null) {
            actionBar.navigationMode = ActionBar.NAVIGATION_MODE_STANDARD
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)

            val resources = activity.resources
            val upArrow: Drawable? = resources.getDrawable(R.drawable.ic_arrow_white)
            upArrow?.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)

            actionBar.setHomeAsUpIndicator(upArrow)
        }
    }

    private fun initMapView() {
        val mainScrollView = requireView().findViewById<NestedScrollView>(R.id.scrollView)
        // The cast throws if the layout has no `WorkaroundMapFragment` under this id.
        val mapFragment = childFragmentManager.findFragmentById(R.id.mapFragment) as WorkaroundMapFragment
        mapFragment.getMapAsync { googleMap ->
            mMap = googleMap
            drawEventLocationOnMap()
        }
        // Stops the scroll view from taking touches, so dragging on the map pans the map instead
        // of scrolling the page.
        mapFragment.setListener(object : WorkaroundMapFragment.OnTouchListener {
            override fun onTouch() {
                mainScrollView.requestDisallowInterceptTouchEvent(true)
            }
        })
    }

    /**
     * Counts of zero or below are grey. Positive friend and city counts turn red, while the total
     * count keeps its colour. The labels are the same in both branches.
     */
    private fun initPeopleInfo() {
        if (activity == null || activity!!.resources == null) {
            return
        }

        if (event == null) return

        if (event!!.totalPeople <= 0) {
            requireView().findViewById<TextView>(R.id.usersTxt).setText(R.string.members)
            requireView().findViewById<TextView>(R.id.usersCount)
                .setTextColor(Color.parseColor("#c7c7c7"))
        } else requireView().findViewById<TextView>(R.id.usersTxt).setText(R.string.members)

        if (event!!.friendsCount <= 0) {
            requireView().findViewById<TextView>(R.id.friendsTxt).setText(R.string.friends)
            requireView().findViewById<TextView>(R.id.friendsCount)
                .setTextColor(Color.parseColor("#c7c7c7"))
        } else {
            requireView().findViewById<TextView>(R.id.friendsCount)
                .setTextColor(Color.parseColor("#FF0000"))
            requireView().findViewById<TextView>(R.id.friendsTxt).setText(R.string.friends)
        }

        if (event!!.fromCityCount <= 0) {
            requireView().findViewById<TextView>(R.id.myCityTxt).setText(R.string.from_my_city)
            requireView().findViewById<TextView>(R.id.fromMyRegion)
                .setTextColor(Color.parseColor("#c7c7c7"))
        } else {
            requireView().findViewById<TextView>(R.id.fromMyRegion)
                .setTextColor(Color.parseColor("#FF0000"))
            requireView().findViewById<TextView>(R.id.myCityTxt).setText(R.string.from_my_city)
        }

        requireView().findViewById<TextView>(R.id.usersCount).text =
            event!!.totalPeople.toString()
        requireView().findViewById<TextView>(R.id.friendsCount).text =
            event!!.friendsCount.toString()
        requireView().findViewById<TextView>(R.id.fromMyRegion).text =
            event!!.fromCityCount.toString()
        requireView().findViewById<TextView>(R.id.eventCategory).text = event!!.category
    }

    /**
     * With people to show, the strip starts in a loading state, which `successUserListListener`
     * ends.
     */
    private fun initUserView() {
        val usersLogoList = requireView().findViewById<HorizontalUserListLayout>(R.id.usersLogoList)
        if (usersLogoList != null) {
            usersLogoList.setOnClickListener(this)
            if (event != null && event!!.totalPeople > 0) {
                usersLogoList.setTotalPeople(event!!.totalPeople)
                usersLogoList.setIsLoading(true)
            }
        }
    }


    /**
     * Requests the tickets this user bought for the event.
     */
    private fun loadTickets() {
        if (event == null) return


        var eventId = event!!.eventId.toString()

        // Falls back to `id` when `eventId` is zero. For example, `eventId` 0 with `id` 42
        // requests "42".
        if (event!!.eventId == 0L) eventId = event!!.id!!.toString()

        queue!!.add(
            BoughtTicketJSONRequest(
                eventId,
                ticketListener,
                errorListener
            )
        )
    }

    /**
     * Posts -2 to the sponsors tile for any response while attached, even an empty one, using the
     * same value `setScheduleBubble` posts. Non-empty lists are saved synchronously on the calling
     * thread.
     */
    private val sponsorSuccessListener: Response.Listener<JSONArray>
        get() = Response.Listener {
            if (isAdded)
                mActionViewObservable!!.notifyObservers(
                    -2,
                    resources.getString(R.string.event_sponsor_title)
                )
            if (it != null) {
                if (it.length() == 0) return@Listener

                val eventId = event!!.eventId
                val runnable = SaveSponsorsRunnable(activity, it, eventId)
                runnable.run()
            }
        }

    /**
     * Sponsors are requested in the user's preferred language.
     */
    private fun loadSponsors() {
        if (event == null) return


        val eventId = event!!.eventId
        val eventLang = AppPreferences.userPrefLanguage

        RequestQueueUtil.addRequest(
            activity,
            SponsorsJSONRequest(eventId, eventLang, sponsorSuccessListener, errorListener)
        )
    }

    /**
     * Requests this event's locations. The listener records whether any exist and saves them.
     */
    private fun loadLocations() {
        if (event == null) {
            return
        }

        RequestQueueUtil.addRequest(
            activity,
            LocationsArraysRequest(
                event!!.eventId,
                getLocationsSuccessListener(event!!),
                errorListener
            )
        )
    }

    /**
     * For example, with only "EVENT_ID_TAG" 40 in the arguments and no local row, 40 is fetched
     * from the network. A locally found event gets the full `initView`. It is fetched again unless
     * it has a description and a non-empty check-in list.
     */
    private fun loadEvent() {
        var eventId: Long = 0

        if (event == null) {
            eventId = localLoadEvent(eventId)
        }

        if (event == null) {
            if (eventId > 0) {
                loadFullEventInfo(eventId)
            } else {
                makeToast(R.string.error, true)
            }
        } else {
            initView(null)
            // Overrides the value `initButtons` set during `initView`, so here `isMy` decides the
            // check-in state.
            handleCheckIn = event!!.isMy
            if (!event!!.description.isNullOrEmpty() && event!!.checkInPeopleList != null && !event!!.checkInPeopleList
                    .isEmpty()
            ) {
                setScheduleBubble()
                setSurveyBubble()
                checkMeetingBubble()     // set My Meetings bubble
            } else {
                loadFullEventInfo(event!!.eventId)
                setScheduleBubble()
                setSurveyBubble()
                checkMeetingBubble()     // set My Meetings bubble
            }
        }
    }

    /**
     * Returns the argument id only in the "EVENT_ID_TAG" branch. The other branches return the
     * input unchanged, which `loadEvent` passes as 0.
     */
    private fun localLoadEvent(eventId: Long): Long {
        var evId = eventId
        if (arguments != null && arguments!!.containsKey("KEY_EVENT")) {
            event = arguments!!.getParcelable("KEY_EVENT")
            val eventProxy = EventProxyUtil.getEventProxy()
            eventProxy.setOpenEvent(event)
        } else if (arguments != null && arguments!!.containsKey("EVENT_ID_TAG")) {
            evId = initVariableFromArguments()
            download(evId)
        } else {
            event = EventProxyUtil.getEventProxy().getOpenEvent()
        }
        return evId
    }

    /**
     * Reads the optional check-in flag and link before returning the event id.
     */
    private fun initVariableFromArguments(): Long {
        if (arguments!!.containsKey("I_AM_ON_EVENT")) {
            isNeedToCheckInUser = arguments!!.getBoolean("I_AM_ON_EVENT")
        }
        if (arguments!!.containsKey("iamonevent")) {
            this.checkInLink = arguments!!.getString("iamonevent")
        }

        return arguments!!.getLong("EVENT_ID_TAG")
    }

    /**
     * Takes the first stored event whose event_id matches. With no helper or on a database error
     * `event` stays as it was.
     */
    private fun download(eventId: Long) {
        try {
            val helper = this.helper
            event = helper?.getDao<Dao<Event, *>, Event>(Event::class.java)?.queryBuilder()?.where()
                ?.eq("event_id", eventId)?.queryForFirst()
        } catch (e: SQLException) {
            L.e(e.toString())
        }
    }


    /**
     * The captured event keys the saved locations, even if the field changes before the response
     * arrives.
     */
    private fun getLocationsSuccessListener(event: Event): Response.Listener<JSONArray> {

        return Response.Listener { response ->
            if (response == null || response.length() == 0) {
                isLocation = false
            } else {
                isLocation = true
                val runnable = SaveLocationsRunnable(activity, response, event.eventId)
                ExecutorServiceUtil.getCachedThreadPoolService().submit(runnable)
            }
        }
    }

    /**
     * Object type "1" counts rides to the event and updates the taxi-to tile. There is no error
     * listener, so failures leave the tile unchanged.
     */
    private fun loadTaxiToEvent() {
        if (event == null) {
            return
        }
        RequestQueueUtil.addRequest(
            activity, TaxiForObjectIdAndObjectTypeRequest(
                event!!.eventId.toString(),
                1.toString(),
                getTaxiSuccessListener(1), null
            )
        )
    }

    /**
     * Object type "0" counts rides from the event and updates the taxi-from tile, also without an
     * error listener.
     */
    private fun loadTaxiFromEvent() {
        if (event == null) {
            return
        }
        RequestQueueUtil.addRequest(
            activity, TaxiForObjectIdAndObjectTypeRequest(
                event!!.eventId.toString(),
                0.toString(),
                getTaxiSuccessListener(0), null
            )
        )
    }

    /**
     * Sent without checking `event`. The counts come from the groups in the response.
     */
    private fun makeChatNewMessagesRequest() {
        RequestQueueUtil.addRequest(context, GroupListRequest(groupSuccessListener, errorListener))
    }

    /**
     * A 10-second timeout with no retries, so a slow server fails once and goes to the error
     * listener.
     */
    private fun loadFullEventInfo(eventId: Long) {
        val eventRequest = EventFullJSONRequest(eventId, successEventListener, errorListener)
        eventRequest.retryPolicy = DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        queue!!.add(eventRequest)
    }

    /**
     * Any status other than "0", including null, gets the green checked-in style. Only a non-null
     * status updates `handleCheckIn` and the checkbox.
     */
    private fun initButtons() {
        if (!eventTicketList.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.buyTicketButton).setBackgroundResource(R.drawable.background_rectangle_orange)
        } else {
            requireView().findViewById<TextView>(R.id.buyTicketButton)
                .setBackgroundResource(R.drawable.main_gradient_bg_no_radius)
            requireView().findViewById<TextView>(R.id.buyTicketButton).setTextColor(Color.WHITE)
        }

        if (event?.checkinStatus == "0") {
            requireView().findViewById<CheckBox>(R.id.cb_check_in)
                .setBackgroundResource(R.drawable.background_rectangle_gray)
            requireView().findViewById<CheckBox>(R.id.cb_check_in)
                .setTextColor(Color.parseColor("#888888"))
        } else {
            requireView().findViewById<CheckBox>(R.id.cb_check_in)
                .setBackgroundResource(R.drawable.background_rectangle_green)
            requireView().findViewById<CheckBox>(R.id.cb_check_in)
                .setTextColor(Color.parseColor("#FF0000"))
        }

        requireView().findViewById<TextView>(R.id.buyTicketButton).setOnClickListener(this)
        requireView().findViewById<CheckBox>(R.id.cb_check_in).setOnClickListener(this)
        event?.let {
            it.checkinStatus?.let { it1 ->
                handleCheckIn = it1.toInt() == 1
                setCheckInCb(handleCheckIn)
            }
        }
    }

    /**
     * Prefers the big logo over the small one. The title may contain HTML, and a long press copies
     * it.
     */
    private fun loadEventImageTitle() {
        if (event == null) {
            return
        }
        logoUrl = getLogoUrl(event!!.logoSmallUrl, event!!.logoBigUrl)
        PicassoLoader.loadEventImg(
            requireView().findViewById(R.id.eventLogo),
            logoUrl
        )

        requireView().findViewById<TextView>(R.id.eventTitle).text = fromHtml(event!!.name)

        requireView().findViewById<TextView>(R.id.eventTitle).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                copyToClipboard()
                // Returning false leaves the long click unconsumed.
                return false
            }
        })
    }

    /**
     * Copies the title as shown, after HTML rendering, with an empty clip label.
     */
    private fun copyToClipboard() {
        val clipboardManager = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(
            "",
            requireView().findViewById<TextView>(R.id.eventTitle).text
        )
        clipboardManager.setPrimaryClip(clipData)
        org.brirelia.app.utils.Utils.showToast("Copied to clipboard")
    }

    private fun fromHtml(html: String?): Spanned {
        return when {
            html == null -> // return an empty spannable if the html is null
                SpannableString("")
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
                // we are using this flag to give a consistent behaviour
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            else -> Html.fromHtml(html)
        }
    }

    /**
     * The later big-logo check overrides the small one. A URL equal to the server's placeholder
     * image is ignored. For example, a valid small logo with a placeholder big one gives the small
     * logo. Two placeholders give null, and the poster viewer then does nothing.
     */
    private fun getLogoUrl(logoSmallUrl: String?, logoBigUrl: String?): String? {
        var url: String? = null

        if (logoSmallUrl != null && !logoSmallUrl.isBlank()) {
            if (logoSmallUrl != "https://api2.events-app.example/media/events/no-image-event.jpg") {
                url = logoSmallUrl
            }
        }

        if (logoBigUrl != null && !logoBigUrl.isBlank()) {
            if (logoBigUrl != "https://api2.events-app.example/media/events/no-image-event.jpg") {
                url = logoBigUrl
            }
        }

        return url
    }

    /**
     * People are requested only when visitors are public or the user is checked in, and somebody
     * is there. The list starts at offset 0 and holds at most `limit` entries.
     */
    private fun loadUserList(limit: Int) {
        if (event == null) {
            return
        }

        val isShowVisitorEvent = event?.isShowVisitors?: false
        val isMyEvent = event?.isMy?: false

        if ((isShowVisitorEvent || isMyEvent) && event!!.totalPeople > 0) {
            queue!!.add(
                EventPeopleStaticTabsListJSONRequest(
                    event!!.eventId,
                    "all",
                    0,
                    limit,
                    "",
                    successUserListListener,
                    errorUser
                )
            )
        }
    }

    /**
     * On failure the strip falls back to the people list embedded in the event, if there is one.
     */
    private val errorUser: Response.ErrorListener
        get() = Response.ErrorListener {
            if (view == null || event == null || event!!.checkInPeopleList == null) {
                return@ErrorListener
            }
            requireView().findViewById<HorizontalUserListLayout>(R.id.usersLogoList)
                .loadProfilePlaceholders(event!!.checkInPeopleList)
        }

    /**
     * Each poll in the response triggers its own answers request.
     */
    private fun loadPolls(eventId: String) {
        queue!!.add(PollsRequest(eventId, getSuccessPollListener(eventId), errorListener))
    }

    /**
     * Address and dates need both the event and the view.
     */
    private fun initWidget() {
        if (event == null || view == null) {
            return
        }

        initPlaceInfo(event!!)
        initCalendarInfo(event!!)
    }

    /**
     * Counters show when visitors are public, and the hide notice shows otherwise. With zero
     * people the avatar strip is visible only when visitors are hidden. For example, public
     * visitors with `totalPeople` 0 hide the strip.
     */
    private fun setPeopleLayoutVisibility(event: Event) {
        val isShowVisitor = event.isShowVisitors
        Utils.setVisibility(requireView().findViewById(R.id.usersCount), isShowVisitor, true)
        Utils.setVisibility(requireView().findViewById(R.id.usersTxt), isShowVisitor, true)

        Utils.setVisibility(requireView().findViewById(R.id.friendsCount), isShowVisitor, true)
        Utils.setVisibility(requireView().findViewById(R.id.friendsTxt), isShowVisitor, true)

        Utils.setVisibility(requireView().findViewById(R.id.fromMyRegion), isShowVisitor, true)
        Utils.setVisibility(requireView().findViewById(R.id.myCityTxt), isShowVisitor, true)

        Utils.setVisibility(requireView().findViewById(R.id.tv_hide_visitors), !isShowVisitor, true)

        if (event.totalPeople == 0) {
            Utils.setVisibility(requireView().findViewById(R.id.usersLogoList), !isShowVisitor, true)
        } else {
            Utils.setVisibility(requireView().findViewById(R.id.usersLogoList), isShowVisitor, true)
        }
    }

    /**
     * An empty address leaves the text and click listener unset. The text joins the address and
     * the place with a comma.
     */
    private fun initPlaceInfo(event: Event) {
        if (TextUtils.isEmpty(event.address)) {
            return
        }
        val addrWidget = requireView().findViewById<TextView>(R.id.eventAddress)
        addrWidget.setOnClickListener(this)
        addrWidget.text = event.address.toString() + ", " + event.where.toString()
    }

    /**
     * The red colour set here wins over the colour `checkInUser` just applied, because it is set
     * later.
     */
    private fun checkIn() {
        checkInUser("", "", 1)
        handleCheckIn = true
        requireView().findViewById<CheckBox>(R.id.cb_check_in)
            .setBackgroundResource(R.drawable.background_rectangle_green)
        requireView().findViewById<CheckBox>(R.id.cb_check_in)
            .setTextColor(Color.parseColor("#FF0000"))
    }

    /**
     * Only sets the checkbox state. The colours are applied by the callers.
     */
    internal fun setCheckInCb(state: Boolean) {
        val checkInPress = requireView().findViewById<CheckBox>(R.id.cb_check_in)
        checkInPress.isChecked = state
    }

    /**
     * Timestamps are in seconds, so they are multiplied by 1000. Without an event zone a fixed
     * default zone is used. A same-day event shows its end as a time only, and an `endDate` of 0
     * shows only the start.
     */
    private fun initCalendarInfo(event: Event) {
        var timeZone = TimeZone.getTimeZone("Europe/Kiev")

        if (!event.timeZone.isNullOrBlank()) {
            timeZone = TimeZone.getTimeZone(event.timeZone)
        }

        val sdf = DateFormatUtil.getEventDdMMMYYYY()
        sdf.timeZone = timeZone
        val startDate = sdf.format(Date(event.startDate * 1000))
        val endDate = Date(event.endDate * 1000)

        lateinit var endDateShort: String

        if (isOneDayEvent(Date(event.startDate * 1000), endDate)) {
            val dateFormat = DateFormatUtil.getHhMmDateFormat()
            dateFormat.timeZone = timeZone
            endDateShort = dateFormat.format(endDate)
        } else {
            endDateShort = sdf.format(endDate)
        }

        val isEndDateExist = event.endDate != 0L

        requireView().findViewById<TextView>(R.id.eventTime).text =
            getFormattedDate(isEndDateExist, startDate, endDateShort)
    }

    /**
     * For example, "start" and "end" give "start - end". Without an end date only the start string
     * is returned.
     */
    private fun getFormattedDate(
        isEndDateExist: Boolean,
        startDateString: String,
        endDateString: String
    ): String {

        return if (isEndDateExist) String.format("%s - %s", startDateString, endDateString)
        else startDateString
    }

    /**
     * Two dates count as one day when their formatted day strings are equal.
     */
    private fun isOneDayEvent(startDate: Date, endDate: Date): Boolean {
        val dateFormat = DateFormatUtil.getDdMmYy()
        val startDateString = dateFormat.format(startDate)
        val endDateString = dateFormat.format(endDate)

        return TextUtils.equals(startDateString, endDateString)
    }

    /**
     * Only works after a create-trip broadcast has set `tripPlanId`. The link is built from the
     * event id and the current profile id.
     */
    private fun sharedTripPlan() {
        if (tripPlanId != NO_VALUE) {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            val trip = resources.getString(R.string.share_trip) + " " + event!!.name + "\n"
            val url =
                String.format(EventTripPlanFragment.SHARE_TRIP_PLAN_URL, event!!.id, ProfileUtil.getProfile().id)
            sharingIntent.putExtra(Intent.EXTRA_TEXT, trip + url)

            startActivity(Intent.createChooser(sharingIntent, "Share link"))
        }
    }

    /**
     * Requires the user to be checked in (`isMy`). The build config then picks Google Maps or the
     * in-app map.
     */
    private fun openGeolocation() {
        if (!event!!.isMy) {
            Toast.makeText(activity, getString(R.string.checkin_not_exists), Toast.LENGTH_SHORT).show()
            return
        }
        when (TrainesConfig.OPEN_MAP_VARIANTS) {
            OpenMapVariants.WITH_GOOGLE_MAPS -> openInGoogleMap()
            OpenMapVariants.WITH_OWN_MAPS -> openInOwnMap()
        }
    }

    private fun openInOwnMap() {
        val intent = Intent(activity, EventUserLocationActivity::class.java)
        intent.putExtra("EVENT_ID", event!!.eventId)
        startActivity(intent)
    }


    /**
     * Builds a geo URI at zoom 14 aimed at the Google Maps app, and checks that something resolves
     * it before starting. Fragment calls made while detached throw `IllegalStateException`, which
     * is logged.
     */
    private fun openInGoogleMap() {
        try {
            if (event != null && event!!.map != null) {
                val lat = event!!.map!!.mapLat.toString()
                val lon = event!!.map!!.mapLng.toString()
                val uri = String.format("geo:%s,%s?z=%d&q=%s,%s", lat, lon, 14, lat, lon)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
                val infos = activity!!.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                if (infos.size > 0) {
                    startActivity(intent)
                } else {
                    Toast.makeText(
                        activity,
                        R.string.to_view_location_on_map_plaese_install_maps_app_,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } catch (e: IllegalStateException) {
            L.e(e.message)
        }
    }

    /**
     * Asks again so the sale status is current. `needShow` true allows toasts and navigation.
     */
    private fun openBuyTicketsScreen() {
        sendPlatonQuestionForm(true)
    }

    /**
     * Looks up the ticket sale state for this event, either quietly to set the buy button and
     * price or on a user tap.
     */
    private fun sendPlatonQuestionForm(needShow: Boolean) {
        if (event == null) {
            return
        }
        val req = PlatonRegisterRequestPOST(
            event!!.id!!,
            successQuestionRequest(needShow),
            errorListener
        )
        queue!!.add(req)
    }

    /**
     * A missing status or tickets field counts as having no tickets for sale. The toast shows only
     * for a user tap.
     */
    private fun successQuestionRequest(needShow: Boolean): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            if (!isAdded) {
                return@Listener
            }
            if (response == null ||
                response.isNull("status") ||
                response.isNull("tickets")
            ) {
                makeToast(R.string.no_ticket_for_sold, needShow)
            } else {
                try {
                    questionResponseLogic(response, needShow)
                } catch (e: JSONException) {
                    L.e("getSuccessQuestionRequest : $e")
                }
            }
        }
    }

    /**
     * Statuses 0 and 2 to 4 only toast, 1 handles the sale, and any other status does nothing. A
     * missing "coupons" field throws, and the caller catches it.
     */
    private fun questionResponseLogic(result: JSONObject, needShow: Boolean) {
        val status = result.getInt("status")
        val tickets = result.getJSONArray("tickets")
        val coupons = result.getJSONArray("coupons")
        when (status) {
            0 -> makeToast(R.string.we_dont_sell_ticket, needShow)
            1 -> sellLogic(tickets, coupons, needShow)
            2 -> makeToast(R.string.all_ticket_sold, needShow)
            3 -> makeToast(R.string.stop_selling, needShow)
            4 -> makeToast(R.string.well_be_soon, needShow)
            else -> {
            }
        }
    }

    /**
     * With no tickets and no coupons, a tap on an event with a hall opens the hall widget page.
     * Otherwise the button is hidden. With tickets, a tap opens payment, and a quiet call shows
     * the price range.
     */
    private fun sellLogic(tickets: JSONArray, coupons: JSONArray, needShow: Boolean) {
        if (tickets.length() == 0 && coupons.length() == 0) {
            if (event!!.hallId != 0L && needShow) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getUri())))
            } else {
                org.brirelia.app.utils.Utils.setVisibility(requireView().findViewById(R.id.buyTicketButton), false)
            }
        } else {
            Utils.setVisibility(requireView().findViewById(R.id.buyTicketButton), true, true)
            if (needShow && isAdded) {
                val intent = Intent(activity, PlatonActivity::class.java)
                intent.putExtra("event_bundle", event!!.eventId)
                startActivity(intent)
            } else {
                ticketsPrice(tickets)
            }
        }
    }

    /**
     * Builds the hall widget page address from the event `id`.
     */
    private fun getUri(): String {
        return "https://tickets.example/ru/site/hallWidget/" + event!!.id +
                "?bg_color=transparent" + "&caption=&target=_top&lang=ru" +
                "&tickets_type=" + "&frame=tickets_iframe_0&tickets=" +
                "#https%3A%2F%2Ftickets-local.example%2Fru%2Fevents%2F" + event!!.id
    }

    /**
     * A missing "count" leaves 0, which is still posted to the tile.
     */
    private fun getTaxiSuccessListener(taxiType: Int): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            var arrivalsCount = 0
            try {
                arrivalsCount = response.getInt("count")
            } catch (e: JSONException) {
                L.e(e.toString())
            }

            if (isAdded) {
                notifyTaxiActionView(arrivalsCount, taxiType)
            }
        }
    }

    /**
     * Type 1 goes to the taxi-to tile and type 0 to the taxi-from tile. Other types are ignored.
     */
    private fun notifyTaxiActionView(count: Int, taxiType: Int) {
        when (taxiType) {
            1 -> mActionViewObservable!!.notifyObservers(
                count,
                resources.getString(R.string.event_action_title_taxi_to)
            )
            0 -> mActionViewObservable!!.notifyObservers(
                count,
                resources.getString(R.string.event_action_title_taxi_from)
            )
        }
    }

    /**
     * The TreeSet sorts and removes duplicates. For example, prices 300, 100 and 300 give "100 -
     * 300" followed by the currency, and a single price gives just that number. Entries without a
     * price are skipped.
     */
    private fun ticketsPrice(tickets: JSONArray) {
        val prices = TreeSet<Int>()
        for (i in 0 until tickets.length()) {
            try {
                prices.add(tickets.getJSONObject(i).getInt("price"))
            } catch (e: JSONException) {
                L.e(e.toString())
            }

        }
        if (prices.size != 0) {
            val resultPrice = StringBuilder()
            // The fallback of 1 is never used, because the set is known to be non-empty here.
            resultPrice.append(Iterables.getFirst(prices, 1))
            if (prices.size > 1) {
                resultPrice.append(" - ").append(Iterables.getLast(prices))
            }
            view ?: return
            event?.run {
                if (!currency.isNullOrEmpty()) {
                    resultPrice.append(" ").append(currency)
                }
            }
            view?.let {
                Utils.setVisibility(it.findViewById(R.id.eventCost), true, true)
                it.findViewById<TextView>(R.id.eventCost).text = resultPrice.toString()
            }
        }
    }

    /**
     * Toasts appear only while the fragment is attached and only when the call came from a user
     * action.
     */
    private fun makeToast(idRes: Int, needShow: Boolean) {
        if (isAdded && needShow) {
            Toast.makeText(activity, idRes, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The host must implement `INavigationFragments`, otherwise the cast throws.
     */
    private fun openMyTicketsActivity() {
        val args = Bundle()
        args.putSerializable("EVENT_TICKET_TAG", eventTicketList)
        (activity as INavigationFragments).addFragment(
            MyBoughtTicketsFragment.newInstance(args), true, ""
        )
    }

    /**
     * Opens the chosen logo full screen when one exists.
     */
    private fun openEventPoster() {
        if (logoUrl != null && !logoUrl!!.isBlank()) {
            ImageViewer.Builder(context, arrayListOf(logoUrl!!)).show()
        }
    }

    /**
     * The start time is formatted in the event zone and then parsed back with a fixed pattern in
     * the parser's default zone. The calendar therefore gets the event's wall-clock time read in
     * the device zone, and parsing needs `getEventDdMMMYYYY` output that matches the pattern.
     */
    private fun addEventToCalendar() {
        val intent = Intent(Intent.ACTION_EDIT)

        intent.type = "vnd.android.cursor.item/event"
        intent.putExtra(CalendarContract.Events.TITLE, event!!.name)
        intent.putExtra(CalendarContract.Events.DESCRIPTION, event!!.description)

        val timeZone = if (event!!.timeZone == null || event!!.timeZone!!.isBlank()) {
            TimeZone.getTimeZone("Europe/Kiev")
        } else {
            TimeZone.getTimeZone(event!!.timeZone)
        }

        var dateFormat = DateFormatUtil.getEventDdMMMYYYY()
        dateFormat.timeZone = timeZone
        val startDate = SimpleDateFormat("dd, MMM yyyy, H:mm", AppPreferences.locale)
            .parse(dateFormat.format(Date(event!!.startDate * 1000)))
        val endDate = Date(event!!.endDate * 1000)

        if (isOneDayEvent(startDate, endDate)) dateFormat = DateFormatUtil.getEventDdMMMYYYY()

        dateFormat.timeZone = timeZone
        val endDateParsed = SimpleDateFormat("dd, MMM yyyy, H:mm", AppPreferences.locale)
            .parse(dateFormat.format(endDate))

        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.time)
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDateParsed.time)

        startActivity(intent)
    }

    /**
     * Zero people shows a toast instead of the visitor screen.
     */
    private fun openVisitors() {
        if (event!!.totalPeople != 0) {
            val intent = Intent(activity, UserEventTabActivity::class.java)
            intent.putExtra("EVENT_TAG", initShortEvent())
            startActivity(intent)
        } else {
            org.brirelia.app.utils.Utils.showToast(R.string.no_visitors)
        }
    }

    /**
     * Copies only the fields the visitor screen receives into a new `Event`.
     */
    private fun initShortEvent(): Event {
        val shortEvent = Event()
        shortEvent.eventId = event!!.eventId
        shortEvent.name = event!!.name
        shortEvent.totalPeople = event!!.totalPeople
        shortEvent.map = event!!.map
        shortEvent.tables = event!!.tables
        shortEvent.startDate = event!!.startDate
        shortEvent.endDate = event!!.endDate
        shortEvent.pageUrl = event!!.pageUrl
        shortEvent.shortDescription = event!!.shortDescription
        shortEvent.options = event!!.options
        return shortEvent
    }

    /**
     * Updates the local state before the server answers: one person fewer, not the user's event,
     * saved by `UpdateEvent`. The request callback later reruns `initView`.
     */
    private fun checkout() {
        if (event != null) {
            var eventId = event!!.eventId
            if (eventId == 0L) eventId = event!!.id!!
            val checkOutRequest =
                RemoveEventCheckinJSONRequest(eventId.toInt(), successCheckInListener, errorListener)
            queue!!.add(checkOutRequest)
            event!!.totalPeople = event!!.totalPeople - 1
            event!!.isMy = false
            UpdateEvent(activity, event, false).start() // Update event
            setCheckInCb(false)
            requireView().findViewById<CheckBox>(R.id.cb_check_in).setBackgroundResource(R.drawable.background_rectangle_gray)
            requireView().findViewById<CheckBox>(R.id.cb_check_in).setTextColor(Color.parseColor("#888888"))
        }
    }

    /**
     * Changes `isMyLocationEnable` before the switches, so their listeners see matching states and
     * do not toggle again. Logged-out users get both switches turned off and the snackbar.
     */
    private fun gpsLocationState() {
        if (AppPreferences.isUserLoggedIn) {
            if (isMyLocationEnable) {
                isMyLocationEnable = false
                setLocationOffStyle()
                stopLocationService()
            } else {
                isMyLocationEnable = true
                setLocationOnStyle()
                startLocationService()
            }
        } else {
            setLocationOffStyle()
            showRegisterSnackBar()
        }
    }

    /**
     * Posts -2 to the agenda tile when the event has a schedule.
     */
    private fun setScheduleBubble() {
        if (haveSchedule) {
            mActionViewObservable!!.notifyObservers(-2, resources.getString(R.string.event_action_title_agenda))
        }
    }

    /**
     * `subList` over the full length copies every schedule id into the list passed to the schedule
     * screen.
     */
    private fun openSchedule() {
        if (!haveSchedule) {
            Toast.makeText(activity, R.string.event_without_schedule_, Toast.LENGTH_LONG).show()
            return
        }
        val scheduleIds = ArrayList(Ints.asList(*event!!.schedule!!).subList(0, event!!.schedule!!.size))
        val intent = Intent(activity, ScheduleActivity::class.java)
        intent.putIntegerArrayListExtra("extra.schedule.ids", scheduleIds)
        intent.putExtra("extra.event.id", event!!.eventId)
        startActivity(intent)
    }

    /**
     * Tags each poll with the event id and requests its answers. A Gson parse failure logs the raw
     * response.
     */
    private fun getSuccessPollListener(eventId: String): Response.Listener<JSONArray> {
        return Response.Listener { response ->
            try {
                val pollList = GsonUtils.getGson().fromJson<List<Poll>>(
                    response.toString(),
                    object : TypeToken<List<Poll>>() {}.type
                )
                for (poll in pollList) {
                    poll.eventId = eventId
                    queue!!.add(
                        PollsAnswersRequest(
                            0, eventId, poll.pollId.toString(),
                            getSuccessPollAnswerListener(poll), errorListener
                        )
                    )
                }
            } catch (e: JsonParseException) {
                L.e("getSuccessPollListener : $response")
            }
        }
    }

    /**
     * Answers are saved in the background only while the fragment is attached.
     */
    private fun getSuccessPollAnswerListener(poll: Poll): Response.Listener<JSONArray> {
        return Response.Listener { response ->
            if (isAdded) {
                val runnable = SavePollAnswerRunnable(activity, poll, response)
                ExecutorServiceUtil.getCachedThreadPoolService().submit(runnable)
            }
        }
    }

    /**
     * Updates the event before the server answers: one more person, the user's event, the given
     * status, saved by `UpdateEvent`. The check-in response later drives the trip plan broadcast.
     */
    private fun checkInUser(about: String, interests: String, checkinStatus: Int) {
        var evId = event!!.eventId
        if (evId == 0L) evId = event!!.id!!
        val checkRequest = CheckinJSONRequest(
            evId.toInt(), 51, about, interests, checkinStatus,
            successCheckListener, errorListener
        )
        queue!!.add(checkRequest)

        // Update event
        event!!.totalPeople = event!!.totalPeople + 1
        event!!.isMy = true
        event!!.checkinStatus = checkinStatus.toString()
        handleCheckIn = true
        UpdateEvent(activity, event, true).start() // Update event

        setCheckInCb(true)
        requireView().findViewById<CheckBox>(R.id.cb_check_in).setBackgroundResource(R.drawable.background_rectangle_green)
        requireView().findViewById<CheckBox>(R.id.cb_check_in).setTextColor(Color.parseColor("#00b265"))
    }

    /**
     * Posts `EventLoaded` on the default EventBus for whoever subscribes to it.
     */
    private fun initTwitterWall() {
        EventBus.getDefault().post(EventLoaded())
    }

    /**
     * Setting `isChecked` fires the switch listeners, so callers change `isMyLocationEnable`
     * first.
     */
    private fun setLocationOnStyle() {
        if (!isAdded) {
            return
        }
        val switchMyGeolocation = requireView().findViewById<Switch>(R.id.switch_my_geolocation)
        switchMyGeolocation.isChecked = true
        val globalGeolocation = requireView().findViewById<Switch>(R.id.switch_location)
        globalGeolocation.isChecked = true

    }

    /**
     * Same as the on style, turning both switches off, with a null-pointer guard around the view
     * lookups.
     */
    private fun setLocationOffStyle() {
        if (!isAdded) {
            return
        }
        try {
            val switchMyGeolocation = requireView().findViewById<Switch>(R.id.switch_my_geolocation)
            switchMyGeolocation.isChecked = false
            val globalGeolocation = requireView().findViewById<Switch>(R.id.switch_location)
            globalGeolocation.isChecked = false
        } catch (e: NullPointerException) {
            Log.e(TAG, "setLocationOffStyle", e)
        }
    }

    /**
     * Starts updates for this event's `id` once the service is connected and the event is known.
     */
    private fun startLocationService() {
        if (mService != null && event != null) {
            mService!!.startLocationUpdates(event!!.id!!)
        }
    }

    /**
     * Stops updates for this event's `id` once the service is connected and the event is known.
     */
    private fun stopLocationService() {
        if (mService != null && event != null) {
            mService!!.stopLocationUpdates(event!!.id!!)
        }
    }

    /**
     * Counts polls in the local table. Polls are saved asynchronously, so the count can lag behind
     * the latest response.
     */
    private fun setSurveyBubble() {
        try {
            val helper = helper
            if (event == null || helper == null) {
                return
            }
            val countPolls =
                helper.getDao<Dao<Poll, *>, Poll>(Poll::class.java).queryBuilder().where()
                    .eq("event_id", event!!.eventId).countOf()
            if (countPolls > 0) {
                mActionViewObservable!!.notifyObservers(
                    countPolls.toInt(),
                    resources.getString((R.string.event_action_title_surveys))
                )
            }
        } catch (e: SQLException) {
            L.e(e.message)
        }
    }

    /**
     * Zero stored polls or a database error shows a toast instead of the surveys screen.
     */
    private fun openSurveys() {
        try {
            val helper = helper ?: return

            val countPolls =
                helper.getDao<Dao<Poll, *>, Poll>(Poll::class.java).queryBuilder().where()
                    .eq("event_id", event!!.eventId).countOf()
            if (countPolls == 0L) {
                Toast.makeText(activity, R.string.no_surveys, Toast.LENGTH_SHORT).show()
            } else {
                if (activity == null) {
                    return
                }
                val intent = Intent(activity, SurveyActivity::class.java)
                activity!!.startActivity(intent)
            }
        } catch (e: SQLException) {
            Toast.makeText(activity, R.string.no_surveys, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Follows the EventBus method-name convention: `onEventBackgroundThread` runs off the main
     * thread and `onEventMainThread` runs on it.
     */
    inner class EventBusEventListener {
        private var isFirstLocation = false

        /**
         * The first location fix only moves the camera, once per listener. Later fixes draw the
         * user's position only while sharing is on.
         */
        fun onEventBackgroundThread(locationEvent: LocationEvent) {
            if (mMap != null) {
                if (!isFirstLocation) {
                    firstLocationBehavior(locationEvent.location.latitude, locationEvent.location.longitude, false)
                    isFirstLocation = true
                }
                if (isMyLocationEnable) {
                    val showMyLocationRunnable = ShowMyLocationRunnable(mMap, locationEvent.location, activity)
                    ExecutorServiceUtil.getCachedThreadPoolService().execute(showMyLocationRunnable)
                }
            }
        }

        /**
         * A location permission request from elsewhere shows the fine-location prompt.
         */
        fun onEventMainThread(event: PermissionRequestEvent) {
            startPermissionFragment("android.permission.ACCESS_FINE_LOCATION")
        }
    }

    /**
     * Passes the event id narrowed to Int and the owner flag.
     */
    private fun openTwitterWall() {
        val intent = Intent(activity, TwitterWallActivity::class.java)
        intent.putExtra("event_id", event!!.eventId.toInt())
        intent.putExtra("is_owner", event!!.isOwner)
        startActivity(intent)
    }

    /**
     * Only the two known host activity types can show the fragment. Other hosts ignore it.
     */
    private fun openActionFragment(fragment: Fragment, isAddToStack: Boolean) {
        val activity: FragmentActivity? = activity
        if (activity != null) {
            when {
                activity is EventDetailsActivity -> activity.addFragment(fragment, isAddToStack, "")
                activity is BaseMainActivity -> activity.addFragment(fragment, isAddToStack, "")
            }
        }
    }

    private fun openQrScan() {
        val intent = Intent(activity, CameraActivity::class.java)
        startActivity(intent)
    }

    /**
     * Adds a headless permission fragment that receives the name under "PERMISSION NAME". Results
     * arrive through `permissionGranted` and `permissionDenied`.
     */
    private fun startPermissionFragment(permission: String?) {
        val permissionRequestFragment = PermissionRequestFragment()
        val bundle = Bundle()
        bundle.putString("PERMISSION NAME", permission)
        permissionRequestFragment.arguments = bundle
        childFragmentManager
            .beginTransaction()
            .add(permissionRequestFragment, PermissionRequestFragment.TAG)
            .commit()
    }

    /**
     * Posts to the UI thread because the location events arrive on a background thread. Only the
     * event place gets a marker, and the camera moves to zoom 15 either way.
     */
    private fun firstLocationBehavior(lat: Double, lng: Double, isEventPlace: Boolean) {
        if (!isAdded || mMap == null) {
            return
        }
        activity!!.runOnUiThread {
            val latLng = LatLng(lat, lng)
            if (isEventPlace) {
                mMap!!.addMarker(
                    MarkerOptions().position(latLng).title(event!!.name)
                        .icon(getBitmapDescriptor(R.drawable.ic_location_pin_solid))
                )
                isDrawLocationOnMap = true
            }
            val cameraPosition = CameraPosition.Builder()
                .target(latLng)
                .zoom(15f)
                .build()
            mMap!!.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        }
    }

    /**
     * Draws the drawable into a bitmap at its intrinsic size, because marker icons take a
     * `BitmapDescriptor`.
     */
    private fun getBitmapDescriptor(id: Int): BitmapDescriptor {
        val vectorDrawable = ResourcesCompat.getDrawable(resources, id, null)

        val bm = Bitmap.createBitmap(
            vectorDrawable!!.intrinsicWidth,
            vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bm)
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)

        return BitmapDescriptorFactory.fromBitmap(bm)
    }

    /**
     * Changes the JVM default locale as well as this fragment's resource configuration.
     */
    private fun changeAppLanguage(languageCode: String) {
        val myLocale = Locale(languageCode)
        Locale.setDefault(myLocale)
        val config = Configuration()
        config.locale = myLocale
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    /**
     * On connection it first calls `startLocationUpdates(0L)`, then enables sharing if the stored
     * allowed set holds this event id. For example, a set of {"12", "40"} with `eventId` 40 turns
     * sharing on.
     */
    private val mConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as SendUserLocationGeoService.SendPassengersLocationBinder
            mService = binder.service
            mService!!.startLocationUpdates(0L)

            val allowedLocationEvents = AppPreferences.allowedLocationEvent
            isMyLocationEnable = event != null && allowedLocationEvents != null &&
                    allowedLocationEvents.contains(event!!.eventId.toString())

            if (isMyLocationEnable) {
                setLocationOnStyle()
                startLocationService()
            } else {
                setLocationOffStyle()
                stopLocationService()
            }
            mBound = true
        }

        // Only clears the bound flag. `mService` keeps its last value.
        override fun onServiceDisconnected(name: ComponentName) {
            mBound = false
        }
    }

    /**
     * A missing package shows up as `NameNotFoundException`, which gives false.
     */
    private fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Opens the payments statistics page in a browser.
     */
    private fun showStatisticBoard() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://tickets.example/payments/charges"))
        activity!!.startActivity(intent)
    }

    /**
     * Opens the scanner app when it is installed, and its store page otherwise.
     */
    private fun launchScanner() {

        val packageManager = context!!.packageManager

        if (isPackageInstalled(SCAN_EVENT, packageManager)) {
            val launchIntent = packageManager.getLaunchIntentForPackage(SCAN_EVENT)
            context!!.startActivity(launchIntent)
        } else {
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.eventscan"))
            context!!.startActivity(intent)
        }
    }

    /**
     * The text is limited to 300 characters and trimmed. Empty text sends nothing.
     */
    private fun sendPushDialog() {
        val builder = AlertDialog.Builder(activity)

        val input = EditText(activity)

        // Set up the input
        input.hint = "Enter text"

        input.filters = arrayOf(InputFilter.LengthFilter(300))

        builder.setView(input)

        builder.setPositiveButton("Ok") { _, _ ->
            val push = input.text.toString().trim { it <= ' ' }

            if (push.isEmpty()) {
                return@setPositiveButton
            }

            if (event != null) {
                sendPush(push, event!!.eventId)
            }
        }

        builder.setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }

        builder.show()
    }

    /**
     * Sends the push for this event. Success shows a toast and failure is only logged.
     */
    private fun sendPush(message: String, eventId: Long) {
        RequestQueueUtil.addRequest(
            activity,
            SendPushRequest(
                eventId.toString(),
                message,
                51,
                Response.Listener<JSONArray> { Toast.makeText(activity, "Message send", Toast.LENGTH_SHORT).show() },
                Response.ErrorListener { error -> L.e(error.toString()) }
            )
        )
    }

    /**
     * Other actions leave `tripPlanId` unchanged. A missing extra resets it to `NO_VALUE`.
     */
    private fun createTrip(intent: Intent) {
        val action = intent.action

        if (!TextUtils.isEmpty(action)) {
            if (action == EventTripPlanFragment.TRIP_ID_ACTION) {
                tripPlanId = intent.getIntExtra(EventTripPlanFragment.TRIP_ID_NAME, NO_VALUE)
            }
        }
    }

    /**
     * Needs non-zero start, end and id. The badge shows the number of meetings returned for this
     * event's time window.
     */
    private fun checkMeetingBubble() {
        if (event == null) {
            return
        }
        val eventEndDate = event!!.endDate
        val eventStartDate = event!!.startDate
        val eventId = event!!.eventId

        if (eventEndDate == 0L || eventStartDate == 0L || eventId == 0L) {
            return
        }

        val meetingProxy: MeetingProxy = Model.instance().getProxy("meeting.proxy") as MeetingProxy
        val meetings = meetingProxy.getPastMeetingList(eventStartDate, eventEndDate, true, eventId)

        if (meetings != null && !meetings.isEmpty()) {
            mActionViewObservable!!.notifyObservers(
                meetings.size, resources.getString(R.string.event_action_title_my_meetings)
            )
        }
    }

    /**
     * `mBound` is true when the bind request is accepted. The `isRegistered` check keeps repeated
     * starts from registering the listener twice.
     */
    private fun startGeolocationService() {
        val intent = Intent(activity, SendUserLocationGeoService::class.java)
        mBound = activity!!.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
        if (!EventBus.getDefault().isRegistered(mEventBusEventListener)) {
            EventBus.getDefault().register(mEventBusEventListener)
        }
    }

    /**
     * Routes trip plan broadcasts by their type extra: a created trip stores its id and a deleted
     * trip check-in triggers `checkout`. Broadcasts without the extra are ignored.
     */
    private inner class EventTripPlanReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!intent.hasExtra(EventTripPlanFragment.KEY_TYPE_TRIP_BROADCAST)) {
                return
            }

            val type = intent.getIntExtra(EventTripPlanFragment.KEY_TYPE_TRIP_BROADCAST, -1)

            if (type == EventTripPlanFragment.TYPE_BROADCAST_CREATE_TRIP) {
                createTrip(intent)
            } else if (type == EventTripPlanFragment.TYPE_BROADCAST_DELETE_TRIP_CHECKIN) {
                checkout()
            }
        }
    }

    /**
     * The aliases name additional pages for `requestSimplePage`, and `SCAN_EVENT` is the scanner
     * app's package.
     */
    companion object {

        const val CONTACTS_OF_MANAGERS_ALIAS = "contacts_of_managers"
        const val EAT_AND_DRINK_ALIAS = "eat_and_drink"
        const val HOW_TO_GET_TO_ALIAS = "how_to_get"
        private const val SCAN_EVENT = "com.eventscan"
        private val TAG: String = AboutEventFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(arg: Bundle): AboutEventFragment {
            val fragment = AboutEventFragment()
            fragment.arguments = arg
            return fragment
        }
    }
}
