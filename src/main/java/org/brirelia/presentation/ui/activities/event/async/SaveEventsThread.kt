package org.brirelia.presentation.ui.activities.event.async

import android.app.Activity
import android.content.Context
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.event.utils.ParseEventResultRunnable

/** Stores the events of a search answer; the search has shown them already, so nothing is reported. */
class SaveEventsThread(context: Context, events: List<Event>?) :
    org.brirelia.presentation.ui.event.utils.SaveEventsThread(
        context as Activity, events.orEmpty(), ParseEventResultRunnable.ShowResultListener { _, _ -> }, false
    )
