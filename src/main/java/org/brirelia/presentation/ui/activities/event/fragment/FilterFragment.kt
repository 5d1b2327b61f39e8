/*
 * Builds the events filter screen and returns its choices as an activity result. On view creation
 * it takes the database helper, stores and lists the categories, fills the city spinner and wires
 * the two date fields. The apply button packs the query, the city index, from and to in seconds
 * and the checked category names into an Intent, sets it as RESULT_OK and finishes the activity.
 * The helper is released when the view is destroyed.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import org.brirelia.R
import org.brirelia.presentation.ui.activities.FilterActivity
import org.brirelia.presentation.ui.activities.event.api.Category
import org.brirelia.presentation.ui.activities.event.fragment.adapter.CategoriesAdapter
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.EventsFilterCategoriesProxy
import org.brirelia.presentation.ui.utils.L
import java.sql.SQLException
import java.util.Calendar

/**
 * The events filter: a query, a city, a date range (seconds) and the checked categories, handed
 * back to FilterActivity's caller under its SEARCH_* keys.
 */
class FilterFragment : Fragment() {
    private var helper: DatabaseHelper? = null
    private lateinit var categoriesAdapter: CategoriesAdapter
    /**
     * Start and end of the range in epoch seconds; each stays 0 until a date is picked and is sent
     * as 0 if none is.
     */
    private var from = 0L
    private var to = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_filter, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Acquired here and released in onDestroyView, so each view creation is paired with one
        // release.
        helper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        categoriesAdapter = CategoriesAdapter(loadCategories(), helper)
        view.findViewById<RecyclerView>(R.id.categories_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = categoriesAdapter
        }
        view.findViewById<Spinner>(R.id.search_city).adapter = ArrayAdapter.createFromResource(
            requireContext(), R.array.filter_cities, android.R.layout.simple_spinner_dropdown_item
        )
        pickDate(view.findViewById(R.id.search_from)) { from = it }
        pickDate(view.findViewById(R.id.search_to)) { to = it }
        view.findViewById<View>(R.id.apply_filter).setOnClickListener { apply(view) }
    }

    /** Stores the categories of the last events (keeping the checks stored before) and lists all stored. */
    private fun loadCategories(): ArrayList<Category> = try {
        // helper was set just before this call, so the non-null assertion holds.
        val dao = helper!!.getDao<Dao<Category, String>, Category>(Category::class.java)
        // createIfNotExists leaves a row with the same id untouched, so categories already stored
        // keep their saved state and no duplicate is created.
        EventsFilterCategoriesProxy.categories.forEach { dao.createIfNotExists(Category(it)) }
        ArrayList(dao.queryForAll())
    } catch (e: SQLException) {
        L.e(e.toString())
        ArrayList()
    }

    private fun pickDate(field: TextView, picked: (Long) -> Unit) {
        field.setOnClickListener {
            // Each tap starts from the current time, so the dialog opens on today rather than on
            // the date picked before.
            val calendar = Calendar.getInstance()
            DatePickerDialog(requireContext(), { _, year, month, day ->
                calendar.set(year, month, day, 0, 0, 0)
                // Calendar.set leaves the current milliseconds in place; dividing by 1000 drops
                // them and yields whole seconds, e.g. 1234 ms gives 1.
                picked(calendar.timeInMillis / 1000)
                field.text = DateFormat.getDateFormat(context).format(calendar.time)
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
    }

    private fun apply(view: View) {
        val data = Intent()
            .putExtra(FilterActivity.SEARCH_QUERY, view.findViewById<EditText>(R.id.search_query).text.toString())
            .putExtra(FilterActivity.SEARCH_CITY_INDEX, view.findViewById<Spinner>(R.id.search_city).selectedItemPosition)
            .putExtra(FilterActivity.SEARCH_FROM, from)
            .putExtra(FilterActivity.SEARCH_TO, to)
            .putStringArrayListExtra(
                FilterActivity.SEARCH_CATEGORY_LIST, ArrayList(categoriesAdapter.getCheckedCategories().map { it.name })
            )
        requireActivity().run {
            // setResult comes before finish so the result reaches the caller.
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onDestroyView() {
        OpenHelperManager.releaseHelper()
        helper = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = FilterFragment()
    }
}
