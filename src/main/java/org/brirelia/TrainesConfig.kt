package org.brirelia

import org.brirelia.presentation.ui.activities.event.fragment.enums.OpenMapVariants

/** Build-wide choices of this app. */
object TrainesConfig {
    /** Where "open map" on an event shows the way. */
    @JvmField
    val OPEN_MAP_VARIANTS = OpenMapVariants.WITH_GOOGLE_MAPS
}
