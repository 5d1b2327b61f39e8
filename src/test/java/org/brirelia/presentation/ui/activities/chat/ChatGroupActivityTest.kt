/*
 * Tests ChatGroupActivity against the ORMLite tables and the ApiStub. Stored groups show first and
 * are replaced by the API's list and users, and a tap opens the group chat and clears its badge.
 * The empty, offline and username-extra cases each get their own screen.
 */
package org.brirelia.presentation.ui.activities.chat

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Network
import com.android.volley.NoConnectionError
import com.android.volley.RequestQueue
import com.android.volley.toolbox.NoCache
import com.google.gson.JsonArray
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.table.TableUtils
import java.net.UnknownHostException
import org.brirelia.R
import org.brirelia.TestApp
import org.brirelia.presentation.ui.activities.chat.adapters.ChatGroupAdapter
import org.brirelia.presentation.ui.activities.chat.entity.Group
import org.brirelia.presentation.ui.activities.chat.entity.NewChatUser
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatGroupActivityTest {
    private lateinit var helper: DatabaseHelper
    private lateinit var groups: Dao<Group, Long>

    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.signIn()
        // One helper serves all of the test's DAOs; TestApp.reset has already cleared any helper
        // another screen left open.
        helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper::class.java)
        groups = helper.getDao(Group::class.java)
        // Both tables start empty, so only rows this test creates or fetches are seen.
        TableUtils.clearTable(helper.connectionSource, Group::class.java)
        TableUtils.clearTable(helper.connectionSource, NewChatUser::class.java)
    }

    /** Row [position] of the group list, bound as the list binds it: name and unread count. */
    private fun row(activity: ChatGroupActivity, position: Int = 0): View {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_list)
        val adapter = list.adapter as ChatGroupAdapter
        // The adapter's own holder is created and bound outside the RecyclerView, so a row reads
        // the adapter's current data whatever is laid out.
        return adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, position) }.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun storedGroupsShowAtOnceThenTheApiListIsShownAndStoredWithItsUsers() {
        TestApp.api()
        groups.create(Group(5, "Old group", 0))
        // Only create() runs, yet the stored group is already in the adapter, so stored rows show
        // before any network answer.
        val activity = Robolectric.buildActivity(ChatGroupActivity::class.java).create().get()
        assertEquals("Old group", row(activity).text(R.id.chat_group_name))

        // The API answer replaces row 0, changing it from the stored group to the data file's
        // group.
        TestApp.await { row(activity).takeIf { it.text(R.id.chat_group_name) == "Design Days" } }
        assertEquals("1", row(activity).text(R.id.chat_group_unread))
        // The table ends up holding only the API's group; stored group 5 is removed, not kept
        // beside it.
        TestApp.await { groups.queryForAll().map { it.name }.takeIf { it == listOf("Design Days") } }
        val users = helper.getDao<Dao<NewChatUser, String>, NewChatUser>(NewChatUser::class.java)
        // Users may land later than the groups, so one is awaited by a first name from the data
        // file before counting.
        TestApp.await { users.queryForEq("first_name", "Ivan").firstOrNull() }
        assertEquals(2L, users.countOf())
    }

    @Test
    fun tapOpensTheGroupChatAndClearsItsUnreadCount() {
        TestApp.api()
        val controller = Robolectric.buildActivity(ChatGroupActivity::class.java).setup()
        val activity = controller.get()
        // Waits for the badge to read 1, so the tap below hits the API's group and not an empty
        // list.
        TestApp.await { row(activity).takeIf { it.text(R.id.chat_group_unread) == "1" } }

        row(activity).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PersonalChatActivity::class.java.name, started.component!!.className)
        assertEquals(12L, started.getLongExtra(PersonalChatActivity.GROUP_ID_KEY, 0))
        assertEquals("Design Days", started.getStringExtra(PersonalChatActivity.PROFILE_NAME_KEY))
        // A row bound again after the tap hides the badge, so the count was cleared in the
        // adapter's data and not only in the tapped view.
        assertEquals(View.GONE, row(activity).findViewById<View>(R.id.chat_group_unread).visibility)
    }

    @Test
    fun noGroupsShowsTheDialogWhoseOkClosesTheScreen() {
        // Gson's add replaces the data file's chat_groups with an empty array for this test.
        TestApp.api().data().add("chat_groups", JsonArray())
        val activity = Robolectric.buildActivity(ChatGroupActivity::class.java).setup().get()
        val dialog = TestApp.await { ShadowDialog.getLatestDialog() as AlertDialog? }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun offlineHostShowsNoInternetConnection() {
        // The device's resolver failing, as Android words it (the test JVM's own resolver words it otherwise).
        val offline = RequestQueue(NoCache(), Network {
            // Each request fails at once with this cause; the screen is expected to turn it into
            // the no_internet_connection text.
            throw NoConnectionError(UnknownHostException("Unable to resolve host \"api.example\": No address associated with hostname"))
        })
        // The queue is put straight into RequestQueueUtil's private field, so the activity's
        // requests go to it and no ApiStub is needed.
        RequestQueueUtil::class.java.getDeclaredField("queue").apply { isAccessible = true }.set(null, offline.apply { start() })
        Robolectric.buildActivity(ChatGroupActivity::class.java).setup()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet_connection),
            TestApp.await { ShadowToast.getTextOfLatestToast() })
    }

    @Test
    fun usernameExtraShowsTheBirthdayGreeting() {
        TestApp.api()
        // The username extra alone switches on the birthday view, and the greeting contains the
        // given name.
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatGroupActivity::class.java).putExtra("username", "Ivan")
        val activity = Robolectric.buildActivity(ChatGroupActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.BirthdayView).visibility)
        assertTrue(activity.findViewById<TextView>(R.id.congratulation_text).text.contains("Ivan"))
    }
}
