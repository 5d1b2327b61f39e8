/*
 * Declares refreshTab, a single callback with no argument and no result.
 */
package org.brirelia.presentation.ui.activities.event.fragment.interfaces

interface EventRefreshTabListener {
    fun refreshTab()
}
