package org.brirelia.presentation.ui.event.user_location.event_bus_pojo

import android.location.Location

/** EventBus event: the user's location changed. */
class LocationEvent(val location: Location)
