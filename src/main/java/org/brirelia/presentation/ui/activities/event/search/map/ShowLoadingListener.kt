/*
 * Declares onShowLoading, a single callback with no argument and no result.
 */
package org.brirelia.presentation.ui.activities.event.search.map

interface ShowLoadingListener {
    fun onShowLoading()
}
