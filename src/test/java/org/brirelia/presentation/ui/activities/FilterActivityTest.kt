/*
 * Drives FilterActivity under Robolectric. Its category rows come from
 * EventsFilterCategoriesProxy, a row tap is stored in the ORMLite Category table, and Apply
 * returns the filled form under FilterActivity's keys.
 */
package org.brirelia.presentation.ui.activities

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.RecyclerView
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import org.brirelia.R
import org.brirelia.TestApp
import org.brirelia.presentation.ui.activities.event.api.Category
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.EventsFilterCategoriesProxy
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FilterActivityTest {

    @Before
    fun setUp() {
        TestApp.reset()
        // Set in setUp because the activity reads its category rows from this proxy; the list
        // keeps the events' order.
        EventsFilterCategoriesProxy.setEvents(arrayListOf(Event().apply { category = "IT" }, Event().apply { category = "Design" }))
    }

    @Test
    fun formReturnsTheFilterUnderTheSearchKeys() {
        val controller = Robolectric.buildActivity(FilterActivity::class.java).setup()
        val activity = controller.get()
        val rows = activity.findViewById<RecyclerView>(R.id.categories_list)
        // Reads only rows attached as children of the RecyclerView, which these two are after
        // setup.
        assertEquals(listOf("IT", "Design"), (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() })
        rows.getChildAt(1).performClick()
        // The tap on the second row is stored in the Category table, keyed by the category name.
        val dao = OpenHelperManager.getHelper(activity, DatabaseHelper::class.java).getDao<Dao<Category, String>, Category>(Category::class.java)
        assertEquals(true, dao.queryForId("Design").isChecked)
        OpenHelperManager.releaseHelper()

        activity.findViewById<EditText>(R.id.search_query).setText("meetup")
        activity.findViewById<Spinner>(R.id.search_city).setSelection(2)
        activity.findViewById<TextView>(R.id.search_from).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // Calendar months count from 0, so 11 is the twelfth month.
            updateDate(2026, 11, 20)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Drains the main looper so anything the date callback posted runs before Apply is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<TextView>(R.id.apply_filter).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val filter = shadowOf(activity).resultIntent
        // This is local midnight of the picked day, in seconds. set() leaves the current
        // milliseconds in place, and the division by 1000 drops them.
        val from = Calendar.getInstance().apply { set(2026, 11, 20, 0, 0, 0) }.timeInMillis / 1000
        // SEARCH_TO comes back as 0, not the -1 default, when no end date is picked, and only the
        // tapped category is listed.
        assertEquals(listOf("meetup", 2, from, 0L, arrayListOf("Design")), listOf(
            filter.getStringExtra(FilterActivity.SEARCH_QUERY), filter.getIntExtra(FilterActivity.SEARCH_CITY_INDEX, -1),
            filter.getLongExtra(FilterActivity.SEARCH_FROM, -1), filter.getLongExtra(FilterActivity.SEARCH_TO, -1),
            filter.getStringArrayListExtra(FilterActivity.SEARCH_CATEGORY_LIST)
        ))
        controller.destroy()
    }

    @Test
    fun barShowsOnlyTheUpArrowAndBackReturnsNotChanged() {
        val controller = Robolectric.buildActivity(FilterActivity::class.java).setup()
        // Only the up arrow and custom view flags may be set; any other display option changes the
        // mask.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_CUSTOM, controller.get().supportActionBar!!.displayOptions)
        // Back without Apply gives FilterActivity's own result code, not a cancel.
        controller.get().onBackPressed()
        assertEquals(FilterActivity.RESULT_CODE_NOT_CHANGE, shadowOf(controller.get()).resultCode)
        controller.destroy()
    }
}
