/*
 * Holds the event that is open, in memory only, or null when none is set; NAME is the key for
 * looking it up through Model.
 */
package org.brirelia.presentation.ui.event

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.model.IProxy

/** The event whose details are open. */
class EventProxy : IProxy {
    private var openEvent: Event? = null

    fun setOpenEvent(event: Event?) {
        openEvent = event
    }

    fun getOpenEvent(): Event? = openEvent

    override fun getProxyName() = NAME

    companion object {
        const val NAME = "event.proxy"
    }
}
