package org.brirelia.presentation.ui.event.utils

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event

interface ParseEventResultRunnable {
    /** Shows the events once stored; isFromCache tells they came from the database. */
    fun interface ShowResultListener {
        fun showResult(events: List<Event>, isFromCache: Boolean)
    }
}
