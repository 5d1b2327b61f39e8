/*
 * Checks how PeopleListAdapter shows check-in people, reacts to taps, filters and sorts. Each
 * person is parsed from JSON with the app's Gson, and adapter() wires favourite, message and item
 * listeners that all append to one events list, so a test reads back which callbacks fired and in
 * what order. rows() lays the adapter out in a real RecyclerView so that every position is bound
 * to a view holder. setUp puts a profile with id "101" into the model's profile proxy, and rows
 * with user_id 101 are treated as the user's own row.
 */
package org.brirelia.presentation.ui.activities.people.friends.adapters

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.R
import org.brirelia.TestApp
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.Profile
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.brirelia.presentation.ui.utils.GsonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PeopleListAdapterTest {
    private lateinit var activity: AppCompatActivity
    /**
     * Log of callback labels, each a kind word ("favorite", "message", "profile" or "meeting")
     * followed by the person's name.
     */
    private val events = ArrayList<String>()
    private val favorites = object : PeopleListAdapter.OnFavoriteChangeListener {
        override fun onFavoriteChange(people: CheckInPeopleResponse?) {
            events += "favorite ${people!!.name}"
        }
    }

    @Before
    fun setUp() {
        TestApp.reset()
        (Model.instance().getProxy("profile.proxy") as ProfileProxy).profile = Profile().apply { id = "101" }
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun person(json: String): CheckInPeopleResponse =
        GsonUtils.getGson().fromJson(json, CheckInPeopleResponse::class.java)

    /**
     * The members and visitors flags become the adapter's fourth and fifth arguments and choose
     * the header behaviour and the row layout tested below.
     */
    private fun adapter(vararg people: String, members: Boolean = false, visitors: Boolean = false) =
        PeopleListAdapter(activity, ArrayList(people.map { person(it) }), favorites, members, visitors).apply {
            setOnClickListener(object : PeopleListAdapter.OnClickListener {
                override fun onClickMessage(people: CheckInPeopleResponse?) {
                    events += "message ${people!!.name}"
                }
            })
            setOnItemClickListener(object : PeopleListAdapter.OnItemClickListener {
                override fun onItemClick(people: CheckInPeopleResponse?, isMeeting: Boolean) {
                    events += "${if (isMeeting) "meeting" else "profile"} ${people!!.name}"
                }
            })
        }

    /** Shows the adapter in a RecyclerView and gives its rows. */
    private fun rows(adapter: PeopleListAdapter): List<PeopleListAdapter.PeopleViewHolder> {
        // The list becomes the activity's content so rows can be inflated and attached.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = adapter
        // Exact 480 by 8000 pixel specs make every row fit on screen;
        // findViewHolderForAdapterPosition gives null for rows not laid out, which would make the
        // cast fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 8000)
        return (0 until adapter.itemCount).map { list.findViewHolderForAdapterPosition(it) as PeopleListAdapter.PeopleViewHolder }
    }

    /**
     * True only for VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    private fun visible(vararg views: View) = views.map { it.visibility == View.VISIBLE }

    @Test
    fun rowsUseThePeopleOrTheVisitorsLayout() {
        // The name has spaces around it; the shown text is trimmed.
        val people = rows(adapter("""{"user_id": 2, "name": " Anna ", "company": "Acme", "position": "CTO", "city": "Lviv"}"""))[0]
        assertEquals("Anna", people.userName.text.toString())
        // Rows span the full 480 pixel width of the list.
        assertEquals(480, people.itemView.width)
        // In a plain list company, position and city show while the member header stays hidden.
        assertEquals(listOf(true, true, true, false), visible(people.userCompany, people.userPosition, people.textViewUserCity, people.membersHeaderText))
        // The people layout has no hotel view; only the visitors layout has one.
        assertNull(people.hotel)
        assertNotNull(rows(adapter("""{"user_id": 2, "name": "Anna"}""", visitors = true))[0].hotel)
    }

    @Test
    fun memberListsHeadEachNewFirstLetterInAnyBindOrderAndHideCityStatusesAndFavourites() {
        // A members list: two names start with the same letter in different case, one starts a new
        // letter, and the last name is a single space.
        val adapter = adapter(
            """{"user_id": 2, "name": "Anna", "name_all": "Anna K", "city": "Lviv", "status": "Looks for design"}""",
            """{"user_id": 3, "name": "alex", "name_all": "alex"}""",
            """{"user_id": 4, "name": "Bob", "name_all": "Bob"}""",
            """{"user_id": 5, "name": " "}""", members = true)
        val rows = rows(adapter)
        // Header text of each row, or null where the header is hidden.
        val headers = { rows.map { it.membersHeaderText.takeIf { it.visibility == View.VISIBLE }?.text?.toString() } }
        // A header shows only on the first row of each letter with case ignored, so the lowercase
        // name gets none, and the blank name gets a header of four spaces.
        assertEquals(listOf("A", null, "B", "    "), headers())
        // Binding from last to first must give the same headers, so the header choice cannot
        // depend on which row was bound before.
        rows.indices.reversed().forEach { adapter.onBindViewHolder(rows[it], it) } // scrolled back up
        assertEquals(listOf("A", null, "B", "    "), headers())
        // Member rows hide city, both status texts and the favourite icon even when the person has
        // a city and a status.
        assertEquals(listOf(false, false, false, false), visible(rows[0].textViewUserCity, rows[0].userStatus, rows[0].textViewUserInterestStatus, rows[0].userFavorite))
    }

    @Test
    fun aboutMeAndInterestsShowOnlyWhenSet() {
        // Row 0 has check-in texts as well as help and status, row 1 only help and status, row 2
        // neither.
        val rows = rows(adapter(
            """{"user_id": 2, "name": "A", "help": "h", "status": "s", "event_checkin": {"checkin_text": "Kotlin talks", "interest": "Design"}}""",
            """{"user_id": 3, "name": "B", "help": "Helps", "status": "Looks"}""",
            """{"user_id": 4, "name": "C"}"""))
        // For row 0 the check-in texts win over help and status; row 1 falls back to help and
        // status.
        assertEquals(listOf("Kotlin talks", "Design", "Helps", "Looks"),
            listOf(rows[0].userStatus, rows[0].textViewUserInterestStatus, rows[1].userStatus, rows[1].textViewUserInterestStatus).map { it.text.toString() })
        assertEquals(listOf(true, true, true, true), visible(rows[0].usefulFor, rows[0].userStatus, rows[0].interestedIn, rows[0].textViewUserInterestStatus))
        // With no text at all, both labels and both values are hidden.
        assertEquals(listOf(false, false, false, false), visible(rows[2].usefulFor, rows[2].userStatus, rows[2].interestedIn, rows[2].textViewUserInterestStatus))
    }

    @Test
    fun favouriteIconShowsTheStateAndItsClickNeedsSignIn() {
        // Signed in, so the first favourite click reaches the listener.
        AppPreferences.setUserLoggedIn(true)
        val rows = rows(adapter("""{"user_id": 2, "name": "Anna", "favorite": 1}""", """{"user_id": 3, "name": "Bob"}""",
            """{"user_id": 101, "name": "Me"}"""))
        // favorite 1 gives the active icon and a missing value the gray one, compared by the
        // drawable's resource id.
        assertEquals(listOf(R.drawable.ic_favorite_active, R.drawable.ic_favorite_gray),
            rows.take(2).map { shadowOf(it.userFavorite.drawable).createdFromResId })
        // The own row (id 101 as set in setUp) shows no favourite icon.
        assertEquals(listOf(true, true, false), rows.map { it.userFavorite.visibility == View.VISIBLE })
        rows[0].userFavorite.performClick()
        // Signed out before the second click, so that click only shows the sign-in snackbar.
        AppPreferences.setUserLoggedIn(false)
        rows[1].userFavorite.performClick()
        // Lets the snackbar posted on the main looper appear before its text is read.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("favorite Anna"), events)
        assertEquals(activity.getString(R.string.register_snackbar_text),
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }

    @Test
    fun meetingIsHiddenOnOwnRowAndClicksReachTheListeners() {
        AppPreferences.setUserLoggedIn(true)
        val rows = rows(adapter("""{"user_id": 101, "name": "Me"}""", """{"user_id": 2, "name": "Anna"}"""))
        // The meeting button is hidden on the own row only.
        assertEquals(listOf(false, true), rows.map { it.meetingBtn.visibility == View.VISIBLE })
        rows[1].openMessages.performClick()
        rows[1].openProfile.performClick()
        // Profile text and avatar both report an item click with isMeeting false; the meeting
        // button reports it with true.
        rows[1].userAvatar.performClick()
        rows[1].meetingBtn.performClick()
        assertEquals(listOf("message Anna", "profile Anna", "profile Anna", "meeting Anna"), events)
    }

    @Test
    fun filterSearchesTheWholeListForEachPersonWhoseNameOrCompanyHasTheTextOnceInAnyCase() {
        val adapter = adapter("""{"name": "Anna", "company": "Acme"}""", """{"name": "Bob", "company": "Brirelia"}""", """{"name": "Joanna"}""")
        // Filtering finishes off the caller's thread; the completion listener sets done and the
        // await waits for it.
        fun filter(text: String) {
            var done = false
            adapter.getFilter().filter(text) { done = true }
            TestApp.await { done.takeIf { it } }
        }
        // A text with no match leaves all three rows rather than an empty list.
        filter("zzz")
        assertEquals(3, adapter.itemCount)
        // Case is ignored and the text may sit inside a name.
        filter("ANNA")
        assertEquals(listOf("Anna", "Joanna"), rows(adapter).map { it.userName.text.toString() })
        filter("a") // the whole list again; Anna's name and company both match: she is listed once
        // Bob matches only through his company.
        assertEquals(listOf("Anna", "Bob", "Joanna"), rows(adapter).map { it.userName.text.toString() })
        // A company match alone is enough.
        filter("acme")
        assertEquals(listOf("Anna"), rows(adapter).map { it.userName.text.toString() })
        // Empty text restores the whole list.
        filter("")
        assertEquals(3, adapter.itemCount)
    }

    @Test
    fun comparatorPutsLongerStatusesFirst() {
        // Text lengths: the first has help of 2, the second none, the third a status of 3 and a
        // check-in text of 4.
        val people = listOf("""{"name": "short", "help": "ab"}""", """{"name": "none"}""",
            """{"name": "long", "status": "abc", "event_checkin": {"checkin_text": "abcd"}}""").map { person(it) }
        // The person with the longest texts comes first and the one without any last.
        assertEquals(listOf("long", "short", "none"), people.sortedWith(adapter().getComparator()).map { it.name })
    }

    @Test
    fun addItemsAppendsAndClearEmpties() {
        // A null list and a null favourite listener give an empty adapter.
        val adapter = PeopleListAdapter(activity, null, null, false, false)
        assertEquals(0, adapter.itemCount)
        // Each addItems call appends after the rows already held.
        adapter.addItems(arrayListOf(person("""{"user_id": 2, "name": "Anna"}""")))
        adapter.addItems(arrayListOf(person("""{"user_id": 3, "name": "Bob"}""")))
        assertEquals(listOf("Anna", "Bob"), rows(adapter).map { it.userName.text.toString() })
        adapter.clear()
        assertEquals(0, adapter.itemCount)
    }
}
