package org.brirelia.presentation.ui.activities.event.fragment.action_event_view_observer

import java.util.Observable
import java.util.Observer

/**
 * Tells the action rows a new count for the row with a title: above 0 a number, -2 a mark without one.
 * A row that is bound later gets the counts sent before.
 */
class ActionViewObservable : Observable() {
    private val counts = LinkedHashMap<String, Int>()

    fun notifyObservers(count: Int, title: String) {
        counts[title] = count
        setChanged()
        notifyObservers(Pair(count, title))
    }

    override fun addObserver(observer: Observer) {
        super.addObserver(observer)
        counts.forEach { (title, count) -> observer.update(this, Pair(count, title)) }
    }
}
