/*
 * Receives the check-in people list that SaveCheckInPeopleRunnable has parsed.
 */
package org.brirelia.presentation.ui.activities.event.fragment.interfaces

import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse

interface ShowEventUsersListener {
    fun showEventUsers(peopleList: List<CheckInPeopleResponse>)
}
