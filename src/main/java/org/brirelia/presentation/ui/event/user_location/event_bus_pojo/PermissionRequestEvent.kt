package org.brirelia.presentation.ui.event.user_location.event_bus_pojo

/** EventBus event: location updates need a permission the user has not given. */
class PermissionRequestEvent
