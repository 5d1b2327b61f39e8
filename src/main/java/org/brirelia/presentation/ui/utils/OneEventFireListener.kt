package org.brirelia.presentation.ui.utils

/** Told when new events are in the EventBuffer: a search's (onEventSearch) or a plain load's. */
interface OneEventFireListener {
    fun onEventSearch()
    fun onEventFire()
}
