/*
 * Checks that SaveDataToDbRunnable stores a JSON array of QR records, plus the nested user of each
 * record that has one, and then calls its refresh listener. save builds the runnable with 5 as its
 * third argument, sets a listener that counts refreshes, and runs it on the test thread, so the
 * assertions can read row counts right after it returns.
 */
package org.brirelia.presentation.ui.activities.event.utils

import android.app.Activity
import com.j256.ormlite.android.apptools.OpenHelperManager
import org.brirelia.TestApp
import org.brirelia.presentation.ui.activities.event.entity.qr.QrEntity
import org.brirelia.presentation.ui.activities.event.entity.qr.User
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SaveDataToDbRunnableTest {
    private lateinit var activity: Activity
    private lateinit var helper: DatabaseHelper
    /**
     * Number of onRefresh calls in the current test; zero shows the listener was not reached.
     */
    private var refreshed = 0

    @Before
    fun setUp() {
        TestApp.reset()
        activity = Robolectric.setupActivity(Activity::class.java)
        helper = OpenHelperManager.getHelper(activity, DatabaseHelper::class.java)
    }

    @After
    fun tearDown() = OpenHelperManager.releaseHelper()

    private fun save(answer: String) = SaveDataToDbRunnable(JSONArray(answer), activity, 5).apply {
        setOnRefreshFragment(object : OnRefreshFragment {
            override fun onRefresh() { refreshed++ }
        })
    }.run()

    @Test
    fun qrListAndItsUsersAreStoredThenRefreshed() {
        // Two records but only the first has a nested user, so two QrEntity rows and one User row
        // are expected; ids arrive as decimals such as 7.0.
        save("""[{"id": 7.0, "user": {"id": "u1"}}, {"id": 8.0}]""")
        assertEquals(2L, helper.getDao(QrEntity::class.java).countOf())
        assertEquals(1L, helper.getDao(User::class.java).countOf())
        assertEquals(1, refreshed)
    }

    @Test
    fun malformedAnswerStoresNothing() {
        // The only element is a string, not an object, so nothing is stored and the refresh
        // listener is never called.
        save("""["not a qr"]""")
        assertEquals(0L, helper.getDao(QrEntity::class.java).countOf())
        assertEquals(0, refreshed)
    }
}
