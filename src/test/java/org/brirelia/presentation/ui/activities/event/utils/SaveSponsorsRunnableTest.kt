/*
 * Checks that SaveSponsorsRunnable turns sponsor categories into Sponsors rows: each entry in a
 * category's "elements" array becomes one row carrying the category name and the id passed to the
 * runnable. The runnable is run on the test thread and the row is read back at once through the
 * same helper's DAO.
 */
package org.brirelia.presentation.ui.activities.event.utils

import android.app.Activity
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import org.brirelia.TestApp
import org.brirelia.presentation.ui.activities.event.fragment.entity.Sponsors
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
class SaveSponsorsRunnableTest {
    private lateinit var activity: Activity
    private lateinit var dao: Dao<Sponsors, *>

    @Before
    fun setUp() {
        TestApp.reset()
        activity = Robolectric.setupActivity(Activity::class.java)
        dao = OpenHelperManager.getHelper(activity, DatabaseHelper::class.java).getDao(Sponsors::class.java)
    }

    @After
    fun tearDown() = OpenHelperManager.releaseHelper()

    @Test
    fun sponsorsAreStoredByCategoryWithTheirLogo() {
        val answer = JSONArray(
            """[{"name": "Gold", "elements": [{"description": "Cloud hosting", "image": "https://app.example/gold.png",
               "link": "https://host.example"}]}]"""
        )
        SaveSponsorsRunnable(activity, answer, 5).run()
        // single() fails unless exactly one row was written, matching the one element in the
        // answer.
        val sponsor = dao.queryForAll().single()
        // The category name comes from the outer object, description, image and link from the
        // element, and eventId is the 5 given to the constructor, compared as a Long.
        assertEquals(
            listOf("Gold", "Cloud hosting", "https://app.example/gold.png", "https://host.example", 5L),
            sponsor.run { listOf(nameCategory, description, image, link, eventId) }
        )
    }
}
