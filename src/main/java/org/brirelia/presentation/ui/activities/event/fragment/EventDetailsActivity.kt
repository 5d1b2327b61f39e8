package org.brirelia.presentation.ui.activities.event.fragment

import android.os.Bundle
import android.view.MenuItem
import org.brirelia.R
import org.brirelia.presentation.ui.core.BaseFragmentActivity
import org.brirelia.presentation.ui.utils.EventProxyUtil

/**
 * An event's details: hosts AboutEventFragment with this activity's extras (KEY_EVENT, or EVENT_ID_TAG
 * with I_AM_ON_EVENT and iamonevent) and the screens it opens over it.
 */
class EventDetailsActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_details)
        if (savedInstanceState == null) {
            replaceFragment(AboutEventFragment.newInstance(intent.extras ?: Bundle()), false)
        }
    }

    /** Shows the open event's description over the details. */
    fun openEventDetailsDescription() {
        addFragment(EventDescriptionFragment.newInstance(EventProxyUtil.getEventProxy().getOpenEvent()), true, "")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onFragmentInteraction(fragmentId: Int, args: Bundle) {}
}
