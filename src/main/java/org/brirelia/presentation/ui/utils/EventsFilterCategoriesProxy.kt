package org.brirelia.presentation.ui.utils

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event

/** The categories of the events last saved, which the filter screen offers. */
object EventsFilterCategoriesProxy {
    @Volatile
    var categories: List<String> = emptyList()
        private set

    @JvmStatic
    fun setEvents(events: ArrayList<Event>?) {
        categories = events.orEmpty().mapNotNull { it.category }.filter { it.isNotBlank() }.distinct()
    }
}
