package org.brirelia.presentation.ui.activities.event

/** EventBus event: the open event's full data has arrived. */
class EventLoaded
