/*
 * Hosts a FilterFragment below a toolbar with an up arrow, and defines the request code, the
 * result code and the extra keys that go with this screen. Pressing back always sets
 * RESULT_CODE_NOT_CHANGE before the activity finishes, replacing any result set earlier.
 */
package org.brirelia.presentation.ui.activities

import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.fragment.FilterFragment
import org.brirelia.presentation.ui.core.BaseFragmentActivity

class FilterActivity : BaseFragmentActivity() {

    companion object {
        const val REQUEST_CODE = 777
        const val RESULT_CODE_NOT_CHANGE = 899
        const val SEARCH_CITY_INDEX = "SEARCH_CITY_INDEX"
        const val SEARCH_CATEGORY_LIST = "SEARCH_CATEGORY_LIST"
        const val SEARCH_QUERY = "SEARCH_QUERY"
        const val SEARCH_FROM = "SEARCH_FROM"
        const val SEARCH_TO = "SEARCH_TO"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that it is in force when the layout and
        // toolbar are inflated.
        setTheme(R.style.ToolBarTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_activities)
        initActionBar()
        // The fragment is added with no back stack entry and an empty tag, so back leaves the
        // activity rather than popping the fragment.
        addFragment(FilterFragment.newInstance(), false, "")
    }

    private fun initActionBar() {
        setSupportActionBar(findViewById<Toolbar>(book.forum.R.id.toolbar))
        // Only the up arrow and custom views are enabled; the title, logo and home icon stay
        // hidden.
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayUseLogoEnabled(false)
            it.setDisplayShowHomeEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowCustomEnabled(true)
        }
    }

    override fun onBackPressed() {
        setResult(RESULT_CODE_NOT_CHANGE)
        super.onBackPressed()
    }

    /**
     * Fragment callbacks are accepted and ignored here.
     */
    override fun onFragmentInteraction(fragmentId: Int, args: Bundle) {}
}
